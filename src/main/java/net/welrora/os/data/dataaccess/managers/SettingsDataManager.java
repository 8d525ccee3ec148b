/*
 * Multi-type key-value store that adds helpers building keys from a job name.
 */
package net.welrora.os.data.dataaccess.managers;

import java.util.Date;

public class SettingsDataManager extends MultiTypeKeyValuesDataManager {

	// #region Variables

	private static SettingsDataManager _instance;

	// #endregion

	// #region Constructor

	public static SettingsDataManager getInstance() {
		if (_instance == null) {
			_instance = new SettingsDataManager();
			_instance.initialize();
		}

		return _instance;
	}

	// #endregion

	// #region Methods

	public void setLastExecutionDate(String job) {
		// Writes through the shared singleton in _instance, not this object. For a job named sync
		// the key is sync-last-execution, and sync-last-execution-ok holds the result.
		_instance.setDate(job + "-last-execution", new Date());
	}
	
	public void setLastExecutionResult(String job, boolean result) {
		_instance.setBoolean(job + "-last-execution-ok", result);
	}

	public void setActivationDuedate(String value) {
		_instance.setString("activation-duedate", value);
	}

	// #endregion

}
