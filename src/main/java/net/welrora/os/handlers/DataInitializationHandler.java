/*
 * Imports an initialization folder on a background thread. Six known JSON files update the
 * matching stores, other files are copied into the public directory, and files the subclass
 * recognises as applications go to installApplication. Subclasses supply isApplication and
 * installApplication, while the final execute drives the sequence. Stages report through the
 * callback in a fixed order (onStart, database import, file copy, application install, onEnd), and
 * any exception ends the run with onAbort. Two callback flags decide whether imported JSON files
 * and the whole folder are deleted.
 */
package net.welrora.os.handlers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.welrora.common.ExecutionContext;
import net.welrora.common.IDataInitializationCallback;
import net.welrora.common.IDataInitializationHandler;
import net.welrora.common.exceptions.NullArgumentException;
import net.welrora.common.instrumentation.ILogHandler;
import net.welrora.common.utils.FilesUtil;
import net.welrora.os.data.dataaccess.Storage;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;

import org.apache.commons.io.FileUtils;

/**
 * Subclasses decide which files count as applications and how they are installed.
 */
public abstract class DataInitializationHandler implements IDataInitializationHandler {

    /**
     * Called for each non-JSON file in the tree, and a true result moves the file from copying to
     * the install list.
     */
    public abstract boolean isApplication(File file);
    /**
     * Receives the application file and a log handler that forwards text and errors to the
     * callback's progress methods.
     */
    public abstract void installApplication(File file, ILogHandler logHandler);

