/*
 * Orders file handles by name in descending order by swapping the operands of String.compareTo.
 */
package net.welrora.common.utils.files;

import com.badlogic.gdx.files.FileHandle;

import java.util.Comparator;

public class FileHandleAlphabeticallyDescComparator implements Comparator<FileHandle> {

	@Override
	public int compare(FileHandle o1, FileHandle o2) {

		return o2.name().compareTo(o1.name());

	}

}
