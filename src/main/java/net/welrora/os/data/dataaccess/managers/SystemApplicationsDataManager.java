/*
 * Data manager for the SystemApplications entity with a lazily created singleton; the first
 * getInstance call builds and initializes it. It is not in Storage.initialize's list, so that
 * first call is its only setup.
 */
package net.welrora.os.data.dataaccess.managers;

import net.welrora.data.dataaccess.manager.BaseDataManager;
import net.welrora.os.entities.SystemApplications;

public class SystemApplicationsDataManager extends BaseDataManager<SystemApplications> {

	// #region Variables

	private static SystemApplicationsDataManager _instance;

	// #endregion

	// #region Constructor

	public static SystemApplicationsDataManager getInstance() {
		if (_instance == null) {
			_instance = new SystemApplicationsDataManager();
			_instance.initialize();
		}

		return _instance;
	}

	// #endregion

	// #region Methods

	@Override
	public SystemApplications getEmptyObject() {
		return new SystemApplications();
	}
	
	// #endregion

}
