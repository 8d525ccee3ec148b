/*
 * Shared reader for per-resource offline data. Each subclass supplies a resource name and the
 * class to parse into, and this class derives two file names from that name, store.<name>.json and
 * blacklist.<name>.json, inside a repository directory. hasContentOffline checks whether either
 * file exists. updateStore parses the store file into the subclass's collection type, and
 * updateBlacklist parses the blacklist file into a ResourceBlacklistResponse. Both update methods
 * return null instead of throwing when a file is missing or empty, or when reading or parsing
 * fails.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager.offline;

import com.google.gson.Gson;

import java.io.File;

import net.welrora.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ResourceBlacklistResponse;

import org.apache.commons.io.FileUtils;

/**
 * @file ResourceBackendOffline.java
 *       <p/>
 *       Implements an in-flash store for the resources.
 */
public abstract class ResourceBackendOffline<C> extends BaseBackendOffline implements IResourceBackendOffline<C> {
    /**
     * Gson parses the store file into this type; if the JSON does not fit it, fromJson throws, and
     * updateStore turns that into null.
     */
    protected abstract Class<C> getResourceInfoCollectionClassType();

    /**
     * Used verbatim in both file names, so the name "library" yields store.library.json and
     * blacklist.library.json.
     */
    protected abstract String getResourceType();

    @Override
    public Boolean hasContentOffline(File pRepositoryLocation) {
        // True if either file exists, even when the other is absent or unreadable.
        File _resourceResponseFile = new File(pRepositoryLocation, "store." + getResourceType() + ".json");
        File _resourceBlacklistFile = new File(pRepositoryLocation, "blacklist." + getResourceType() + ".json");

        return _resourceResponseFile.exists() || _resourceBlacklistFile.exists();
    }

    @Override
    public C updateStore(File pRepositoryLocation) {
        C _collectionResponse;
        File persistentClassFile = new File(pRepositoryLocation, "store." + getResourceType() + ".json");

        if (persistentClassFile.exists()) {
            Log.debug("Updating '" + getResourceType() + "' store offline information.");
            try {
                String _jsonPersistentClassResponse = FileUtils.readFileToString(persistentClassFile);

                // An empty file gives null without calling Gson, matching the missing-file case.
                if ((_jsonPersistentClassResponse != null) && (!_jsonPersistentClassResponse.isEmpty())) {
                    Gson gson = new Gson();
                    _collectionResponse = gson.fromJson(_jsonPersistentClassResponse, getResourceInfoCollectionClassType());
                } else {
                    _collectionResponse = null;
                }
            } catch (Exception e) {
                // Read and parse failures are logged and mapped to null, so callers cannot tell a
                // broken file from a missing one.
                Log.warning(e);
                _collectionResponse = null;
            }
        } else
            _collectionResponse = null;

        return _collectionResponse;
    }

    @Override
    public ResourceBlacklistResponse updateBlacklist(File pRepositoryLocation) {
        ResourceBlacklistResponse _collectionResponse;
        // Unlike the store, the blacklist always parses into ResourceBlacklistResponse, whatever
        // the subclass.
        File persistentClassFile = new File(pRepositoryLocation, "blacklist." + getResourceType() + ".json");

        if (persistentClassFile.exists()) {
            Log.debug("Updating '" + getResourceType() + "' blacklist offline information.");
            try {
                String _jsonPersistentClassResponse = FileUtils.readFileToString(persistentClassFile);

                if ((_jsonPersistentClassResponse != null) && (!_jsonPersistentClassResponse.isEmpty())) {
                    Gson gson = new Gson();
                    _collectionResponse = gson.fromJson(_jsonPersistentClassResponse, ResourceBlacklistResponse.class);
                } else {
                    _collectionResponse = null;
                }
            } catch (Exception e) {
                Log.warning(e);
                _collectionResponse = null;
            }
        } else
            _collectionResponse = null;

        return _collectionResponse;
    }
}
