/*
 * Generic client for a typed backend resource: subclasses supply the resource type name and the
 * classes to parse into, and this class fetches the store listing and the blacklist for that type.
 * Both requests build a URL with type and optional md5, send a GET through a short-lived
 * EasyHttpClient, validate the reply, then parse its JSON with Gson.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;

import net.welrora.android.utils.KeyValuePair;
import net.welrora.common.exceptions.InternetAccessException;
import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.EasyHttpResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ResourceBlacklistResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;
import net.welrora.os.mobile.android.data.servicetools.backend.utils.EasyHttpClient;

public abstract class ResourceBackend<E, C> extends BaseBackend implements
		IResourceBackend<E, C> {

	public ResourceBackend() throws IOException, SQLException,
			NonInitializedException {
		super();
	}

	@Override
	public C store() throws ResourceNotFoundException,
			NonInitializedException, InternetAccessException,
			MalformedURLException, URISyntaxException {
		
		// Delegates with a null md5, so the md5 parameter is left out of the URL.
		return this.store(null);
	}

	@Override
	public C store(String md5) throws ResourceNotFoundException,
			NonInitializedException, InternetAccessException,
			MalformedURLException, URISyntaxException {
			ArrayList<KeyValuePair> queryStringParameters = new ArrayList<KeyValuePair>();

			// type always comes first, e.g. type=library for LibraryBackend, followed by md5 only
			// when it is non-null.
			queryStringParameters.add(new KeyValuePair("type",
					getResourceType()));
			if (md5 != null) {
				queryStringParameters.add(new KeyValuePair("md5", md5));
			}

			String url = getUrl("store", queryStringParameters);

			EasyHttpResponse response = null;
			C result = null;
			EasyHttpClient easyHttpClient = null;

			try {
				easyHttpClient = new EasyHttpClient();
				response = easyHttpClient.get(url);
			} finally {
				// Shutting the connection manager down in finally frees the client even when get
				// throws.
				if (easyHttpClient != null) {
					easyHttpClient.getConnectionManager().shutdown();
				}
			}

			// Null and 404 replies raise ResourceNotFoundException here; an empty body then yields
			// null rather than an exception.
			validateResponse(response);
			if (response != null && response.content != null
					&& !response.content.isEmpty()) {
				// Gson builds an instance of the class the subclass returns; the cast to C is
				// unchecked, so that class must match C.
				result = (C) new Gson().fromJson(response.content,
						getResourceInfoCollectionClassType());
			}

			return result;
	}

	@Override
	public ResourceBlacklistResponse getBlacklist(String md5)
			throws ResourceNotFoundException, NonInitializedException,
			InternetAccessException, MalformedURLException, URISyntaxException {
		ArrayList<KeyValuePair> queryStringParameters = new ArrayList<KeyValuePair>();

		// Unlike store, this endpoint parses into the fixed ResourceBlacklistResponse type.
		queryStringParameters.add(new KeyValuePair("type", getResourceType()));
		if (md5 != null) {
			queryStringParameters.add(new KeyValuePair("md5", md5));
		}

		String url = getUrl("blacklist", queryStringParameters);

		EasyHttpResponse response = null;
		ResourceBlacklistResponse result = null;
		EasyHttpClient easyHttpClient = null;

		try {
			easyHttpClient = new EasyHttpClient();
			response = easyHttpClient.get(url);
		} finally {
			if (easyHttpClient != null) {
				easyHttpClient.getConnectionManager().shutdown();
			}
		}

		validateResponse(response);
		if (response != null && response.content != null
				&& !response.content.isEmpty()) {
			result = new Gson().fromJson(response.content,
					ResourceBlacklistResponse.class);
		}

		return result;
	}

	protected abstract Class<E> getResourceInfoClassType();

	protected abstract Class<C> getResourceInfoCollectionClassType();

	/**
	 * Name sent as the type query parameter of both store and blacklist requests.
	 */
	protected abstract String getResourceType();

}
