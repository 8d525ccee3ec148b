/*
 * Base for the API clients: it builds request URLs that carry the device and app identifiers found
 * in ExecutionContext, and sends GET or POST requests through WelroraHttpClient with its own user
 * agent. Subclasses supply only getBaseUrl. get and post hand back the response body as a string,
 * or null when the request fails.
 */
package net.welrora.os.data.serviceaccess.managers;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.welrora.api.WelroRaAPIException;
import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.ILogHandler;
import net.welrora.data.servicetools.utils.WelroRaHttpException;
import net.welrora.data.servicetools.utils.WelroRaHttpNotFoundException;
import net.welrora.data.servicetools.utils.WelroRaNotConnectedException;
import net.welrora.data.servicetools.utils.WelroraHttpClient;
import net.welrora.data.servicetools.utils.WelroraHttpResponse;

public abstract class BaseServiceManager {

	/**
	 * The device serial is read once in the constructor and stays fixed for the object's life,
	 * while the MAC and version values are read again on every getUrl call.
	 */
	protected String udid = null;

	public BaseServiceManager() {
		this.udid = ExecutionContext.getDeviceInfo().serialNumber;
	}

	protected ILogHandler resolveLogHandler() {
		return ExecutionContext.getLogHandler();
	}

	protected ILogHandler resolveLogHandler(ILogHandler handler) {
		if (handler != null) {
			return handler;
		} else {
			return resolveLogHandler();
		}
	}

	protected String getUrl(String shortUrl) {
		return this.getUrl(shortUrl, null);
	}

	/**
	 * The caller's map is changed in place. Device keys are added to it and replace any caller
	 * entries named mac, udid, version-code, version-name or device. Each key and value goes
	 * through the one-argument URLEncoder.encode, which uses the platform default charset and
	 * throws on a null value.
	 */
	protected String getUrl(String shortUrl, Map<String, String> parameters) {
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}
		String mac=ExecutionContext.getDeviceInfo().MAC;
		if (mac != null) {
			parameters.put("mac", mac);
		}
		if (udid != null) {
			parameters.put("udid", udid);
		}
		if (ExecutionContext.getVersionCode() != null) {
			parameters.put("version-code", ExecutionContext.getVersionCode());
		}
		if (ExecutionContext.getVersionName() != null) {
			parameters.put("version-name", ExecutionContext.getVersionName());
		}
		if (ExecutionContext.getDeviceSummaryBase64() != null) {
			parameters.put("device", ExecutionContext.getDeviceSummaryBase64());
		}
		String parametersString = "";
		if (parameters != null && parameters.size() > 0) {
			for (String key : parameters.keySet()) {
				parametersString +=
				    URLEncoder.encode(key) + "=" +
				    URLEncoder.encode(parameters.get(key)) + "&";
			}
			// Drops the '&' after the last pair. When the map is empty the string stays empty and
			// the URL ends in '.php?'.
			parametersString = parametersString.substring(0, parametersString.length() - 1);
		}
		// Example: base 'B/', shortUrl 'ping' and only udid 'S1' set give 'B/ping.php?udid=S1'.
		// Pair order follows HashMap iteration, not insertion order.
		return getBaseUrl() + shortUrl + ".php?" + parametersString;
	}// getUrl

	protected String get(String shortUrl) {
		return this.get(shortUrl, new HashMap<String, String>());
	}

	/**
	 * Every checked failure, including an error body from the server, is caught here and turns
	 * into a null result. Callers therefore see null for both transport and API errors. The
	 * thread's interrupt flag is restored after an InterruptedException.
	 */
	protected String get(String shortUrl, Map<String, String> parameters) {
		String result = null;
		try {
			String url = getUrl(shortUrl, parameters);
			WelroraHttpClient client = new WelroraHttpClient();
			client.setUserAgent(WelroraHttpClient.USER_AGENT_WELRORA);
			WelroraHttpResponse response = client.get(url);
			String content = response.getContent();
			// A body starting with {"error" counts as an API error. The throw lands in the catch
			// below, so result stays null.
			if (content != null && content.startsWith("{\"error\"")) {
				throw new WelroRaAPIException(content);
			}
			result = content;
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		} catch (WelroRaHttpException e) {
			e.printStackTrace();
		} catch (WelroRaAPIException e) {
			e.printStackTrace();
		} catch (WelroRaNotConnectedException e) {
			e.printStackTrace();
		}
		return result;
	}// get

	/**
	 * Unlike get, an error body is thrown to the caller as WelroRaAPIException, while transport
	 * failures still return null. The "get" map goes into the URL query and "post" goes into the
	 * request body.
	 */
	protected String post(String shortUrl, Map<String, String> get, Map<String, String> post) throws WelroRaAPIException {
		String result = null;
		try {
			String url = getUrl(shortUrl, get);
			WelroraHttpClient client = new WelroraHttpClient();
			client.setUserAgent(WelroraHttpClient.USER_AGENT_WELRORA);
			WelroraHttpResponse response = client.post(url, post);
			result = response.getContent();
			// result already holds the error body here, but the throw skips the return, so the
			// caller gets the exception instead of that text.
			if (result != null && result.startsWith("{\"error\"")) {
				throw new WelroRaAPIException(result);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		} catch (WelroRaHttpException e) {
			e.printStackTrace();
		} catch (WelroRaNotConnectedException e) {
			e.printStackTrace();
		}
		return result;
	}// post

	/**
	 * Only a null response or status 404 is rejected. Every other status, including other 4xx and
	 * 5xx codes, passes.
	 */
	protected void validateResponse(WelroraHttpResponse response) throws WelroRaHttpNotFoundException {
		if (response == null) {
			throw new WelroRaHttpNotFoundException("the response is null");
		}
		if (response.getStatusCode() == 404) {
			throw new WelroRaHttpNotFoundException(String.valueOf(response.getStatusCode()));
		}
	}// validateResponse

	protected abstract String getBaseUrl();

}
