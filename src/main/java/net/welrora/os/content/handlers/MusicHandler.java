/*
 * Content handler for audio files in one folder, accepting eight audio extensions such as mp3,
 * flac and ogg.
 */
package net.welrora.os.content.handlers;

import java.io.File;

import net.welrora.content.LocalContentHandler;

public class MusicHandler extends LocalContentHandler {
	
	// #region Constructor

	public MusicHandler(File path) {
		super(new File[]{path}, false);
	}
	
	// #endregion
	
	@Override
	public String[] getAllowedExtensions() {
		return new String[]{"wma", "wav", "mp3", "flac", "aac", "m4a", "ogg", "mid"};
	}
	
	// #endregion
	
}
