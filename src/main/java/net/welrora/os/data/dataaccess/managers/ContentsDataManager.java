/*
 * Queries the loaded content items by category or by type. It also keeps per-item state in two
 * other key-value stores, both keyed by content id: installation dates in Installations and
 * favourite flags in Favorites. Writes to those stores save at once through their managers.
 */
package net.welrora.os.data.dataaccess.managers;

import java.util.ArrayList;
import java.util.Date;

import net.welrora.data.dataaccess.manager.BaseDataManager;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.entities.Content;
import net.welrora.os.entities.Contents;

public class ContentsDataManager extends BaseDataManager<Contents> {

	// #region Variables

	private static ContentsDataManager _instance;

	// #endregion

	// #region Constructor

	public static ContentsDataManager getInstance() {
		if (_instance == null) {
			_instance = new ContentsDataManager();
			_instance.initialize();
		}

		return _instance;
	}

	// #endregion

	// #region Methods

	@Override
	public Contents getEmptyObject() {
		return new Contents();
	}
	
	public ArrayList<Content> getRootContents() {
		return getByCategory(null);
	}
	
	/**
	 * A null id picks items whose parentId is null, which is what getRootContents relies on.
	 */
	public ArrayList<Content> getByCategory(String categoryId) {
		ArrayList<Content> result = new ArrayList<Content>();
		
		for (Content i : data.items) {
			if ((categoryId == null && i.parentId == null) || (categoryId != null && categoryId.equals(i.parentId))) {
				result.add(i);
			}
		}
		
		return result;
	}

	public ArrayList<Content> getByType(String type) {
		ArrayList<Content> result = new ArrayList<Content>();
		
		if (data != null) {
			for (Content i : data.items) {
				if ((type == null && i.getType() == null) || (type != null && type.equals(i.getType()))) {
					result.add(i);
				}
			}
		}
		
		return result;
	}

	/**
	 * True only when an installation date is stored and it is at most 24 hours (86,400,000 ms)
	 * old. Installed 23 hours ago gives true, 25 hours ago gives false, and no stored date gives
	 * false.
	 */
	public boolean isNew(String id) {
		Date date = Storage.Installations().getDate(id, null);
		
		if (date == null) {
			return false;
		}
		
		Date now = new Date();
		
		return (now.getTime() - date.getTime() <= (24 * 60 * 60 * 1000));
	}
	
	public void addToInstallations(String id) {
		Storage.Installations().setDate(id, new Date());
	}

	public void removeFromInstallations(String id) {
		Storage.Installations().removeValue(id);
	}

	public boolean isInFavorites(String id) {
		return Storage.Favorites().getBoolean(id, false);
	}
	
	/**
	 * Stores true. removeFromFavorites deletes the key instead, and isInFavorites then reads the
	 * default false.
	 */
	public void addToFavorites(String id) {
		Storage.Favorites().setBoolean(id, true);
	}

	public void removeFromFavorites(String id) {
		Storage.Favorites().removeValue(id);
	}
	
	// #endregion

}
