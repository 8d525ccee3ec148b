/*
 * A tappable background actor that drifts in a straight line while spinning its image, and splits
 * into smaller copies when tapped. start copies the style into the live fields and builds the
 * image, the size and an optional particle effect, so it must run before the actor acts. act then
 * rotates and moves it, and removes it once it is fully outside its parent. After vanish, actions
 * still run but movement stops and taps are ignored.
 */
package net.welrora.ui.background.elements.misc;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Align;

import net.welrora.ui.assets.Assets;

public class Asteroid extends BackgroundElement {

	public float rotationSpeed = 50;
	public float speed = 50;
	public float direction = 0;
	public int parts = 5;
	private Image image;
	private ParticleEffect particle;
	private Asteroid[] small;
	private Timer t = new Timer();
	private boolean onClickAction = false;

	public static class AsteroidStyle {
		public AsteroidStyle() {

		}

		public AsteroidStyle(AsteroidStyle e) {
			image = e.image;
			parts = e.parts;
			particle = e.particle;
			speed = e.speed;
			direction = e.direction;
			scale = e.scale;
			initialPos = e.initialPos;
		}

		public Drawable image;
		public int parts = 5;
		public String particle = null;
		public float speed = 50;
		public float rotationSpeed = 50;
		public float direction = 0;
		public float scale = 1f;
		public Vector2 initialPos = new Vector2();
	}

	public AsteroidStyle style;

	public Asteroid(AsteroidStyle style) {
		this.style = style;
	}

	public Asteroid() {
		this(Assets.getSkin().get(AsteroidStyle.class));
	}

	public void breakApart() {
		if (this.parts <= 1) {
			return;
		}

		for (int i = 0; i < this.parts; i++) {
			Asteroid b = new Asteroid(new AsteroidStyle(style));

			// Each fragment is started before it is positioned, because centring with Align.center
			// needs the size that start sets.
			b.start();

			b.speed = this.speed * 1.2f;

			b.setPosition(this.getX() + this.getWidth() / 2,
					this.getY() + this.getHeight() / 2, Align.center);

			b.setOrigin(b.getWidth() / 2, b.getHeight() / 2);

			// Fragments get 0.375 up to 0.75 times this asteroid's scale.
			b.setScale((float) (this.getScaleX() * .75f * (Math.random() * .5f + .5f)));

			this.getParent().addActor(b);

			b.setRotation((float) (Math.random() * 360));

			// Fragments head within 90 degrees either side of this asteroid's direction.
			b.setDirection((float) (direction - 90 + Math.random() * 180));

			// start set parts from the copied style. Half the time it is lowered to one less than
			// this asteroid's parts, e.g. 5 gives 4.
			if (Math.random() > .5) {
				b.parts = this.parts - 1;
			}

		}
		// Particles are released and this asteroid is removed only after the fragments have joined
		// its parent.
		stopParticles();
		this.remove();
	}

	public void setDirection(float f) {
		direction = f;
	}

	/*
	 * Lifecycle
	 */
	public void start() {

		speed = style.speed;
		rotationSpeed = style.rotationSpeed;
		direction = style.direction;
		parts = style.parts;

		this.setPosition(style.initialPos.x, style.initialPos.y);

		image = new Image(style.image);

		addActor(image);

		setSize(image.getWidth(), image.getHeight());
		
		// Small images get a 75 by 75 actor with the image centred inside, e.g. a 40 by 30 image.
		if (getWidth() < 75 || getHeight() < 75)
			setSize(75, 75);

		image.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);

		if (style.particle != null) {
			particle = new ParticleEffect();
			particle.load(Gdx.files.internal(style.particle + ".p"),
					Gdx.files.internal(""));
		}

		addListener(new ClickListener() {
			/**
			 * Breaks the asteroid apart when it is tapped while still active.
			 */
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(!Asteroid.this.isActive){
					return;
				}
				breakApart();
			}
		});

		// The direction copied from the style is replaced here by a random angle from 0 to 360
		// degrees.
		direction = (float) (Math.random() * 360);

	}

	public void reset() {
		stopParticles();
		remove();
	}

	@Override
	public void act(float delta) {

		super.act(delta);
		
		if (!isActive)
			return;
		
		updateAnimation(delta);

		updatePos(delta);

		updateParticles(delta);
	}

	@Override
	protected void stopParticles() {
		if(particle != null)
			particle.dispose();
		particle = null;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		drawParticles(batch);
	}

	private void updateAnimation(float delta) {
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);

		image.setRotation(image.getRotation() - (rotationSpeed * delta));
	}

	public void updatePos(float delta) {
		float dist = speed * delta;

		// Direction is in degrees from the x axis, e.g. speed 50 and delta 0.02 at 90 degrees move
		// the actor 1 unit up.
		float x = (float) Math.cos(Math.toRadians(direction)) * dist;

		float y = (float) Math.sin(Math.toRadians(direction)) * dist;

		setPosition(this.getX() + x, this.getY() + y);

		if (isOutsideParentBounds()) {
			this.reset();
		}
	}

	public boolean isOutsideParentBounds() {
		Actor a = getParent();

		// True only when the actor lies wholly beyond one edge, compared in the parent's local
		// coordinates.
		return (this.getX() > a.getWidth() || this.getY() < -this.getHeight()
				|| this.getX() < -this.getWidth() || this.getY() > a.getHeight());
	}

	public void updateParticles(float delta) {

		// After updatePos has removed the asteroid it has no parent to place the particles by.
		if(particle == null || getParent() == null)return;
		
		// The center is converted to stage coordinates and then shifted back by the parent's
		// position to place the effect.
		Vector2 v = getParent().localToStageCoordinates(
				new Vector2(getX() + getWidth() / 2, getY() + getHeight() / 2));


		v.x -= getParent().getX();
		v.y -= getParent().getY();


		if (particle != null) {
			particle.setPosition(v.x, v.y);
			particle.update(delta);
		}

	}

	public void drawParticles(Batch batch) {

		if (particle != null && onClickAction)
			particle.draw(batch);

	}


}
