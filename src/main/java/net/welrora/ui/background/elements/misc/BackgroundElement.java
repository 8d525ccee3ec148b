/*
 * Base for background actors that fly off-screen when the scene changes.
 */
package net.welrora.ui.background.elements.misc;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import net.welrora.ui.IVanishable;

public class BackgroundElement extends Group implements IVanishable {

	protected boolean isActive = true;

	public float vanishX = 0;
	public float vanishY = -1;

	@Override
	public void vanish(float duration) {

		isActive = false;

		// Moves by one to three screen sizes times vanishX and vanishY, so the defaults 0 and -1
		// send it straight down. isActive is cleared first so that subclasses stop their own
		// motion.
		addAction(Actions.moveBy((Gdx.graphics.getWidth() + (float) Math.random()
				* Gdx.graphics.getWidth() * 2)
				* vanishX,
				(Gdx.graphics.getHeight() + (float) Math.random()
						* Gdx.graphics.getHeight() * 2)
						* vanishY, duration, Interpolation.pow2In));

		setOrigin(getWidth() / 2, getHeight() / 2);

		addAction(Actions.rotateBy((float) Math.random() * 60 - 30, duration, Interpolation.pow2In));

		stopParticles();
	}

	protected void stopParticles() {
		/*
		 * this is supposed to be overriden and particles disposed here
		 */
	}

}
