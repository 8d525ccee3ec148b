package net.welrora.ui.widgets.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Timed effect on an actor, driven by update(delta) from its owner. Subclasses apply the effect as
 * a fraction from 0 to 1 of duration, and move the actor by differences so that several actions
 * can run on it at once.
 */
public abstract class BaseAction {

    public interface ActionListener {
        void onEnds(BaseAction action);
    }

    /**
     * Seconds the action takes.
     */
    public float duration = 1f;

    protected Actor target;
    private ActionListener listener;
    private float time;
    private boolean running = false;

    public void start(Actor target, ActionListener listener) {
        this.target = target;
        this.listener = listener;
        time = 0;
        running = true;
        begin();
    }

    public void update(float delta) {
        if (!running) return;

        // Time is clamped so the last step applies exactly 1. For example, with duration 1, deltas
        // adding up to 1.05 still apply 1.
        time = Math.min(time + delta, duration);
        // A zero or negative duration applies the end state on the first update and finishes.
        apply(duration > 0 ? time / duration : 1f);

        if (time >= duration) {
            running = false;
            // end runs before the listener, so the listener sees a finished action.
            end();
            if (listener != null) listener.onEnds(this);
        }
    }

    public void stop() {
        if (running) {
            running = false;
            // stop does not notify the listener. The target stays where the last apply left it.
            end();
        }
    }

    public boolean isRunning() {
        return running;
    }

    protected void begin() {
    }

    protected abstract void apply(float percent);

    protected void end() {
    }
}
