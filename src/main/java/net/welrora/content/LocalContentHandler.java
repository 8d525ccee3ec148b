/*
 * Collects the files placed directly inside a set of base folders, keeps those that pass the
 * extension, prefix and suffix filters a subclass supplies, and returns them newest first. The
 * constructor wraps each folder in a FileHandle and creates any that is missing, so getContent can
 * list them later. Subclasses must implement getAllowedExtensions; getFilterPrefix and
 * getFilterSuffix default to null, which turns the name filters off.
 */
package net.welrora.content;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import net.welrora.common.utils.files.FileHandleDateTimeComparator;

public abstract class LocalContentHandler implements IContentHandler<FileHandle>{

	private ArrayList<FileHandle> baseFolderFileHandles;
	private boolean ignoreFileExtensions = false;
	private File[] baseFolders;
	
	protected LocalContentHandler(File[] baseFolders, boolean ignoreFileExtensions) {
		this.baseFolders = baseFolders;
		this.ignoreFileExtensions = ignoreFileExtensions;

		//Save List of FileHandles from baseFolders
		baseFolderFileHandles = new ArrayList<FileHandle>();

		for (File baseFolder : baseFolders)
		{
			FileHandle fl = new FileHandle(baseFolder);
			baseFolderFileHandles.add(fl);
			// Creates the folder together with any missing parents so that later listing finds a
			// directory.
			if(!fl.exists())
				fl.file().mkdirs();
		}
			
	}


	
	@Override
	public ArrayList<FileHandle> getContent() {
		
		ArrayList<FileHandle> discoveredList = new ArrayList<FileHandle>();
		
		//Loop through folders, taking only their direct files
		for (FileHandle baseFolderFileHandle : baseFolderFileHandles) {
			// Subfolders are skipped, so files nested deeper are never returned here.
			for (FileHandle f : baseFolderFileHandle.list()) {
				if (!f.isDirectory() && isAllowedContent(f))
					discoveredList.add(f);
			}
		}
		
		// Sorting with FileHandleDateTimeComparator puts the most recently modified file first.
		Collections.sort(discoveredList, new FileHandleDateTimeComparator());
		
		return discoveredList;
		
	}
	
	
	/**
	 * Gets the Recursive 'Files' from a 'FileHandle'
	 * @param FileHandle baseFolderFileHandle
	 * @return ArrayList<FileHandle>
	 */
	@SuppressWarnings("unused")
	private ArrayList<FileHandle> getRecursiveFiles(FileHandle baseFolderFileHandle) {
		// Walks directories depth first and returns every allowed file found at any depth.
		ArrayList<FileHandle> recFiles = new ArrayList<FileHandle>();
		
		//Gets base Files
		if (baseFolderFileHandle.isDirectory()) {
			
			//Loop through Files
			FileHandle files[] = baseFolderFileHandle.list();
			for (FileHandle file : files) {
				recFiles.addAll(getRecursiveFiles(file));
			}
		}
		else
		{
			if (isAllowedContent(baseFolderFileHandle))
				recFiles.add(baseFolderFileHandle);
		}
		
		//Return Files
		return recFiles;
	}
	
	
	private boolean isAllowedContent(FileHandle file) {

		String prefix = getFilterPrefix();
		String suffix = getFilterSuffix();
		
		boolean isAllowed = false;
		
		//Check by extensions
		if (!ignoreFileExtensions) {
		
			for (String extension : getAllowedExtensions()) {
				
				// Case-insensitive comparison, so photo.JPG matches an allowed jpg; with
				// ignoreFileExtensions set, every file passes this stage.
				if (file.extension().toLowerCase().equals(extension.toLowerCase())) {
					isAllowed = true;
					break;
				}
				
			}
		} else
			isAllowed = true;
		
		//Check by prefix and suffix
		if (isAllowed) {
			
			// Prefix and suffix are tested against the name without its extension: with suffix
			// _thumb, a_thumb.png passes and a.png fails. Null or empty filters are skipped.
			if (prefix != null && !prefix.equals("")) {
				if (isAllowed && file.nameWithoutExtension().startsWith(prefix))
					isAllowed = true;
				else
					isAllowed = false;
			}
			
			if (suffix != null && !suffix.equals("")) {
				if (isAllowed && file.nameWithoutExtension().endsWith(suffix))
					isAllowed = true;
				else
					isAllowed = false;
			}
			
		}
		
		return isAllowed;
		
	}

	protected abstract String[] getAllowedExtensions();

	protected String getFilterPrefix() {
		return null;
	}

	protected String getFilterSuffix() {
		return null;
	}
}
