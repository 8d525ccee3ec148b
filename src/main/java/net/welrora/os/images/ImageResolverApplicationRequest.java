/*
 * Turns an application's icon into an image file for the base resolver: subclasses supply the
 * bitmap, and the file is keyed by application name and final size.
 */
package net.welrora.os.images;

import java.io.File;

import net.welrora.images.IBitmap;
import net.welrora.images.ImagesCacheManager;
import net.welrora.images.resolvers.ImageResolverBaseRequest;

public abstract class ImageResolverApplicationRequest extends ImageResolverBaseRequest {
	public String applicationName;
	
	public ImageResolverApplicationRequest(String applicationName, Integer width,Integer height){
		super(width,height);
		this.applicationName=applicationName;
	}
	
	@Override
	public String getSource(){
		return applicationName;
	}
	
	protected abstract IBitmap getIconBitmap();

	@Override
	public File getFile() {
		// The key is built from the name and final width and height, and the icon bitmap is
		// requested again on every call.
		String fileName=ImagesCacheManager.getUniqueKey(applicationName,finalWidth, finalHeight);
		return getImageFile(getIconBitmap(),fileName);
	}
}
