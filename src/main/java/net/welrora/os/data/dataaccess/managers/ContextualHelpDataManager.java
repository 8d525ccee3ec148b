/*
 * Plain string key-value store with a lazily created, initialized singleton. It adds no typed
 * accessors, so only subclasses or this package can reach its protected getters.
 */
package net.welrora.os.data.dataaccess.managers;

public class ContextualHelpDataManager extends KeyValuesDataManager {

	// #region Variables

	private static ContextualHelpDataManager _instance;

	// #endregion

	// #region Constructor

	public static ContextualHelpDataManager getInstance() {
		if (_instance == null) {
			_instance = new ContextualHelpDataManager();
			_instance.initialize();
		}

		return _instance;
	}

	// #endregion

}
