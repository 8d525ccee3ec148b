/*
 * A clickable meteorite for a scene2d background that drifts across its parent group, spinning,
 * along a random heading, and respawns at the left or right edge each time it leaves the parent's
 * bounds. The constructor builds two centred images and optional particle effects; `reset` picks
 * the heading and start point, and `setParent` runs it so joining a group places the meteorite.
 * Each `act` moves it with `updatePos`; a click swaps to the burning image, stops the spin and
 * speeds it up until it leaves, when `reset` and the `onCycleEnds` hook run.
 */
package net.welrora.ui.background.elements.misc;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Align;

import net.welrora.ui.assets.Assets;

public class Meteorite extends BackgroundElement {
	
	/**
	 * Settings read by the meteorite; `reset` writes `direction` and `startingPoint` at runtime,
	 * so any meteorites holding the same style object affect each other.
	 */
	public static class MeteoriteStyle {
		public Drawable base;
		public Drawable onfire;
		public String base_particle = null;
		public String onfire_particle = "meteorite";
		
		public float speed = 50;
		public float direction = 0;
		public float onFireSpeed = 500;
		public float directionBase = 30;
		
		public Vector2 startingPoint = new Vector2(0,0);
		
		public MeteoriteStyle(){
			
		}
		
		/**
		 * Copies field by field, but `startingPoint` is the same `Vector2` object, so `reset` on
		 * either meteorite moves both styles' start points.
		 */
		public MeteoriteStyle(MeteoriteStyle metstyle){
			this.base = metstyle.base;
			this.onfire = metstyle.onfire;
			this.base_particle = metstyle.base_particle;
			this.onfire_particle = metstyle.onfire_particle;
			this.speed = metstyle.speed;
			this.direction = metstyle.direction;
			this.onFireSpeed = metstyle.onFireSpeed;
			this.directionBase = metstyle.directionBase;
			this.startingPoint = metstyle.startingPoint;
		}
	}
	
	private Image base;
	private Image onfire;
	private ParticleEffect base_particle;
	private ParticleEffect onfire_particle;
	
	public MeteoriteStyle style;
	
	private Timer t = new Timer();
		
	private boolean onClickAction = false;
	
	public Meteorite(){
		this(Assets.getSkin().get( MeteoriteStyle.class ));
	}
	