    /**
     * Returns as soon as the work is submitted, and results arrive only through the callback, from
     * the executor's thread; a null callback throws NullArgumentException before anything runs.
     */
    @Override
    public final void execute(final File dir, final IDataInitializationCallback callback) {

        if (callback == null) {
            throw new NullArgumentException("callback");
        }

        // Adapter so installApplication can report through the same callback without holding it.
        ILogHandler logHandler = new ILogHandler() {
            @Override
            public void LogText(String s) {
                callback.onProgress(s);
            }

            @Override
            public void LogError(Exception e) {
                callback.onProgressError(e);
            }
        };

        //La tarea se ejecuta en segundo plano
        AsyncExecutor executor = new AsyncExecutor(1);
        // Each call builds its own one-thread executor, so two calls run their imports side by
        // side rather than queued.
        executor.submit(new AsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                // Any exception from JSON updates, copying or installation skips all remaining
                // stages, including onEnd and folder deletion, and goes to onAbort.
                try {

                    //Verifica si se debe borrar el archivo en caso que se copie con exito
                    boolean deleteFileAfterDatabaseImport = callback.deleteFileAfterDatabaseImport();

                    //Verifica si se debe borrar el folder iniciar luego del procesado
                    boolean deleteInitFolderAfterEnd = callback.deleteInitFolderAfterEnd();

                    // Both deletion flags are read once before onStart and are not asked again
                    // during the run.
                    callback.onStart();

                    //Si existe alguno de los archivos json a importar en la base de datos
                    if ( getJsonFile("content-categories.json").exists() ||
                         getJsonFile("contents.json").exists()            ||
                         getJsonFile("options.json").exists()             ||
                         getJsonFile("system-applications.json").exists() ||
                         getJsonFile("help.json").exists() ||
                         getJsonFile("messages.json").exists()
                       )
                    {
                        // Entered when at least one of the six files exists; then all six updates
                        // run in order, and getJsonContent passes null for each missing file.
                        callback.onDatabaseImportStart();
                        //Procesa el archivo de categorias
                        if (Storage.ContentCategories().update(getJsonContent("content-categories.json"))){
                            // A progress message appears only when update returns true.
                            callback.onProgress("Se actualizaron las CATEGORIAS");
                        }

                        // Each file is deleted right after its own update, so if a later update
                        // throws, earlier files are already gone and later ones remain.
                        if (deleteFileAfterDatabaseImport){
                            deleteJsonFile("content-categories.json");
                        }

                        //Procesa el archivo de contenidos
                        if (Storage.Contents().update(getJsonContent("contents.json")) ){
                            callback.onProgress("Se actualizaron los CONTENIDOS");
                        }

                        if (deleteFileAfterDatabaseImport){
                            deleteJsonFile("contents.json");
                        }

                        //Procesar el archivo de opciones
                        if (Storage.Options().update(getJsonContent("options.json"))){
                            callback.onProgress("Se actualizaron las OPCIONES");
                        }

                        if (deleteFileAfterDatabaseImport){
                            deleteJsonFile("options.json");
                        }

                        //Procesar el archivo de aplicaciones de sistema
                        if (Storage.SystemApplications().update(getJsonContent("system-applications.json"))){
                            callback.onProgress("Se actualizaron las APLICACIONES DE SISTEMA");
                        }

                        if (deleteFileAfterDatabaseImport){
                            deleteJsonFile("system-applications.json");
                        }

                        //Procesar el archivo de ayudas
                        if (Storage.Helps().update(getJsonContent("help.json"))){
                            callback.onProgress("Se actualizaron las AYUDAS");
                        }

                        if (deleteFileAfterDatabaseImport){
                            deleteJsonFile("help.json");
                        }

                        //Procesar el archivo de mensajes
                        if (Storage.Messages().update(getJsonContent("messages.json"))){
                            callback.onProgress("Se actualizaron los MENSAJES");
                        }

                        if (deleteFileAfterDatabaseImport){
                            deleteJsonFile("messages.json");
                        }

                        // Reached only when all six updates finished without throwing.
                        callback.onDatabaseImportEnd();
                    }

                    //Directorio publico de la aplicacion...
                    File publicDir = ExecutionContext.getInitializationHandler().getPublicDir();

                    // The public directory comes from the execution context's initialization
                    // handler, not from this instance, and is created with its parents when
                    // missing.
                    if (!publicDir.exists()) {
                        publicDir.mkdirs();
                    }

                    // A null or empty list skips the copy stage together with its start and end
                    // callbacks.
                    ArrayList<File> list = FilesUtil.getDirectoryTreeFiles(dir);

                    // Application files are gathered during the copy loop and installed only after
                    // all copying finishes.
                    ArrayList<File> applications = new ArrayList<File>();

                    if (list != null && list.size() > 0) {

                        callback.onFilesImportStart();

                        // For dir /init and file /init/img/a.png, the relative path is /img/a.png
                        // and the target becomes publicDir/img/a.png.
                        for (File fileInFolder : list) {

                            //Borra la parte preliminar del path para poder quedarse solo con el path relativo, sin el base dir
                            String relativePathFile = fileInFolder.getAbsolutePath().replace(dir.getAbsolutePath(),"");

                            //Genera el archivo en el directorio public
                            File targetFile = new File(publicDir, relativePathFile);

                            //Si es un json, lo omito... ya que estos se importan de una forma especial
                            if (fileInFolder.getName().endsWith("json"))
                                continue;

                            // The JSON skip runs first and matches any name ending in json, so
                            // such files are never treated as applications; application files are
                            // not copied.
                            if (isApplication(fileInFolder)) {
                                applications.add(fileInFolder);
                                continue;
                            }

                            // Existing targets are never overwritten: a file already in the public
                            // directory stays as it is and is reported as skipped.
                            if (!targetFile.exists()) {

                                //Crea el directorio padre con todo el path...
                                targetFile.getParentFile().mkdirs();

                                //copia el nuevo archivo
                                FilesUtil.copyFile(fileInFolder, targetFile);
                                callback.onProgress("Se copi\u00f3 archivo: " + relativePathFile);
                            } else {
                                callback.onProgress("Se omiti\u00f3 archivo: " + relativePathFile);

                            }
                        }
                        callback.onFilesImportEnd();
                    }

                    // Applications are handled in list order, and each progress message is sent
                    // after installApplication returns.
                    if (applications.size() > 0) {
                        callback.onApplicationsInstallStart();
                        for (File app : applications) {
                            installApplication(app, logHandler);
                            callback.onProgress("Se solicit\u00f3 instalar: " + app.getName() + " (" + app.getAbsolutePath() + ")");
                        }
                        callback.onApplicationsInstallEnd();
                    }


                    // system-applications.json is deleted again here; if the database stage
                    // already removed it, deleteJsonFile finds no file and returns false.
                    if (deleteFileAfterDatabaseImport){
                        deleteJsonFile("system-applications.json");
                    }

                    // onEnd runs before folder deletion, so dir still exists while the callback
                    // handles it.
                    callback.onEnd();

                    // Removes the whole initialization folder, including any JSON files kept
                    // because deleteFileAfterDatabaseImport was false.
                    if (deleteInitFolderAfterEnd) {
                        FilesUtil.deleteDirectory(dir);
                    }

                } catch (Exception e) {
                    // Failures are reported, not rethrown, so call returns null unless onAbort
                    // itself throws.
                    callback.onAbort(e);
                }
                return null;
            }


            // Resolves the name directly inside dir, never in a subfolder.
            private File getJsonFile(String fileName) throws IOException {
                return new File(dir, fileName);
            }

            // Reads the whole file with commons-io using the platform default charset, and gives
            // null for a missing file.
            private String getJsonContent(String fileName) throws IOException {
                File jsonFile = getJsonFile(fileName);
                return (jsonFile.exists()) ? FileUtils.readFileToString(jsonFile) : null;
            }

            // Returns true only when the file existed and was removed; a missing file gives false
            // without error.
            private boolean deleteJsonFile(String fileName) throws IOException {
                boolean result = false;
                File jsonFile = new File(dir, fileName);
                if (jsonFile.exists()) {
                    result = jsonFile.delete();
                }
                return result;
            }

        });
    }


}
