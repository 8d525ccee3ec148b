/*
 * A static facade over one private navigator object. init builds that navigator around a screens
 * handler and records the home screen and section. Every other static method forwards to the
 * navigator, so init must run first or they fail on a null instance. Before each move the
 * navigator asks the screens handler for its current sections handler, because a screen switch
 * replaces it. After a screen or section change it stores the new keys and passes them to every
 * registered listener. Section changes report the section name to Analytics before moving.
 */
package net.welrora.ui.navigation;

import java.util.ArrayList;
import java.util.Collections;

import net.welrora.common.instrumentation.analytics.Analytics;

public abstract class NavigationHandler {

	private static String _homeScreenKey, _homeScreenSectionKey;
	private static NavigationHandlerObject _instance;
	/**
	 * Filled from init's hideFromHistory array. The list is static, so each further init call
	 * appends to it rather than replacing it.
	 */
	private static ArrayList<String> _hideFromHistory = new ArrayList<>();

	/**
	 * Replaces any earlier navigator, which drops its listeners and stored keys. The home keys are
	 * only recorded here and are not visited. Analytics gets the first section at once, before any
	 * screen is shown.
	 */
	public static void init(IScreensHandler screensHandler, String homeScreen, String firstSection,
			String[] hideFromHistory) {
		_instance = new NavigationHandlerObject(screensHandler);
		_homeScreenKey = homeScreen;
		_homeScreenSectionKey = firstSection;

		Analytics.setSection(firstSection);

		if (hideFromHistory != null)
			Collections.addAll(_hideFromHistory, hideFromHistory);
	}

	public static boolean isInitialized(){
		return (_instance != null);
	}
	
	/**
	 * Uses the keys recorded by init; before init both are null.
	 */
	public static void gotoHome() {
		gotoScreenSection(_homeScreenKey, _homeScreenSectionKey);
	}

	public static void gotoScreen(String screenKey) {
		_instance.gotoScreen(screenKey);
	}

	public static void gotoScreenSection(String screenKey, String sectionKey) {
		_instance.gotoScreenSection(screenKey, sectionKey);
	}

	public static void gotoScreenSection(String screenKey, String sectionKey, Object[] params) {
		_instance.gotoScreenSection(screenKey, sectionKey, params);
	}

	/**
	 * The overloads that take no transition pass SectionTransitions.NONE.
	 */
	public static void gotoSection(String sectionName) {
		_instance.gotoSection(sectionName, SectionTransitions.NONE);
	}

	public static void gotoSection(String sectionName, SectionTransitions transition) {
		_instance.gotoSection(sectionName, transition);
	}

	public static void gotoSection(String sectionName, Object[] params) {
		_instance.gotoSection(sectionName, params, SectionTransitions.NONE);
	}

	public static void gotoSection(String sectionName, Object[] params, SectionTransitions transition) {
		_instance.gotoSection(sectionName, params, transition);
	}

	public static String getCurrentSectionKey() {
		return _instance.getCurrentSectionKey();
	}

	public static String getCurrentScreenKey() {
		return _instance.getCurrentScreenKey();
	}

	public static void addListener(INavigationListener listener) {
		_instance.addListener(listener);
	}

	public static void removeListener(INavigationListener listener) {
		_instance.removeListener(listener);
	}

	/**
	 * Goes back within the current screen's sections. It changes neither the stored section key
	 * nor the listeners.
	 */
	public static void sectionBack() {
		_instance.sectionBack(SectionTransitions.NONE);
	}

	public static void sectionBack(SectionTransitions transition) {
		_instance.sectionBack(transition);
	}

	public static void onResume(){
		_instance.onResume();
	}
	
	private static class NavigationHandlerObject{

		private IScreensHandler screensHandler;
		private ISectionsHandler sectionsHandler;
		/**
		 * Both keys start as empty strings, so the getters never return null before the first
		 * move.
		 */
		private String currentScreenKey = "", currentSectionKey = "";
		private ArrayList<INavigationListener> listeners = new ArrayList<>();

		public NavigationHandlerObject(IScreensHandler screensHandler){
			this.screensHandler = screensHandler;
			// Kept as a cache only; every method that uses it fetches it again first.
			sectionsHandler = screensHandler.getCurrentSectionsHandler();
		}

		/**
		 * Switches the screen first, then copies the new screen's current section key. If the
		 * screen has no sections handler, the previous section key is kept.
		 */
		public void gotoScreen(String screenKey){
			screensHandler.gotoScreen(screenKey);
			sectionsHandler = screensHandler.getCurrentSectionsHandler();
			
			this.currentScreenKey = screenKey;
			if(sectionsHandler != null)
				this.currentSectionKey = sectionsHandler.getCurrentSectionKey();

			inform();
		}

		/**
		 * Listeners are called once by gotoScreen, once by gotoSection and once more here, so
		 * three times per call. The first call carries the screen's own section key, and the later
		 * calls carry the requested one.
		 */
		public void gotoScreenSection(String screenKey, String sectionKey){
			gotoScreen(screenKey);
			gotoSection(sectionKey, SectionTransitions.NONE);
			
			inform();
		}

		public void gotoScreenSection(String screenKey, String sectionKey, Object[] params){
			gotoScreen(screenKey);
			gotoSection(sectionKey, params, SectionTransitions.NONE);
			
			inform(params);
		}

		/**
		 * Analytics is updated before the sections handler runs. The key is stored only after the
		 * handler returns, so an exception thrown there leaves the old key in place.
		 */
		public void gotoSection(String sectionName, SectionTransitions transition){

			Analytics.setSection(sectionName);
			
			sectionsHandler = screensHandler.getCurrentSectionsHandler();
			sectionsHandler.gotoSection(sectionName, transition);
			this.currentSectionKey = sectionName;

			inform();
		}
		
		public void gotoSection(String sectionName, Object[] params, SectionTransitions transition){

			Analytics.setSection(sectionName);
			
			sectionsHandler = screensHandler.getCurrentSectionsHandler();
			sectionsHandler.gotoSection(sectionName, params, transition);
			this.currentSectionKey = sectionName;

			inform(params);
		}

		public String getCurrentScreenKey(){
			return currentScreenKey;
		}
		
		public String getCurrentSectionKey() {
			return currentSectionKey;
		}

		public void addListener(INavigationListener listener) {
			listeners.add(listener);
		}

		public void removeListener(INavigationListener listener) {
			listeners.remove(listener);
		}

		private void inform(){
			inform(null);
		}
		
		/**
		 * Listeners get only the two keys; params does not reach them. They are called in the
		 * order they were added.
		 */
		private void inform(Object[] params) {
			for(INavigationListener navigationListener : listeners)
				navigationListener.onNavigation(currentScreenKey, currentSectionKey);
		}

		public void sectionBack(SectionTransitions transition) {
			sectionsHandler = screensHandler.getCurrentSectionsHandler();
			sectionsHandler.sectionBack(transition);
		}
		
		/**
		 * Does nothing when the current screen has no sections handler.
		 */
		public void onResume(){
			if(screensHandler == null)
				return;
			
			sectionsHandler = screensHandler.getCurrentSectionsHandler();
			
			if(sectionsHandler != null)
				sectionsHandler.onResume();
		}
	}
}
