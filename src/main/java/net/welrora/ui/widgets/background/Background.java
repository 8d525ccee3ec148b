/*
 * Builds one BackgroundLayer per style entry and keeps them in a list, so colour changes,
 * vanishing and fading reach every layer. hideSplash arms a timer that act counts down each frame,
 * raising the widget's alpha from 0 to 1.
 */
package net.welrora.ui.widgets.background;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;

import net.welrora.ui.widgets.Widget;

public class Background extends Widget {

	public static class BackgroundStyle extends WidgetStyle{
		public BackgroundLayer.BackgroundLayerStyle[] layers;
	}

    private ArrayList<BackgroundLayer> layers = new ArrayList<BackgroundLayer>();
	private ParticleEffect particles;
	private float showTime = 0;
	private float splashTime = 0;


	public Background(BackgroundStyle style) {
		super(style);
        for(BackgroundLayer.BackgroundLayerStyle layerStyle : style.layers){
            BackgroundLayer layer = new BackgroundLayer(layerStyle);
            this.layers.add(layer);
			this.addActor(layer);
        }
		// Only the layers take touches; the widget itself is never hit.
		this.setTouchable(Touchable.childrenOnly);
	}
	
	@Override
	public void setColor(Color color) {
		// Guards setColor calls made during the superclass constructor, since the list field is
		// only initialized after super returns.
		if(layers != null){
			for(BackgroundLayer layer : layers){
				layer.setColor(color);
			}
		}
		super.setColor(color);
	}

	@Override
	public void vanish(float duration){
		particles = null;
		for(BackgroundLayer layer:layers){
			layer.stopActions();
			// The first layer stays in place while the others vanish.
			if(layer != layers.get(0)){
				layer.vanish(duration);
			}
		}
	}
	
	public void hideSplash(float dur){
		setVisible(true);
		this.getColor().a = 0;
		showTime = dur;
		// act counts showTime down against splashTime: with dur 2, after 0.5 s alpha is 0.25. A
		// dur of 0 or less starts no fade and leaves alpha at 0.
		splashTime = dur;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// Only while a splash fade runs, alpha rises from 0 to full opacity over its duration;
		// otherwise the alpha is left to actions and setColor.
		if(showTime > 0){
			showTime -= delta;
			if(showTime < 0) showTime = 0;
			getColor().a = 1 - showTime / splashTime;
		}
	}

}
