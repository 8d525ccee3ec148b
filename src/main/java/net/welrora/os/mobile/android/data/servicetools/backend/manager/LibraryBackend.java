/*
 * Binds the generic resource client to the "library" resource type, parsing store replies as
 * LibraryStoreResponse and tagging each store and blacklist request with type=library.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.LibraryInfoResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.LibraryStoreResponse;

public class LibraryBackend extends ResourceBackend<LibraryInfoResponse, LibraryStoreResponse> {

	private static LibraryBackend _instance = null;

	/**
	 * Creates the shared instance on the first call and returns it on every later call.
	 */
	public static LibraryBackend getInstance() throws IOException,
			NonInitializedException, SQLException {
		if (_instance == null) {
			_instance = new LibraryBackend();
		}

		return _instance;
	}

	public LibraryBackend() throws NonInitializedException, IOException,
			SQLException {
		super();
	}

	@Override
	protected Class getResourceInfoClassType() {
		return LibraryInfoResponse.class;
	}

	@Override
	protected Class getResourceInfoCollectionClassType() {
		return LibraryStoreResponse.class;
	}

	@Override
	protected String getResourceType() {
		// Sent as the type query parameter.
		return "library";
	}

}
