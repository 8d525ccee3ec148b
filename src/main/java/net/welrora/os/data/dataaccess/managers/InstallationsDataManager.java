/*
 * Date key-value store with its own singleton. ContentsDataManager writes the current date here
 * per content id and reads it back in isNew.
 */
package net.welrora.os.data.dataaccess.managers;

public class InstallationsDataManager extends DateKeyValuesDataManager {
	
	// #region Variables

	private static InstallationsDataManager _instance;

	// #endregion

	// #region Constructor

	public static InstallationsDataManager getInstance() {
		if (_instance == null) {
			_instance = new InstallationsDataManager();
			_instance.initialize();
		}

		return _instance;
	}
	
	// #endregion
	
}
