/*
 * A battery indicator that reads charge and charging state from the shared battery handler, if one
 * exists, and can also receive pushed updates as a battery listener. act runs every frame: it
 * re-reads charging, polls the level once per second, and shows the single level image matching
 * the charge. It also raises the blinking charging or warning overlays and refreshes the percent
 * text. Clicking plays a sound, speaks the level and toggles an optional popup that hides itself
 * after five seconds. remove unregisters the listener.
 */
package net.welrora.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import net.welrora.common.ExecutionContext;
import net.welrora.common.IBatteryListener;
import net.welrora.ui.AudioManager;
import net.welrora.ui.assets.Assets;

public class BatteryStatus extends Widget implements IBatteryListener{
			
	public Label title_label;
	public Label percent_label;
	
	private com.badlogic.gdx.scenes.scene2d.ui.Image background;
	/**
	 * Level images in style order; act shows only the first whose toValue is at least the current
	 * level, so the style should list them by ascending toValue.
	 */
	private BatteryImage[] images;	
	private ChargingImage chargingImage;
	private WarningImage warningImage;	
	
	/**
	 * Starts at 100; overwritten by updateLevel from the handler and by onBatteryUpdate.
	 */
	private float batteryLevel = 100;
	private boolean charging = false;
	private boolean warning = false;		
	/**
	 * Seconds since the last poll; once it passes one second, act resets it and calls updateLevel.
	 */
	private float updateTime = 0.0f;
	
	/**
	 * Levels at or below this value set the warning, so 10 warns and 11 does not. The field is
	 * public, static and mutable, so a change affects every instance.
	 */
	public static int WARNING_LEVEL = 10;
	
	private BatteryInfoPopup infoPopup;
				
	public BatteryStatus(String style){
		this(Assets.getSkin().get(style, BatteryStatusStyle.class));
	}
	
