/*
 * A hidden-by-default popup widget built from a style. Each optional style part becomes a child:
 * an image, a full-size click area that closes the popup, more images, OK and Cancel buttons, and
 * a text label. start stores a callback, plays a sound, sets and optionally speaks the message,
 * runs the onStart hook, then shows and lays out the popup. OK and Cancel run the callback and
 * then close. close hides the popup, clears the text and drops the callback, so each start needs a
 * callback of its own or null.
 */
package net.welrora.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;

import net.welrora.common.ExecutionContext;
import net.welrora.ui.AudioManager;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Image;
import net.welrora.ui.widgets.Label;
import net.welrora.ui.widgets.Widget;

public abstract class BasePopup extends Widget {
	
	public static class BasePopupStyle extends WidgetStyle {
		public Image.ImageStyle background, closeBackground;
		public Image.ImageStyle[] images;
		public Button.ButtonStyle okButton, cancelButton;
		public Label.LabelStyle text;
		/**
		 * When true, a click area covering the whole popup closes it without running the callback.
		 */
		public boolean backgroundCloses = false;
	}
	
	/**
	 * Both methods do nothing by default, so subclasses override only the one they need.
	 */
	public static class PopupCallback {
		
		public void onOk() {}
		public void onCancel() {}
	}
	
	/**
	 * Set by start and cleared by close; ok and cancel compare it to detect a restart.
	 */
	protected PopupCallback callback;
	private Image background;
	private ArrayList<Image> images = new ArrayList<Image>();
	protected Button okButton, cancelButton;
	private Label text;
	private Group closeGroup;
	
	
	/**
	 * Children are added in this order, and scene2d draws later children on top. The close area
	 * therefore sits above the close background but below the main background, images, buttons and
	 * text.
	 */
	public BasePopup(BasePopupStyle style) {
		super(style);
		
		if (style.closeBackground != null)
			addActor(new Image(style.closeBackground));
		
		if (style.backgroundCloses) {
			closeGroup = new Group();
			closeGroup.setTouchable(Touchable.enabled);
			addActor(closeGroup);
			
			closeGroup.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					close();
				}
			});
		}
		
		if (style.background != null) {
			background = new Image(style.background);
			addActor(background);
		}
		
		if (style.images != null && style.images.length > 0) {
			for (Image.ImageStyle imgStyle : style.images) {
				Image image = new Image(imgStyle);
				images.add(image);
				addActor(image);
			}
		}
		
		if (style.okButton != null) {
			okButton = new Button(style.okButton) {
				@Override
				protected boolean onClick() {
					ok();
					return true;
				}
			};
			
			addActor(okButton);
		}
		
		if (style.cancelButton != null) {
			cancelButton = new Button(style.cancelButton) {
				@Override
				protected boolean onClick() {
					cancel();
					return true;
				}
			};
			
			addActor(cancelButton);
		}
		
		if (style.text != null) {
			text = new Label(style.text);
			addActor(text);
		}
		
		// Popups stay hidden until start is called.
		setVisible(false);
	}
	
	public void setText(String text){
		if(this.text != null)
			this.text.setText(text);
	}
	
	/**
	 * A null message keeps the current label text. The message is still handed to text-to-speech
	 * whenever that is enabled. onStart runs before the popup becomes visible and is laid out.
	 */
	public void start(String message, PopupCallback callback) {
		this.callback = callback;
		playShowSound();
		if(text != null && message != null)
			text.setText(message);
		
		if(ExecutionContext.getTextToSpeechHandler().isEnabled()){
			ExecutionContext.getTextToSpeechHandler().read(message, null);
		}
		
		onStart();
		setVisible(true);
		layout();
	}
	
	protected void playShowSound() {
		AudioManager.getInstance().playPopupShow();
	}
	
	/**
	 * The callback runs before close; a callback that starts this popup again, with another
	 * callback, keeps it open.
	 */
	private void cancel() {
		PopupCallback started = callback;
		if (callback != null)
			callback.onCancel();
		
		if (callback == started) close();
	}
	
	private void ok() {
		PopupCallback started = callback;
		if (callback != null)
			callback.onOk();
		
		if (callback == started) close();
	}
	
	/**
	 * Runs no callback, so the close area and direct calls dismiss the popup silently.
	 */
	public void close() {
		setVisible(false);
		if(text != null)
			text.setText("");
		
		callback = null;
		
		if(ExecutionContext.getTextToSpeechHandler().isEnabled()){
			ExecutionContext.getTextToSpeechHandler().read("", null);
		}

	}
	
	@Override
	public void layout() {
		super.layout();
		
		// The close area is resized on every layout so that it always covers the whole popup.
		if (closeGroup != null)
			closeGroup.setBounds(0, 0, getWidth(), getHeight());
		
		// The cast truncates toward zero, so an x of 10.7 becomes 10 and -2.5 becomes -2. This
		// keeps the popup on whole-unit positions.
		setPosition((int) getX(), (int) getY());
	}
	
	/**
	 * A hook for subclasses; it runs during start, after the text is set and before the popup is
	 * shown.
	 */
	protected void onStart() {};
}
