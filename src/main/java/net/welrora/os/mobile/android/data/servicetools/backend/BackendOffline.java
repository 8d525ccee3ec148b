/*
 * Offers the same three accessors as Backend, but each returns the getInstance result of an
 * offline manager. A caller can switch to the offline variants by naming this class instead of
 * Backend.
 */
package net.welrora.os.mobile.android.data.servicetools.backend;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.offline.ApplicationsBackendOffline;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.offline.GeneralBackendOffline;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.offline.LibraryBackendOffline;

public class BackendOffline {
	
	public static ApplicationsBackendOffline Applications() throws IOException, SQLException, NonInitializedException{
		return ApplicationsBackendOffline.getInstance();
	}
	
	public static LibraryBackendOffline Library() throws IOException, SQLException, NonInitializedException{
		return LibraryBackendOffline.getInstance();
	}
	
	public static GeneralBackendOffline General() throws IOException, SQLException, NonInitializedException{
		return GeneralBackendOffline.getInstance();
	}
}
