/*
 * Orders file handles by last-modified time, newest first.
 */
package net.welrora.common.utils.files;

import com.badlogic.gdx.files.FileHandle;

import java.util.Comparator;

public class FileHandleDateTimeComparator implements Comparator<FileHandle> {

	public int compare(FileHandle fileHandleA, FileHandle fileHandleB) {

		// Returns 1 when A is older, so older files sort after newer ones; equal times give 0.
		if (fileHandleA.file().lastModified() < fileHandleB.file().lastModified())
			return 1;
		else if (fileHandleA.file().lastModified() == fileHandleB.file().lastModified())
			return 0;
		else
			return -1;

	}
	
}
