package net.welrora.os.mobile.android.business.components.Installer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import net.welrora.common.instrumentation.Log;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncResult;

/**
 * Static facade over one shared InternalInstallManager created at class load; every public method
 * delegates to it, so all callers share the same queues, listeners and cleaner timer.
 */
public class InstallManager {

	public static class InternalInstallManager {
		/**
		 * One thread per executor, so at most one foreground and one background request run at a
		 * time, independently of each other.
		 */
		private static final int MAX_CONCURRENT_THREADS = 1;

		private List<IInstallManagerCallback> listeners;
		/**
		 * Keyed by request, so a request already present in this map is refused by install() until
		 * it is cancelled or cleaned up.
		 */
		private ConcurrentHashMap<InstallBaseRequest, DownloadAsynctask> requests;
		private ConcurrentHashMap<InstallBaseRequest, AsyncResult<Exception>> responses;
		private ConcurrentHashMap<InstallBaseRequest, Exception> failedRequests;
		/**
		 * Set and cleared from the executor threads through the task callbacks, so readers may see
		 * a stale value.
		 */
		private InstallBaseRequest currentForegroundRequest;
		private InstallBaseRequest currentBackgroundRequest;
		private AsyncExecutor foregroundExecutor;
		private AsyncExecutor backgroundExecutor;
		private Timer tasksCleaner;

