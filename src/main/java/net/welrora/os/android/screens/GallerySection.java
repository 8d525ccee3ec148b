/*
 * Android gallery section. It names the device folders to scan, strips colons from found file
 * names by renaming the files, sends photos to an external image viewer and opens videos through
 * the content resolver. The folder array is built once and cached in galleryFolders. onShowImage
 * rebuilds a list of photos only from getContent, so the selected index has to be shifted past any
 * videos before it is passed on.
 */
package net.welrora.os.android.screens;

import android.os.Environment;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.util.ArrayList;

import net.welrora.android.images.AndroidImageResolverVideoRequest;
import net.welrora.android.packages.ExternalAppsHandler;
import net.welrora.content.VisualMediaHandler;
import net.welrora.os.android.resolvers.AndroidContentResolver;
import net.welrora.os.images.ImageResolverVideoRequest;
import net.welrora.ui.screens.ScreenBase;

public class GallerySection extends net.welrora.os.screens.GallerySection {

	public GallerySection(ScreenBase screen) {
		super(screen);
	}
	
	/**
	 * Filled lazily by getGalleryFolders and null until the first call.
	 */
	private File[] galleryFolders;
	
	@Override
	protected File[] getGalleryFolders() {
		// Firstly personal folders
		if(galleryFolders == null) {
			// Camera sits inside DCIM, so it is built as a child of the DCIM directory.
			galleryFolders = new File[] { 
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")};
		}
		return galleryFolders;
	}
	
	@Override
	protected ImageResolverVideoRequest getVideoThumbnail(File videoFile, Integer thumbnailWidth, Integer thumbnailHeight) {
		return new AndroidImageResolverVideoRequest(videoFile, thumbnailWidth, thumbnailHeight);
	}

	@Override
	protected ArrayList<FileHandle> cleanContent(ArrayList<FileHandle> result) {
		ArrayList<FileHandle> newResult = new ArrayList<FileHandle>();
		
		for(FileHandle file : result){
			if(file.name().contains(":")){
				File parentPath = file.parent().file();
				File source = file.file();
				// Example: "img:01.jpg" becomes "img01.jpg" in the same parent folder.
				File target = new File(parentPath,file.name().replace(":", ""));
				// If renameTo fails, the original file is kept, so every input entry yields
				// exactly one output entry.
				newResult.add(new FileHandle(source.renameTo(target) ? target : source));
			}
			else{
				newResult.add(file);
			}
		}
		
		return newResult;
	}

	@Override
	protected void onShowImage(FileHandle clickedImage, int selectedIndex) {
		
		ArrayList<FileHandle> result = this.getContent();
		
		StringBuilder filesList = new StringBuilder();
		
		int originalSelectedIndex = selectedIndex;
		
		// Example: content [photo, video, photo] with selectedIndex 2 gives two paths and index 1,
		// because the video at position 1 comes before the selection.
		for (int i = 0; i < result.size(); i++) {
			FileHandle file = result.get(i);
			if(VisualMediaHandler.isPhoto(file)) {
				// Every path ends with a semicolon, including the last one.
				filesList.append(file.file().getAbsolutePath() + ";");
			} else { //If it is a video
				//If video is before the selected element we have to correct the index, subtracting 1.
				if(i <= originalSelectedIndex) 
					selectedIndex--;
			}
		}
		
		// We send to the image viewer the images found to show.
		ExternalAppsHandler.runImageViewer(filesList.toString(), selectedIndex);
	}
	@Override
	protected void onShowVideo(File video, int videoIndex) {
		// The index is not used; only the file is opened.
		AndroidContentResolver.openVideo(video);
		
	}
}
