/*
 * Resolves an image given by URL into a scaled file in the image cache. It first looks for an
 * offline copy: URLs under the API base map into the public cache directory, and other URLs map to
 * a hashed name in the web cache directory. Without an offline copy it downloads the image over
 * HTTP, and only a 200 response is scaled and cached.
 */
package net.welrora.images.resolvers;

import java.io.File;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.Log;
import net.welrora.data.servicetools.utils.WelroRaHttpException;
import net.welrora.data.servicetools.utils.WelroRaNotConnectedException;
import net.welrora.data.servicetools.utils.WelroraHttpClient;
import net.welrora.data.servicetools.utils.WelroraHttpImageResponse;
import net.welrora.images.IBitmapFactory;
import net.welrora.images.ImagesCacheManager;
import net.welrora.security.Crypto;

public class ImageResolverUrlRequest extends ImageResolverBaseRequest {

	public String sourceUrl;
	private IBitmapFactory bitmapFactory;
	
	public ImageResolverUrlRequest(IBitmapFactory bitmapFactory, String sourceUrl, Integer width, Integer height){
		super(width, height);
		this.sourceUrl	= sourceUrl;
		this.bitmapFactory = bitmapFactory;
	}
	
	public ImageResolverUrlRequest(IBitmapFactory bitmapFactory, String sourceUrl){
		this.sourceUrl	= sourceUrl;
		this.bitmapFactory = bitmapFactory;
	}
	
	public ImageResolverUrlRequest(IBitmapFactory bitmapFactory, String sourceUrl, Integer width, Integer height, IImageResolverCallback callback){
		super(width, height, callback);
		this.sourceUrl	= sourceUrl;
		this.bitmapFactory = bitmapFactory;
	}

	@Override
	public String getSource() {
		return sourceUrl;
	}
	
	@Override
	public File getFile() {
		File file = null;
		if( this.sourceUrl != null ) {
			// Obtener primero la clave única, para ver si ya lo tenemos en caché.
			String uniqueKey = ImagesCacheManager.getUniqueKey(this.sourceUrl,  finalWidth, finalHeight );
			// Comprobar si el fichero existe:
			if( existsSourceOffline()){
				// The offline copy is decoded with the bitmap factory from the execution context,
				// not the one passed to this request.
				return getImageFile(ExecutionContext.getBitmapFactory().getBitmap(getSourceOffline()), uniqueKey);
			} else {
				WelroraHttpImageResponse retImg = null;
				WelroraHttpClient client = null;
				
				try{
					client = new WelroraHttpClient();
					// Interruption, HTTP and not-connected errors are only logged, which leaves
					// retImg null so the method returns null.
					retImg = client.getImage(this.sourceUrl, this.bitmapFactory);
				}catch(InterruptedException ex){
					Log.error(ex.getMessage());
				}catch (WelroRaHttpException ex) {
					Log.error(ex.getMessage());
				}catch (WelroRaNotConnectedException ex) {
					Log.error(ex.getMessage());
				}finally{
					// The client is disposed whether or not the download succeeded.
					if(client != null){
						client.dispose();
						client = null;
					}
				}				
				if(retImg != null && retImg.getStatusCode() == 200){
					file = getImageFile(retImg.getContent(), uniqueKey);
				}
			}
		}		
		
		return file;
	}
	
	public static File getCacheFileFromUrl(String urlSrc){

		// The file is named by the hash of the full URL string and sits directly inside the web
		// cache public directory.
		return new File(ExecutionContext.getInitializationHandler().getWebCachePublicDir(), Crypto.getHashValue(urlSrc));
	}
	
	private boolean existsSourceOffline() {
		boolean bRes = false;
		String url = ExecutionContext.getApiUrl();
		// Any exception thrown while checking, for example from a null API base URL, leaves the
		// result false.
		try{
			if(sourceUrl.startsWith(url)){
				// With API base 'A/' and source 'A/img/p.png?v=2', the relative path is
				// 'img/p.png?v=2', and the fallback name tried next is 'img/p.png_v=2'.
				String relativePath = sourceUrl.substring(url.length());
				bRes = (new File(ExecutionContext.getInitializationHandler().getCachePublicDir(), relativePath)).exists();
				if (!bRes) {
					bRes = (new File(ExecutionContext.getInitializationHandler().getCachePublicDir(), relativePath.replace("?", "_"))).exists();
				}
				
			} else { // Otras imagenes serán de una url externa, por lo que la cache queda en cache_web
				bRes = getCacheFileFromUrl(sourceUrl).exists();
			}
		}
		catch(Exception ex){}
		return bRes;	
	}
	

	private File getSourceOffline() {
		File fRet = null;
		String url = ExecutionContext.getApiUrl();
		try{
			// Existence is checked again so that null comes back when no offline copy exists; the
			// lookup order below must match existsSourceOffline.
			if(existsSourceOffline()){
				if(sourceUrl.startsWith(url)){
					// localizar el fichero local.
					String relativePath = sourceUrl.substring(url.length());
					fRet = new File(ExecutionContext.getInitializationHandler().getCachePublicDir(), relativePath);
					if (!fRet.exists()) {
						fRet = new File(ExecutionContext.getInitializationHandler().getCachePublicDir(), relativePath.replace("?", "_"));
					}
				}
				else{ // Otras imagenes serán de una url externa, por lo que la cache queda en cache_web
					fRet = getCacheFileFromUrl(sourceUrl);
				}
			}
		}
		catch(Exception ex){}
		
		return fRet;
	}
	
	
}
