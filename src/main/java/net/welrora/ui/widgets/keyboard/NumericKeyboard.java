/*
 * Builds ten digit keys plus ok and cancel keys, all reporting to this keyboard's onKey. layout
 * arranges them in three columns and four rows, with cancel, 0 and ok on the bottom row.
 */
package net.welrora.ui.widgets.keyboard;

import net.welrora.ui.assets.Assets;

public class NumericKeyboard extends KeyboardBase{
	
	public static class NumericKeyboardStyle extends KeyboardStyle{
		public CharacterKey.CharacterKeyStyle keys;
		public KeyBase.KeyStyle ok;
		public KeyBase.KeyStyle cancel;
	}
	
	private CharacterKey[] numericKeys = new CharacterKey[10];
	private KeyBase ok, cancel;
	
	public NumericKeyboard(String styleName){
		this(Assets.getSkin().get(styleName, NumericKeyboardStyle.class));
	}
	
	public NumericKeyboard(NumericKeyboardStyle style){
		super(style);
		
		if(style.bounds.size != null) setSize(style.bounds.size.width, style.bounds.size.height);
		
		for(int i=0; i<10; i++){
			numericKeys[i] = new CharacterKey(String.valueOf(i).charAt(0), this, style.keys);
			this.addActor(numericKeys[i]);
		}
		
		ok = new KeyBase("ok", this, style.ok);
		this.addActor(ok);
		
		cancel = new KeyBase("cancel", this, style.cancel);
		this.addActor(cancel);
	}

	@Override
	public void onKey(String c) {
		super.onKey(c);
		
	}

	@Override
	public void layout() {
		super.layout();
		for(int y=0; y<3; y++){
			for(int x=0; x<3; x++){
				// Digit x+y*3+1 goes to column x and to row y+1 counted from the bottom, so 1 to 3
				// sit just above the bottom row and 7 to 9 on top; in a 300x400 keyboard, 5 lands
				// at (100, 200).
				numericKeys[x+y*3+1].setPosition((int)(this.getWidth()/3.0f*x),(int)(this.getHeight()/4.0f*y + this.getHeight()/4.0f));
			}
		}
		numericKeys[0].setPosition((int)(this.getWidth()/3.0f), 0);
		ok.setPosition((int)(this.getWidth()*2.0f/3.0f), 0);
		cancel.setPosition(0, 0);
	}
	
}
