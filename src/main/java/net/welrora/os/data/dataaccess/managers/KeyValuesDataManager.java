/*
 * Base for the key-value managers. It reads, writes and removes string values by key in the loaded
 * KeyValues data.
 */
package net.welrora.os.data.dataaccess.managers;

import net.welrora.data.dataaccess.manager.BaseDataManager;
import net.welrora.os.entities.KeyValue;
import net.welrora.os.entities.KeyValues;

public class KeyValuesDataManager  extends BaseDataManager<KeyValues> {

	@Override
	public KeyValues getEmptyObject() {
		return new KeyValues();
	}

	protected String getValue(String key) {
		KeyValue item = data.get(key);
		
		return (item != null) ? item.value : null;
	}
	
	/**
	 * Every write or removal saves at once, so each typed setter in a subclass persists
	 * immediately.
	 */
	protected void setValue(String key, String value) {
		data.set(key, new KeyValue(key, value));
		save();
	}

	protected void removeValue(String key) {
		data.remove(key);
		save();
	}
}
