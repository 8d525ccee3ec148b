/*
 * Pairs a resolver callback with the file produced when an image was resolved.
 */
package net.welrora.images.resolvers;

import java.io.File;

public class ImageResolverEndResponse extends ImageResolverBaseResponse{
	
	public File file;
	
	public ImageResolverEndResponse(IImageResolverCallback callback, File file){
		super(callback);
		this.file = file;
	}

}
