/*
 * Root screen of the application. Its constructor registers each section under a string key, using
 * abstract factory methods that subclasses implement, then opens the main section. It also reports
 * how many of today's messages are unread. It does this by checking each message hash against the
 * "|"-joined hash string that MessagesSection stores under "read_messages".
 */
package net.welrora.os.screens;

import java.util.ArrayList;

import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.entities.Message;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.screens.ScreenBase;

public abstract class MainScreen extends ScreenBase {

	public static String SECTION_HOME_CONTENTS = "home-contents";
	public static String SECTION_HOME = "home";
	public static String SECTION_RADIO_PLAYER = "radio-player";
	public static String SECTION_RADIOS = "radios";
	public static String SECTION_GALLERY = "gallery";
	public static String SECTION_NEWSPAPERS = "newspapers";
	public static String SECTION_SETTINGS = "settings";
	public static String SECTION_APPS = "apps";
	public static String SECTION_REGISTER = "register";
	public static String SECTION_INFORMATION = "information";
	public static String SECTION_MESSAGES = "messages";
	public static String SECTION_RADIOS_SEARCH = "radios_search";
	public static String SECTION_BOOKS = "books";
	public static String SECTION_BOOKS_MAIN = "books-main";
	public static String SECTION_WIFI = "wifi";
	public static String SECTION_MOBILE_CONNECTION = "mobile-connection";

	public MainScreen() {
		// These abstract getters are called inside the constructor. A subclass implementation
		// therefore runs before that subclass's own field initializers and constructor body.
		super(Assets.getSkin().get(MainScreenStyle.class));

		addSection(MainScreen.SECTION_GALLERY, this.getGallerySection());
		addSection(MainScreen.SECTION_HOME, this.getHomeSection());
		addSection(MainScreen.SECTION_HOME_CONTENTS, this.getHomeContentsSection());

		addSection(MainScreen.SECTION_RADIOS, this.getRadiosSection());
		addSection(MainScreen.SECTION_RADIOS_SEARCH, this.getRadiosSearchSection());

		addSection(MainScreen.SECTION_NEWSPAPERS, this.getNewspapersSection());

		addSection(MainScreen.SECTION_SETTINGS, this.getSettingsSection());
		addSection(MainScreen.SECTION_RADIO_PLAYER, this.getRadioPlayerSection());
		addSection(MainScreen.SECTION_APPS, this.getAppsSection());
		addSection(MainScreen.SECTION_BOOKS, this.getBooksSection());
		addSection(MainScreen.SECTION_BOOKS_MAIN, this.getBooksMainSection());
		addSection(MainScreen.SECTION_WIFI, this.getWifiSection());
		addSection(MainScreen.SECTION_MOBILE_CONNECTION, this.getMobileConnectionSection());
		addSection(MainScreen.SECTION_INFORMATION, this.getInformationSection());

		addSection(MainScreen.SECTION_MESSAGES, this.getMessagesSection());

		addSection(MainScreen.SECTION_REGISTER, this.getRegisterSection());

		// getMainSection is also called during construction, so an override can only rely on state
		// available at that point.
		gotoSection(getMainSection());
	}

	protected String getMainSection() {
		return MainScreen.SECTION_HOME;
	}

	abstract protected HomeSection getHomeSection();

	abstract protected HomeContentsSection getHomeContentsSection();

	abstract protected SettingsSection getSettingsSection();

	abstract protected RadioPlayerSection getRadioPlayerSection();

	abstract protected InformationSection getInformationSection();

	abstract protected RadiosSearchSection getRadiosSearchSection();

	abstract protected BooksMainSection getBooksMainSection();

	abstract protected BooksSection getBooksSection();

	abstract protected MobileConnectionSection getMobileConnectionSection();

	abstract protected WifiSection getWifiSection();

	abstract protected NewspapersSection getNewspapersSection();

	abstract protected GallerySection getGallerySection();

	abstract protected RadiosSection getRadiosSection();

	abstract protected AppsSection getAppsSection();

	/**
	 * Looked up from the skin by class in the constructor above; it adds nothing to ScreenStyle.
	 */
	public static class MainScreenStyle extends ScreenStyle {

	}

	@Override
	protected int getNewMessagesCount() {
		// contains is a substring test against the stored string. For example, with stored
		// "a1|b2|" and today's hashes a1 and c3, the count is 1.
		ArrayList<Message> messages = Storage.Messages().getTodayMessages();
		String readMessages = Storage.Settings().getString("read_messages", "");
		int unreadMessages = 0;

		for (Message message : messages) {
			if (!readMessages.contains(message.hash)) {
				unreadMessages++;
			}
		}

		return unreadMessages;
	}

	abstract protected MessagesSection getMessagesSection();

	abstract protected RegisterSection getRegisterSection();

}
