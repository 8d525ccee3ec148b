/*
 * A key for a single character: the character's string is both the id sent to the listener and the
 * label text, with the style taken from the skin by default, by name, or passed in.
 */
package net.welrora.ui.widgets.keyboard;

import net.welrora.common.lang.LocalizedString;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.widgets.Label;
import net.welrora.ui.widgets.layout.WidgetMargin;

public class CharacterKey extends KeyBase{
	public static class CharacterKeyStyle extends KeyStyle{
		public Label.LabelStyle label;
	}
	
	public WidgetMargin margin = null;
    private Label label;
    
    public CharacterKey(Character c, KeyListener listener){
    	this(c, listener, Assets.getSkin().get(CharacterKeyStyle.class));
    }
    
    public CharacterKey(Character c, KeyListener listener, String styleName){
    	this(c, listener, Assets.getSkin().get(styleName, CharacterKeyStyle.class));
    }
    
    public CharacterKey(Character c, KeyListener listener, CharacterKeyStyle style){
    	super(c+"", listener, style);
    	
		// The label is added after the superclass adds its patches, so it draws on top of them.
		label = new Label(new LocalizedString(c+"", false), style.label);
		this.addActor(label);
    }
}
