/*
 * Resolves an image from a local file. The file is decoded through the injected bitmap factory.
 * The base class then scales the result and writes it into the image cache, under a key built from
 * the file's absolute path and the requested size.
 */
package net.welrora.images.resolvers;

import java.io.File;

import net.welrora.common.instrumentation.Log;
import net.welrora.images.IBitmap;
import net.welrora.images.IBitmapFactory;
import net.welrora.images.ImagesCacheManager;

public class ImageResolverFileRequest extends ImageResolverBaseRequest {

	public File sourceFile;
	
	private IBitmapFactory bitmapFactory;
	
	public ImageResolverFileRequest(IBitmapFactory bitmapFactory){
		this.bitmapFactory = bitmapFactory;
	}
	
	public ImageResolverFileRequest(IBitmapFactory bitmapFactory, File sourceFile, Integer width, Integer height, String scaleMode, IImageResolverCallback callback){
		super(width, height, scaleMode, callback);
		this.bitmapFactory = bitmapFactory;
		this.sourceFile = sourceFile;
	}

	@Override
	public String getSource() {
		return this.sourceFile.getAbsolutePath();
	}

	@Override
	public File getFile() {
   		File result = null;
		String uniqueKey = ImagesCacheManager.getUniqueKey( this.sourceFile, finalWidth, finalHeight );
		
		// Failures while decoding or scaling are logged and yield null, which the resolver queue
		// reports to the callback as content not found.
		try {
			IBitmap bitmap = this.bitmapFactory.getBitmap(this.sourceFile);
			
			if (bitmap != null) {
				result = getImageFile(bitmap, uniqueKey);
			}
		} catch (Exception e) {
			Log.error(e);
			result = null;
		}

		return result;
	}
}
