/*
 * Carries one install request from download to install: call() downloads the request's file, hands
 * it to the request's install step, and reports each stage through the request's callbacks and
 * three abstract hooks. A cancel flag and the current HTTP connection are shared with cancel() and
 * with a timer that disconnects after timeoutMillis without data. The return value is the failure,
 * or null.
 */
package net.welrora.os.mobile.android.business.components.Installer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.Log;
import com.badlogic.gdx.utils.async.AsyncTask;

public abstract class DownloadAsynctask implements AsyncTask<Exception> {
	/**
	 * Polled before starting and between chunks; cancel() never interrupts a read that is already
	 * blocked.
	 */
	private AtomicBoolean cancelled = new AtomicBoolean(false);
	private InstallBaseRequest installRequest;
	private Timer timeoutTimer = new Timer();
	/**
	 * 30000 ms; the timer restarts after each chunk, so this limits the gap between reads, not the
	 * whole transfer.
	 */
	private long timeoutMillis = 30*1000;
	private HttpURLConnection connection = null;

	public DownloadAsynctask(InstallBaseRequest installBaseRequest) {
		installRequest=installBaseRequest;
	}

	public void addListener(IInstallManagerCallback value) {
		installRequest.addListener(value);
	}
	public void addListeners(List<IInstallManagerCallback> values) {
		installRequest.addListeners(values);
	}
	public void removeListener(IInstallManagerCallback value) {
		installRequest.removeListener(value);
	}
	public void removeListeners(List<IInstallManagerCallback> values) {
		installRequest.removeListeners(values);
	}

	public void cancel(){
		cancelled.set(true);
	}

	@Override
	public Exception call() {
		Exception error=null;

		// Returning here fires no callback or hook.
		if (installRequest==null || cancelled.get()){
			// No hay item o está cancelado, no se puede procesar
			return null;
		}

		// Tengo una solicitud de instalación, ejecuto la solicitud
		Thread.currentThread().setName("InstallManager - INSTALLING: "+ installRequest.getId());
		onStartRequest(installRequest);
		try {
			installRequest.onStart();
			// download file
			File installFile = download();
			// download() returns null only after stopping for cancellation, which ends the request
			// as CANCELED, not ABORTED.
			if (installFile == null){
				if (!cancelled.get())
					throw new ContentNotFound("No se pudo descargar el recurso "+installRequest.getId()+"("+installRequest.getUrl()+")");
				else
					// no continuo, ya se terminó la solicitud.
					installRequest.onCancel();
			}else if (installFile != null){
				// Null means the install is pending: no onEnd and no error follow, and the request
				// stays INSTALLING until pendingInstallOk or pendingInstallError is called.
				Boolean installOk = install(installFile,true);
				if (!(installOk==null)){
					if (!installOk)
						throw new ContentNotFound("No se pudo instalar el recurso "+installRequest.getId()+"("+installFile.getAbsolutePath()+")");
					else
						installRequest.onEnd();
				}
			}
				
		} catch (ContentNotFound e) {
			// Only the message is logged here; other exceptions below keep their stack trace. Both
			// paths abort the request, then run the abort hook.
			error=e;
			Log.error(error.getMessage());
			installRequest.onAbort(error);
			onAbortRequest(installRequest,error);
		} catch(Exception e) {
			error=e;
			Log.error("No se pudo descargar o instalar el recurso "+installRequest.getId()+"("+installRequest.getUrl()+")",e);
			installRequest.onAbort(error);
			onAbortRequest(installRequest,error);
		}

		onEndRequest(installRequest);
		Thread.currentThread().setName("InstallManager");

		return error;
	}

