/*
 * Shows a popup that lets the user pick between a Wi-Fi and a mobile connection and reports the
 * choice through a ConnectionPopupCallback. The constructor builds only the parts whose style
 * entries are set. start() either shows the popup or, when ExecutionContext reports the 3G handler
 * unavailable, skips it and reports Wi-Fi straight away. Each exit path hides the popup first and
 * then calls the matching callback method, so the popup is already hidden when the callback runs.
 */
package net.welrora.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.welrora.common.ExecutionContext;
import net.welrora.ui.assets.Assets;

public class SelectConnectionPopup extends Widget {
    private Group closeGroup;
    private Image background;
    private ConnectionPopupCallback callback;
    private Widget wifi;
    private Widget mobile;

    public SelectConnectionPopup() {
        this(Assets.getSkin().get(SelectConnectionPopupStyle.class));
    }

    public SelectConnectionPopup(final SelectConnectionPopupStyle style) {
        super(style);

        if (style.closeBackground != null)
            addActor(new Image(style.closeBackground));

        // The close catcher is added before the background, title and options, so it sits beneath
        // them in drawing order; a click on it counts as a cancel.
        if (style.backgroundCloses) {
            closeGroup = new Group();
            closeGroup.setTouchable(Touchable.enabled);
            addActor(closeGroup);
            closeGroup.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    close();
                    if (callback != null)
                        callback.onCancel();
                }
            });
        }

        if (style.background != null) {
            background = new Image(style.background);
            addActor(background);
        }

        if (style.title != null) {
            addActor(new Label(style.title));
        }

        if (style.wifi != null) {
            this.wifi = new WidgetGroup(style.wifi) {
                @Override
                protected void onClick() {
                    SelectConnectionPopup.this.close();
                    if (SelectConnectionPopup.this.callback != null)
                        SelectConnectionPopup.this.callback.onWifiSelected();
                }
            };
            addActor(this.wifi);
        }

        if (style.mobile != null) {
            this.mobile = new WidgetGroup(style.mobile) {
                @Override
                protected void onClick() {
                    SelectConnectionPopup.this.close();
                    if (SelectConnectionPopup.this.callback != null)
                        SelectConnectionPopup.this.callback.onMobileSelected();
                }
            };
            addActor(this.mobile);
        }
    }

    /**
     * The callback is stored before the availability check and is used without a null test on the
     * unavailable path, so callers must pass one there. After showing, layout() runs so the close
     * catcher gets the current size.
     */
    public void start(ConnectionPopupCallback callback) {
        this.callback = callback;
        if (!ExecutionContext.get3GHandler().isAvailable()) {
            callback.onWifiSelected();
            setVisible(false);
            return;
        }

        setVisible(true);
        layout();
    }

    public void close() {
        setVisible(false);
    }

    @Override
    public void layout() {
        super.layout();

        // closeGroup exists only when backgroundCloses is set; it is stretched over the whole
        // widget after the parent layout so its hit area matches the final size.
        if (closeGroup != null) {
            closeGroup.setBounds(0,0,getWidth(),getHeight());
        }
    }

    /**
     * A concrete class with empty methods, so callers override only the events they care about.
     */
    public static class ConnectionPopupCallback {

        public void onCancel() {

        }

        public void onWifiSelected() {

        }

        public void onMobileSelected() {

        }
    }

    static public class SelectConnectionPopupStyle extends WidgetStyle {
        public boolean backgroundCloses = true;
        public Image.ImageStyle background, closeBackground;
        public Label.LabelStyle title;
        public WidgetGroup.WidgetGroupStyle wifi, mobile;
    }
}
