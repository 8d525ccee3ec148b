/*
 * Turns each button style into a button whose click passes its tag to onKeyPress. That method is
 * empty here, so subclasses override it to react. layout spaces all keys evenly along one
 * horizontal row.
 */
package net.welrora.ui.widgets.keyboard;

import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import net.welrora.ui.assets.Assets;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Widget;

public class SimpleKeyboard extends Widget {
	
	public static class SimpleKeyboardStyle extends WidgetStyle{
		public Button.ButtonStyle[] keys;
	}
	
	public ArrayList<Button> keys;
	
	private SimpleKeyboardStyle style;

    public SimpleKeyboard(){
	   	this(Assets.getSkin().get(SimpleKeyboardStyle.class));
	}

	public SimpleKeyboard(SimpleKeyboardStyle style){
		super(style);
		if(style != null && style.keys != null){
			keys = new ArrayList<Button>();
			for(Button.ButtonStyle buttonStyle : style.keys){
	        	Button key = new Button(buttonStyle){
	        		protected boolean onClick(){
	        			onKeyPress(getTag());
	        	        return true;
	        	    }
	        	};
	        	this.addActor(key);
	        	keys.add(key);
	        }
        }
	}
	
	protected void onKeyPress(String tag){
		
	}
	
	@Override
	public void layout() {
		super.layout();
		int keysPerRow = keys.size() / 1;
		for (int y = 0; y < 1; y++) {
			for (int x = 0; x < keysPerRow; x++) {
				keys.get(y * keysPerRow + x).setIgnoreLayoutBounds(true);
				// Each key is centred at the (x+1)-th of keysPerRow+1 equal steps across and at
				// half the height: three keys in a 400-wide keyboard sit at x 100, 200 and 300.
				keys.get(y * keysPerRow + x).setPosition(
						this.getWidth() / (keysPerRow + 1) * (x + 1),
						this.getHeight() / 2 * (y + 1), Align.center);

			}
		}

	}
	
}
