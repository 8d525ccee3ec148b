package net.welrora.ui.backgrounds.elements.pet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Align;

import java.util.Date;
import java.util.Random;

import net.welrora.ui.assets.Assets;
import net.welrora.ui.background.elements.misc.BackgroundElement;
import net.welrora.ui.widgets.actions.BaseAction;
import net.welrora.ui.widgets.actions.WidgetActions;

/**
 * Background actor that drifts sideways along a sine wave and, on click, runs one randomly picked
 * set of actions instead of its own movement until that set calls onEnds.
 */
public class PetPlane extends BackgroundElement implements BaseAction.ActionListener {

	//animation and movement variables
	private float waveRotation;
	private float startingY = 400f;
	
	private Timer t = new Timer ( );
	private Random r = new Random ( new Date ( ).getTime ( ) );//ramdom source
	
	//if !null, user clicked on it
	private WidgetActions.Action clickAction = null;
	/**
	 * Stays -1 here; the picked action is kept in clickAction.
	 */
	private int clickActionIndex = -1;
	
	private Image image;
	private ParticleEffect particle;
	
	private PetPlaneStyle style;
	
	/**
	 * Self animated plane with wave pattern movement
	 * Speed ,amplitud and starting point can be modified through style parameters
	 */
	public PetPlane (PetPlaneStyle style) {
		
		this.style = style;
		
		setSize(100, 100);
		setPosition(style.startingPoint.x, style.startingPoint.y);
		// Baseline for the wave; updatePos oscillates around it, so it must be refreshed whenever
		// the plane is repositioned.
		startingY = getY();
		
		image = new Image (style.image);
		addActor ( image );
		image.setPosition(getWidth()/2, getHeight()/2, Align.center);
		if(style.flip){
			image.setOrigin(image.getWidth()/2,image.getHeight()/2);
			image.setScaleX(-1);
		}
		
		// Effect file is the style name plus ".p"; images are looked up in the internal root
		// directory. A style without a particle name has no effect.
		if(style.particle != null){
			particle = new ParticleEffect ( );
			particle.load ( Gdx.files.internal(style.particle+".p") , Gdx.files.internal ( "" ) );
		}
		
		this.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(!isActive) return;//disabled
				
				// Only one click set runs at a time; it ends when an action reports back through
				// onEnds.
				if(clickAction != null) return;//already playing click animation
				
				//no animations assigned to click event
				if(style.onclick == null || style.onclick.length < 1) return;
				
				//select a random animation
				clickAction =style.onclick[r.nextInt(style.onclick.length)]; 
				
				// A null entry in onclick is picked like any other and leaves the click with no
				// effect.
				if(clickAction == null) return;
				
				if(clickAction.linear != null)
					clickAction.linear.start(PetPlane.this, PetPlane.this);
				
				if(clickAction.wave != null)
					clickAction.wave.start(PetPlane.this, PetPlane.this);
				
				if(clickAction.orbital != null)
					clickAction.orbital.start(PetPlane.this, PetPlane.this);
				
				if(clickAction.rotation != null)
					clickAction.rotation.start(PetPlane.this, PetPlane.this);
				
				if(clickAction.alpha != null)
					clickAction.alpha.start(PetPlane.this, PetPlane.this);
				
				if(clickAction.particle != null)
					clickAction.particle.start(PetPlane.this, PetPlane.this);
			}
		});
	}
	
	public PetPlane ( ) {
		this ( Assets.getSkin ( ).get ( PetPlaneStyle.class ) );
	}

	@Override
	public void act (float delta) {
		super.act ( delta );
		
		if(!isActive) return;//disabled
		
		updateParticles ( delta );
		
		// While a click set runs, the normal wave and linear movement is paused, but particles
		// keep updating.
		if(clickAction == null) {
			updatePos ( delta );
		} else {
			if(clickAction.linear != null)
				clickAction.linear.update(delta);
			
			if(clickAction.wave != null)
				clickAction.wave.update(delta);
			
			if(clickAction.orbital != null)
				clickAction.orbital.update(delta);
			
			if(clickAction.rotation != null)
				clickAction.rotation.update(delta);
			
			if(clickAction.alpha != null)
				clickAction.alpha.update(delta);
			
			if(clickAction.particle != null)
				clickAction.particle.update(delta);
		}
	}

	@Override
	protected void stopParticles ( ) {
		// Disposes the effect but keeps the reference, so act and draw still use the disposed
		// effect afterwards.
		if ( particle != null ) particle.dispose ( );
	}

	@Override
	public void draw (Batch batch , float parentAlpha) {
		super.draw ( batch , parentAlpha );
		drawParticles ( batch );
		if(clickAction != null && clickAction.particle != null) 
			clickAction.particle.onDraw ( batch );
	}
	
	
	
	
	public void updatePos (float delta) {

		// waveRotation is kept in degrees and wrapped at 360. With waveSpeed 0.002 and delta 0.016
		// it grows by about 0.0115 degrees per frame.
		waveRotation = (waveRotation + style.waveSpeed * delta * 360 ) % 360;
		
		float x = getX();
		float y = getY();
		
		if(style.linearSpeed != 0f)
			setX ( getX()+style.linearSpeed*delta );

		// Y ranges from startingY - amplitude*1.5 to startingY + amplitude*0.5, because the
		// -amplitude/2 offset shifts the whole wave down. With amplitude 75 that is -112.5 to
		// +37.5.
		setY ( (float)( startingY + (-style.waveAmplitude/2 + style.waveAmplitude * Math.sin ( Math.toRadians ( waveRotation ) )) ) );
		
		if(style.waveLookat){
			setOrigin ( getWidth() / 2 , getHeight() / 2 );
			// Angle of the step just taken, from old minus new position. atan gives only -90..90,
			// so direction is not told apart, and with linearSpeed 0 the division is by zero.
			setRotation ( (float) Math.toDegrees ( (float) Math.atan ( (y - getY ( )) / (x - getX ( )) ) ) );
		}
		
		// Leaving the far side wraps the plane back to startingPoint and starts a new cycle.
		if ( isOutsideParentBounds ( ) ) {
			resetPos ( );
			onCycleEnds ( );
		}
	}
	
	@Override
	protected void setParent(Group parent) {
		super.setParent(parent);
		// Bounds and resetPos need the parent, so placement is redone once attached.
		resetPos();
	}
	
	public boolean isOutsideParentBounds ( ) {
		if ( getParent ( ) == null ) return false;
		// The exit edge depends on travel direction: 100 px past the parent's right edge when
		// moving right, otherwise 100 px left of zero.
		if(style.linearSpeed > 0)
			return ( getX ( ) > getParent().getWidth() + 100 );
		else
			return  ( getX ( ) < - 100  );
		
		
	}

	/** 
	 * Places the plane on a new random location
	 */
	public void resetPos ( ) {
	
		if(getParent ( ) == null) return;
		
		// Y is startingPoint.y plus a uniform offset in [-randomY/2, randomY/2). With the defaults
		// that gives 150..450.
		setPosition ( style.startingPoint.x, style.startingPoint.y - style.randomY/2 + style.randomY * r.nextFloat() );
		startingY = getY();
	}

	public void updateParticles (float delta) {
		if(getParent ( ) == null) return;
		
		Vector2 vector = getParent().localToStageCoordinates ( new Vector2(getX ( ) + getWidth ( )/2, getY ( ) + getHeight ( )/2) );
		// Stage coordinates minus the parent's offset, which places the effect relative to the
		// parent's origin.
		vector.x -= getParent().getX ();
		vector.y -= getParent().getY ();
		
		if ( particle != null ) {
			
			particle.setPosition (vector.x,vector.y );
			
			particle.update ( delta );
		}
	}

	public void drawParticles (Batch batch) {
		if ( particle != null ) particle.draw ( batch );
	}
	
	/**
	 * Called eachtime plane left screen, use it to update speed, particles, etc
	 */
	protected void onCycleEnds(){}

	@Override
	public void onEnds(BaseAction action) {
		clickAction = null;
	}
	
	public static class PetPlaneStyle{
		public Drawable image;
		
		public boolean flip = false;
		
		public float randomY = 300;
		public Vector2 startingPoint = new Vector2( 0,300 );
		
		public float waveSpeed     = 0.002f;
		public float waveAmplitude = 75;
		public boolean waveLookat = true;//rotate plane to match wave direction.
		
		public float linearSpeed   = 80;//pixels per second
		
		public String particle; //particle effect name, loaded from file name + ".p"
		
		//actions, one is picked at random on click
		public WidgetActions.Action[] onclick;
	}

	
}
