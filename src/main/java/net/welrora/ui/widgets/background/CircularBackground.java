/*
 * Centres each image layer on the widget's origin and lets it draw outside the bounds, so the
 * widget's position marks the centre of the stacked images. Padding values move that position
 * directly.
 */
package net.welrora.ui.widgets.background;

import java.util.ArrayList;

import net.welrora.ui.widgets.Image;
import net.welrora.ui.widgets.Widget;
import net.welrora.ui.widgets.layout.WidgetPadding;

public class CircularBackground extends Widget{

	private ArrayList<Image> layers = new ArrayList<Image>();

    public static class CircularParalaxStyle extends WidgetStyle{
        public Image.ImageStyle[] layers;
		public float speed = 0;
    }

    public CircularBackground(CircularParalaxStyle style){
		super(style);

		this.setDrawOutsideBounds(true);

        for(Image.ImageStyle layerStyle : style.layers){
            Image layer = new Image(layerStyle);
            this.layers.add(layer);
			this.addActor(layer);
			layer.setDrawOutsideBounds(true);
        }

	}

	@Override
	public void layout() {
		super.layout();
        for(Image layer : this.layers){
			// Offsetting by half the size puts each layer's centre at (0,0), truncated to whole
			// pixels.
			layer.setPosition((int)(-layer.getWidth()/2), (int)(-layer.getHeight()/2));
        }
	}

	@Override
	protected void updatePadding(WidgetPadding padding) {

		//Padding values that are set position the widget directly
		if(padding.bottom != null) this.setY(padding.bottom);
		// When both are set, top replaces bottom and right replaces left, because the later call
		// wins.
		if(padding.top != null) this.setY(padding.top);
		if(padding.left != null) this.setX(padding.left);
		if(padding.right != null) this.setX(padding.right);
		
	}
	
}
