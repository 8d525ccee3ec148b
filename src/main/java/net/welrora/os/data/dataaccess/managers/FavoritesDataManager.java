/*
 * Boolean key-value store of favourite flags with its own singleton, separate from the parent's;
 * ContentsDataManager keys it by content id.
 */
package net.welrora.os.data.dataaccess.managers;

public class FavoritesDataManager extends BooleanKeyValuesDataManager {

	// #region Variables

	private static FavoritesDataManager _instance;

	// #endregion

	// #region Constructor

	public static FavoritesDataManager getInstance() {
		if (_instance == null) {
			_instance = new FavoritesDataManager();
			_instance.initialize();
		}

		return _instance;
	}

	// #endregion
	
}
