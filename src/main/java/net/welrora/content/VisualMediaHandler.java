/*
 * Content handler for photo and video files in the given folders, with static helpers that
 * classify a file by extension as photo, video, book or audio and that build the combined download
 * extension list.
 */
package net.welrora.content;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class VisualMediaHandler extends LocalContentHandler {
	public static final String[] photoExtensions = {"jpg", "png", "gif", "jpeg"};
	public static final String[] videoExtensions = {"mp4", "avi", "ogv", "3gp"};
	public static final String[] bookExtensions = {"pdf", "epub"};
	public static final String[] audioExtensions = {"mp3"};
	/**
	 * Holds the photoExtensions entries followed by the videoExtensions entries; getContent
	 * filters with this list.
	 */
	private static String[] photoandvideoExtensions = {"jpg", "png", "gif", "jpeg", "mp4", "avi", "ogv", "3gp"};
	private static String[] downloadsExtensions = null;

	
	public VisualMediaHandler(File[] baseFolders) {
		// Extensions are never ignored, so only the photo and video list decides which files
		// appear.
		super(baseFolders, false);
	}

	@Override
	public String[] getAllowedExtensions() {
		return photoandvideoExtensions;
	}
	
	/**
	 * Built on the first call from the photo, video, book and audio lists in that order, giving 11
	 * extensions, then cached for later calls.
	 */
	public static String[] getAllowedDownloadsExtensions() {
		if (downloadsExtensions == null)	{
			
			ArrayList<String> list = new ArrayList<String>();
			
			list.addAll(Arrays.asList(photoExtensions));
			list.addAll(Arrays.asList(videoExtensions));
			list.addAll(Arrays.asList(bookExtensions));
			list.addAll(Arrays.asList(audioExtensions));
			
			downloadsExtensions = list.toArray(new String[0]);
		}

		return downloadsExtensions;
	}
	
	public static boolean isVideo(FileHandle file) {
		return checkExtension(file, videoExtensions);
	}
	
	public static boolean isPhoto(FileHandle file) {
		return checkExtension(file, photoExtensions);
	}
	
	public static boolean isBook(FileHandle file) {
		return checkExtension(file, bookExtensions);
	}
	
	public static boolean isAudio(FileHandle file) {
		return checkExtension(file, audioExtensions);
	}
	
	/**
	 * Case-insensitive match on the text after the last dot, so clip.MP4 counts as video, while a
	 * file with no extension matches nothing.
	 */
	private static boolean checkExtension(FileHandle file, String[] extensions) {
		for (String extension : extensions) {
			if (file.extension().toLowerCase().equals(extension.toLowerCase()))
				return true;				
		}
		
		return false;
	}
	
	
}
