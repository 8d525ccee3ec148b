/*
 * Binds the generic resource client to the "applications" resource type, so store and blacklist
 * requests carry type=applications and store replies are parsed as ApplicationStoreResponse. A
 * lazily created shared instance is offered, though the public constructor still allows separate
 * ones.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ApplicationInfoResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ApplicationStoreResponse;

public class ApplicationsBackend extends ResourceBackend<ApplicationInfoResponse, ApplicationStoreResponse> {

	private static ApplicationsBackend _instance = null;

	/**
	 * Builds the instance on the first call and hands back the same object on later calls.
	 */
	public static ApplicationsBackend getInstance() throws IOException,
			NonInitializedException, SQLException {
		if (_instance == null) {
			_instance = new ApplicationsBackend();
		}

		return _instance;
	}

	public ApplicationsBackend() throws NonInitializedException, IOException,
			SQLException {
		super();
	}

	@Override
	protected Class getResourceInfoClassType() {
		return ApplicationInfoResponse.class;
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
