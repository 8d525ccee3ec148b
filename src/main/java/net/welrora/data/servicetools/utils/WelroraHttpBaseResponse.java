package net.welrora.data.servicetools.utils;

/**
 * State of one request of WelroraHttpClient, and the monitor its caller waits on. The request is
 * done once the listener has set the status code, the failure or the cancellation.
 */
public class WelroraHttpBaseResponse {
	/**
	 * The status code stays 0 until it is set.
	 */
	private int			statusCode;
	private Exception	failedException;
	private boolean		cancelled;
	private boolean		done;

	public WelroraHttpBaseResponse() {
	}

	public WelroraHttpBaseResponse(int statusCode) {
		setStatusCode(statusCode);
	}

	public boolean isDone() {
		return done;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
		done = true;
	}

	public void setFailed(Exception failedException) {
		this.failedException = failedException;
		done = true;
	}

	public boolean isFailed() {
		return failedException != null;
	}

	/**
	 * Call this only when isFailed() is true, or it wraps a null cause. Each call builds a new
	 * exception.
	 */
	public WelroRaHttpException getFailedException() {
		return new WelroRaHttpException(failedException);
	}

	/**
	 * Every setter marks the request done, including setCancelled(false).
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
		done = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
