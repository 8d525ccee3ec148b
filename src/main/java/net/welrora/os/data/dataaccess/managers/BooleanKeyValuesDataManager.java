/*
 * Key-value store for booleans, kept as the strings true or false, with a lazily created
 * singleton.
 */
package net.welrora.os.data.dataaccess.managers;

public class BooleanKeyValuesDataManager  extends KeyValuesDataManager {

	// #region Variables

	private static BooleanKeyValuesDataManager _instance;

	// #endregion

	// #region Constructor

	public static BooleanKeyValuesDataManager getInstance() {
		if (_instance == null) {
			_instance = new BooleanKeyValuesDataManager();
			_instance.initialize();
		}

		return _instance;
	}

	// #endregion

	// #region Methods

		public Boolean getBoolean(String key) {
			// A missing key or an empty string gives null. Any other text goes through
			// Boolean.parseBoolean, so TRUE is true and yes is false.
			String value = getValue(key);
			
			if (value == null || value.isEmpty()) {
				return null;
			}
			else {
				return Boolean.parseBoolean(value);
			}
		}
	
		public boolean getBoolean(String key, boolean defaultValue) {
			Boolean value =  getBoolean(key);
	
			// Only a missing or empty value falls back to the default; a stored false stays false.
			return (value == null) ? defaultValue : value;
		}

		public void setBoolean(String key, boolean value) {
			setValue(key, String.valueOf(value));
		}

	public void remove(String key) {
		
		removeValue(key);
	}

	// #endregion
}