	public BatteryStatus(BatteryStatusStyle style){
		super(style);
						
		background = new com.badlogic.gdx.scenes.scene2d.ui.Image(style.background);
		this.addActor(background);		
		// The widget takes its size from the background drawable.
		setSize(background.getWidth(), background.getHeight());
		
		images = new BatteryImage[style.images.length];				
		for(int i=0; i < style.images.length; i++){
			this.images[i] = new BatteryImage(style.images[i]);
			this.addActor(images[i]);
		}
		
		chargingImage = new ChargingImage(style.charging);
		this.addActor(chargingImage);
		
		warningImage = new WarningImage(style.warning);
		this.addActor(warningImage);
    		    	        
        if(style.title_label != null){
        	title_label = new Label(style.title_label);
        	addActor(title_label);
        }
        
        if(style.percent_label != null){        	
        	percent_label = new Label(style.percent_label);
        	addActor(percent_label);
        	// Automatic layout is off for this label; layout() and act lay it out explicitly after
        	// its text changes.
        	percent_label.setLayoutEnabled(false);
        }
        
        // Without a handler the widget keeps level 100, charging and warning stay false, and only
        // onBatteryUpdate can change the level.
        if (ExecutionContext.getBatteryHandler()!=null){
        	ExecutionContext.getBatteryHandler().addBatteryListener(this);
        }
        
        if (style.infoPopup != null){
        	infoPopup = new BatteryInfoPopup(style.infoPopup);
        	addActor(infoPopup);
        	
        	if(style.infoPopup.bounds != null && style.infoPopup.bounds.position != null){
        		infoPopup.setPosition(style.infoPopup.bounds.position.x, style.infoPopup.bounds.position.y);
        	}
        	
        	infoPopup.setVisible(false);
        }
        
        // Initial read, so the first frame shows the real level instead of 100.
        updateLevel();		
        
        addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
		        // Without a popup style, clicks do nothing: no sound and no speech.
		        if(infoPopup==null) return;				
				
		        AudioManager.getInstance().playButtonClick();		        		        
				ExecutionContext.getTextToSpeechHandler().read(""+batteryLevel + "porciento restante", null);
				
				infoPopup.setVisible(!infoPopup.isVisible());
				if(infoPopup.isVisible()){					
					// Opening arms a five-second auto-hide that act counts down; closing leaves
					// the timer running, and it then just hides an already hidden popup.
					hideInfoTimer = 5;
					
					infoPopup.setCharge((int) batteryLevel);
				}
			}        	
        });		
	}	
	
	/**
	 * Resets the popup to hidden whenever the widget is shown again.
	 */
	public void onShow(){
		if(infoPopup!=null){
			infoPopup.setVisible(false);
		}		
	}
	
	private void updateLevel(){
		if (ExecutionContext.getBatteryHandler()!=null){
        	batteryLevel = ExecutionContext.getBatteryHandler().getBatteryLevel(); 
        	
        	// Warning is recomputed only here, so a level pushed through onBatteryUpdate affects
        	// the warning at the next one-second poll at the latest.
        	warning = ExecutionContext.getBatteryHandler().getBatteryLevel() <= WARNING_LEVEL;        	
        }		
	}
	
	@Override
	public boolean remove() {

		if (ExecutionContext.getBatteryHandler()!=null){
			// Unregistering on removal stops the handler from calling back into a detached widget.
			ExecutionContext.getBatteryHandler().removeBatteryListener(this);
		}
		
		return super.remove();
	}
	
	
	@Override
	public void layout() {		
		super.layout();		
		if (percent_label!=null) percent_label.layout();
	}
		
	/**
	 * Seconds left before the popup auto-hides; zero or less means no countdown is running.
	 */
	private float hideInfoTimer;
	@Override
	public void act(float delta) {		
		super.act(delta);
		
		if (ExecutionContext.getBatteryHandler()!=null){
			// Charging is re-read every frame, so when a handler exists it overrides any value
			// pushed by onBatteryUpdate.
			charging = ExecutionContext.getBatteryHandler().isCharging();
		}
		
		this.updateTime += delta;
		
		if(updateTime > 1.0f){
			updateTime = 0.0f;
			updateLevel();
		}
				
		//show only the first image whose range covers the battery level
		BatteryImage closest = null;		
		for(BatteryImage image : images){
			image.setVisible(false);
			
			// Example: toValues 25, 50, 75, 100 and level 60 select the 75 image; a level above
			// every toValue leaves all images hidden.
			if(image.toValue >= batteryLevel)
				if(closest == null){
					closest = image;					
				}
		}
		
		if(closest!=null){						
			closest.setVisible(true);
		}
		
		//update charging indicator, re-adding it to bring it to the front
		if(charging != chargingImage.isVisible()){
			this.addActor(chargingImage);
			chargingImage.toFront();
			chargingImage.setVisible(charging);			
		}
		
		//update warning
		if(charging){
			warningImage.setVisible(false);
		}else{			
			if(warning != warningImage.isVisible()){
				warningImage.setVisible(warning);			
			}
		}
						
		if(percent_label!=null){
			percent_label.setText((int)batteryLevel+"%");
			percent_label.layout();
		}
		
		if(hideInfoTimer > 0){
			hideInfoTimer -= delta;
			// The popup is hidden once the countdown drops below zero.
			if(hideInfoTimer < 0){
				infoPopup.setVisible(false);
			}
		}
	}	
	
	static public class ChargingImageStyle extends Image.ImageStyle{
		/**
		 * Seconds each blink phase lasts, copied into the image at construction.
		 */
		public float flashTime = 0.3f;
	}	
	public static class ChargingImage extends Image{
		public float flashTime = 0.0f;
		private float alpha;
		private float flashTimer = 0.0f;

		public ChargingImage(ChargingImageStyle style) {
			super(style);
			flashTime = style.flashTime;
		}

		/**
		 * flashTimer starts at 0, so the first visible frame toggles at once. The current alpha is
		 * applied before flipping, so the image turns transparent first (alpha starts at 0) and
		 * then opaque. With the default 0.3 s a full blink takes 0.6 s. Each toggle also re-adds
		 * the image to its parent and brings it to the front above the level images. It only ticks
		 * while the parent is visible; BatteryStatus controls whether the image itself is shown.
		 */
		@Override
		public void act(float delta) {		
			super.act(delta);
			
			if (this.getParent().isVisible()){							
				flashTimer -= delta;
				if(flashTimer < 0){
					setColor(1, 1, 1, alpha);
					
					if(alpha == 0) alpha = 1;
					else alpha = 0;
						
					flashTimer = flashTime;
					this.getParent().addActor(this);
					this.toFront();
				}
			}
		}
	}
	
	static public class WarningImageStyle extends Image.ImageStyle{
		public float flashTime = 0.3f;	
	}
	public static class WarningImage extends Image{
		public float flashTime = 0.0f;
		private float alpha;
		private float flashTimer = 0.0f;
		
		public WarningImage(WarningImageStyle style) {
			super(style);
			flashTime = style.flashTime;
		}
		
		/**
		 * Same blink cycle as ChargingImage, but without re-adding itself, so its draw order stays
		 * where it was added.
		 */
		@Override
		public void act(float delta) {		
			super.act(delta);
			
			if (this.getParent().isVisible()){							
				flashTimer -= delta;
				if(flashTimer < 0){
					setColor(1, 1, 1, alpha);
					
					if(alpha == 0) alpha = 1;
					else alpha = 0;
						
					flashTimer = flashTime;
				}
			}
		}
	}

	static public class BatteryImageStyle extends Image.ImageStyle{		
		/**
		 * Upper bound of the level range this image stands for; matching is done in
		 * BatteryStatus.act.
		 */
		public float toValue = 0;
	}
	public static class BatteryImage extends Image{		
		public float toValue = 0;

		public BatteryImage(BatteryImageStyle style) {
			super(style);
			this.toValue = style.toValue;
		}				
	}
	
	static public class BatteryStatusStyle extends WidgetStyle {
		public Label.LabelStyle title_label;
		public Drawable background;
		public BatteryImageStyle[] images;
		public ChargingImageStyle charging;
		public WarningImageStyle warning;
		public Label.LabelStyle percent_label;
		
		public BatteryInfoPopupStyle infoPopup;
	}	

	@Override
	public void onBatteryUpdate(int batteryLevel, boolean charging) {
		this.batteryLevel = batteryLevel;	
		this.charging = charging;		
	}
	
	static public class BatteryInfoPopupStyle extends WidgetStyle{
		public Image.ImageStyle background;
		public Label.LabelStyle label;
		public Label.LabelStyle percent;		
	}
	
	/**
	 * Popup with optional background, value label and percent label; each part exists only if its
	 * style is given.
	 */
	private static class BatteryInfoPopup extends Widget{		
		private Label label;
		private Label percent;
		private Image background;
		
		public BatteryInfoPopup(BatteryInfoPopupStyle style){
			if(style.background!=null){
				background = new Image(style.background);			
				addActor(background);
			}
			
			if(style.label!=null){
				label = new Label(style.label);								
				addActor(label);
			}
			
			if(style.percent!=null){
				percent = new Label(style.percent);								
				addActor(percent);
			}
		}
		
		public void setCharge(int charge){
			if(label!=null){
				label.setText(charge+"");
				label.setAlignment(Align.right);
			}			
			
			// Green by default, red-orange below 15: a charge of 14 is red-orange, 15 is green.
			// Both labels get the same colour.
			Color color = new Color(88/255f, 185/255f, 87/255f, 1);
			if(charge < 15){
				color = new Color(212/255f, 79/255f, 36/255f, 1);
			}
			
			if(label!=null) label.setColor(color);
			if(percent!=null) percent.setColor(color);			
		}		
	}
}
