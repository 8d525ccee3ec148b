/*
 * Option entry that is a plain key-value pair.
 */
package net.welrora.os.entities;

public class Option extends KeyValue{

    public Option() {
    }

    public Option(String key, String value) {
        super(key, value);
    }
}
