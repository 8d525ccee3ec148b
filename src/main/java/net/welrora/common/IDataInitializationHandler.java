/*
 * Runs data initialization from a directory, reporting progress through the given callback.
 */
package net.welrora.common;

import java.io.File;

public interface IDataInitializationHandler {

	public void execute(File initDir, IDataInitializationCallback callback);
}
