package net.welrora.os.entities;

import net.welrora.business.entities.IEntity;

/**
 * A text value stored under a key, an item of KeyValues.
 */
public class KeyValue implements IEntity {

    public String key;
    public String value;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * The stored key is the entity key; it is null after the no-argument constructor until set.
     */
    @Override
    public String getKey() {
        return key;
    }
}
