/*
 * Keeps one serializable object in a libGDX Preferences store under the key "table". load decides
 * whether stored or new data wins and saves when needed, firing onLoad, then onSave and onSaved if
 * it saves, then onLoaded; initialize and update both route into load.
 */
package net.welrora.data.dataaccess.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import net.welrora.business.entities.IHashable;
import net.welrora.business.entities.ISerializable;
import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.Log;

public abstract class BaseDataManager<T extends ISerializable<T>> {
	public T data;

	private String name = getClass().getSimpleName();

	private Preferences preferences;

	public BaseDataManager() {
		// The store name joins the execution tag and the subclass's simple name, so each manager
		// subclass keeps its own separate store.
		preferences = Gdx.app.getPreferences(ExecutionContext.getTag() + "-" + name);
	}

	protected boolean mustUpdate(T newData) {
		// Data that is not IHashable, null data included, always counts as changed; a null new
		// object, or one whose hash is null, never does.
		if (!(data instanceof IHashable)) return true;

		if (newData != null) {
			IHashable hashableData = (IHashable) newData;
			if (hashableData.getHash() != null) return !hashableData.getHash().equals(((IHashable) data).getHash());
		}

		return false;
	}

	public final void initialize() {
		load(getEmptyObject(), false);
	}

	public final void initialize(String serializedData) {
		// Needs data already set, since deserialize is called on the current object.
		load(data.deserialize(serializedData), true);
	}

	public final void initialize(T newData) {
		load(newData, true);
	}

	public final boolean update(String serializedData) {
		try {
			return update(data.deserialize(serializedData));
		} catch (Exception e) {
			Log.error("No se pudo actualizar (update) la información en la base de datos", e);
			return false;
		}
	}

	public final boolean update(T newData) {
		if (mustUpdate(newData)) {
			load(newData, true);
			return true;
		}
		return false;
	}

	public abstract T getEmptyObject();

	protected void onLoad() {}

	protected void onLoaded() {}

	protected void onSave() {}

	protected void onSaved() {}

	protected void onClear() {}

	protected void onCleared() {}

	protected final void load(T newData, boolean forceNew) {
		onLoad();

		String originalSerializedData = preferences.getString("table");

		// Stored data wins unless nothing is stored or forceNew is set; then newData replaces data
		// and is written back.
		if (originalSerializedData == null || originalSerializedData.isEmpty() || forceNew) {
			data = newData;
			save();
		} else {
			// deserialize is called on an instance, so newData serves as that instance when none
			// exists yet.
			if (data == null) data = newData;

			data = data.deserialize(originalSerializedData);
		}
		onLoaded();
	}

	public final void save() {
		onSave();

		String output = data.serialize();
		preferences.putString("table", output);
		preferences.flush();

		onSaved();
	}

	public final void clear() {
		onClear();
		preferences.clear();
		preferences.flush();
		onCleared();
	}
}
