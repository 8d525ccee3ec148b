package net.welrora.common.lang;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;
import java.util.MissingResourceException;

import net.welrora.common.instrumentation.Log;

public class LocalizationManager{

	//Atributos
	
	
	private String assetsDirBase = null;

	//Cambios
	private boolean _skinChanged = false;
	private boolean _localeChanged = false;

	private AssetManager assetManager;
	
	private String _language;
	private String _skinName;
	public I18NBundle messages;
	public I18NBundle generalMessages;
	private FileHandle generalMessagesFile;
	private FileHandle messagesFile;
	private boolean _testMode;
	
	
	//Metodos
	public LocalizationManager(String skinName, String language){
		// Registering the manager with Texture lets textures reload through it after a context
		// loss.
		assetManager = new AssetManager();
		Texture.setAssetManager(assetManager);
		_language = language;
		_skinName = skinName;
		refresh();
	}
	
	public String getLanguage() {
		return _language;
	}
	
	public String getSkinName() {
		return _skinName;
	}
	
	/**
	 * Cached after the first call: Android reads assets from the root, other platforms from
	 * "./bin/".
	 */
	private String getAssetsDirBase() {
		if ( assetsDirBase == null ) {
			if(Gdx.app.getType() == Application.ApplicationType.Android)
				assetsDirBase = "";
			else
				assetsDirBase = "./bin/";
		}
		return assetsDirBase;
	}

	/**
	 * Loads the skin bundle first, then the general one, which stands in when the skin bundle
	 * fails. Each load fails on its own and only logs. The change flags are always cleared, even
	 * on failure.
	 */
	public void refresh(){
		
		try
		{
			// Cleared first so that a failed load leaves null rather than the old bundle, letting
			// the general fallback take over.
			messages = null;
			messagesFile = Gdx.files.internal(getAssetsDirBase() + "lang/"+_skinName);
			messages = I18NBundle.createBundle(messagesFile, new Locale(_language));
		}
		catch(Exception e){
			Log.error("No existe localizaci\u00f3n para el skin '"+_skinName+"'");
		}
		
		try
		{
			generalMessages = null;
			generalMessagesFile = Gdx.files.internal(getAssetsDirBase() + "lang/general");
			generalMessages = I18NBundle.createBundle(generalMessagesFile, new Locale(_language));

			if (messages == null) {
				messages = generalMessages;
				messagesFile = generalMessagesFile;
			}
		}
		catch(Exception e){
			Log.error("No existe localizaci\u00f3n del tipo 'general'");
		}
		
		//Block of checking changes
		_localeChanged = false;
		_skinChanged = false;
	
	}
	
	/**
	 * Cambia el idioma para ser utilizado en la funcion refresh
	 * @param language
	 */
	public void changeLocale(String language){
		_language = language;
		_localeChanged = true;
	}
	
	/**
	 * Cambia el nombre del folder de donde se toma la localizacion para ser usuado en la funcion refresh
	 * @param skinName
	 */
	public void changeSkin(String skinName){
		_skinName = skinName;
		_skinChanged = true;
	}
	
	/**
	 * Devuelve valor de una llave de los .properties en assets para ser mostrado en el juego
	 * 
	 * looking to see if is the key exist in skin localization, if key is not found then
	 * searchs into general localization. 
	 * 
	 * @param key
	 * @return localized String
	 */
	public String getText(String key) {
		// If the key is in neither bundle, the key itself is returned.
		try {
			key = messages.get(key);
		} catch(MissingResourceException e) {
			try {
				if (generalMessages != null)
					key = generalMessages.get(key);
			} catch(MissingResourceException e2) {
				Log.error(e2.getMessage());
			}
		}
		
		// Test mode swaps every character for '#' and keeps the length, e.g. "Hola" gives "####",
		// so untranslated text stands out.
		if (_testMode) {
			char[] chars = new char[key.length()];
			key = new String(chars).replace("\0", "#");
		}
		
		return key;
	}
	
	/**
	 * Same lookup order and fallback as getText(key), but the arguments are formatted into the
	 * text.
	 */
	public String getText(String key, Object... para) {
		try {
			key = messages.format(key, para);
		} catch(MissingResourceException e) {
			try {
				if (generalMessages != null)
					key = generalMessages.format(key, para);
			} catch(MissingResourceException e2) {
				Log.error(e2.getMessage());
			}
		}
		
		if (_testMode) {
			char[] chars = new char[key.length()];
			key = new String(chars).replace("\0", "#");
		}
		
		return key;
	}
	

	public boolean skinChanged() {
		return _skinChanged;
	}
	
	public boolean localeChanged() {
		return _localeChanged;
	}

	public void setTestMode(boolean mode) {
		_testMode = mode;
	}

}