	/**
	 * The 100x100 box must be sized first, because both images are centred on it and given a
	 * centre origin so they rotate in place.
	 */
	public Meteorite(MeteoriteStyle metstyle){
		setSize(100, 100);

		this.style = metstyle;
		
		base = new Image(style.base);
		addActor(base);
		base.setPosition(getWidth()/2, getHeight()/2, Align.center);
		base.setOrigin(base.getWidth()/2, base.getHeight()/2);
		
		onfire = new Image(style.onfire);
		addActor(onfire);
		onfire.setPosition(getWidth()/2, getHeight()/2, Align.center);
		onfire.setOrigin(onfire.getWidth()/2, onfire.getHeight()/2);	
		
		if(style.base_particle != null){
			base_particle = new ParticleEffect();
			// Particle files are looked up as internal files named after the style string plus
			// ".p", with images resolved from the internal root.
			base_particle.load (Gdx.files.internal (style.base_particle+".p"), Gdx.files.internal(""));	
		}		
		
		if(style.onfire_particle != null){
			onfire_particle = new ParticleEffect();
			onfire_particle.load (Gdx.files.internal (style.onfire_particle+".p"), Gdx.files.internal(""));
		}		
		
		onfire.setVisible(false);
		
		
		this.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Repeat clicks while burning, and clicks on an inactive element, do nothing; the
				// speed-up itself happens in `act`.
				if(onClickAction) return;
				if(!isActive) return;
				
				onClickAction = true;
								
				onfire.setVisible(true);				
				base.setVisible(false);
			}
		});	
	}
	
	/**
	 * Picks a heading in [-45, 45) degrees; for example 20 gives a rightward, rising path.
	 */
	public void reset(){
		style.direction = (float) (Math.random() * 90 - 45);
		
		onfire.setRotation(style.direction+style.directionBase);
				
		onClickAction = false;
		onfire.setVisible(false);
		base.setVisible(true);
		
		// Without a parent only the visual state is reset, since start points depend on the
		// parent's size.
		if(getParent() == null) return;
		
		style.startingPoint.x = 0;
		style.startingPoint.y = (float) (getParent().getHeight() * Math.random());
		
		// Half the time the meteorite starts at the right edge and the heading turns by 180, e.g.
		// 20 becomes 200, so it travels leftwards; the burning image's rotation is then
		// recomputed.
		if(Math.random() > 0.5){
			style.startingPoint.x = getParent().getWidth();
			style.direction += 180;
			
			onfire.setRotation(style.direction+style.directionBase);
		}
		
		setPosition(style.startingPoint.x, style.startingPoint.y);
	}
	
	@Override
	protected void setParent(Group parent) {
		super.setParent(parent);
		
		reset();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if (!isActive){ 
			return;
		}
		
		updateParticles(delta);
		
		if(!onClickAction){
			updateAnimation(delta);
			updatePos(delta);
		}else{
			// Scaling delta by onFireSpeed/speed makes updatePos move onFireSpeed units per
			// second: with the defaults 500/50, a 0.1 s frame moves 50 units instead of 5.
			updatePos(delta * (style.onFireSpeed/style.speed));
		}
	}
	
	@Override
	protected void stopParticles() {		
		if(onfire_particle != null){
			onfire_particle.dispose();	
		}
		
		if(base_particle != null){
			base_particle.dispose();	
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		drawParticles(batch);
	}
	
	private void updateAnimation(float delta){
		// Spins the unlit image at 50 degrees per second, clockwise.
		base.setRotation( base.getRotation() - 50*delta );
	}
		
	public void updatePos(float delta){
		// Moves speed*delta units along `direction` in degrees, e.g. 50*0.1 = 5 units at 200° is
		// about (-4.7, -1.7).
		float distance = style.speed * delta;
		
		float xDir = (float) Math.cos(Math.toRadians(style.direction));
		float yDir = (float) Math.sin(Math.toRadians(style.direction));
		
		float x = xDir * distance;
		float y = yDir * distance;
		
		setPosition(getX()+x, getY()+y);
		
		if(isOutsideParentBounds()){
			reset();
			onCycleEnds();			
		}	
	}
	
	public boolean isOutsideParentBounds(){
		Actor parent = getParent();
		
		// Position is the lower-left corner, so the box has fully left on the left and bottom when
		// past minus its own size, and on the right and top when past the parent's size.
		return getX() > parent.getWidth() || getY() < -getHeight() || 
				getX() < -getWidth() || getY() > parent.getHeight();
	}
	
	//##### Particles ##########################################
		
	public void updateParticles(float delta){
		if(getParent() == null) return;
		
		// Takes the box centre into stage coordinates and then removes the parent's own offset,
		// giving the point the particle effects are placed at.
		Vector2 v = getParent().localToStageCoordinates(
				new Vector2(getX()+getWidth()/2, getY()+getHeight()/2));
		
		v.x -= getParent().getX();
		v.y -= getParent().getY();
		
		if(onfire_particle != null){
			onfire_particle.setPosition(v.x, v.y);
			onfire_particle.update(delta);		
		}
		
		if(base_particle != null){
			base_particle.setPosition(v.x, v.y);
			base_particle.update(delta);		
		}
	}
	
	public void drawParticles(Batch batch){		
		// Both effects are updated every frame, but only the one matching the current state is
		// drawn.
		if(onfire_particle != null && onClickAction){
			onfire_particle.draw(batch);			
		}		
		
		if(base_particle != null && !onClickAction){
			base_particle.draw(batch);			
		}		
	}
	
	
	//Override ##########################################
	
	protected void onCycleEnds(){};
	
}
