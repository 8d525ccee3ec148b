package net.welrora.os.entities;

/**
 * Holds the key names used to read options.
 */
public class Options extends KeyValues {

	/**
	 * Fecha hasta la cual el equipo está activado para usar el sistema.
	 */
	public static final String ACTIVATION_DUEDATE = "activation-duedate";
	public static final String LAST_PING = "last-ping";
}
