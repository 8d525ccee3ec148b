/*
 * Android main screen in which each overridden factory method returns a new section bound to this
 * screen, mostly the Android subclasses from this package. The base screen decides when each
 * factory is called. Every call builds a fresh instance, so no section object is shared between
 * calls.
 */
package net.welrora.os.android.screens;

import net.welrora.ui.screens.ScreenBase;

/***
 * Esta screen define la surface sobre la que se ejecutará la aplicación que va a corresponder a una aplicación Android.
 * El concepto de 'Sections' dentro de una determinada screen me permite dividir un universo en varios screens.
 */
public class MainScreen extends net.welrora.os.screens.MainScreen {
	
	public MainScreen() {
		super();
	}

	/**
	 * Empty style subclass that adds no settings to ScreenBase.ScreenStyle.
	 */
	public static class MainScreenStyle extends ScreenBase.ScreenStyle{};
	
	@Override
	protected GallerySection getGallerySection() {
		return new GallerySection(this);
	}
	
	@Override
	protected HomeSection getHomeSection() {
		return new HomeSection(this);
	}
	
	@Override
	protected SettingsSection getSettingsSection() {
		return new SettingsSection(this);
	};
	
	@Override
	protected RadioPlayerSection getRadioPlayerSection() {
		return new RadioPlayerSection(this);
	};
	
	@Override
	protected AppsSection getAppsSection() {
		return new AppsSection(this);
	}	
	
	@Override
	protected HomeContentsSection getHomeContentsSection() {
		return new HomeContentsSection(this);
	}
	
	@Override
	protected NewspapersSection getNewspapersSection() {
		return new NewspapersSection(this);
	}	
	
	@Override
	protected BooksSection getBooksSection() {
		return new BooksSection(this);
	}	
	
	@Override
	protected BooksMainSection getBooksMainSection() {
		return new BooksMainSection(this);
	}
	
	@Override
	protected RadiosSection getRadiosSection() {
		return new RadiosSection(this);
	}	
	
	@Override
	protected RadiosSearchSection getRadiosSearchSection() {
		return new RadiosSearchSection(this);
	}	

	@Override
	protected WifiSection getWifiSection() {
		return new WifiSection(this);
	}
	
	/**
	 * Builds the base-package InformationSection, so the home redirect in this package's
	 * InformationSection does not apply here. The messages and register sections below are built
	 * from the base package in the same way.
	 */
	@Override
	protected net.welrora.os.screens.InformationSection getInformationSection(){
		return new net.welrora.os.screens.InformationSection(this);
	}
	
	@Override
	protected net.welrora.os.screens.MessagesSection getMessagesSection(){
		return new net.welrora.os.screens.MessagesSection(this);
	}
	
	@Override
	protected net.welrora.os.screens.RegisterSection getRegisterSection(){
		return new net.welrora.os.screens.RegisterSection(this);
	}

	/**
	 * Returns the Android subclass that reads mobile traffic from TrafficStats.
	 */
	@Override
	protected MobileConnectionSection getMobileConnectionSection() {
		return new MobileConnectionSection(this);
	}
}
