/*
 * Carries only the callback to notify that resolving an image has started.
 */
package net.welrora.images.resolvers;

public class ImageResolverStartResponse extends ImageResolverBaseResponse {
	public ImageResolverStartResponse(IImageResolverCallback callback) {
		super(callback);
	}	
}
