package net.welrora.os.entities;

/**
 * Holds the key names used to read settings.
 */
public class Settings extends KeyValues{

    /**
     * Clave de la URL base.
     */
    public static String BASE_URL = "base-url";
}
