/*
 * Turns a video file into an image file for the base resolver: subclasses produce the bitmap, and
 * the result is keyed by the source file and the final width and height.
 */
package net.welrora.os.images;

import java.io.File;

import net.welrora.images.IBitmap;
import net.welrora.images.ImagesCacheManager;
import net.welrora.images.resolvers.IImageResolverCallback;
import net.welrora.images.resolvers.ImageResolverBaseRequest;

public abstract class ImageResolverVideoRequest extends ImageResolverBaseRequest {
	public File sourceFile;
	
	public ImageResolverVideoRequest(File file,Integer width,Integer height){
		super(width,height);
		sourceFile=file;
	}

	/**
	 * Same as the other constructor, but also passes a callback to the base request.
	 */
	public ImageResolverVideoRequest(File file, Integer width,Integer height, IImageResolverCallback callback) {
		super(width,height,callback);
		this.sourceFile=file;
	}
	
	@Override
	public String getSource(){
		// A null sourceFile makes this throw NullPointerException.
		return sourceFile.getAbsolutePath();
	}

	protected abstract IBitmap getImage();

	@Override
	public File getFile() {
		String fileName=ImagesCacheManager.getUniqueKey(sourceFile,finalWidth, finalHeight);
		return getImageFile(getImage(),fileName);
	}
	
}
