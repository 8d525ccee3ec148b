/*
 * Static entry point to the data managers. Each accessor returns that manager's lazily created
 * singleton, so callers write Storage.Favorites() instead of calling getInstance themselves. The
 * managers call the date helpers getDbDateFormat, getDbDate and parseDbDate through this class,
 * and Storage declares none of them itself. initialize runs setup for every manager except the
 * system applications one.
 */
package net.welrora.os.data.dataaccess;

import net.welrora.data.dataaccess.BaseStorage;
import net.welrora.os.data.dataaccess.managers.ContentCategoriesDataManager;
import net.welrora.os.data.dataaccess.managers.ContentsDataManager;
import net.welrora.os.data.dataaccess.managers.FavoritesDataManager;
import net.welrora.os.data.dataaccess.managers.HelpsDataManager;
import net.welrora.os.data.dataaccess.managers.InstallationsDataManager;
import net.welrora.os.data.dataaccess.managers.MessagesDataManager;
import net.welrora.os.data.dataaccess.managers.MyApplicationsDataManager;
import net.welrora.os.data.dataaccess.managers.OptionsDataManager;
import net.welrora.os.data.dataaccess.managers.SettingsDataManager;
import net.welrora.os.data.dataaccess.managers.SystemApplicationsDataManager;

public class Storage extends BaseStorage {

	// #region Properties
	
	public static SystemApplicationsDataManager SystemApplications() {
		return SystemApplicationsDataManager.getInstance();
	}
	
	public static ContentCategoriesDataManager ContentCategories() {
		return ContentCategoriesDataManager.getInstance();
	}

	public static ContentsDataManager Contents() {
		return ContentsDataManager.getInstance();
	}
		
	public static OptionsDataManager Options() {
		return OptionsDataManager.getInstance();
	}
	
	public static SettingsDataManager Settings() {
		return SettingsDataManager.getInstance();
	}
	
	public static MyApplicationsDataManager MyApplications() {
		return MyApplicationsDataManager.getInstance();
	}

	public static FavoritesDataManager Favorites() {
		return FavoritesDataManager.getInstance();
	}

	public static InstallationsDataManager Installations() {
		return InstallationsDataManager.getInstance();
	}

	public static HelpsDataManager Helps() {
		return HelpsDataManager.getInstance();
	}

	public static MessagesDataManager Messages() {
		return MessagesDataManager.getInstance();
	}

	/**
	 * Calls initialize on nine managers in this order, options and settings first. Each accessor
	 * already runs initialize when it creates its singleton, so every listed manager is
	 * initialized by that call and again here. SystemApplications is not listed and is set up only
	 * by its first getInstance call.
	 */
	public static void initialize() {
		Options().initialize();
		Settings().initialize();
		ContentCategories().initialize();
		Contents().initialize();
		Helps().initialize();
		Messages().initialize();
		MyApplications().initialize();
		Favorites().initialize();
		Installations().initialize();
	}
	
	// #endregion

}
