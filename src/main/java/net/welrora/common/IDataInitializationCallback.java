/*
 * Receives the progress of a data initialization run as paired start and end events for the file,
 * database and application phases, plus abort, error and progress messages. Its two boolean
 * methods let the receiver decide what gets deleted afterwards.
 */
package net.welrora.common;

public interface IDataInitializationCallback {
	
	void onStart();
	void onFilesImportStart();
	void onFilesImportEnd();
	void onDatabaseImportStart();
	void onDatabaseImportEnd();
	void onApplicationsInstallStart();
	void onApplicationsInstallEnd();
	void onEnd();
	void onAbort(Exception e);
	void onProgressError(Exception e);
	boolean deleteFileAfterDatabaseImport();
	boolean deleteInitFolderAfterEnd();

	void onProgress(String message);
}
