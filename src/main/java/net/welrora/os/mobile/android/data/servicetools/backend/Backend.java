/*
 * Gives static access to the online backend managers for applications, library and general calls.
 * Each accessor returns its manager's getInstance result. The declared checked exceptions are the
 * ones those getInstance calls can pass on.
 */
package net.welrora.os.mobile.android.data.servicetools.backend;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.ApplicationsBackend;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.GeneralBackend;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.LibraryBackend;

public class Backend {
	
	public static ApplicationsBackend Applications() throws IOException, SQLException, NonInitializedException{
		return ApplicationsBackend.getInstance();
	}
	
	public static LibraryBackend Library() throws IOException, SQLException, NonInitializedException{
		return LibraryBackend.getInstance();
	}
	
	public static GeneralBackend General() throws IOException, SQLException, NonInitializedException{
		return GeneralBackend.getInstance();
	}
}
