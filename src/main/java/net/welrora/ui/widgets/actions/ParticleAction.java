package net.welrora.ui.widgets.actions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

/**
 * Plays a particle effect at the centre of the target while the action runs; the owner draws it
 * with onDraw in the target's parent coordinates. The effect is loaded from the file name plus
 * ".p", its images from the internal root folder.
 */
public class ParticleAction extends BaseAction {
    public String effect;

    private ParticleEffect particle;

    @Override
    protected void begin() {
        // Without an effect name, the action only runs out its duration.
        if (effect == null) return;

        particle = new ParticleEffect();
        particle.load(Gdx.files.internal(effect + ".p"), Gdx.files.internal(""));
        particle.start();
    }

    @Override
    public void update(float delta) {
        if (particle != null) {
            // The effect follows the target every frame, in the same parent coordinates as getX
            // and getY.
            particle.setPosition(target.getX() + target.getWidth() / 2f, target.getY() + target.getHeight() / 2f);
            particle.update(delta);
        }
        // The effect advances before super.update, which may end the action and dispose it.
        super.update(delta);
    }

    @Override
    protected void apply(float percent) {
    }

    public void onDraw(Batch batch) {
        if (particle != null) particle.draw(batch);
    }

    @Override
    protected void end() {
        // The effect is disposed both on a normal end and on stop. Setting it to null keeps onDraw
        // from drawing a freed effect.
        if (particle != null) particle.dispose();
        particle = null;
    }
}
