/*
 * Pairs a resolver callback with the exception that aborted resolving an image.
 */
package net.welrora.images.resolvers;

public class ImageResolverAbortResponse extends ImageResolverBaseResponse{
	public Exception exception;
	
	public ImageResolverAbortResponse(IImageResolverCallback callback, Exception ex){
		super(callback);
		this.exception = ex;
	}

}
