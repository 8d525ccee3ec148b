/*
 * Holds the callback that a resolver response is addressed to.
 */
package net.welrora.images.resolvers;

public class ImageResolverBaseResponse {
	public IImageResolverCallback callback;
	
	public ImageResolverBaseResponse(IImageResolverCallback callback){
		this.callback = callback;
	}
}
