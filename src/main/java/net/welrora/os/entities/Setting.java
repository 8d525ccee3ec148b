/*
 * Setting entry that is a plain key-value pair.
 */
package net.welrora.os.entities;

public class Setting extends KeyValue{

    public Setting() {
    }

    public Setting(String key, String value) {
        super(key, value);
    }
    
}
