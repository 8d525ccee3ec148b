package net.welrora.images.resolvers;

import java.io.File;

import net.welrora.common.instrumentation.Log;
import net.welrora.images.IBitmap;
import net.welrora.images.ImagesCacheManager;
import net.welrora.images.ImagesUtil;

/**
 * Base class for requests; finalWidth and finalHeight feed the cache key, and getImageFile can
 * overwrite them.
 */
public abstract class ImageResolverBaseRequest {

	public final static String NONE = "none";
	public final static String STRETCH = "stretch";	
	public final static String FILL = "fill";
	public final static String FIT = "fit";		
		
	public Integer	finalWidth			= null;
	public Integer	finalHeight			= null;
	/**
	 * Null or "stretch" scales to the given size; "fit" and "fill" keep the aspect ratio; "none"
	 * leaves the bitmap unscaled.
	 */
	public String	scaleMode			= null;	//none|stretch|fill|fit

	public IImageResolverCallback callback;

	public abstract String getSource();
	public abstract File getFile();
		
	public ImageResolverBaseRequest(){}
	public ImageResolverBaseRequest(Integer finalWidth, Integer finalHeight) {
		this.finalWidth = finalWidth;
		this.finalHeight = finalHeight;
	}
	/**
	 * Primitive ints mean this path always has both dimensions set.
	 */
	public ImageResolverBaseRequest(int finalWidth, int finalHeight, String scaleMode) {
		this.finalWidth = finalWidth;
		this.finalHeight = finalHeight;
		this.scaleMode = scaleMode;
	}
	public ImageResolverBaseRequest(int finalWidth, int finalHeight, String scaleMode, IImageResolverCallback callback) {
		this(finalWidth, finalHeight, scaleMode );
		this.callback = callback ;
	}
	public ImageResolverBaseRequest(Integer finalWidth, Integer finalHeight, IImageResolverCallback callback) {
		this(finalWidth, finalHeight);
		this.callback = callback;
	}	

	protected File getImageFile(IBitmap original, String uniqueKey) {
   		File result = null;
   		
		if (original != null) {
			IBitmap bitmap = original;
			File scaledImageFile;

			try {
				// The cache file is created before scaling, so any failure below must delete it in
				// the catch block.
				scaledImageFile = ImagesCacheManager.createFile(uniqueKey);

				// Opciones para reducir el tamaño de la imagen final:						
				// Dimensiones "relativas" a la imagen original:
				float ratio = Float.valueOf(bitmap.getHeight()) / Float.valueOf(bitmap.getWidth());

				// finalWidth, finalHeight esto son las propiedades con las que se crea el imageresolve, y se pasan tal cual se indica en el xml
				// (sin tener en cuenta las proporciones de la imagen final, que es ya muy especifico y en base al "scaleMode" delmodo en el que muestra)
				// ───────────────────────┬─────────────────────────────────────────────────
				// alguno/s no indicado/s │ strecthing de la imagen manteniendo proporción 
				// ───────────────────────┼─────────────────────────────────────────────────
				// ambos indicados        │ strecthing de la imagen manteniendo proporción
				// ───────────────────────┴─────────────────────────────────────────────────
 
				if ((scaleMode != null) && (!scaleMode.equals(STRETCH))) {
					if (scaleMode.equals(FIT)) {
						// To screen 'fit' image inside 'finalwidth x finalheight'						
						float calculatedRatio = (float) finalWidth / bitmap.getWidth();
		
						if (bitmap.getHeight() * calculatedRatio > finalHeight)
							calculatedRatio = (float) finalHeight / bitmap.getHeight(); 
						
						// These assignments change the request fields, so the request's cache key
						// no longer matches what a later resolveImage computes.
						finalWidth 	= (int)(bitmap.getWidth() 	* calculatedRatio);		
						finalHeight = (int)(bitmap.getHeight()	* calculatedRatio);							
						bitmap = bitmap.cloneScaled(finalWidth, finalHeight);
							
					}
					else if (scaleMode.equals(FILL)) {					
						// scaleMode = "fill"
						// To screen 'fill' (may clip) image inside 'finalwidth x finalheight'						
						float calculatedRatio = (float) finalWidth / bitmap.getWidth();
		
						// For fill, the larger scale is chosen so the box is covered; for example,
						// 400x300 into 200x200 gives 0.667, then 266x200.
						if (bitmap.getHeight() * calculatedRatio < finalHeight)
							calculatedRatio = (float) finalHeight / bitmap.getHeight(); 
						
						finalWidth 	= (int)(bitmap.getWidth() 	* calculatedRatio);		
						finalHeight = (int)(bitmap.getHeight()	* calculatedRatio);							
						bitmap = bitmap.cloneScaled(finalWidth, finalHeight);					
					}
					else if (scaleMode.equals(NONE)) {
						// scaleMode = "none" 
					}
				}
				else
				{
					// When both dimensions are given they are used directly, even if that distorts
					// the proportions.
					if ((finalWidth != null) && (finalHeight != null)) {
						bitmap = bitmap.cloneScaled(finalWidth, finalHeight);					
					} 
					else 
					{
						if (finalWidth != null) {
							bitmap = bitmap.cloneScaled(finalWidth, Math.round(finalWidth *ratio));
						} 
						else 
						{
							if (finalHeight != null) {
								bitmap = bitmap.cloneScaled(Math.round(finalHeight / ratio), finalHeight);
							}
						}
					}					
				}

				// copyImage scales again whenever a dimension is non-null, using the width and the
				// ratio; in "none" mode with sizes set, this is where any resize happens.
				ImagesUtil.copyImage(bitmap, scaledImageFile, finalWidth, finalHeight);
				result = scaledImageFile;
			}
			catch (Exception ex) {
				// Removes the partial or empty cache file so isInCache does not report a broken
				// entry.
				ImagesCacheManager.removeFile( uniqueKey );
				Log.error(ex);
			}
		}
		else{
			Log.debug("Image = null");
		}		
		
		return result;
	}

	public void notifyStart(){
		if(this.callback != null){
			this.callback.imageResolvedStart();
		}
	}
	public void notifyEnd(File file){
		if(this.callback != null){
			this.callback.imageResolvedEnd(file);
		}
	}
	public void notifyError(Exception ex){
		if(this.callback != null){
			this.callback.imageResolvedAbort(ex );
		}
	}
	
	public void setCallback(IImageResolverCallback callback){
		this.callback = callback;
	}
}
