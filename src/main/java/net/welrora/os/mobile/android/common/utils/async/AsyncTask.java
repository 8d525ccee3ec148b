package net.welrora.os.mobile.android.common.utils.async;

/**
 * Work run by an AsyncExecutor on one of its threads.
 */
public interface AsyncTask<T> {

	T call() throws Exception;
}