		private InternalInstallManager() {
			listeners = new ArrayList<IInstallManagerCallback>();
			requests = new ConcurrentHashMap<InstallBaseRequest, DownloadAsynctask>();
			responses = new ConcurrentHashMap<InstallBaseRequest, AsyncResult<Exception>>();
			failedRequests = new ConcurrentHashMap<InstallBaseRequest, Exception>();
			currentForegroundRequest = null;
			currentBackgroundRequest = null;
			foregroundExecutor = new AsyncExecutor(MAX_CONCURRENT_THREADS);
			backgroundExecutor = new AsyncExecutor(MAX_CONCURRENT_THREADS);
			// Runs every 5 seconds starting immediately, on its own thread; it is never cancelled,
			// including by stop().
			tasksCleaner = new Timer("InstallManager verifier");

			tasksCleaner.schedule(new TimerTask() {
				@Override
				public void run() {
					ArrayList<InstallBaseRequest> waste;
					GregorianCalendar now;

					try {
						waste = new ArrayList<InstallBaseRequest>();
						// Drops finished work from both maps so the same request can be submitted
						// again once its result is done.
						for (InstallBaseRequest task : Collections.list(responses.keys()))
							if (responses.get(task).isDone())
								waste.add(task);

						for (InstallBaseRequest task : waste) {
							requests.remove(task);
							responses.remove(task);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					waste = new ArrayList<InstallBaseRequest>();
					now = new GregorianCalendar();
					for (InstallBaseRequest task : Collections
							.list(failedRequests.keys()))
						try {
							GregorianCalendar toClean = task.getAbortedTime();
							if (toClean != null)
								if ((now.getTimeInMillis() - toClean
										.getTimeInMillis()) > (1000 * 60 * 60 * 1))
									waste.add(task);
						} catch (Exception e) {
							Log.error(e);
						}
					for (InstallBaseRequest task : waste)
						failedRequests.remove(task);
				}
			}, 0, 5 * 1000);
		}

		/**
		 * Duplicates and null are ignored. The list is plain ArrayList and is handed by reference
		 * to each new task, so adding while tasks run is not synchronized with them.
		 */
		public void addListener(IInstallManagerCallback callback) {
			if (listeners.contains(callback) || callback == null)
				return;
			listeners.add(callback);
		}

		public void removeListener(IInstallManagerCallback callback) {
			if (!listeners.contains(callback) || callback == null)
				return;
			listeners.remove(callback);
		}

		public InstallBaseRequest getBackgroundCurrentRequest() {
			return currentBackgroundRequest;
		}

		public InstallBaseRequest getForegroundCurrentRequest() {
			return currentForegroundRequest;
		}

		/**
		 * Detiene el InstallManager y y cancela todas las solicitudes pendientes y en curso.
		 */
		private void stop() {
			// Iterates over a snapshot of the keys because cancel() removes entries from the map
			// being walked.
			for (InstallBaseRequest task : Collections.list(requests.keys()))
				cancel(task);

			// Disposing and recreating the executors leaves the manager usable afterwards; new
			// installs go to the fresh executors.
			foregroundExecutor.dispose();
			foregroundExecutor = new AsyncExecutor(MAX_CONCURRENT_THREADS);

			backgroundExecutor.dispose();
			backgroundExecutor = new AsyncExecutor(MAX_CONCURRENT_THREADS);
		}

		/**
		 * Cancela la solicitud especificada.
		 * @param request
		 */
		private void cancel(InstallBaseRequest request) {
			// Null is a no-op. Removing from both maps lets the same request be installed again
			// right away.
			if (request == null)
				return;

			synchronized (this) {
				Log.debug("CANCEL - start");
				DownloadAsynctask task = requests.get(request);
				if (task != null)
					task.cancel();
				requests.remove(request);
				responses.remove(request);
				Log.debug("CANCEL - end");
			}
		}

		/**
		 * Devuelve un valor que indica si la pila de descargas tiene espacio.
		 * @param inForegroundMode Si se pasa un valor a <b>true</b> indica que se esta comprobando si se puede descargar en primer plano.
		 * @return <b>true</b> si puede agregar la descarga a la pila o de lo contrario <b>false</b>.
		 */
		private boolean canInstall(boolean inForegroundMode) {
			// Compruebo si se puede ir metiendo en cola de descargas.
			// Primero en el modo background.
			if (!inForegroundMode)
				return true;

			// Any unfinished foreground request, running or waiting, blocks a new foreground one,
			// so at most one is ever queued or running.
			for (InstallBaseRequest request : Collections.list(requests.keys()))
				if (request.isInForeground() && !request.isFinished())
					return false;

			return true;
		}

		/**
		 * Trata de elimianar el request especificado de la lista de request fallidos.
		 * Si existe el request lo elimina y devuelve <b>true</b>, si no existe devuelve <b>false</b>
		 * @param task Request a eliminar de la lista de request fallidos.
		 * @return Si existe el request lo elimina y devuelve <b>true</b>, si no existe devuelve <b>false</b>
		 */
		private boolean removeFailedRequest(InstallBaseRequest task) {
			try {
				boolean removed = false;
				// Locks on the map so the check and removal happen together against
				// getFailedRequests(); the cleaner timer does not take this lock.
				synchronized (failedRequests) {
					if (failedRequests.containsKey(task)) {
						failedRequests.remove(task);
						removed = true;
					}
				}
				return removed;
			} catch (Exception e) {
				Log.error(e);
				return false;
			}
		}

		/**
		 * Devuelve la lista de request fallidos.
		 * @return Lista de reques fallidos.
		 */
		private List<InstallBaseRequest> getFailedRequests() {
			// Returns a new list, so callers can modify it without touching the failed-request
			// map.
			ArrayList<InstallBaseRequest> toReturn;

			toReturn = new ArrayList<InstallBaseRequest>();
			synchronized (failedRequests) {
				for (InstallBaseRequest task : Collections.list(failedRequests.keys()))
					toReturn.add(task);
			}
			return toReturn;
		}

		/**
		 * Devuelve la lista de solicitudes de instalacion en estado 'pendiente' en segundo plano.
		 * @return La lista de solicitudes de instalacion en estado 'pendiente'.
		 */
		private List<InstallBaseRequest> getBackgroundPendingRequests() {
			ArrayList<InstallBaseRequest> toReturn;

			toReturn = new ArrayList<InstallBaseRequest>();
			// Same lock as install() and cancel(), so the snapshot does not see a request half
			// added or half removed.
			synchronized (this) {
				for (InstallBaseRequest request : Collections.list(requests.keys()))
					if (request.isInBackground() && request.isWaiting())
						toReturn.add(request);
			}
			return toReturn;
		}

		/**
		 * Devuelve la lista de solicitudes de instalacion en estado 'pendiente' en primer plano.
		 * @return La lista de solicitudes de instalacion en estado 'pendiente'.
		 */
		private List<InstallBaseRequest> getForegroundPendingRequests() {
			ArrayList<InstallBaseRequest> toReturn;

			toReturn = new ArrayList<InstallBaseRequest>();
			synchronized (this) {
				for (InstallBaseRequest request : Collections.list(requests.keys()))
					if (request.isInForeground() && request.isWaiting())
						toReturn.add(request);
			}
			return toReturn;
		}

		/**
		 * Agrega la descarga e instalacion al request especificado al gestor de descargas.
		 * En caso de que se error al crear el request la excepci√≥n sera escrita en el Log.
		 * @param request Request a encolar.
		 * @return <b>true</b> si lo agrego satisfactoriamente o de lo contrario <b>false</b>.
		 */
		private boolean install(InstallBaseRequest request) {
			/* Check to see if the resource is already being downloaded */
			if (request == null || requests.containsKey(request)) {
				return false;
			}

			try {
				synchronized (this) {
					/* Check to see if there are open download slots */
					if (!canInstall(request.isInForeground())) {
						Log.debug("INSTALL - download stack full");
						return false;
					}

					Log.debug("INSTALL - start");
					/* Add the url to the request set */
					DownloadAsynctask task;
					AsyncResult<Exception> response;
					if (request.isInForeground()) {
						task = new DownloadAsynctask(request) {
							@Override
							protected void onStartRequest(InstallBaseRequest request) {
								currentForegroundRequest = request;
							}

							@Override
							protected void onEndRequest(InstallBaseRequest request) {
								currentForegroundRequest = null;
							}

							@Override
							protected void onAbortRequest(InstallBaseRequest request, Exception e) {
								// Failed requests are remembered with their exception until
								// removeFailedRequest() or the one-hour cleanup removes them.
								failedRequests.put(request, e);
							}
						};
						// Foreground tasks get the current listeners; background tasks are given
						// none here.
						task.addListeners(listeners);

						Log.debug("INSTALL in foreground");
						response = foregroundExecutor.submit(task);

					} else {
						task = new DownloadAsynctask(request) {
							@Override
							protected void onStartRequest(InstallBaseRequest request) {
								currentBackgroundRequest = request;
							}

							@Override
							protected void onEndRequest(InstallBaseRequest request) {
								currentBackgroundRequest = null;
							}

							@Override
							protected void onAbortRequest(InstallBaseRequest request, Exception e) {
								failedRequests.put(request, e);
							}
						};

						requests.put(request, task);

						Log.debug("INSTALL in background");
						response = backgroundExecutor.submit(task);
					}
					// The task must be in requests before canInstall() is next called, or a second
					// foreground install would be accepted.
					requests.put(request, task);
					responses.put(request, response);

					Log.debug("INSTALL - end");
					return true;
				}
			} catch (Exception ex) {
				// If request.getUrl() throws here, the exception escapes install() instead of
				// returning false.
				Log.error("No se ha podido agregar a la cola, la url '" + request.getUrl() + "' para ser descargada e instalada.", ex);
				return false;
			}
		}
	}

	private static InternalInstallManager instance = new InternalInstallManager();

	/**
	 * Detiene el InstallManager y y cancela todas las solicitudes pendientes y en curso.
	 */
	public static void stop() {
		instance.stop();
	}

	/**
	 * Cancela la solicitud de instalacion especificada.
	 * @param request Request a cncelar.
	 */
	public static void cancel(InstallBaseRequest request) {
		instance.cancel(request);
	}

	/**
	 * Agrega la descarga e instalacion al request especificado al gestor de descargas.
	 * En caso de que se error al crear el request la excepci√≥n sera escrita en el Log.
	 * @param request Request a encolar.
	 * @return <b>true</b> si lo agrego satisfactoriamente o de lo contrario <b>false</b>.
	 */
	public static boolean install(InstallBaseRequest request) {
		return instance.install(request);
	}

	/**
	 * Agrega un listener a la cola de escucha de descargas.
	 * @param listener Evento de escucha de descargas.
	 */
	public static void addListener(IInstallManagerCallback listener) {
		instance.addListener(listener);
	}

	/**
	 * Remueve un listener de la cola de escucha de descargas.
	 * @param listener Evento de escucha de descargas.
	 */
	public static void removeListener(IInstallManagerCallback listener) {
		instance.removeListener(listener);
	}

	/**
	 * Devuelve el request en primer plano en ejecucion, de lo contrario null.
	 * @return El request en primer plano en ejecucion, de lo contrario null.
	 */
	public static InstallBaseRequest getForegroundCurrentRequest() {
		return instance.getForegroundCurrentRequest();
	}

	/**
	 * Devuelve el request en segundo plano en ejecucion, de lo contrario null.
	 * @return El request en segundo plano en ejecucion, de lo contrario null.
	 */
	public static InstallBaseRequest getBackgroundCurrentRequest() {
		return instance.getBackgroundCurrentRequest();
	}

	/**
	 * Devuelve un valor que indica si la pila de descargas tiene espacio.
	 * @param inForegroundMode Si se pasa un valor a <b>true</b> indica que se esta comprobando si se puede descargar en primer plano.
	 * @return <b>true</b> si puede agregar la descarga a la pila o de lo contrario <b>false</b>.
	 */
	public static boolean canInstall(boolean inForegroundMode) {
		return instance.canInstall(inForegroundMode);
	}

	/**
	 * Trata de elimianar el request especificado de la lista de request fallidos.
	 * Si existe el request lo elimina y devuelve <b>true</b>, si no existe devuelve <b>false</b>
	 * @param task Request a eliminar de la lista de request fallidos.
	 * @return Si existe el request lo elimina y devuelve <b>true</b>, si no existe devuelve <b>false</b>
	 */
	public static boolean removeFailedRequest(InstallBaseRequest task) {
		return instance.removeFailedRequest(task);
	}

	/**
	 * Devuelve la lista de request fallidos.
	 * @return Lista de reques fallidos.
	 */
	public static List<InstallBaseRequest> getFailedRequests() {
		return instance.getFailedRequests();
	}

	/**
	 * Devuelve la lista de solicitudes de instalacion en estado 'pendiente' en segundo plano.
	 * @return La lista de solicitudes de instalacion en estado 'pendiente'.
	 */
	public static List<InstallBaseRequest> getBackgroundPendingRequests() {
		return instance.getBackgroundPendingRequests();
	}

	/**
	 * Devuelve la lista de solicitudes de instalacion en estado 'pendiente' en primer plano.
	 * @return La lista de solicitudes de instalacion en estado 'pendiente'.
	 */
	public static List<InstallBaseRequest> getForegroundPendingRequests() {
		return instance.getForegroundPendingRequests();
	}

}
