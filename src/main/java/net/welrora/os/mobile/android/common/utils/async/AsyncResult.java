package net.welrora.os.mobile.android.common.utils.async;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * The result of a task submitted to an AsyncExecutor.
 */
public class AsyncResult<T> {

	private final Future<T> future;

	AsyncResult(Future<T> future) {
		this.future = future;
	}

	public boolean isDone() {
		return future.isDone();
	}

	/**
	 * Waits for the task to end; a failure of the task is thrown as a RuntimeException.
	 */
	public T get() {
		try {
			return future.get();
		} catch (InterruptedException e) {
			return null;
		} catch (ExecutionException e) {
			throw new RuntimeException(e.getCause());
		}
	}
}
