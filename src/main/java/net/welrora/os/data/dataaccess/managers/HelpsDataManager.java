/*
 * Data manager for the Helps entity with a lazily created singleton. The first getInstance call
 * builds it and runs initialize, and getEmptyObject gives the base class a new empty Helps object.
 */
package net.welrora.os.data.dataaccess.managers;

import net.welrora.data.dataaccess.manager.BaseDataManager;
import net.welrora.os.entities.Helps;

public class HelpsDataManager extends BaseDataManager<Helps> {

	// #region Variables

	private static HelpsDataManager _instance;

	// #endregion

	// #region Constructor

	public static HelpsDataManager getInstance() {
		if (_instance == null) {
			_instance = new HelpsDataManager();
			_instance.initialize();
		}

		return _instance;
	}

	// #endregion

	// #region Methods

	@Override
	public Helps getEmptyObject() {
		return new Helps();
	}
	
	// #endregion

}