	/**
	 * Writes to the id-and-extension name plus .tmp and renames it to the name without .tmp when
	 * done. If the final file already exists it is reused without a request, so requests with the
	 * same id share one download. After a non-200 reply or an empty body the returned path does
	 * not exist, so install() returns false for it.
	 */
	public File download() throws Exception {
		File installFile=null, downloadedFile=null;

		downloadedFile = ExecutionContext.getFileStreamPath(installRequest.getId() + "." + installRequest.getExtension());
		installFile = ExecutionContext.getFileStreamPath(installRequest.getId()+"."+installRequest.getExtension()+".tmp");
		installFile.delete();
		if (!(installFile.getParentFile()==null) && !installFile.getParentFile().exists())
			installFile.getParentFile().mkdirs();

		// Actualizo el timeout del timer
		updateTimer();
		
		connection = null;
		if (!downloadedFile.exists()){
			String urlStr =installRequest.getUrl();
			URL downloadUrl;
			long total = 0;

			InputStream inputStream = null;
			OutputStream outputStream = null;
			
			try{
				// Convoco a los observadores notificando el inicio de la descarga
				installRequest.onDownloadStart(urlStr);
				downloadUrl = new URL(urlStr);
				connection = (HttpURLConnection)downloadUrl.openConnection();
				connection.connect();
				// expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					installFile=null;
	            }else{
	            	// tomo el tamaño del contenido a descargar
	            	int fileLength = connection.getContentLength();
	            	inputStream = connection.getInputStream();
	            	outputStream = ExecutionContext.getOutputStream(installFile);

	            	// 4 KB chunks; with a content length of 8192, after 2048 bytes progress is
	            	// 2048*100/8192 = 25. A length of -1 (unknown) skips progress.
	            	byte data[] = new byte[1024*4];
	            	int count;
	            	while ((count = inputStream.read(data)) != -1) {
	            		// chequear cancelación
	            		if (cancelled.get()){
	            			// Deletes the partial temp file and returns null with no
	            			// download-failed callback; the finally block still closes the output
	            			// stream and disconnects.
	            			inputStream.close();
	            			installFile.delete();
	                		return null;
	                	}

	            		// acumular bytes descargados
	            		total += count;
	            		// Actualizo el nivel de avance de la descarga
	            		if (fileLength>0)
	            			installRequest.onDownloadProgress((int)((total*100)/fileLength));
	            		// grabar fragmento
	            		outputStream.write(data, 0, count);
	            		// reseteo el timer
	            		updateTimer();
	            	}

	            	if (!(outputStream==null))
	            		outputStream.close();

	            	if (total==0){
						installFile.delete();
					}
	            }

				// Si existe el archivo temporal, renombro
				if (installFile != null && installFile.exists()){
					installFile.renameTo(downloadedFile);
					installRequest.onDownloadEnd(urlStr);
				}else{
					installRequest.onDownloadFailed(urlStr);
				}
			}catch(Exception e){
				installRequest.onDownloadFailed(urlStr,e);
				throw(e);
			}
			finally {
            	try {
                	if (!(outputStream==null))
                		outputStream.close();
                	if (!(inputStream==null))
                		inputStream.close();
            	} catch (IOException ignored) {
            	}

                if (connection!=null)
				    connection.disconnect();
            }
		}else{
			installRequest.onDownloadSkipped();
		}
		
		return downloadedFile;
	}

	/**
	 * Each call cancels the previous Timer and schedules a new one, so only the latest can fire;
	 * it disconnects whatever connection the field holds at that moment. Errors are swallowed.
	 */
	private void updateTimer() {
		try {
			timeoutTimer.cancel();
			timeoutTimer=new Timer();
			timeoutTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						if (connection!=null)
							connection.disconnect();
					}catch(Exception e){}
				}
			}, timeoutMillis);
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * A missing file returns false with no callback. Otherwise the install step's result picks
	 * onInstallEnd (TRUE), onInstallFailed (FALSE) or onInstallPending (null), and that same value
	 * is returned.
	 */
	public Boolean install(File installFile, boolean autoDelete) throws Exception{
		if (installFile!=null && installFile.exists()){
				installRequest.onInstallStart(installFile);
				try{
					Boolean result=installRequest.onInstall(installFile);
					
					if (result==Boolean.TRUE)
						installRequest.onInstallEnd(installFile);
					else if (result==Boolean.FALSE)
						installRequest.onInstallFailed(installFile);
					else
						installRequest.onInstallPending(installFile);
					
					return result;
				}catch(Exception e){
					installRequest.onInstallFailed(installFile,e);
					throw(e);
				}
		}

		return false;
	}

    /**
     * Subclass hooks: start runs before the request's onStart, abort runs after the request's
     * onAbort, and end runs last.
     */
    protected abstract void onStartRequest(InstallBaseRequest req) ;
    protected abstract void onEndRequest(InstallBaseRequest req) ;
    protected abstract void onAbortRequest(InstallBaseRequest req, Exception error) ;
}
