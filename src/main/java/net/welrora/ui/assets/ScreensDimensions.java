/*
 * Lists the four screen size classes. toString gives the suffix used in asset paths, and getRatio
 * gives the factor applied to skin values.
 */
package net.welrora.ui.assets;

public enum ScreensDimensions {

	Small("small"),
	Normal("normal"),
	Large("large"),
	XLarge("xlarge");

	private String string;

	private ScreensDimensions(String str) {
		string = str;
	}

	@Override
	public String toString() {
		return string;
	}

	public float getRatio() {
		switch (this) {
		case Small:
			return 0.41666666f;
		case Normal:
			return 0.53333336f;
		case Large:
			return 0.6666667f;
		case XLarge:
			return 1;
		}
		return 1;
	}

}
