/*
 * Binds the shared offline resource reader to the library resource. The lazily created single
 * instance supplies LibraryStoreResponse as the collection type and the name "library", so the
 * parent reads store.library.json and blacklist.library.json from the repository directory.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager.offline;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.LibraryStoreResponse;

/**
 * @file LibraryBackendOffline.java
 *       <p/>
 *       Implements an in-flash store for the library resources.
 */
public class LibraryBackendOffline extends ResourceBackendOffline<LibraryStoreResponse> {
    private static LibraryBackendOffline _instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static LibraryBackendOffline getInstance() throws IOException, NonInitializedException, SQLException {
        if (_instance == null) {
            _instance = new LibraryBackendOffline();
        }
        return _instance;
    }

    @Override
    protected Class getResourceInfoCollectionClassType() {
        return LibraryStoreResponse.class;
    }

    @Override
    protected String getResourceType() {
        return "library";
    }
}
