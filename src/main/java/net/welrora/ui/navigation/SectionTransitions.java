/*
 * Lists the section transition kinds and turns their names into constants.
 */
package net.welrora.ui.navigation;

public enum SectionTransitions {
	NONE,
	SLIDE_UP, SLIDE_DOWN, SLIDE_LEFT, SLIDE_RIGHT,
	SLIDE_UP_OUT, SLIDE_DOWN_OUT, SLIDE_LEFT_OUT, SLIDE_RIGHT_OUT;
	
	
	/**
	 * Matches the constant names exactly and case-sensitively. Any other text, including "NONE" or
	 * "slide_up", gives NONE. A null argument throws NullPointerException.
	 */
	public static SectionTransitions get(String transition){
		
		if(transition.equals("SLIDE_UP"))
			return SLIDE_UP;
		
		if(transition.equals("SLIDE_DOWN"))
			return SLIDE_DOWN;
		
		if(transition.equals("SLIDE_LEFT"))
			return SLIDE_LEFT;
		
		if(transition.equals("SLIDE_RIGHT"))
			return SLIDE_RIGHT;
		
		if(transition.equals("SLIDE_UP_OUT"))
			return SLIDE_UP_OUT;
		
		if(transition.equals("SLIDE_DOWN_OUT"))
			return SLIDE_DOWN_OUT;
		
		if(transition.equals("SLIDE_LEFT_OUT"))
			return SLIDE_LEFT_OUT;
		
		if(transition.equals("SLIDE_RIGHT_OUT"))
			return SLIDE_RIGHT_OUT;
			
		return NONE;
	}
}
