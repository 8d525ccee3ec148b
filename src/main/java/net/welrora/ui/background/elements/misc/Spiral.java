/*
 * A background element that spins an image in place and, when clicked, runs one randomly chosen
 * action from its style instead of spinning. A click starts each non-null part of that action with
 * this element as both target and listener; `act` then updates those parts each frame, and
 * `onEnds` clears the action so spinning and clicking resume. Joining a parent moves the element
 * to the style's starting point, and an optional particle effect follows its centre.
 */
package net.welrora.ui.background.elements.misc;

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

import net.welrora.ui.widgets.actions.BaseAction;
import net.welrora.ui.widgets.actions.WidgetActions;

public class Spiral extends BackgroundElement implements  BaseAction.ActionListener{
	
	public static class SpiralStyle{
		public Drawable image;
		
		public WidgetActions.Action[] onclick;
		
		public Vector2 startingPoint = new Vector2(0,400);
		
		public String particle = null;
		public float rotationSpeed = -25;
	}
	
	private Image image;
	private ParticleEffect particle;
	
	private SpiralStyle style;
	
	private Timer t = new Timer();	
	/**
	 * Seeded from the current time, so click choices differ between runs.
	 */
	private Random r = new Random(new Date().getTime());
		
	/**
	 * Non-null while a click action runs; it both blocks new clicks and replaces the spin in
	 * `act`.
	 */
	private WidgetActions.Action clickAction = null;
	private int clickActionIndex = -1;
	
	
	public Spiral(SpiralStyle style){
		this.style = style;
		image = new Image(style.image);
		
		addActor(image);
		setSize(100, 100);
		// Centres the image in the 100x100 box set just above.
		image.setPosition(50, 50, Align.center);
		
		if(style.particle != null) {
			particle = new ParticleEffect();
			particle.load (Gdx.files.internal (style.particle+".p"), Gdx.files.internal(""));		
		}
		
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickAction != null) return;
				if(!isActive) return;
				
				if(style.onclick == null || style.onclick.length < 1){
					return;
				}
				
				// One entry of `onclick` is chosen uniformly; a null entry leaves `clickAction`
				// null, so nothing starts and the next click can try again.
				clickAction = style.onclick[ r.nextInt(style.onclick.length) ];
				
				if(clickAction != null){
					if(clickAction.linear != null){
						clickAction.linear.start(Spiral.this, Spiral.this);
					}
					if(clickAction.wave != null){
						clickAction.wave.start(Spiral.this, Spiral.this);
					}
					if(clickAction.orbital != null){
						clickAction.orbital.start(Spiral.this, Spiral.this);
					}
					if(clickAction.rotation != null){
						clickAction.rotation.start(Spiral.this, Spiral.this);
					}
					if(clickAction.alpha != null){
						clickAction.alpha.start(Spiral.this, Spiral.this);
					}
					if(clickAction.particle != null){
						clickAction.particle.start(Spiral.this, Spiral.this);
					}	
				}
				
			}		
		});	
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// An inactive spiral keeps spinning but updates neither particles nor any click action.
		if(!isActive){
			updateRotation(delta);
			return;	
		}
		
		updateParticles(delta);
		
		if(clickAction == null){
			updateRotation(delta);
		}else{
			if(clickAction.linear != null){
				clickAction.linear.update(delta);
			}
			
			if(clickAction.wave != null){
				clickAction.wave.update(delta);
			}		
			
			if(clickAction.orbital != null){
				clickAction.orbital.update(delta);
			}
			
			if(clickAction.rotation != null){
				clickAction.rotation.update(delta);
			}		
			
			if(clickAction.alpha != null){
				clickAction.alpha.update(delta);
			}		
			
			if(clickAction.particle != null){
				clickAction.particle.update(delta);
			}			
			
		}
		
	}	
	
	@Override
	protected void stopParticles() {		
		if(particle != null){
			particle.dispose();		
		}		
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		drawParticles(batch);
		// A click action's particle part draws in this element's parent coordinates, as the batch
		// is here.
		if(clickAction != null && clickAction.particle != null)
			clickAction.particle.onDraw(batch);
	}
	
	private void updateRotation(float delta){
		// The origin is reset every call so the spin stays about the centre even after the size
		// changes; with the default -25 it turns 25 degrees clockwise per second.
		setOrigin(getWidth()/2, getHeight()/2);
		
		setRotation( getRotation() + style.rotationSpeed * delta);
	}
	
	@Override
	protected void setParent(Group parent) {
		super.setParent(parent);
		
		// Also runs when the element is removed, as the parent is then null; the position is set
		// either way.
		resetPos();
	}
	
	private void resetPos(){
		setPosition(style.startingPoint.x, style.startingPoint.y);
	}
	
	//##### Particles ##########################################
			
		public void updateParticles(float delta){
			if(getParent() == null) return;
			
			// Same centre placement as the meteorite's particles: stage coordinates of the box
			// centre minus the parent's offset.
			Vector2 v = getParent().localToStageCoordinates(
					new Vector2(getX()+getWidth()/2, getY()+getHeight()/2));
			
			v.x -= getParent().getX();
			v.y -= getParent().getY();
					
			if(particle != null){
				particle.setPosition(v.x, v.y);
				particle.update(delta);		
			}
			
		}
		
		public void drawParticles(Batch batch){		
			if(particle != null){
				particle.draw(batch);			
			}		
			
		}

		@Override
		public void onEnds(BaseAction action) {
			clickAction = null;
		}

}
