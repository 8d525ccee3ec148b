/*
 * Reads three optional JSON snapshots (excluded applications, options and the devices blacklist)
 * from a repository directory and turns each into its response object with Gson. hasContentOffline
 * reports whether any of the three files exists. Each update method reads its own file
 * independently, so they can be called in any order and share no state besides the lazily created
 * single instance. An update method returns null when its file is missing or empty, or when
 * reading or parsing fails; in those failure cases the exception is logged as a warning.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager.offline;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.sql.SQLException;

import net.welrora.common.exceptions.InternetAccessException;
import net.welrora.common.exceptions.InvalidHashException;
import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.DevicesBlacklistResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ExcludedApplicationsResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.OptionsResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;

import org.apache.commons.io.FileUtils;

/**
 * @file GeneralBackendOffline.java
 *       <p/>
 *       Implements an in-flash store for the general resources.
 */
public class GeneralBackendOffline extends BaseBackendOffline {
    private static GeneralBackendOffline _instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GeneralBackendOffline getInstance() throws IOException, NonInitializedException, SQLException {
        if (_instance == null) {
            _instance = new GeneralBackendOffline();
        }
        return _instance;
    }

    /**
     * Returns true as soon as one of the three files exists; for example, with only options.json
     * present the result is true. It does not check that the files can be read or parsed, so the
     * update methods may still return null.
     */
    @Override
    public Boolean hasContentOffline(File pRepositoryLocation) {
        File _excludedApplicationsResponseFile = new File(pRepositoryLocation, "excluded.applications.json");
        File _metaDataResponseFile = new File(pRepositoryLocation, "options.json");
        File _devicesBlacklistResponseFile = new File(pRepositoryLocation, "blacklist.devices.json");

        return _excludedApplicationsResponseFile.exists() || _metaDataResponseFile.exists() ||
                _devicesBlacklistResponseFile.exists();
    }

    /**
     * Returns the parsed excluded.applications.json, or null when the file is absent or empty. A
     * read or parse exception is logged and also yields null rather than being thrown.
     */
    public ExcludedApplicationsResponse updateExcludedApplications(File pRepositoryLocation) {
        File persistentClassFile = new File(pRepositoryLocation, "excluded.applications.json");
        ExcludedApplicationsResponse _excludedApplicationsResponse;

        if (persistentClassFile.exists()) {
            try {
                Log.debug("Updating 'excluded applications' offline information.");
                String _jsonPersistentClassResponse = FileUtils.readFileToString(persistentClassFile);

                // An empty file is treated like a missing one, so Gson is only invoked on
                // non-empty text.
                if ((_jsonPersistentClassResponse != null) && (!_jsonPersistentClassResponse.isEmpty())) {
                    Gson gson = new Gson();
                    _excludedApplicationsResponse = gson.fromJson(_jsonPersistentClassResponse, ExcludedApplicationsResponse.class);
                } else {
                    _excludedApplicationsResponse = null;
                }
            } catch (Exception e) {
                Log.warning(e);
                return null;
            }
        } else {
            _excludedApplicationsResponse = null;
        }
        return (_excludedApplicationsResponse);
    }

    /**
     * Follows the same read-and-parse path as updateExcludedApplications, applied to options.json
     * and OptionsResponse.
     */
    public OptionsResponse updateOptions(File pRepositoryLocation) {
        File persistentClassFile = new File(pRepositoryLocation, "options.json");
        OptionsResponse _metaDataResponse;

        if (persistentClassFile.exists()) {
            try {
                Log.debug("Updating 'options' offline information.");
                String _jsonOptionsResponse = FileUtils.readFileToString(persistentClassFile);

                if ((_jsonOptionsResponse != null) && (!_jsonOptionsResponse.isEmpty())) {
                    Gson gson = new Gson();
                    _metaDataResponse = gson.fromJson(_jsonOptionsResponse, OptionsResponse.class);
                } else {
                    _metaDataResponse = null;
                }
            } catch (Exception e) {
                Log.warning(e);
                return null;
            }
        } else {
            _metaDataResponse = null;
        }

        return (_metaDataResponse);
    }

    /**
     * Reads blacklist.devices.json into a DevicesBlacklistResponse. Any exception raised while
     * reading or parsing is caught here, logged and turned into a null result, the same outcome as
     * a missing or empty file.
     */
    public DevicesBlacklistResponse updateDevicesBlacklist(File pRepositoryLocation)
            throws NonInitializedException, InternetAccessException, MalformedURLException, URISyntaxException,
            ResourceNotFoundException, InvalidHashException {
        DevicesBlacklistResponse _devicesBlacklistResponse;
        File persistentClassFile = new File(pRepositoryLocation, "blacklist.devices.json");

        if (persistentClassFile.exists()) {
            try {
                Log.debug("Updating 'devices blacklist' offline information.");
                String _jsonapplicationsPersistentClassResponse = FileUtils.readFileToString(persistentClassFile);

                if ((_jsonapplicationsPersistentClassResponse != null) &&
                        (!_jsonapplicationsPersistentClassResponse.isEmpty())) {
                    Gson gson = new Gson();
                    _devicesBlacklistResponse = gson.fromJson(_jsonapplicationsPersistentClassResponse,
                            DevicesBlacklistResponse.class);
                } else {
                    _devicesBlacklistResponse = null;
                }
            } catch (Exception e) {
                Log.warning(e);
                return null;
            }
        } else {
            _devicesBlacklistResponse = null;
        }

        return _devicesBlacklistResponse;
    }

}
