package net.welrora.ui.widgets.actions;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Runs the click action of a widget: every part of it starts together and the action ends when
 * the last part ends. A click while it runs is ignored.
 */
public class WidgetActions implements BaseAction.ActionListener {

    /**
     * A set of actions that run together; parts left null are not used.
     */
    public static class Action {
        public LinearAction linear;
        public WaveAction wave;
        public OrbitalAction orbital;
        public RotationAction rotation;
        public AlphaAction alpha;
        public ParticleAction particle;

        private BaseAction[] parts() {
            // This returns a new array on every call, in a fixed order with nulls included, and
            // callers skip the nulls.
            return new BaseAction[] { linear, wave, orbital, rotation, alpha, particle };
        }
    }

    public Action click;

    private Actor target;
    private Action running;

    public WidgetActions(Actor target) {
        this.target = target;
    }

    public void onClick() {
        // A click is ignored while an action runs, so repeated taps never stack their moves.
        if (click == null || running != null) return;

        running = click;
        for (BaseAction part : running.parts()) {
            // Each part reports to this object, so the last part to end clears running.
            if (part != null) part.start(target, this);
        }
    }

    public void update(float delta) {
        if (running == null) return;

        for (BaseAction part : running.parts()) {
            if (part != null) part.update(delta);
        }
    }

    /**
     * Draws the particles of the running action, in the target's parent coordinates.
     */
    public void draw(Batch batch) {
        if (running != null && running.particle != null) running.particle.onDraw(batch);
    }

    public void stop() {
        if (running == null) return;

        for (BaseAction part : running.parts()) {
            if (part != null) part.stop();
        }
        // Parts stopped here do not call onEnds, so running is cleared directly.
        running = null;
    }

    @Override
    public void onEnds(BaseAction action) {
        if (running == null) return;

        for (BaseAction part : running.parts()) {
            // Any part still running keeps the action alive.
            if (part != null && part.isRunning()) return;
        }
        running = null;
    }
}
