/*
 * Content handler for recordings in one folder, accepting only 3gp, mp3 and wav; mp3 and wav are
 * also in MusicHandler's list.
 */
package net.welrora.os.content.handlers;

import java.io.File;

import net.welrora.content.LocalContentHandler;

public class RecordingsHandler extends LocalContentHandler {

	// #region Constructor

	public RecordingsHandler(File path) {
		super(new File[]{path}, false);
	}
	
	// #endregion
	
	@Override
	public String[] getAllowedExtensions() {
		return new String[]{"3gp", "mp3", "wav"};
	}
	
	// #endregion
	
}
