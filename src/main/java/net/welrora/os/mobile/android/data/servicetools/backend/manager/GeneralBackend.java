/*
 * Client for the backend's one-off endpoints: ping, statistics upload, kid and tutor info,
 * options, excluded and system applications, device blacklist and crash-report upload. Most
 * methods follow the same path: gather query parameters, build the URL with getUrl, issue a
 * request through a fresh EasyHttpClient whose connection manager is shut down in a finally block,
 * then run validateResponse and parse the JSON body with Gson into a response type. sendError
 * instead streams a file over a plain HttpURLConnection.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import net.welrora.android.utils.KeyValuePair;
import net.welrora.common.ExecutionContext;
import net.welrora.common.exceptions.InternetAccessException;
import net.welrora.common.exceptions.InvalidHashException;
import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.DevicesBlacklistResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.EasyHttpResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ExcludedApplicationsResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.IValidateHashResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.OptionsResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.PingResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.SystemAppsResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;
import net.welrora.os.mobile.android.data.servicetools.backend.utils.EasyHttpClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GeneralBackend extends BaseBackend {

	/**
	 * Lazily created shared instance returned by getInstance.
	 */
	private static GeneralBackend _instance = null;
	/**
	 * Character buffer size used by copy when streaming a crash report.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 4096;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static GeneralBackend getInstance() throws IOException,
			NonInitializedException, SQLException {
		if (_instance == null) {
			_instance = new GeneralBackend();
		}

		return _instance;
	}

	public GeneralBackend() throws NonInitializedException, IOException,
			SQLException {
		super();
	}

	/**
	 * Checks in with the backend, sending the device MAC when it can be read, and returns the
	 * parsed reply or null when the body is empty.
	 */
	public PingResponse ping()
			throws NonInitializedException, InternetAccessException,
			MalformedURLException, URISyntaxException, ResourceNotFoundException, InvalidHashException {
		String url;

		// Any exception while reading the MAC or building the URL, including a
		// NonInitializedException, drops to the plain ping URL; that second getUrl call can still
		// throw.
		try {
			ArrayList<KeyValuePair> queryStringParameters = new ArrayList<KeyValuePair>();

			String mac = ExecutionContext.getDeviceInfo().MAC;

			queryStringParameters.add(new KeyValuePair("mac", mac));
			url = getUrl("ping", queryStringParameters);
		} catch (Exception ex) {
			// fall back to a ping without the MAC address
			url = getUrl("ping");
		}

		EasyHttpResponse response = null;
		PingResponse result = null;
		EasyHttpClient easyHttpClient = null;

		// A new client per request; the finally block shuts its connection manager down whether or
		// not get throws, so connections are not left open.
		try {
			easyHttpClient = new EasyHttpClient();
			response = easyHttpClient.get(url);
		} finally {
			if (easyHttpClient != null) {
				easyHttpClient.getConnectionManager().shutdown();
			}
		}

		// Throws ResourceNotFoundException on a null reply or a 404 before any parsing is tried.
		validateResponse(response);
		if (response != null && response.content != null
				&& !response.content.isEmpty()) {
			result = new Gson().fromJson(response.content, PingResponse.class);
		}

		// A null result fails the instanceof test, so validate only runs on a parsed reply whose
		// type implements IValidateHashResponse.
		if (result instanceof IValidateHashResponse) {
			result.validate();
		}
		
		return result;
	}

	/**
	 * Posts the stats string as a form field named stats; the query string carries only the
	 * identification parameters from getUrl. The raw body is returned without validateResponse, so
	 * a 404 body comes back like any other.
	 */
	public String sendStats(String stats) throws NonInitializedException,
			InternetAccessException, MalformedURLException, URISyntaxException {
		EasyHttpClient easyHttpClient = null;
		ArrayList<KeyValuePair> queryStringParameters = new ArrayList<KeyValuePair>();


		ArrayList<NameValuePair> contentParameters = new ArrayList<NameValuePair>();
		contentParameters.add(new BasicNameValuePair("stats", stats));

		String url = getUrl("send-stats", queryStringParameters);

		EasyHttpResponse response = null;

		try {
			easyHttpClient = new EasyHttpClient();
			response = easyHttpClient.post(url, contentParameters);
		} finally {
			if (easyHttpClient != null) {
				easyHttpClient.getConnectionManager().shutdown();
			}
		}

		return response.content;
	}

	/**
	 * Sends the alias as a query parameter and returns the raw reply body, with no status check.
	 */
	public String setKidInfo(String alias) throws NonInitializedException,
			MalformedURLException, URISyntaxException, InternetAccessException {
		EasyHttpClient easyHttpClient = null;
		ArrayList<KeyValuePair> queryStringParameters = new ArrayList<KeyValuePair>();

		queryStringParameters.add(new KeyValuePair("alias", alias));

		String url = getUrl("set-kid-info", queryStringParameters);

		EasyHttpResponse response = null;

		try {
			easyHttpClient = new EasyHttpClient();
			response = easyHttpClient.get(url);
		} finally {
			if (easyHttpClient != null) {
				easyHttpClient.getConnectionManager().shutdown();
			}
		}

		return response.content;
	}

	/**
	 * Sends name and email as query parameters in a GET and returns the raw reply body without
	 * validateResponse.
	 */
	public String setTutorInfo(String name, String email)
			throws NonInitializedException, MalformedURLException,
			URISyntaxException, InternetAccessException {
		EasyHttpClient easyHttpClient = null;
		ArrayList<KeyValuePair> queryStringParameters = new ArrayList<KeyValuePair>();

		queryStringParameters.add(new KeyValuePair("name", name));
		queryStringParameters.add(new KeyValuePair("email", email));

		String url = getUrl("set-tutor-info", queryStringParameters);

		EasyHttpResponse response = null;

		try {
			easyHttpClient = new EasyHttpClient();
			response = easyHttpClient.get(url);
		} finally {
			if (easyHttpClient != null) {
				easyHttpClient.getConnectionManager().shutdown();
			}
		}

		return response.content;
	}

	/**
	 * Fetches the options; a null md5 just leaves the md5 parameter out. Returns null when the
	 * reply body is empty or missing.
	 */
	public OptionsResponse getOptions(String md5)
			throws ResourceNotFoundException, NonInitializedException,
			InternetAccessException, MalformedURLException, URISyntaxException {
		EasyHttpClient easyHttpClient = null;
		ArrayList<KeyValuePair> queryStringParameters = new ArrayList<KeyValuePair>();

		if (md5 != null) {
			queryStringParameters.add(new KeyValuePair("md5", md5));
		}

		String url = getUrl("options", queryStringParameters);

		EasyHttpResponse response = null;
		OptionsResponse result = null;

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
					OptionsResponse.class);
		}

		return result;
	}

	/**
	 * Same request and parse flow as getOptions, against the excluded-applications endpoint and
	 * parsed into ExcludedApplicationsResponse.
	 */
	public ExcludedApplicationsResponse getExcludedApplications(String md5)
			throws ResourceNotFoundException, NonInitializedException,
			InternetAccessException, MalformedURLException, URISyntaxException {
		EasyHttpClient easyHttpClient = null;
		ArrayList<KeyValuePair> queryStringParameters = new ArrayList<KeyValuePair>();

		if (md5 != null) {
			queryStringParameters.add(new KeyValuePair("md5", md5));
		}

		String url = getUrl("excluded-applications", queryStringParameters);

		EasyHttpResponse response = null;
		ExcludedApplicationsResponse result = null;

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
					ExcludedApplicationsResponse.class);
		}

		return result;
	}

	/**
	 * Fetches the device blacklist like getOptions, then runs the hash check when the parsed reply
	 * implements IValidateHashResponse.
	 */
	public DevicesBlacklistResponse devicesBlacklist(String md5)
			throws NonInitializedException, InternetAccessException,
			MalformedURLException, URISyntaxException, ResourceNotFoundException, InvalidHashException {
		EasyHttpClient easyHttpClient = null;
		ArrayList<KeyValuePair> queryStringParameters = new ArrayList<KeyValuePair>();

		if (md5 != null) {
			queryStringParameters.add(new KeyValuePair("md5", md5));
		}

		String url = getUrl("devices-blacklist", queryStringParameters);

		EasyHttpResponse response = null;
		DevicesBlacklistResponse result = null;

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
					DevicesBlacklistResponse.class);
		}
		
		if (result instanceof IValidateHashResponse) {
			result.validate();
		}

		return result;
	}
	
	/**
	 * Uploads the crash report file with a PUT request.
	 * 
	 * @return true if the server answered 200
	 */
	public boolean sendError(String reportId, File file)
			throws NonInitializedException, InternetAccessException,
			MalformedURLException, URISyntaxException {
		// The report id travels in the query string; the file content becomes the request body.
		ArrayList<KeyValuePair> queryStringParameters = new ArrayList<KeyValuePair>();
		queryStringParameters.add(new KeyValuePair("reportId", reportId));
		// Stays false unless the server answers exactly 200; any other code or any exception
		// leaves it false.
		boolean returnCode = false;
		
		// Exceptions raised anywhere in this block, from URL building to I/O, are logged here
		// rather than passed to the caller.
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(getUrl("errors", queryStringParameters)).openConnection();   
			
			connection.setRequestMethod("PUT");  
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Accept", "application/json");
			
			// Uses the platform default charset to encode the characters read from the file.
			OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
			// Only the file reader is closed by try-with-resources; the writer is flushed and
			// closed explicitly after the copy.
			try (FileReader in = new FileReader(file)) {
				copy(in, out);
			}
			out.flush();
			out.close();
			
			// Reading the response code completes the request after the body has been written and
			// closed.
			int responseCode = connection.getResponseCode();
			
			if (responseCode == HttpURLConnection.HTTP_OK) {
				returnCode = true;
			} else {
				Log.error("Was not possible to send crash report " + reportId
						+ " due to an " + responseCode + " error");
			}
			connection.disconnect();
		} catch (Exception e) {
			Log.error("Was not possible to send crash report " + reportId, e);
		}
		
		return returnCode;
	}
	
	/**
	 * Copies all characters from input to output in DEFAULT_BUFFER_SIZE chunks and returns how
	 * many were copied; neither stream is closed. E.g. a 10000-char file is written as 4096, 4096
	 * and 1808.
	 */
	public int copy(Reader input, Writer output) throws IOException {
		int count = 0;
		int n = 0;
		char[] buffer = new char[DEFAULT_BUFFER_SIZE];
		// read returns -1 only at end of stream; n may be smaller than the buffer, so only the
		// first n chars are written.
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * Fetches system applications, optionally narrowed by md5 and by package name; each null
	 * argument leaves its parameter out. Returns null on an empty body.
	 */
	public SystemAppsResponse getSystemApps(String md5, String packageName)
			throws ResourceNotFoundException, NonInitializedException,
			InternetAccessException, MalformedURLException, URISyntaxException {
		EasyHttpClient easyHttpClient = null;
		ArrayList<KeyValuePair> queryStringParameters = new ArrayList<KeyValuePair>();

		if (md5 != null) {
			queryStringParameters.add(new KeyValuePair("md5", md5));
		}
		
		if (packageName != null) {
			queryStringParameters.add(new KeyValuePair("package", packageName));
		}

		String url = getUrl("system-applications", queryStringParameters);

		EasyHttpResponse response = null;
		SystemAppsResponse result = null;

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
					SystemAppsResponse.class);
		}

		return result;
	}

}
