/*
 * A pressable key built from an up and a down nine-patch. An input listener tracks whether the key
 * is pressed, act shows the matching patch each frame, and releasing a pressed key reports its id
 * to the KeyListener. A style size, when given, overrides the up patch's size, and both patches
 * are stretched to the final key size.
 */
package net.welrora.ui.widgets.keyboard;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import net.welrora.ui.assets.Assets;
import net.welrora.ui.widgets.NinePatch;
import net.welrora.ui.widgets.layout.WidgetPadding;
import net.welrora.ui.widgets.layout.WidgetSize;

public class KeyBase extends Group{
	public static class KeyStyle {
		public NinePatch.NinePatchStyle up;
		public NinePatch.NinePatchStyle down;
		public WidgetSize size;
	}
	
	public static interface KeyListener{
		public void onKey(String c);
	}
	
	private NinePatch up, down;
	private KeyListener listener;
	private boolean isTouchDown = false;
	
	private String id = "";

	public KeyBase(String id, KeyListener listener, String styleName){
		this(id, listener, Assets.getSkin().get(styleName, KeyStyle.class));
	}

    public KeyBase(String id, KeyListener listener, KeyStyle style) {
    	this.id = id;
    	this.listener = listener;
        if(style.up != null){
			// A missing padding is filled with zeros on the style object itself, so other keys
			// sharing that style see it too.
			if(style.up.bounds.padding == null) {
				style.up.bounds.padding = new WidgetPadding(0, 0, 0, 0);
			}
            up = new NinePatch(style.up);
            this.addActor(up);
            setSize(up.getWidth(), up.getHeight());
        }
        if(style.down != null) {
			if(style.down.bounds.padding == null) {
				style.down.bounds.padding = new WidgetPadding(0, 0, 0, 0);
			}
        	down = new NinePatch(style.down);
            this.addActor(down);
        }
		if(style.size != null) setSize(style.size.width, style.size.height);
        if(up != null) up.setSize(this.getWidth(), this.getHeight());
        if(down != null) down.setSize(this.getWidth(), this.getHeight());
        
        addInputListener();
    }
    
    @Override
	public void act(float delta) {
		super.act(delta);
		// Visibility follows the flag every frame, so only one patch shows when both exist.
		if(down != null) down.setVisible(isTouchDown);
		if(up != null) up.setVisible(!isTouchDown);
	}
    
    private void addInputListener(){
    	this.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				isTouchDown = true;
				return true;
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// The pressed state is dropped when the drag leaves the key past any edge.
				isTouchDown = x >= 0 && y >= 0 && x < getWidth() && y < getHeight();
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if(isTouchDown){
					isTouchDown = false;
					// Clearing the flag before the callback makes each press report at most once.
					listener.onKey(id);
				}
			}
		});
    }
}
