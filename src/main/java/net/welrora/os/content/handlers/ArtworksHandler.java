/*
 * Abstract handler for image files in one folder. It accepts jpg, png, gif and jpeg, and leaves
 * creating from a template and opening an item to subclasses.
 */
package net.welrora.os.content.handlers;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;

import net.welrora.content.LocalContentHandler;

public abstract class ArtworksHandler extends LocalContentHandler {

	// #region Constructor

	public ArtworksHandler(File path) {
		// The single folder is wrapped in a one-element array for the parent constructor.
		super(new File[]{path}, false);
	}
	
	// #endregion
	
	@Override
	public String[] getAllowedExtensions() {
		return new String[]{"jpg", "png", "gif", "jpeg"};
	}
	
	// #endregion
	
	// #region IFileContentHandler implementation

	public abstract void newUsingTemplate(int template);
	public abstract void open(FileHandle initialItem);

	// #endregion
	
}
