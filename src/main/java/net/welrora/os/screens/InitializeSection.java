/*
 * Runs a data initialization from a USB directory and shows its progress in a scrolling text
 * panel. Taps on buttons tagged start, cancel, reboot and close drive it. startInitialization
 * picks the source directory, switches the buttons to their running state and hands the data
 * initialization handler a callback. Each callback event appends a line to an in-memory log and to
 * the on-screen label, and each appended line sets a flag that act consumes on the next frame to
 * scroll to the end. The reboot button is enabled in onEnd and calls the subclass's
 * restartApplication.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.io.File;

import net.welrora.common.ExecutionContext;
import net.welrora.common.IDataInitializationCallback;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.screens.SectionBase;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.ScrollPane;

public abstract class InitializeSection extends SectionBase {

	public static String VERIFICATION_LOG_FILENAME = "verification.log";

	/**
	 * Set by startInitialization to the handler's USB directory when that is enabled, otherwise
	 * null; null means no initialization is started.
	 */
	private File sourceDir = null;

	/**
	 * Plain-text copy of every line sent to the panel, each ending in CRLF. onShow and
	 * startInitialization replace it; the add methods create it lazily if it is still null.
	 */
	private StringBuilder initializationLog;

	// -----------------------------------------------------
	// Buttons
	// -----------------------------------------------------
	private Button start;

	private Button cancel;

	private Button reboot;

	private Button close;

	private InitializeSectionStyle style;

	private Label content;

	private ScrollPane pane;

	/**
	 * Set by LogToPanel and cleared by act, so a burst of log lines within one frame causes a
	 * single scroll.
	 */
	private boolean moveToEnd;

	public InitializeSection(ScreenBase screen, InitializeSectionStyle style) {
		super(style, screen);
		this.style = style;
	}

	public InitializeSection(ScreenBase screen) {
		this(screen, Assets.getSkin().get(InitializeSectionStyle.class));
	}

	// -----------------------------------------------------
	// initialize
	// -----------------------------------------------------
	@Override
	public void initialize() {
		super.initialize();

		// The initial text is discarded when onShow clears the panel.
		content = new Label("hola", style.textbox.getLabelStyle());
		pane = new ScrollPane(style.scrollPane, content);

		addActor(pane);
	}

	@Override
	protected void onShow() {
		super.onShow();

		// Buttons are looked up by tag on every show, and any of them may be absent from the
		// layout, hence the null checks around each use.
		this.start = getButtonByTag("start");
		this.cancel = getButtonByTag("cancel");
		this.reboot = getButtonByTag("reboot");
		this.close = getButtonByTag("close");

		// Resets log and panel, then puts the buttons in their idle state: start visible, cancel
		// hidden, reboot disabled.
		ClearInitializationLog();

		if (this.start != null) {
			this.start.setVisible(true);
		}

		if (this.cancel != null) {
			this.cancel.setVisible(false);
		}

		if (this.reboot != null) {
			this.reboot.setEnabled(false);
		}
	}

	@Override
	protected boolean onButtonClick(String tag) {
		// close cancels before going home. Every tag, matched or not, is still passed to the base
		// class, and its result is returned.
		if (tag != null && tag.equals("start")) {
			startInitialization();
		} else if (tag != null && tag.equals("cancel")) {
			cancelInitialization();
		} else if (tag != null && tag.equals("reboot")) {
			restartApplication();
		} else if (tag != null && tag.equals("close")) {
			cancelInitialization();
			NavigationHandler.gotoHome();
		}

		return super.onButtonClick(tag);
	}

	/**
	 * Logs a CANCEL line and restores the idle button state used by onShow.
	 */
	private void cancelInitialization() {

		AddToInitializationLog("CANCEL");

		if (this.start != null) {
			this.start.setVisible(true);
		}

		if (this.cancel != null) {
			this.cancel.setVisible(false);
		}

		if (this.reboot != null) {
			this.reboot.setEnabled(false);
		}
	}

	private void startInitialization() {
		ClearInitializationLog();

		// The USB directory is the only source checked. When it is not enabled, only a message is
		// logged and the buttons keep their current state.
		if (ExecutionContext.getInitializationHandler().isUsbDirEnabled()) {
			sourceDir = ExecutionContext.getInitializationHandler().getUsbDir();
			AddToInitializationLog("Inicializando desde USB");
		} else {
			sourceDir = null;
			AddToInitializationLog("No hay directorios de inicialización disponibles");
		}

		if (sourceDir != null) {

			if (this.start != null) {
				this.start.setVisible(false);
			}

			if (this.cancel != null) {
				this.cancel.setVisible(true);
			}

			if (this.reboot != null) {
				this.reboot.setEnabled(false);
			}
			// Passes false for deleteAfterInit.
			startInitialization(sourceDir, false);
		}

	}

	/**
	 * The callback below routes the handler's events into the log. onEnd restores start and cancel
	 * and enables reboot. onAbort only writes closing lines. The import and install hooks have no
	 * body.
	 */
	private void startInitialization(File dir, boolean deleteAfterInit) {
		// ----------------------------------------------------------------------------------------------
		// Iniciar inicialización
		// ----------------------------------------------------------------------------------------------
		IDataInitializationCallback callback = new IDataInitializationCallback() {

			@Override
			public void onStart() {

				AddToInitializationLog(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				AddToInitializationLog("Inicializar tablet - INICIO");

			}

			@Override
			public void onProgressError(Exception error) {
				AddErrorToInitializationLog(error);
			}

			@Override
			public void onProgress(String text) {
				AddToInitializationLog(text);
			}

			@Override
			public void onEnd() {

				AddToInitializationLog("Inicializar tablet - FINAL");
				AddToInitializationLog("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

				if (InitializeSection.this.start != null) {
					InitializeSection.this.start.setVisible(true);
				}

				if (InitializeSection.this.cancel != null) {
					InitializeSection.this.cancel.setVisible(false);
				}

				if (InitializeSection.this.reboot != null) {
					InitializeSection.this.reboot.setEnabled(true);
				}

			}

			@Override
			public void onAbort(Exception ex) {

				AddToInitializationLog("Inicializar tablet - ERROR (el proceso se canceló)");
				AddToInitializationLog("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

			}

			@Override
			public void onFilesImportStart() {
			}

			@Override
			public void onFilesImportEnd() {
			}

			@Override
			public void onDatabaseImportStart() {
			}

			@Override
			public void onDatabaseImportEnd() {
			}

			@Override
			public void onApplicationsInstallStart() {
			}

			@Override
			public void onApplicationsInstallEnd() {
			}

			// Both deletion questions from the handler are answered with false.
			@Override
			public boolean deleteInitFolderAfterEnd() {
				return false;
			}

			@Override
			public boolean deleteFileAfterDatabaseImport() {
				return false;
			}
		};

		ExecutionContext.getDataInitializationHandler().execute(dir, callback);
	}

	private void ClearPanel() {
		this.content.setText("");
	}

	private void LogToPanel(String text) {

		// Each line is prefixed with a newline, so after ClearPanel the text "A" then "B" becomes
		// "\nA\nB".
		this.content.setText(this.content.getText() + "\n" + text);

		moveToEnd = true;
	}

	private void ClearInitializationLog() {
		this.initializationLog = new StringBuilder();
		ClearPanel();
	}

	protected void AddErrorToInitializationLog(Exception error) {
		if (initializationLog == null) {
			initializationLog = new StringBuilder();
		}

		// Exception.toString gives the class name followed by the message, if there is one.
		initializationLog.append(error.toString() + "\r\n");
		LogErrorToPanel(error);
	}

	protected void AddToInitializationLog(String text) {
		if (initializationLog == null) {
			initializationLog = new StringBuilder();
		}

		initializationLog.append(text + "\r\n");
		LogToPanel(text);
	}

	protected void LogErrorToPanel(Exception error) {
		LogToPanel(error.toString());
	}

	protected abstract void restartApplication();

	/**
	 * textbox styles the log label and scrollPane styles the pane that wraps it.
	 */
	static public class InitializeSectionStyle extends SectionBase.SectionStyle {

		public net.welrora.ui.widgets.Label.LabelStyle textbox;
		public ScrollPane.ScrollPaneStyle scrollPane;

	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (moveToEnd) {
			moveToEnd = false;
			// Scrolling to the label's full height shows the last appended line.
			pane.setScrollY(content.getHeight());
		}

	}
}
