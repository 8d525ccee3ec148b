/*
 * Wraps one image, either a drawable or a tiled texture region, in a widget sized to that image
 * and tinted through setColor. A touch runs the layer's click action when one is configured.
 * Layers under 60 in either dimension get a larger centred hit area, and layout stretches the
 * image over the widget.
 */
package net.welrora.ui.widgets.background;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Align;

import net.welrora.ui.widgets.Widget;

public class BackgroundLayer extends Widget{

    private Image image;
	private BackgroundLayerStyle style;

	public static class BackgroundLayerStyle extends WidgetStyle{
        public Drawable image;
        public TextureRegion tiledImage;
        public Color color;
		public float scaleX = 1, scaleY = 1;
	}

    public BackgroundLayer(BackgroundLayerStyle style){
		super(style);
	   	this.style = style;
        if(style.image != null){
            image = new Image(style.image);

            // Centring on half its own size puts the image's lower-left corner at the origin.
            image.setPosition((int)(image.getWidth()/2), (int)(image.getHeight()/2), Align.center);
            image.setScale(style.scaleX, style.scaleY);
        }

        if(style.tiledImage != null){
            // When both are set, the tiled image replaces the plain one and the style scale is not
            // applied.
            image = new Image(new TiledDrawable(style.tiledImage));
        }

        if(image != null){
            this.setSize(image.getWidth(), image.getHeight());
            this.addActor(image);
        }

        if(style.color != null) this.setColor(style.color);
		
		this.setDrawOutsideBounds(true);
		
		this.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				 if((BackgroundLayer.this.actionsManager != null) && (BackgroundLayer.this.actionsManager.click != null)){
					 BackgroundLayer.this.actionsManager.onClick();
					 // Returning true claims the touch only when a click action exists; otherwise
					 // false leaves the touch unhandled.
					 return true;
				 }

				return false;

			}
		});
		
		//for too small backgrounds add a group that has more chance to receive input
		if((this.actionsManager != null) && (this.actionsManager.click != null) && ((this.getWidth() < 60) || (this.getHeight() < 60))){
			// Touches on this 100x100 group, centred on the layer, bubble up to the layer's
			// listener.
			Group hitBox = new Group();
			hitBox.setSize(100, 100);
			hitBox.setPosition((int)(this.getWidth()/2), (int)(this.getHeight()/2), Align.center);
			this.addActor(hitBox);
		}
	}

	@Override
	public void layout() {
		super.layout();
        if(image != null){
            image.setBounds(0, 0, this.getWidth(), this.getHeight());
            // A negative scaleX mirrors the image around its left edge, so it is shifted right:
            // width 200 with scaleX -1 gives x 200, bringing the flipped image back over 0 to 200.
            if(style.scaleX < 0) image.setX(-image.getWidth()*style.scaleX);
        }
	}
	
	@Override
	public void setColor(Color color) {
        if(image != null) image.setColor(color);
        super.setColor(color);
	}

}
