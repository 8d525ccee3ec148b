package net.welrora.images.resolvers;

import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.welrora.os.mobile.android.business.components.Installer.ContentNotFound;
import net.welrora.common.instrumentation.Log;
import net.welrora.images.ImagesCacheManager;

/**
 * Se encarga de resolver una imagen.
 * 
 * Punto de acceso unificado a las
 * imagenes, sean estas online,
 * offline, etc...
 * 
 * Las imagenes se cachean una vez son obtenidas. De manera que todas las
 * imagenes finales quedan a nivel de fichero en la cache.
 */

public class ImageResolver{
	
	/**
	 * Unbounded queue, so put never blocks; requests are handled one at a time in FIFO order by a
	 * single worker.
	 */
	private final BlockingQueue<ImageResolverBaseRequest> queue = new LinkedBlockingQueue<ImageResolverBaseRequest>();
	private final AtomicBoolean running = new AtomicBoolean(false);
	private AsyncExecutor executor;

	public void start() {
		// The separate get and set is not atomic, so two concurrent calls can both create an
		// executor.
		if (!running.get()) {
			if(executor != null){
				// Disposing the previous executor, while the flag is still false, waits for its
				// worker to end its poll and stop, so no second worker polls the same queue.
				executor.dispose();
			}
			running.set(true);
			executor = new AsyncExecutor(1);
			executor.submit(new AsyncTask<Void>() {
				@Override
				public Void call() throws Exception {
					Thread.currentThread().setName("ImageResolver.start()");
					// Counts empty polls across the whole run, not in a row; the third empty one,
					// about 3 seconds in total, stops the worker, and resolveImage restarts it.
					int reps = 0;
					while (running.get()) 
					{
						try 
						{
							ImageResolverBaseRequest baseRequest = queue.poll(1, TimeUnit.SECONDS);
							// Requests without a callback are taken off the queue and dropped
							// unresolved, and they still count toward the idle counter.
							if (baseRequest != null && baseRequest.callback != null) {
								baseRequest.notifyStart();
								try 
								{
									File result = baseRequest.getFile();
									if (result == null) throw new ContentNotFound("No se pudo resolver la imagen " + baseRequest.getSource());

									baseRequest.notifyEnd(result);
								} catch (ContentNotFound e) { 
									Log.error("No se pudo resolver la imagen " + baseRequest.getSource() ); 
									baseRequest.notifyError(e);
								} catch (Exception e) { 
									Log.error("No se pudo resolver la imagen " + baseRequest.getSource(), e);
									baseRequest.notifyError(e);
								}
							}
							else {
								// Stopping here lets start() see running == false and launch a new
								// worker on the next request.
								if (++reps == 3) running.set(false);
							}
						} catch (InterruptedException e) {
							// Ignorar, ha ocurrido un interrupción
							Log.warning("La ejecución del hilo se ha interrumpido", e);
						} 
					}
					return null;
				}
			});
		}
	}

	public void pause() {
		// Only stops the worker loop; queued requests stay and are processed after resume.
		running.set(false);
	}

	public void resume() {
		start();
	}

	public void stop() {
		running.set(false);
		// An image already being resolved still finishes and notifies its callback.
		queue.clear();
	}
	
	public void clear() {
		queue.clear();
	}

	public void cancel(ImageResolverBaseRequest baseRequest){
		queue.remove(baseRequest);
	}
	
	public void resolveImage(ImageResolverBaseRequest baseRequest) throws IOException {

		if (baseRequest != null) {
			String uniqueKey = ImagesCacheManager.getUniqueKey(baseRequest.getSource(), baseRequest.finalWidth, baseRequest.finalHeight);
			// A cache hit skips the queue and notifyStart and calls imageResolvedEnd synchronously
			// on the caller's thread.
			if (ImagesCacheManager.isInCache(uniqueKey)) {
				if (baseRequest.callback != null) {
					baseRequest.callback.imageResolvedEnd(ImagesCacheManager.getFile(uniqueKey));
				}
			} else { // No está en caché, habrá que puede que procesar:
				// Procesar:
				try {
					queue.put(baseRequest);
					// Called after the put so that a worker which had just stopped is restarted
					// and sees the new item.
					start();
				} catch (Exception ex) { 
					Log.error("No se ha podido agregar a la cola, la imagen '" + baseRequest.getSource() + "' para ser resuelta.", ex);
				}
			}
		}
	}

	/**
	 * Calcula el factor de muestreo necesario para adecuar la resolución de una imagen original a una resolucion
	 * de visionado, por debajo de la resolución máxima del dispositivo.
	 * 
	 * @param options_outWidth Anchura de la imagen original.
	 * @param options_outHeight Altura de la imagen original.
	 * @param reqWidth Anchura de visionado que se pide.
	 * @param reqHeight Altura a la que se pide.
	 */
	public static int calculateInSampleSize(int options_outWidth, int options_outHeight, int reqWidth, int reqHeight) {
		// Calcula la altura y la anchura de la imagen
		final int height = options_outHeight;
		final int width = options_outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Calcula la potencia de 2 más grande en el factor de muestreo que es 
		   // un múltiplo de la altura w / h requerido.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
             }
	     }
		return inSampleSize;
	}

}
