/*
 * Popup section that assigns the tablet to a user, either by a document number typed on an
 * on-screen keyboard or, when RegisterManager.fromStore() is true, by an e-mail typed in a text
 * field. onButtonCreated builds each widget only when its style entry is set. show() resets the
 * texts and then shows the form at once, or shows a loading label while RegisterManager
 * initializes and lets its callback go home or reveal the form. The register button sends the
 * entered value with a RegisterCallback, which brings back the form with an error or posts
 * navigation home and a success message.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Align;

import net.welrora.business.RegisterManager;
import net.welrora.common.ExecutionContext;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.screens.SectionBase;
import net.welrora.ui.widgets.Label;
import net.welrora.ui.widgets.Switch;
import net.welrora.ui.widgets.keyboard.SimpleKeyboard;

public class RegisterSection extends SectionBaseOS {

    /**
     * Holds the digits typed on the keyboard; the keyboard's key handler appends to and trims this
     * label, and its text is what registerCi sends.
     */
    public Label ciInput;
    public SimpleKeyboard keyboard;
    public Label loadingLabel;
    private boolean documentTypeCi = true;
    /**
     * Cleared at the end of show() so that the next act() reruns initInput() once; it is set again
     * after that run so later frames skip it.
     */
    private boolean inputInitialized = false;
    protected Label registerCiLabel;
    protected Label registerEmailLabel;
    private RegisterSectionStyle style;
    public TextField textField;
    public Image textFieldBg;

    /**
     * Uses the default RegisterSectionStyle registered in the shared skin.
     */
    public RegisterSection(ScreenBase screen) {
        this(Assets.getSkin().get(RegisterSectionStyle.class), screen);
    }

    public RegisterSection(RegisterSectionStyle style, ScreenBase screen) {
        super(style, screen);
        this.style = style;
    }

    @Override
    protected void onButtonCreated() {
        // The base creates the buttons first, so the widgets below are added after them and draw
        // above them; each widget is built only when its style entry is non-null, which is why
        // later code null-checks every field.
        super.onButtonCreated();
        if (this.style.registerCiLabel != null) {
            this.style.registerCiLabel.alignment = Align.center;
            this.registerCiLabel = new Label(this.style.registerCiLabel);
            addActor(this.registerCiLabel);
        }
        if (this.style.registerEmailLabel != null) {
            this.style.registerEmailLabel.alignment = Align.center;
            this.registerEmailLabel = new Label(this.style.registerEmailLabel);
            addActor(this.registerEmailLabel);
        }
        if (this.style.textField != null) {
            this.textField = new TextField("", this.style.textField);
            if (this.style.textFieldBg != null) {
                // The field is 30 units narrower than the background's minimum width and as tall
                // as it, so it sits inside the background. Both are centred at half the width and
                // at the height minus 40% of it (truncated) minus 30; for a height of 600 that is
                // 600 - 240 - 30 = 330.
                this.textField.setWidth(this.style.textFieldBg.getMinWidth() - 30.0f);
                this.textField.setHeight(this.style.textFieldBg.getMinHeight());
                this.textFieldBg = new Image(this.style.textFieldBg);
                addActor(this.textFieldBg);
                this.textField.setPosition((int) (getWidth() / 2.0f), (getHeight() - ((int) (getHeight() * 0.4f))) - 30.0f, Align.center);
                this.textFieldBg.setPosition((int) (getWidth() / 2.0f), (getHeight() - ((int) (getHeight() * 0.4f))) - 30.0f, Align.center);
            }
            // Added after the background so that the field draws on top of it.
            addActor(this.textField);
        }
        if (this.style.loadingLabel != null) {
            this.style.loadingLabel.alignment = Align.center;
            this.loadingLabel = new Label(this.style.loadingLabel);
            addActor(this.loadingLabel);
        }

        if (this.style.keyboard != null) {
            this.keyboard = new SimpleKeyboard(this.style.keyboard) {
                // Each press edits ciInput: "backspace" drops the last character when there is
                // one, and any other key is appended only while the text is shorter than 8. For
                // example, "1525693" plus "4" gives "15256934", and further keys are then ignored.
                protected void onKeyPress(String key) {
                    if (key.equals("backspace")) {
                        if (ciInput.getText().length() > 0) {
                            ciInput.setText(ciInput.getText().subSequence(0, ciInput.getText().length() - 1));
                        }
                    } else if (ciInput.getText().length() < 8) {
                        ciInput.setText(ciInput.getText() + key);
                    }
                }
            };
            addActor(this.keyboard);
            // Stays hidden until showInput picks document-number mode.
            this.keyboard.setVisible(false);
        }
        if (this.style.documentInput != null) {
            this.ciInput = new Label(this.style.documentInput);
            addActor(this.ciInput);
            this.ciInput.setIgnoreLayoutBounds(true);
            // Placed by hand 10 units in from the text field's left edge and three eighths of its
            // height above its bottom, so the digits show inside the same background; this reads
            // textField's position and size.
            this.ciInput.setPosition(this.textField.getX() + 10.0f, this.textField.getY() + ((this.textField.getHeight() * 3.0f) / 8.0f));
        }
    }

    public void show() {
        super.show();
        try {
            // Resets the form on each show, so digits left from an earlier visit are cleared.
            this.documentTypeCi = true;
            if (this.ciInput != null) {
                this.ciInput.setText("");
            }
            if (this.registerCiLabel != null) {
                // Each text is a stored option with a built-in default. A literal backslash-n
                // sequence in a stored value becomes a space, while the real newline in the
                // default is kept.
                this.registerCiLabel.setText(Storage.Options().getString("user-register-ci", "Ingrese su cédula para asignar su\ntablet (Ejemplo 15256934)").replace("\\n", " "));
            }
            if (this.registerEmailLabel != null) {
                this.registerEmailLabel.setText(Storage.Options().getString("user-register-email", "Ingrese su correo electrónico\npara asignar su tablet").replace("\\n", " "));
            }
            if (this.loadingLabel != null) {
                this.loadingLabel.setText(Storage.Options().getString("user-register-loading", "Aguarde un momento...").replace("\\n", " "));
            }
            if (this.loadingLabel != null) {
                this.loadingLabel.setVisible(false);
            }
            // If RegisterManager is already initialized, the form shows at once; otherwise
            // showLoading disables register until the initialization callback decides.
            if (RegisterManager.isInitialized()) {
                showInput();
            } else {
                showLoading();
                RegisterManager.initialize(new RegisterManager.IInitializationResponseCallback() {
                    public void onError(String errorCode, final String errorMessage) {
                        // The error path first posts navigation home and, from inside that task,
                        // posts the error message, so the message runs after the navigation call.
                        Timer.post(new Timer.Task() {
                            public void run() {
                                try {
                                    NavigationHandler.gotoHome();
                                    Timer.post(new Timer.Task() {
                                        public void run() {
                                            try {
                                                ExecutionContext.getMessagesHandler().showErrorMessage(errorMessage);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        });
                    }

                    public void onInitialized(String message, String errorCode) {
                        // A device that is already registered skips the form and goes home;
                        // otherwise the form is shown directly from the callback.
                        if (RegisterManager.isRegistered()) {
                            Timer.post(new Timer.Task() {
                                public void run() {
                                    NavigationHandler.gotoHome();
                                }
                            });
                        } else {
                            RegisterSection.this.showInput();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initInput runs now and again on the next act(), because the flag is cleared just after.
        initInput();
        this.inputInitialized = false;
    }

    public void act(float delta) {
        super.act(delta);
        // Rerunning the layout one frame after show lets the positions use the section's width and
        // height as they are at that time.
        if (!this.inputInitialized) {
            initInput();
            this.inputInitialized = true;
        }
    }

    /**
     * Repeats the field sizing and centring from onButtonCreated using the current size. It does
     * nothing unless both the field and its background exist.
     */
    public void initInput() {
        if (this.textField != null && this.textFieldBg != null) {
            this.textField.setWidth(this.style.textFieldBg.getMinWidth() - 30.0f);
            this.textField.setHeight(this.style.textFieldBg.getMinHeight());
            this.textField.setPosition((int) (getWidth() / 2.0f), (getHeight() - ((int) (getHeight() * 0.4f))) - 30.0f, Align.center);
            this.textFieldBg.setPosition((int) (getWidth() / 2.0f), (getHeight() - ((int) (getHeight() * 0.4f))) - 30.0f, Align.center);
        }
    }

    /**
     * Store mode shows the e-mail label and text field and hides the document label, the digits
     * and the keyboard; the other mode does the reverse. In both modes the loading label is
     * hidden, the background is shown and re-centred, and register is enabled again.
     */
    private void showInput() {
        if (this.loadingLabel != null) {
            this.loadingLabel.setVisible(false);
        }
        try {
            if (RegisterManager.fromStore()) {
                if (this.registerCiLabel != null) {
                    this.registerCiLabel.setVisible(false);
                }
                if (this.registerEmailLabel != null) {
                    this.registerEmailLabel.setVisible(true);
                }
                if (this.textField != null) {
                    this.textField.setVisible(true);
                }
                if (this.ciInput != null) {
                    this.ciInput.setVisible(false);
                }
                if (this.keyboard != null) {
                    this.keyboard.setVisible(false);
                }
            } else {
                if (this.registerCiLabel != null) {
                    this.registerCiLabel.setVisible(true);
                }
                if (this.registerEmailLabel != null) {
                    this.registerEmailLabel.setVisible(false);
                }
                if (this.textField != null) {
                    this.textField.setVisible(false);
                }
                if (this.ciInput != null) {
                    this.ciInput.setVisible(true);
                }
                if (this.keyboard != null) {
                    this.keyboard.setVisible(true);
                }
            }
            // Any exception here, including a missing register button, is caught and printed, so
            // the form may be left half updated.
            if (this.textFieldBg != null) {
                this.textFieldBg.setVisible(true);
                this.textFieldBg.setPosition((int) (getWidth() / 2.0f), (getHeight() - ((int) (getHeight() * 0.4f))) - 30.0f, Align.center);
            }
            // The field is resized only while visible, which means only in e-mail mode.
            if (this.textField != null && this.textField.isVisible() && this.style.textFieldBg != null) {
                this.textField.setWidth(this.style.textFieldBg.getMinWidth() - 30.0f);
                this.textField.setHeight(this.style.textFieldBg.getMinHeight());
                this.textField.setPosition((int) (getWidth() / 2.0f), (getHeight() - ((int) (getHeight() * 0.4f))) - 30.0f, Align.center);
            }
            getButtonByTag("register").setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides every input widget and the background, shows the loading label, and disables register
     * so it can't be pressed until showInput enables it.
     */
    private void showLoading() {
        if (this.registerCiLabel != null) {
            this.registerCiLabel.setVisible(false);
        }
        if (this.registerEmailLabel != null) {
            this.registerEmailLabel.setVisible(false);
        }
        if (this.ciInput != null) {
            this.ciInput.setVisible(false);
        }
        if (this.keyboard != null) {
            this.keyboard.setVisible(false);
        }
        if (this.loadingLabel != null) {
            this.loadingLabel.setVisible(true);
        }
        if (this.textField != null) {
            this.textField.setVisible(false);
        }
        if (this.textFieldBg != null) {
            this.textFieldBg.setVisible(false);
        }
        getButtonByTag("register").setEnabled(false);
    }

    protected boolean onButtonClick(String tag) {
        try {
            // "later" records a postponed registration and goes back one section. "register"
            // switches to loading and sends either the text field's e-mail or ciInput's digits,
            // with true as the second argument, depending on fromStore().
            if (tag.equals("later")) {
                RegisterManager.registerLater();
                NavigationHandler.sectionBack();
            } else if (tag.equals("register")) {
                if (RegisterManager.fromStore()) {
                    showLoading();
                    RegisterManager.registerMail(this.textField.getText(), new RegisterCallback());
                } else {
                    showLoading();
                    RegisterManager.registerCi(this.ciInput.getText().toString(), true, new RegisterCallback());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every tag, handled here or not, is still passed to the base class.
        return super.onButtonClick(tag);
    }

    public boolean isPopup() {
        return true;
    }

    /**
     * One response handler shared by both registration calls.
     */
    private class RegisterCallback implements RegisterManager.IRegisterResponseCallback {
        private RegisterCallback() {
        }

        public void onError(String code, String errorMessage) {
            try {
                // An error code of "0" is ignored and the loading state stays on screen; any other
                // code brings back the form and shows the message.
                if (!code.equals("0")) {
                    RegisterSection.this.showInput();
                    ExecutionContext.getMessagesHandler().showErrorMessage(errorMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onRegistered() {
            try {
                // Navigation runs on a posted task, like the check's error.
                Timer.post(new Timer.Task() {
                    public void run() {
                        NavigationHandler.gotoHome();
                    }
                });
                // Posted separately after navigation. The text is the "user-register-success"
                // option; when that option is absent, the default names the user from
                // RegisterManager.getUserInfo().
                Timer.post(new Timer.Task() {
                    public void run() {
                        try {
                            ExecutionContext.getMessagesHandler().showSuccessMessage(Storage.Options().getString("user-register-success", "La tablet se asignó a " + RegisterManager.getUserInfo()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Style loaded from the skin; onButtonCreated builds a widget only for each non-null label,
     * field, background or keyboard entry.
     */
    public static class RegisterSectionStyle extends SectionBase.SectionStyle {
        public Label.LabelStyle documentInput;
        public Label.LabelStyle documentTypeLabel;
        public Switch.SwitchStyle documentTypeSwitch;
        public SimpleKeyboard.SimpleKeyboardStyle keyboard;
        public Label.LabelStyle loadingLabel;
        public Label.LabelStyle registerCiLabel;
        public Label.LabelStyle registerEmailLabel;
        public TextField.TextFieldStyle textField;
        public Drawable textFieldBg;
    }
}
