/*
 * About once a second, rebuilds a red text of the frames per second and each entry of
 * ExecutionContext.getSystemInfo(), then resizes itself to fit that text. Every frame it moves
 * itself 10 pixels in from its parent's left and top edges.
 */
package net.welrora.ui.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.Map;

import net.welrora.common.ExecutionContext;

/**
 * Overlay at the top left of its parent with the frames per second and the platform's system
 * information, refreshed every second.
 */
public class SystemInfo extends Widget {

    /**
     * Created by the first SystemInfo and shared by all later ones.
     */
    private static BitmapFont font;

    private com.badlogic.gdx.scenes.scene2d.ui.Label text;
    /**
     * Starting at 1 makes the first act with any positive delta fill in the text at once.
     */
    private float updateTimer = 1f;

    public SystemInfo() {
        if (font == null) font = new BitmapFont();
        text = new com.badlogic.gdx.scenes.scene2d.ui.Label("", new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, Color.RED));
        addActor(text);
        setTouchable(Touchable.disabled);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        updateTimer += delta;
        if (updateTimer > 1f) {
            updateTimer = 0;

            StringBuilder info = new StringBuilder("FPS: " + Gdx.graphics.getFramesPerSecond());
            Map<String, String> system = ExecutionContext.getSystemInfo();
            if (system != null) {
                for (Map.Entry<String, String> entry : system.entrySet()) {
                    info.append("\n").append(entry.getKey()).append(": ").append(entry.getValue());
                }
            }
            text.setText(info);
            text.setSize(text.getPrefWidth(), text.getPrefHeight());
            setSize(text.getWidth(), text.getHeight());
        }

        // A parent 480 high and a text 60 high give y = 410.
        if (getParent() != null) setPosition(10, getParent().getHeight() - getHeight() - 10);
    }
}
