/*
 * Binds the shared offline resource reader to the applications resource. The lazily created single
 * instance supplies the collection type ApplicationStoreResponse and the name "applications", so
 * the parent reads store.applications.json and blacklist.applications.json from the given
 * repository directory.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager.offline;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ApplicationStoreResponse;

/**
 * @file ApplicationsBackendOffline.java
 *       <p/>
 *       Implements an in-flash store for the applications resources.
 */
public class ApplicationsBackendOffline extends ResourceBackendOffline<ApplicationStoreResponse> {
    private static ApplicationsBackendOffline _instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ApplicationsBackendOffline getInstance() throws IOException, NonInitializedException, SQLException {
        if (_instance == null) {
            _instance = new ApplicationsBackendOffline();
        }
        return _instance;
    }

    @Override
    protected Class getResourceInfoCollectionClassType() {
        return ApplicationStoreResponse.class;
    }

    @Override
    protected String getResourceType() {
        return "applications";
    }
}
