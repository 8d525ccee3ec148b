/*
 * Base for the backend clients: it builds request URLs from the configured base URL plus device
 * and app identification, and turns null or 404 replies into ResourceNotFoundException. Subclasses
 * build a URL with getUrl, fetch it, then call validateResponse before parsing the body.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager;

import android.net.Uri;
import android.util.Base64;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import net.welrora.android.utils.KeyValuePair;
import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.os.android.AndroidExecutionContext;
import net.welrora.os.mobile.android.BackendContext;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.EasyHttpBaseResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;

public abstract class BaseBackend {

	protected String udid;

	public BaseBackend() throws NonInitializedException, IOException,
			SQLException {
		super();
		// The device id is read once here and reused for every URL this instance builds.
		udid = BackendContext.getUdid();
	}

	protected String getUrl(String action) throws NonInitializedException {
		return getUrl(action, null);
	}

	/**
	 * Builds the backend URL for the given action, adding the device
	 * identification parameters and the optional extra parameters.
	 */
	protected String getUrl(String action, ArrayList<KeyValuePair> queryStringParameters) throws NonInitializedException {
		Uri.Builder builder = Uri.parse(BackendContext.getBaseUrl())
				.buildUpon();
		// Each action maps to a PHP script, e.g. action "ping" becomes the path segment ping.php
		// under the base URL.
		builder.appendPath(action + ".php");
		builder.appendQueryParameter("udid", udid);
		builder.appendQueryParameter("version-code", AndroidExecutionContext.getInstance()
				.getVersionCode());
		builder.appendQueryParameter("version-name", AndroidExecutionContext
				.getInstance().getVersionName());
		// The device summary string is Base64-encoded again before being sent as the device
		// parameter.
		builder.appendQueryParameter(
				"device",
				Base64.encodeToString(
						AndroidExecutionContext.getInstance()
								.getDeviceSummaryBase64().getBytes(),
						Base64.DEFAULT));
		
		if (queryStringParameters != null) {
			for (KeyValuePair queryStringParameter : queryStringParameters) {
				builder.appendQueryParameter(queryStringParameter.key, queryStringParameter.value);
			}
		}

		return builder.build().toString();
	}

	protected void validateResponse(EasyHttpBaseResponse response)
			throws ResourceNotFoundException {
		// Only a null reply and status 404 are rejected; any other status code passes and is left
		// to the caller.
		if (response == null) {
			throw new ResourceNotFoundException("the response is null");
		} else if (response.statusCode == 404) {
			throw new ResourceNotFoundException(response.statusMessage);
		}
	}

}
