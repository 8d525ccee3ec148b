/*
 * Multi-type key-value store with its own singleton; Storage.initialize initializes it first.
 */
package net.welrora.os.data.dataaccess.managers;

public class OptionsDataManager  extends MultiTypeKeyValuesDataManager {

	// #region Variables

	private static OptionsDataManager _instance;

	// #endregion

	// #region Constructor

	public static OptionsDataManager getInstance() {
		if (_instance == null) {
			_instance = new OptionsDataManager();
			_instance.initialize();
		}

		return _instance;
	}

	// #endregion

}
