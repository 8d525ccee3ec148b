package net.welrora.common.lang;

/**
 * Class for handling the Localization. 
 */
public class LocalizedString {
	public boolean isLocalized = true;
	public String text;
	
	/**
	 * Text is used as a localization key
	 */
	public LocalizedString(String text) {
		this.text = text;
	}
	
	/**
	 * isLocalized tells whether text is a localization key or plain text
	 */
	public LocalizedString(String text, boolean isLocalized) {
		this.isLocalized= isLocalized;
		this.text = text;
	}

	/**
	 * Creates an empty localized string
	 */
	public LocalizedString() {
		text = "";
	}

	/**
	 * Plain text is returned as stored; a localized one is looked up on every call, so it follows
	 * locale changes.
	 */
	public String getText() {
		if (isLocalized)
			return Localization.getText(text);
		else
			return text;
	}
	
	@Override
	public String toString() {
		return getText();
	}
}
