/*
 * Loads the content category list and answers tree queries over it. Each category points to its
 * parent by id, and a null parent marks a root.
 */
package net.welrora.os.data.dataaccess.managers;

import java.util.ArrayList;

import net.welrora.data.dataaccess.manager.BaseDataManager;
import net.welrora.os.entities.ContentCategories;
import net.welrora.os.entities.ContentCategory;

public class ContentCategoriesDataManager extends BaseDataManager<ContentCategories> {

	// #region Variables

	private static ContentCategoriesDataManager _instance;

	// #endregion

	// #region Constructor

	public static ContentCategoriesDataManager getInstance() {
		if (_instance == null) {
			_instance = new ContentCategoriesDataManager();
			_instance.initialize();
		}

		return _instance;
	}

	// #endregion

	// #region Methods

	@Override
	public ContentCategories getEmptyObject() {
		return new ContentCategories();
	}
	
	public ArrayList<ContentCategory> getRootCategories() {
		return getByParent(null);
	}
	
	/**
	 * Scans the loaded categories in order and keeps those whose parentId equals the given id. A
	 * null id matches only categories with no parent. The result is an empty list when no data is
	 * loaded.
	 */
	public ArrayList<ContentCategory> getByParent(String parentId) {
		ArrayList<ContentCategory> result = new ArrayList<ContentCategory>();
		
		if (data != null) {
			for (ContentCategory i : data.items) {
				if ((parentId == null && i.parentId == null) || (parentId != null && parentId.equals(i.parentId))) {
					result.add(i);
				}
			}
		}
		
		return result;
	}
	
	// #endregion

}
