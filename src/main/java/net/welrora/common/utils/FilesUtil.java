package net.welrora.common.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import net.welrora.common.instrumentation.Log;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * File operations on top of commons-io.
 */
public class FilesUtil {

	/**
	 * Every file under dir, in all its subfolders, sorted by path; empty when dir is not a folder.
	 */
	public static ArrayList<File> getDirectoryTreeFiles(File dir) {
		ArrayList<File> files = new ArrayList<File>();
		if (dir.isDirectory())
			files.addAll(FileUtils.listFiles(dir, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE));
		// Files sort by path text, case-sensitive, so "B.txt" comes before "a.txt".
		Collections.sort(files);
		return files;
	}

	public static void copyFile(File source, File target) throws IOException {
		FileUtils.copyFile(source, target);
	}

	/**
	 * Moves the file, also to another file system, creating the target's folders. False when it
	 * could not be moved.
	 */
	public static boolean moveFile(File source, File target) {
		try {
			// moveFile refuses an existing target, so it is deleted first. If the move then fails,
			// the old target is already gone.
			if (target.exists()) FileUtils.forceDelete(target);
			FileUtils.moveFile(source, target);
			return true;
		} catch (IOException e) {
			Log.warning("No se pudo mover " + source + " a " + target, e);
			return false;
		}
	}

	/**
	 * Creates an empty file, replacing any file already there, and the folders above it.
	 */
	public static void createFile(File file) throws IOException {
		// forceDelete also removes a folder and its contents at that path.
		if (file.exists()) FileUtils.forceDelete(file);
		FileUtils.touch(file);
	}

	public static void deleteDirectory(File dir) {
		// This never throws, and a missing folder is ignored.
		FileUtils.deleteQuietly(dir);
	}
}
