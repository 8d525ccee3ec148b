/*
 * String codes for the two genders: female is "0", male is "1".
 */
package net.welrora.common.lang;

public class Genders {
	
	public static String FEMALE = "0";
	public static String MALE = "1";
	
	private Genders() {}
	
	

}
