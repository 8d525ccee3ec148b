/*
 * Data manager for the MyApplications entity with a lazily created singleton. The first
 * getInstance call builds and initializes it, and getEmptyObject gives the base class a new empty
 * MyApplications object.
 */
package net.welrora.os.data.dataaccess.managers;

import net.welrora.data.dataaccess.manager.BaseDataManager;
import net.welrora.os.entities.MyApplications;

public class MyApplicationsDataManager extends BaseDataManager<MyApplications> {

	// #region Variables

	private static MyApplicationsDataManager _instance;

	// #endregion

	// #region Constructor

	public static MyApplicationsDataManager getInstance() {
		if (_instance == null) {
			_instance = new MyApplicationsDataManager();
			_instance.initialize();
		}

		return _instance;
	}

	// #endregion

	// #region Methods

	@Override
	public MyApplications getEmptyObject() {
		return new MyApplications();
	}
	
	// #endregion

}
