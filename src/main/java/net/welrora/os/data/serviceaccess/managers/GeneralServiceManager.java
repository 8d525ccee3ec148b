/*
 * Singleton client for the general API. Each updateX method sends the locally stored hash of one
 * data set to its endpoint when a hash exists. On a non-empty reply it passes the body to the
 * matching Storage store's update and returns that result. The download methods walk the stored
 * help and message items, queue background InstallManager downloads for files not yet on disk, and
 * move each finished file to its target path. sendStats gathers finished analytics log files,
 * posts them, and deletes them once the upload succeeds.
 */
package net.welrora.os.data.serviceaccess.managers;

import com.badlogic.gdx.files.FileHandle;
import com.google.gson.Gson;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.ILogHandler;
import net.welrora.common.instrumentation.Log;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.common.utils.FilesUtil;
import net.welrora.images.resolvers.ImageResolverUrlRequest;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.entities.ContentCategories;
import net.welrora.os.entities.Contents;
import net.welrora.os.entities.Help;
import net.welrora.os.entities.Helps;
import net.welrora.os.entities.KeyValues;
import net.welrora.os.entities.Message;
import net.welrora.os.entities.Messages;
import net.welrora.os.entities.Ping;
import net.welrora.os.entities.SystemApplications;
import net.welrora.os.mobile.android.business.components.Installer.IInstallManagerCallback;
import net.welrora.os.mobile.android.business.components.Installer.IOnInstall;
import net.welrora.os.mobile.android.business.components.Installer.InstallBaseRequest;
import net.welrora.os.mobile.android.business.components.Installer.InstallFileRequest;
import net.welrora.os.mobile.android.business.components.Installer.InstallManager;

import org.apache.commons.io.FileUtils;

public class GeneralServiceManager extends BaseServiceManager {

	private static GeneralServiceManager _instance = null;

	/**
	 * Created on the first call; every later call returns the same instance.
	 */
	public static GeneralServiceManager getInstance() {
		if (_instance == null) {
			_instance = new GeneralServiceManager();
		}
		return _instance;
	}// getInstance

	@Override
	protected String getBaseUrl() {
		return ExecutionContext.getApiUrl();
	}// getBaseUrl

	/*
	 * Ping
	 */
	public String ping() {
		return ping(resolveLogHandler());
	}// ping

	/**
	 * Returns the duedate field of the parsed Ping. It returns null when the body is null or
	 * empty, when parsing or validate throws, or when the request failed, since get yields null
	 * then.
	 */
	public String ping(ILogHandler logHandler) {
		logHandler = resolveLogHandler(logHandler);
		String result = null;
		try {
			String response = get("ping");
			if (response != null && !response.isEmpty()) {
				Ping obj = new Gson().fromJson(response, Ping.class);
				obj.validate();
				result = obj.duedate;
			}
		} catch (Exception e) {
			logHandler.LogError(e);
		}
		return result;
	}// ping

	public boolean updateOptions() {
		return updateOptions(resolveLogHandler());
	}

	/**
	 * Decides whether system applications may be refreshed. The forced-update setting wins.
	 * Otherwise the device needs a stored registration date, and more than the configured number
	 * of hours must have passed since it.
	 */
	public boolean updateAllowed(){
		boolean result = false;

		boolean blnForceUpdate = Storage.Settings().getBoolean("forced-update", false);

		Log.debug("RAMIRO forcedUpdate = "+blnForceUpdate);

		if ( blnForceUpdate){
			result = true;
		}else{

			Date registeredDate = Storage.Settings().getDate("usuario-date-registered");

			Log.debug("RAMIRO registeredDate = "+registeredDate);

			if (registeredDate != null){
				Date now = new Date();
				// Elapsed milliseconds since registration. A registration date in the future gives
				// a negative value and so never passes the check below.
				long registeredTime = now.getTime() - registeredDate.getTime();
				// The hours setting defaults to 48. It is cast to long so the product below is
				// computed in long arithmetic.
				long setting_time_to_upgrade_hours = (long) Storage.Settings().getInteger("time_to_update_after_auto_assignment",48);

				Log.debug("RAMIRO registeredTime > "+setting_time_to_upgrade_hours+" * 60 * 60 * 1000 = "+ (registeredTime>(setting_time_to_upgrade_hours*60*60*1000)));

				// The comparison is strict. With the default 48 hours the limit is 48 * 3,600,000
				// = 172,800,000 ms, so exactly 48 hours after registration still gives false,
				// while 50 hours (180,000,000 ms) gives true.
				if (registeredTime > (setting_time_to_upgrade_hours*60*60*1000)){
					result = true;
				}else{
					result = false;
				}
			}else{
				result = false;
			}

		}
		Log.debug("RAMIRO updateAllowed = "+result);

		return result;
	}

