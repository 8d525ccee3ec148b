/*
 * A microphone button that opens a sliding audio panel and captures and replays sound. The
 * microphone sits partly below the widget's bottom edge. The first click moves it to the centre
 * and slides up a panel holding a tiled background, volume and pitch sliders, and a close button.
 * Once the panel is open, microphone clicks alternate between startRecording and stopRecording.
 * The close button slides everything back and resets the click cycle. The two booleans
 * playerVisible and recording decide what each click does.
 */
package net.welrora.ui.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

import net.welrora.ui.assets.Assets;
import net.welrora.ui.widgets.layout.WidgetPadding;

public class AudioRecorder extends Widget {
		
	private com.badlogic.gdx.scenes.scene2d.ui.Image microphone;
	/**
	 * Container for everything that slides in and out together; the microphone is outside it so it
	 * can animate on its own path.
	 */
	private Widget movingComponents;
	private SlideSelector volumeSlide;
	private SlideSelector pitchSlide;
	private Button closeButton;

	private com.badlogic.gdx.scenes.scene2d.ui.Image background;

	private boolean playerVisible = false;
	private boolean recording = false;
	AudioDevice playbackDevice;
	com.badlogic.gdx.audio.AudioRecorder recordingDevice;

	/**
	 * Duration in seconds shared by every slide animation, so the microphone and the panel arrive
	 * together.
	 */
	private float animationTime = 0.75f;
		
	public AudioRecorder (){
		this(Assets.getSkin().get(AudioRecorderStyle.class));
	}
	
	public AudioRecorder (String style){
		this(Assets.getSkin().get(style, AudioRecorderStyle.class));
	}
	
	public AudioRecorder (AudioRecorderStyle style){
		super(style);
		
		WidgetStyle movingStyle = new WidgetStyle();
		// Zero padding lets the background image, sized in layout(), cover the container edge to
		// edge.
		movingStyle.bounds.padding = new WidgetPadding(0, 0, 0, 0);
		movingComponents = new Widget(movingStyle);
		this.addActor(movingComponents);
		
		// Wrapping the region in a TiledDrawable repeats it across whatever size layout() gives
		// the background, instead of stretching it.
		background = new com.badlogic.gdx.scenes.scene2d.ui.Image(new TiledDrawable(style.background));
		movingComponents.addActor(background); 			
			
		microphone = new com.badlogic.gdx.scenes.scene2d.ui.Image(style.microphone);
		this.addActor(microphone);
		
		volumeSlide = new SlideSelector(style.volumeSlide);
		movingComponents.addActor(volumeSlide);
		
		pitchSlide = new SlideSelector(style.pitchSlide);
		movingComponents.addActor(pitchSlide);
		
		closeButton = new Button(style.closeButton){
			@Override
			protected boolean onClick() {
				hidePlayer();
				return true;
			}
		};
		movingComponents.addActor(closeButton);
		
		microphone.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {					
				onMicrophoneClick();
			}
		});
		
		// Rest position: a third-and-a-bit of the icon hangs below the widget, e.g. a 70-pixel
		// icon gets y = -20; hidePlayer returns it to this same height.
		microphone.setY(-microphone.getHeight()/3.5f);
		
		// The panel stays hidden until the first microphone click calls showPlayer.
		movingComponents.setVisible(false);
	}
	
	/**
	 * The first click after construction or after hidePlayer only opens the panel; later clicks
	 * toggle recording.
	 */
	private void onMicrophoneClick() {
		if(!playerVisible){
			showPlayer();
		}
		else{
			if(!recording){
				startRecording();
			}else{
				stopRecording();
			}				
		}
	}
	
	private void showPlayer(){
		microphone.addAction(Actions.moveTo((this.getWidth()-microphone.getWidth())/2, (this.getHeight()-microphone.getHeight())/2, animationTime));
		this.playerVisible = true;				
		// The panel is laid out before its bounds are ignored, so its height is known for the
		// off-screen start offset below.
		movingComponents.layout();		
		movingComponents.setIgnoreLayoutBounds(true);								
		
		// The panel starts exactly one panel height below the widget and slides up to y = 0 over
		// animationTime.
		movingComponents.setPosition(0, -movingComponents.getHeight());
		movingComponents.addAction(Actions.moveTo(0, 0, animationTime));
		movingComponents.setVisible(true);		
	}
	
	private void hidePlayer(){
		// The microphone returns to its centred x and its resting height, while the panel slides
		// back down by its own height.
		microphone.addAction(Actions.moveTo((this.getWidth()-microphone.getWidth())/2, -microphone.getHeight()/3.5f, animationTime));		
		movingComponents.addAction(Actions.moveTo(0, -movingComponents.getHeight(), animationTime));
		// The panel stays visible but sits below the widget; only playerVisible changes, so the
		// next microphone click runs showPlayer again.
		this.playerVisible = false;	
	}

    public void startRecording() {
        recording = true;
        // Both devices are mono at 44100 samples per second, so one short per sample.
        playbackDevice = Gdx.audio.newAudioDevice(44100, true);

        recordingDevice = Gdx.audio.newAudioRecorder(44100, true);
        // 44100 × 5 = 220500 shorts, which is five seconds of mono audio.
        short[] samples = new short[44100 * 5]; // 5 seconds worth of samples

        // The whole buffer is filled by the recorder first and then written to the playback
        // device, so the sound is replayed only after capture completes.
        recordingDevice.read(samples, 0, samples.length);
        playbackDevice.writeSamples(samples, 0, samples.length);        
    }

    /**
     * Devices are disposed here and recreated by each startRecording, so every start/stop pair
     * owns a fresh recorder and player.
     */
    public void stopRecording() {
    	recording = false;
    	recordingDevice.dispose();
        playbackDevice.dispose();
    }
	
	@Override
	public void layout() {				
		super.layout();
				
		// The background tracks the widget size on every layout, and the microphone is recentred
		// horizontally; its y is left to the animations.
		background.setSize(getWidth(), getHeight());
		microphone.setX((getWidth()-microphone.getWidth())/2);					
	}
			
    static public class AudioRecorderStyle extends WidgetStyle {  
    	public TextureRegion background;
    	
        public Drawable microphone;

        public SlideSelector.SlideSelectorStyle volumeSlide;
        
        public SlideSelector.SlideSelectorStyle pitchSlide;
        
        public Button.ButtonStyle closeButton;            
    }
	
}
