/*
 * Floats a pet and its umbrella down from above the parent's top edge on a sideways sine wave,
 * with the two images swinging in opposite directions. act runs updateAnimation and updatePos each
 * frame. Once the group drops below -100, resetPos moves it to a new random X above the parent and
 * onCycleEnds runs. A click spins both images, and until a timer clears onClickAction the group
 * moves three times faster with the swing paused.
 */
package net.welrora.ui.backgrounds.elements.pet;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Align;

import java.util.Date;
import java.util.Random;

import net.welrora.ui.assets.Assets;
import net.welrora.ui.background.elements.misc.BackgroundElement;

public class PetUmbrella extends BackgroundElement {

	//animation and movement variables
	private float swingRotation = 0f;
	private float waveRotation = 0f;
	
	private Timer t = new Timer ( );//timer to end the click animation
	private Random r = new Random ( new Date ( ).getTime ( ) );//ramdom source
	
	private boolean onClickAction = false;
	
	/**
	 * Centre of the sideways wave; resetPos replaces it with each new spawn X.
	 */
	private float startingX = 800;

	private Image pet;
	private Image umbrella;

	private PetUmbrellaStyle style;
	
	/**
	 * Animated pet with umbrella, floating, and wave pattern movement
	 * Speed ,amplitude and movement can be modifier through styles
	 */
	public PetUmbrella (PetUmbrellaStyle style) {
		
		setSize(100, 100);
		
		this.style = style;
		
		
		pet = new Image (style.pet);
		umbrella = new Image (style.umbrella);

		addActor ( pet );
		addActor ( umbrella );
		
		pet.setPosition ( getWidth ( ) / 2 , getHeight ( ) / 2, Align.center );
		umbrella.setPosition ( getWidth ( ) / 2 , getHeight ( ) / 2, Align.center );
		
		pet.setOrigin ( pet.getWidth ( ) / 2 , pet.getHeight ( ) / 2 );
		umbrella.setOrigin ( umbrella.getWidth ( ) / 2 , umbrella.getHeight ( ) / 2 );
		
		this.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if(!isActive) return;
				
				// Ignores clicks while a spin is running, so spins never stack.
				if(onClickAction) return;
				
				onClickAction = true;
				
				if ( Math.random ( ) > 0.5 ) {
					// Over the same time the pet makes three turns and the umbrella four, so they
					// drift apart as they spin; the random sign picks the direction.
					pet.addAction ( Actions.rotateBy ( 1080 , style.clickAnimTime ) );
					umbrella.addAction ( Actions.rotateBy ( 1440 , style.clickAnimTime ) );
				} else {
					pet.addAction ( Actions.rotateBy ( -1080 , style.clickAnimTime ) );
					umbrella.addAction ( Actions.rotateBy ( -1440 , style.clickAnimTime ) );
				}
				
				// Clears the flag after clickAnimTime seconds, which returns act to normal speed
				// and the swing.
				t.scheduleTask ( new Timer.Task ( ) {
					@Override
					public void run ( ) {
						onClickAction = false;
					}
				} , style.clickAnimTime );
			}
		});
		
	}
	
	public PetUmbrella ( ) {
		this ( Assets.getSkin ( ).get ( PetUmbrellaStyle.class ) );
	}
	
	@Override
	protected void setParent (Group parent) {
		super.setParent ( parent );
		resetPos();
	}

	@Override
	public void act (float delta) {
		super.act ( delta );
		
		if(!isActive) return;
		
		if(!onClickAction){
			updateAnimation(delta);
			updatePos ( delta );
		} else {//move faster on click
			// Tripling delta speeds up both the fall and the wave phase; the swing angles stay
			// where they were.
			updatePos ( delta * 3 );
		}
	}

	private void updateAnimation (float delta) {
		swingRotation = ( swingRotation+delta * style.swingSpeed) % 360f;
		
		// Tilt ranges from minus to plus swingAmplitude degrees, so 5 gives -5 to 5; the umbrella
		// takes the opposite sign.
		float angle = MathUtils.sin(swingRotation)*style.swingAmplitude;
		pet.setRotation ( angle );
		umbrella.setRotation ( -angle );
	}
	
	public void updatePos (float delta) {

		// Phase in degrees: with waveSpeed 0.0015 and delta 0.016 it grows by about 0.0086 degrees
		// per frame.
		waveRotation = (waveRotation + style.waveSpeed * delta * 360 ) % 360;

		if(style.linearSpeed != 0f)
			setY ( getY()+style.linearSpeed*delta );
		
		// X spans startingX - 1.5A to startingX + 0.5A; with A 120 that is 180 px left to 60 px
		// right.
		setX ( (float)( startingX + (-style.waveAmplitude/2 + style.waveAmplitude * Math.sin ( Math.toRadians ( waveRotation ) )) ) );
		
		if ( isOutsideParentBounds ( ) ) {
			resetPos ( );
			onCycleEnds(); //call overridable function
		}
	}
	
	public boolean isOutsideParentBounds ( ) {
		return  ( getY ( ) < - 100  );
	}
	
	/** 
	 * Places the pet on a new random location
	 */
	public void resetPos ( ) {
		if(getParent ( ) == null) return;
		
		// With a parent 800 wide, X falls in 150 to 650, and Y starts 50 px above the top.
		setPosition ( (getParent ( ).getWidth () - 300) * r.nextFloat () +150 , getParent ( ).getHeight ( ) + 50 );
		startingX = getX();
	}
	
	
	
	/**
	 * Called eachtime Pet left screen, use it to update speed, particles, etc
	 */	
	protected void onCycleEnds(){}

	public static class PetUmbrellaStyle{
		public Drawable pet;
		public Drawable umbrella;
		
		//swing animation
		public float swingSpeed     = 5f;
		public float swingAmplitude = 5f;
		
		//movement parameters
		public float waveSpeed     = 0.0015f;
		public float waveAmplitude = 120f;
		public float linearSpeed   = -20;//pixels per second
		public float clickAnimTime = 3f; //amount of seconds to actually let pet turn
	}
}