	/**
	 * A null or empty body leaves the result false, and every failure inside get produces one.
	 * Otherwise the result is whatever Storage.Options().update reports.
	 */
	public boolean updateOptions(
	    ILogHandler logHandler) {
		logHandler = resolveLogHandler(logHandler);
		boolean result = false;
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			KeyValues options = Storage.Options().data;
			if (options.hash != null) {
				parameters.put("hash", options.hash);
			}
			String response = get("options", parameters);
			if (response != null && !response.isEmpty()) {
				result = Storage.Options().update(response);
			}
		} catch (Exception e) {
			logHandler.LogError(e);
		}
		return result;
	}// updateOptions

	public boolean updateSystemApps() {
		return updateSystemApps(resolveLogHandler());
	}// updateSystemApps

	public boolean updateSystemApps(ILogHandler logHandler) {
		// The gate runs before the log handler is resolved and outside the try. A refused update
		// returns false without logging, and an exception from the settings store reaches the
		// caller.
		if (!updateAllowed()) return false;
		logHandler = resolveLogHandler(logHandler);
		boolean result = false;
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			SystemApplications systemApps = Storage.SystemApplications().data;
			if (systemApps.hash != null) {
				parameters.put("hash", systemApps.hash);
			}
			String response = get("system-applications", parameters);
			if (response != null && !response.isEmpty()) {
				result = Storage.SystemApplications().update(response);
			}
		} catch (Exception e) {
			logHandler.LogError(e);
		}
		return result;
	}// updateSystemApps

	public boolean updateContents() {
		return updateContents(resolveLogHandler());
	}// updateContents

	/**
	 * Same hash-then-update steps as updateOptions, against the contents endpoint and the Contents
	 * store.
	 */
	public boolean updateContents(ILogHandler logHandler) {
		logHandler = resolveLogHandler(logHandler);
		boolean result = false;
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			Contents contents = Storage.Contents().data;
			if (contents.hash != null) {
				parameters.put("hash", contents.hash);
			}
			String response = get("contents", parameters);
			if (response != null && !response.isEmpty()) {
				result = Storage.Contents().update(response);
			}
		} catch (Exception e) {
			logHandler.LogError(e);
		}
		return result;
	}// updateContents

	public boolean updateContentCategories() {
		return updateContentCategories(resolveLogHandler());
	}// updateContentCategories

	/**
	 * Same hash-then-update steps, against the content-categories endpoint and the
	 * ContentCategories store.
	 */
	public boolean updateContentCategories(ILogHandler logHandler) {
		logHandler = resolveLogHandler(logHandler);
		boolean result = false;
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			ContentCategories categories = Storage.ContentCategories().data;
			if (categories.hash != null) {
				parameters.put("hash", categories.hash);
			}
			String response = get("content-categories", parameters);
			if (response != null && !response.isEmpty()) {
				result = Storage.ContentCategories().update(response);
			}
		} catch (Exception e) {
			logHandler.LogError(e);
		}
		return result;
	}// updateContentCategories

	public boolean updateHelps() {
		return updateHelps(resolveLogHandler());
	}

	public boolean updateHelps(ILogHandler logHandler) {
		logHandler = resolveLogHandler(logHandler);
		boolean result = false;
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			Helps helps = Storage.Helps().data;
			if (helps.hash != null) {
				parameters.put("hash", helps.hash);
			}
			// The endpoint name is 'help' while the data goes to the Helps store.
			String response = get("help", parameters);
			if (response != null && !response.isEmpty()) {
				result = Storage.Helps().update(response);
			}
		} catch (Exception e) {
			logHandler.LogError(e);
		}
		return result;
	}//updateHelps

	/**
	 * For each help item with a non-empty downloadUrl, the target is <key>-<hash>.pdf in the local
	 * help directory. A file with that name is skipped. Because the hash is part of the name, a
	 * new hash stored by updateHelps gives a new name and a new fetch.
	 */
	public void downloadHelpFiles(ILogHandler logHandler) {
		logHandler = resolveLogHandler(logHandler);
		try {
			Helps helps = Storage.Helps().data;
			//Verifico si exite el archivo
			for (Help help : helps.items) {
				if (help != null) {
					// A failure on one help item is logged as a warning, and the loop moves on to
					// the next item.
					try {
						if (!(help.downloadUrl == null) && !help.downloadUrl.isEmpty()) {
							final File helpFile = new File(
							    ExecutionContext.getInitializationHandler().getLocalHelpDir(),
							    help.key + "-" + help.hash + ".pdf");
							if (!helpFile.exists()) {
								// A copy already in the public cache directory is moved into place
								// instead of being downloaded. See existsSourceOffline for how
								// that path is derived from the URL.
								if (existsSourceOffline(help.downloadUrl)){
									FilesUtil.moveFile(getSourceOffline(help.downloadUrl), helpFile);
								}else{
									// The anonymous subclass reports the extension of the target
									// file, which is 'pdf' for these names.
									InstallFileRequest fileDownload = new InstallFileRequest(helpFile, help.downloadUrl) {
	
										public String getExtension() {
											FileHandle fileHandle = new FileHandle(helpFile);
											return fileHandle.extension();
										}
	
									};
									// The target File rides along as the request tag, and the
									// callbacks below cast it back, so the tag must stay a File.
									fileDownload.setTag(helpFile);
									fileDownload.setRunInBackground(true);
									// After the download, the file is moved to the tag's path. The
									// callback returns the move result, or false if the move
									// throws.
									fileDownload.setOnInstallCallback(new IOnInstall() {
	
										@Override
										public Boolean onInstall(InstallBaseRequest request,
										    File file) {
											Boolean bResult = false;
											try {
												bResult = FilesUtil.moveFile(file,
												    (File) request.getTag());
											} catch (Exception e) {
												try {
													Log.warning(e);
												} catch (Exception e2) {
													Log.error(e2);
												}
											}
											return bResult;
	
										}// onInstall
									});
									// Only start, install end and abort are logged; the other
									// callbacks do nothing.
									fileDownload.addListener(new IInstallManagerCallback() {
	
										@Override
										public void onStart(
										    InstallBaseRequest request) {
											Log.debug("Ayuda: Comienza descarga " +
											    ((File) request.getTag()).getName());
										}
	
										@Override
										public void onCancel(
										    InstallBaseRequest request) {
	
										}
	
										@Override
										public void onDownloadStart(
										    InstallBaseRequest request) {
	
										}
	
										@Override
										public void onDownloadSkipped(
										    InstallBaseRequest request) {
	
										}
	
										@Override
										public void onDownloadProgress(
										    InstallBaseRequest request,
										    Integer progress) {
	
										}
	
										@Override
										public void onDownloadEnd(
										    InstallBaseRequest request) {
	
										}
	
										@Override
										public void onInstallStart(
										    InstallBaseRequest request, File file) {
	
										}
	
										@Override
										public void onInstallEnd(
										    InstallBaseRequest request, File file) {
	
											Log.debug("Ayuda: Se descargó " +
											    ((File) request.getTag()).getName());
										}
	
										@Override
										public void onInstallPending(
										    InstallBaseRequest request,
										    File file) {
	
										}
	
										@Override
										public void onAbort(
										    InstallBaseRequest request,
										    Exception exception) {
	
											Log.debug("Ayuda: Error en la descarga " +
											    ((File) request.getTag()).getName());
										}
	
										@Override
										public void onInstallFailed(
										    InstallBaseRequest request, File file, Exception e) {
	
										}
	
										@Override
										public void onDownloadFailed(
										    InstallBaseRequest request, Exception e) {
	
										}
	
										@Override
										public void onEnd(
										    InstallBaseRequest request) {
	
										}
	
									});
									// The outcome is reported only through the callbacks above,
									// not to this method's caller.
									InstallManager.install(fileDownload);
								}
							}
						}
					} catch (Exception e) {
						Log.warning(e);
					}
				}
			} // for
		} catch (Exception e) {
			// Reached when the stored helps data cannot be read, for example when the items list
			// is null and the for-each throws.
			logHandler.LogError(e);
		}

	}//downloadHelpFiles
    /**
     * Shows the text as a toast, passing the numeric argument 3, only when a messages handler is
     * registered and the text is non-null. Otherwise nothing happens.
     */
    protected void informToUser(String text){
    if(ExecutionContext.getMessagesHandler()!=null && text!=null){
    	ExecutionContext.getMessagesHandler().showToast(text,3);
    }
    }
	public boolean updateMessages() {
		return updateMessages(resolveLogHandler());
	}

	/**
	 * Same hash-then-update steps, against the messages endpoint and the Messages store.
	 */
	public boolean updateMessages(ILogHandler logHandler) {
		logHandler = resolveLogHandler(logHandler);
		boolean result = false;
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			Messages messages = Storage.Messages().data;
			if (messages.hash != null) {
				parameters.put("hash", messages.hash);
			}
			String response = get("messages", parameters);
			if (response != null && !response.isEmpty()) {
				result = Storage.Messages().update(response);
			}
		} catch (Exception e) {
			logHandler.LogError(e);
		}
		return result;
	}//updateMessages

	/**
	 * Works like downloadHelpFiles, but the target path comes from
	 * ImageResolverUrlRequest.getCacheFileFromUrl for each image URL, and there is no offline-copy
	 * step. Images already in that cache file are skipped.
	 */
	public void downloadMessagesImage(ILogHandler logHandler) {
		logHandler = resolveLogHandler(logHandler);
		try {
			Messages messages = Storage.Messages().data;
			for (Message message : messages.items) {
				if (message != null) {
					try {
						if (!(message.imageUrl == null) && !message.imageUrl.isEmpty()) {
							final File imageFile = ImageResolverUrlRequest.getCacheFileFromUrl(message.imageUrl);

							if (!imageFile.exists()) {
								
								
								InstallFileRequest fileDownload = new InstallFileRequest(imageFile, message.imageUrl) {
									public String getExtension() {
										FileHandle fileHandle = new FileHandle(imageFile);
										return fileHandle.extension();
									}
								};
								fileDownload.setTag(imageFile);
								fileDownload.setRunInBackground(true);
								fileDownload.setOnInstallCallback(new IOnInstall() {
									@Override
									public Boolean onInstall(InstallBaseRequest request,
									    File file) {
										Boolean bResult = false;
										try {
											bResult = FilesUtil.moveFile(file,
											    (File) request.getTag());
										} catch (Exception e) {
											try {
												Log.warning(e);
											} catch (Exception e2) {
												Log.error(e2);
											}
										}
										return bResult;
									}// onInstall
								});
								// Only start, install end and abort are logged; the other
								// callbacks do nothing.
								fileDownload.addListener(new IInstallManagerCallback() {

									@Override
									public void onStart(
									    InstallBaseRequest request) {
										Log.debug("Mensajes: Comienza descarga de imagen " + ((File) request.getTag()).getName());
									}

									@Override
									public void onCancel(
									    InstallBaseRequest request) {

									}

									@Override
									public void onDownloadStart(
									    InstallBaseRequest request) {

									}

									@Override
									public void onDownloadSkipped(
									    InstallBaseRequest request) {

									}

									@Override
									public void onDownloadProgress(
									    InstallBaseRequest request,
									    Integer progress) {

									}

									@Override
									public void onDownloadEnd(
									    InstallBaseRequest request) {

									}

									@Override
									public void onInstallStart(InstallBaseRequest request, File file) {

									}

									@Override
									public void onInstallEnd(InstallBaseRequest request, File file) {
										Log.debug("Mensajes: Se descargó imagen " + ((File) request.getTag()).getName());
									}

									@Override
									public void onInstallPending(InstallBaseRequest request, File file) {

									}

									@Override
									public void onAbort(InstallBaseRequest request, Exception exception) {
										Log.debug("Mensajes: Error en la descarga de la imagen " + ((File) request.getTag()).getName());
									}

									@Override
									public void onInstallFailed(InstallBaseRequest request, File file, Exception e) {

									}

									@Override
									public void onDownloadFailed(InstallBaseRequest request, Exception e) {

									}

									@Override
									public void onEnd(InstallBaseRequest request) {

									}

								});
								InstallManager.install(fileDownload);
							}
						}
					} catch (Exception e) {
						Log.warning(e);
					}
				}
			} // for
		} catch (Exception e) {
			logHandler.LogError(e);
		}
	} //downloadMessagesImage

	/**
	 * Sends every finished analytics log as one 'stats' value. The files are deleted only when the
	 * post gets a non-empty reply or there was nothing to send, and the method returns that same
	 * outcome.
	 */
	public boolean sendStats(ILogHandler logHandler) {
		logHandler = resolveLogHandler(logHandler);
		boolean result = false;
		try {
			StringBuffer logContent = new StringBuffer();
			ArrayList<File> filesToDelete = new ArrayList<File>();
			boolean bSend = true;
			//Procesar logs
			try {
				// The log currently being written is excluded by name, so it is neither sent nor
				// deleted.
				final File fileLog = Analytics.getActualLogFile();
				File[] logs = Analytics.getLogHandler().getLogDirectory().listFiles(new FilenameFilter() {

					@Override
					public boolean accept(File dir, String filename) {
						return
						    filename.endsWith(Analytics.fileExtension) &&
						        !filename.equals(fileLog.getName());
					}
				});

				if (logs != null && logs.length > 0) {

					for (File log : logs) {
						if (!log.isDirectory()) {
							// When sendstats_enabled is false, the content is skipped but the file
							// is still queued for deletion. With nothing to send, bSend stays true
							// and the logs are removed unsent.
							if (Storage.Options().getBoolean("sendstats_enabled", true)){
								String strLog = FileUtils.readFileToString(log);
								// Empty files add no content but are still deleted. Each non-empty
								// file is followed by CRLF, so two logs 'a' and 'b' give
								// 'a\r\nb\r\n'.
								if (strLog.length() > 0) {
									logContent.append(strLog);
									logContent.append("\r\n");
								}
							}
							filesToDelete.add(log);
						}
					}
				}
			} catch (Exception e) {
				// After a listing or read failure, the method still sends whatever was gathered
				// and deletes the files queued before the failure.
				Log.error("sendStats, log de recursos", e);
			}
			//Enviar datos
			if (logContent.length() > 0) {
				HashMap<String, String> postParameters = new HashMap<String, String>();
				postParameters.put("stats", logContent.toString());
				// A WelroRaAPIException from post reaches the outer catch, so result stays false
				// and no files are deleted.
				String response = post("send-stats", null, postParameters);
				// A null or empty reply, which post also returns on transport failure, keeps the
				// files for the next call.
				if (response == null || response.isEmpty()) {
					bSend = false;
				}
			}
			//Borrar archivos una vez enviados
			if (bSend) {
				for (File fileForDelete : filesToDelete) {
					try {
						fileForDelete.delete();
						Log.debug("Se eliminó archivo de analítica: " + fileForDelete.getName());
					} catch (Exception e) {
						Log.debug(e);
					}
				}
			}
			result = bSend;
		} catch (Exception e) {
			logHandler.LogError(e);
		}
		return result;
	}//sendStats

	/**
	 * Maps a URL hosted on the API to a file under the public cache directory by stripping the API
	 * URL prefix. With API URL 'X/' and downloadUrl 'X/help/a.pdf', the file checked is help/a.pdf
	 * inside that directory. URLs not starting with the API URL give false, and any exception,
	 * such as from a null URL, is swallowed as false.
	 */
	private boolean existsSourceOffline(String downloadUrl) {
		boolean result = false;
		String strApiUrl = ExecutionContext.getApiUrl();
		try {
			if (downloadUrl.startsWith(strApiUrl)) {
				String relativePath = downloadUrl.substring(strApiUrl.length());
				File file = new File(ExecutionContext.getInitializationHandler().getCachePublicDir(), relativePath);
				result = file.exists();
			}
		} catch (Exception e) {
		}
		return result;
	}//existsSourceOffline

	/**
	 * Returns the same file that existsSourceOffline checks, or null when that file is absent or
	 * the URL does not start with the API URL.
	 */
	private File getSourceOffline(String downloadUrl) {
		File result = null;
		String strApiUrl = ExecutionContext.getApiUrl();
		try {
			if (existsSourceOffline(downloadUrl)) {
				if (downloadUrl.startsWith(strApiUrl)) {
					String relativePath = downloadUrl.substring(strApiUrl.length());
					result = new File(ExecutionContext.getInitializationHandler().getCachePublicDir(), relativePath);
				}
			}
		} catch (Exception e) {
		}
		return result;
	}//getSourceOffline

}// GeneralServiceManager
