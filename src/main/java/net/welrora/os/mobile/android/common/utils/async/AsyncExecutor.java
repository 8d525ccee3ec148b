package net.welrora.os.mobile.android.common.utils.async;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs AsyncTasks on a fixed number of daemon threads, in the order they are submitted.
 */
public class AsyncExecutor {

	private final ExecutorService executor;

	public AsyncExecutor(int maxConcurrent) {
		executor = Executors.newFixedThreadPool(maxConcurrent, r -> {
			Thread thread = new Thread(r, "AsyncExecutor-Thread");
			thread.setDaemon(true);
			return thread;
		});
	}

	public <T> AsyncResult<T> submit(final AsyncTask<T> task) {
		return new AsyncResult<T>(executor.submit(new Callable<T>() {
			@Override
			public T call() throws Exception {
				return task.call();
			}
		}));
	}

	/**
	 * Refuses new tasks and waits for those already submitted to end.
	 */
	public void dispose() {
		executor.shutdown();
		try {
			executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
	}
}
