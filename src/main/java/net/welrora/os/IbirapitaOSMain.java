/*
 * Starts the game shell. On creation it checks the public directory for a folder named initialize,
 * and when that folder's content fingerprint is not yet recorded it runs the data-initialization
 * handler, showing each progress step on the splash screen. The splash listener's onDone is called
 * at once when no import is needed, three seconds after a successful run, and sixty seconds after
 * an abort. Once initialized, the main and initialize screens are registered and navigation opens
 * on the home section.
 */
package net.welrora.os;

import com.badlogic.gdx.utils.Timer;

import java.io.File;

import net.welrora.common.ExecutionContext;
import net.welrora.common.IDataInitializationCallback;
import net.welrora.common.instrumentation.Log;
import net.welrora.os.screens.MainScreen;
import net.welrora.ui.WelroraGame;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.screens.SplashScreen;
import net.welrora.ui.utils.IActionListener;

/**
 * Main del SO.
 *
 */
public abstract class IbirapitaOSMain extends WelroraGame {
    /**
     * Set to true once an import begins, and this class never clears it.
     */
    public static boolean initializationMode = false;


	@Override
	public void onCreate(final SplashScreen splash, final IActionListener listener) {
        File initDir = new File(ExecutionContext.getInitializationHandler().getPublicDir(), "initialize");
        if (initDir.exists() && !ExecutionContext.getInstance().isInitializeDirUsed(initDir)) {
            // The hash is taken before the import because the callback allows the folder to be
            // deleted at the end, and onEnd still needs the value then.
            final String dirHash = ExecutionContext.getInstance().getDirHash(initDir);

            initializationMode = true;
            IDataInitializationCallback callback = new IDataInitializationCallback() {
                @Override
                public void onStart() {
                    Log(splash, "Inicializar tablet - INICIO");
                }

                @Override
                public void onDatabaseImportStart() {
                    Log(splash, "BASE DE DATOS: Importando...");
                }

                @Override
                public void onDatabaseImportEnd() {
                    Log(splash, "BASE DE DATOS: Fin importación");
                }

                @Override
                public void onFilesImportStart() {
                    Log(splash, "ARCHIVOS: Importando...");
                }

                @Override
                public void onFilesImportEnd() {
                    Log(splash, "ARCHIVOS: Fin importación");
                }

                @Override
                public void onApplicationsInstallStart() {
                    Log(splash, "APLICACIONES: Instalando...");
                }

                @Override
                public void onApplicationsInstallEnd() {
                    Log(splash, "APLICACIONES: Fin instalación");
                }

                @Override
                public void onEnd() {
                    Log(splash, "La tablet se configuró correctamente. Por favor aguarde unos segundos.");
                    // Recording the hash makes the next launch skip this same folder content. An
                    // aborted run records nothing, so the import is retried.
                    ExecutionContext.getInstance().addInitializeDirUsed(dirHash);

                    // libGDX Timer delays are in seconds, which gives the user three seconds to
                    // read the final message.
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            listener.onDone();
                        }
                    }, 3);
                }

                @Override
                public void onProgress(String message) {
                    Log(splash, message);
                }

                @Override
                public void onProgressError(Exception ex) {
                    Log(splash, ex.getMessage());
                }

                @Override
                public void onAbort(Exception ex) {
                    Log(splash, "ERROR: El proceso se abortó. " + ex.getMessage());

                    // The sixty-second wait keeps the error text visible on the splash before
                    // startup continues.
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            listener.onDone();
                        }
                    }, 60);
                }

                @Override
                public boolean deleteFileAfterDatabaseImport() {
                    return true;
                }

                @Override
                public boolean deleteInitFolderAfterEnd() {
                    return true;
                }
            };

            ExecutionContext.getDataInitializationHandler().execute(initDir, callback);
        } else {
            // When there is no folder, or its content was already imported, startup continues at
            // once.
            listener.onDone();
        }
    }

    /**
     * Sends each message both to the debug log and to the splash info text.
     */
    private void Log(SplashScreen splash, String message) {
        Log.debug(message);
        splash.setInfoText(message);
    }

    @Override
	protected void onInitialize()
	{
		loadScreens("main", MainScreen.SECTION_HOME);
	}
	
	private void loadScreens(String key, String params)
	{
		// Navigation is initialized before screens are added and before gotoScreen switches to the
		// key, which here is main with the home section as params.
		NavigationHandler.init(this, key, params, null);
		addScreen("main", getMainScreen());
		addScreen("initialize", getInitializeScreen());
        gotoScreen(key);
	}

	protected abstract ScreenBase getInitializeScreen();

	protected abstract ScreenBase getMainScreen();	
}
