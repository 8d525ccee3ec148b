/*
 * Contract for clients of a typed backend resource: fetching its store listing, with or without an
 * md5, and its blacklist.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

import net.welrora.common.exceptions.InternetAccessException;
import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ResourceBlacklistResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;

public interface IResourceBackend<E, C> {
	
	/**
	 * Fetches the store listing with no md5 filter.
	 */
	public C store()
			throws ResourceNotFoundException,
			NonInitializedException, InternetAccessException,
			MalformedURLException, URISyntaxException;
	
	/**
	 * md5 may be null; the listing is returned as type C.
	 */
	public C store(String md5)
			throws ResourceNotFoundException,
			NonInitializedException, InternetAccessException,
			MalformedURLException, URISyntaxException;
	
	/**
	 * The blacklist reply type is fixed and does not depend on E or C.
	 */
	public ResourceBlacklistResponse getBlacklist(String md5)
			throws ResourceNotFoundException,
			NonInitializedException, InternetAccessException,
			MalformedURLException, URISyntaxException;


}
