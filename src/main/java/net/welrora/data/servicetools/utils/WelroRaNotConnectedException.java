/*
 * Checked exception the HTTP client throws when ExecutionContext reports no connection; the
 * no-argument form carries a Spanish message saying there is no internet connection.
 */
package net.welrora.data.servicetools.utils;

public class WelroRaNotConnectedException extends Exception {
	private static final long	serialVersionUID	= 782329105011988780L;

	// **********************************************************************
	// PUBLIC

	public WelroRaNotConnectedException() {
		super("No hay conexión a internet.");
	}

	public WelroRaNotConnectedException(Throwable cause) {
		super(cause);
	}

	public WelroRaNotConnectedException(String message) {
		super(message);
	}
}
