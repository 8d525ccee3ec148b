/*
 * Wraps one scene2d Image, built from a style's drawable or tiled texture region, and places it
 * inside the widget by scale mode. The modes are stretch to the bounds, fit inside them, fill
 * them, or keep the natural size centred. setImage replaces the inner image and resizes the widget
 * to it, and layout then scales and centres it. A texture passed to the two-argument constructor
 * is owned and freed by dispose().
 */
package net.welrora.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Disposable;

import net.welrora.ui.assets.Assets;

public class Image extends Widget implements Disposable {
    /**
     * Scale mode names matched against ImageStyle.scale_mode in layout().
     */
    public static final String NONE =  "none";
    public static final String FIT =  "fit";
    public static final String FILL =  "fill";
    public static final String STRETCH =  "stretch";
	/**
	 * Set only by the two-argument constructor and disposed together with this widget.
	 */
	private Texture texture = null;
	private com.badlogic.gdx.scenes.scene2d.ui.Image img;
	private ImageStyle style;

    public Image(ImageStyle style) {
        super(style);
        this.setDrawOutsideBounds(false);
        if(style.image!=null) setImage(new com.badlogic.gdx.scenes.scene2d.ui.Image(style.image));
        // When both image and tiledImage are set, the tiled one wins, because setImage clears the
        // earlier child.
        if(style.tiledImage!=null) setImage(new com.badlogic.gdx.scenes.scene2d.ui.Image(new TiledDrawable(style.tiledImage)));
        if(img!=null&&style.color!=null) img.setColor(style.color);
        // Assigned after setImage, so during construction setImage sees a null style.
        this.style = style;
    }
    public Image(String src){
        this(Assets.getSkin().get(src,ImageStyle.class));
    }

    public Image(ImageStyle style,Texture texture) {
        this(style);
        this.texture = texture;
    }

    public void setImage(com.badlogic.gdx.scenes.scene2d.ui.Image img){
        this.img = img;
        if(style!=null && style.scale_mode!=null && style.scale_mode.equals(FILL))
            System.out.println(this.img.getWidth()+" - "+this.img.getHeight());
        // The new inner image replaces any previous child, and the widget takes the drawable's
        // natural size.
        this.clearChildren();
        this.addActor(this.img);
        this.setSize(this.img.getWidth(), this.img.getHeight());
    }

    @Override
    public void layout() {
        super.layout();

        if(img==null) return;

        if(style!=null && !style.scale_mode.equals(STRETCH)){

            if(style.scale_mode.equals(FIT)){
                // For a 200 by 100 widget and a 400 by 100 image, sw = 0.5 gives a height of 50,
                // which fits, so the image becomes 200 by 50 at (0, 25).
                float sw = getWidth() / img.getWidth(); // scale to fit width
                if (img.getHeight() * sw > getHeight()) { // Does it still fit height?
                    sw = getHeight() / img.getHeight(); // No, so scale to fit height.
                }
                // Scaling starts from the inner image's current size and keeps its aspect ratio,
                // so a second layout at the same size computes sw = 1.
                img.setSize(img.getWidth() * sw,img.getHeight() * sw);
                img.setPosition((int)((getWidth()-img.getWidth())/2),(int)((getHeight()-img.getHeight())/2));

            }

            else if(style.scale_mode.equals(FILL)){
                // For the same 200 by 100 widget and 400 by 100 image, 0.5 leaves a height of 50
                // under 100, so sw = 1. The image keeps 400 by 100 at (-100, 0), overhanging
                // equally on both sides.
                float sw = getWidth() / img.getWidth(); // scale to fill width
                if (img.getHeight() * sw < getHeight()){ // Does it still fill height?
                    sw = getHeight() / img.getHeight(); // No, so scale to fill height.
                }
                img.setSize(img.getWidth() * sw,img.getHeight() * sw);
                img.setPosition((int)((getWidth()-img.getWidth())/2),(int)((getHeight()-img.getHeight())/2));

            }
            else if(style.scale_mode.equals(NONE)){
                img.setPosition((int)((getWidth()-img.getWidth())/2),(int)((getHeight()-img.getHeight())/2));
            }


        }else{
            // Stretch mode ignores the aspect ratio and covers the whole widget.
            img.setBounds(0,0,getWidth(),getHeight());
        }
    }

    @Override
    public void dispose() {
        if (null != texture)
            texture.dispose();
        // Also detaches the widget from its parent, whether or not a texture was owned.
        this.remove();
    }

    @Override
    public void setColor(Color color) {
        // The tint goes to the inner image so it reaches the drawable. Before any image exists it
        // falls back to the widget's own colour.
        if(img!=null)
             img.setColor(color);
        else  super.setColor(color);
    }

    public static class ImageStyle extends WidgetStyle {
        public Drawable image;
        public TextureRegion tiledImage;
        public String scale_mode = Image.STRETCH;
    }


}
