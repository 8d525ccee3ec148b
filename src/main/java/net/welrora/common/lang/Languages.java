/*
 * Lists the supported language codes and turns them into numeric ids, falling back to Spanish for
 * unsupported ones.
 */
package net.welrora.common.lang;

import java.util.Locale;

public class Languages {
	
	public static String en = "en";
	public static String es = "es";
	public static String pt = "pt";
	
	private String string;
	
	private Languages() {}

	/**
	 * Uses the device locale's language when it is es, en or pt; a French locale, for example,
	 * gives "es".
	 */
	public static String getDefault(){
		String language = Locale.getDefault().getLanguage();
		if (language.equals(es) || language.equals(en) || language.equals(pt))
			return language;
		else
			return es;
	}
	
	/**
	 * Maps es to 1, pt to 2 and en to 3; any other code also gives 1.
	 */
	public static int getLanguageId(String language){
		if (language.equals(es))
			return 1;
		else if (language.equals(pt))
			return 2;
		else if (language.equals(en))
			return 3;

		return 1;
	}

	@Override
	public String toString() {
		return string;
	}
}
