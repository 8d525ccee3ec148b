/*
 * Wraps libGDX's asynchronous Gdx.net requests in blocking calls. Each public method may first
 * check ExecutionContext.isOnline, builds a request through getHttpRequest, and sends it with a
 * listener that fills a response object and calls notify on it. The calling thread then waits on
 * that same object's monitor until the response reports it is done. If the response reports
 * failure, its stored exception is rethrown; otherwise the response itself is returned with its
 * content and status code. exists works differently: it waits at most ten seconds and reports only
 * whether any response arrived.
 */
package net.welrora.data.servicetools.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.utils.Disposable;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.welrora.common.ExecutionContext;
import net.welrora.images.IBitmapFactory;

public class WelroraHttpClient implements Disposable {
	/**
	 * Milliseconds, applied to every request by getHttpRequest; exists stops waiting after only
	 * 10000 of them.
	 */
	public static final int		REQUEST_TIMEOUT		= 60000;
	public static final String	USER_AGENT_WELRORA	= "Welrora/1.0.0 (Android; es-ES) Ibirapita OS - Ceibal";


	/**
	 * While null, getHttpRequest adds no User-Agent header; USER_AGENT_WELRORA is sent only if
	 * passed to setUserAgent.
	 */
	private String				userAgent			= null;


	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	// **********************************************************************
	// EJECUCIÓN SINCRÓNICA (ASINCRÓNICO TRANSFORMADO POR WAIT/NOTIFY)

	public boolean exists(final String url) throws InterruptedException, WelroRaHttpException, WelroRaNotConnectedException {
		return exists(url, true);
	}

	public boolean exists(final String url, boolean checkOnline) throws InterruptedException, WelroRaHttpException, WelroRaNotConnectedException {
		// With checkOnline false the connectivity test is skipped and the request is sent
		// regardless.
		if (checkOnline && !ExecutionContext.isOnline()) throw new WelroRaNotConnectedException();

		// Starts false, so a wait that times out before any callback leaves the answer false.
		final AtomicBoolean response = new AtomicBoolean(false);
		Net.HttpRequest httpGet = getHttpRequest(url, Net.HttpMethods.GET);

		Gdx.net.sendHttpRequest(httpGet, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				// Any HTTP response counts, whatever its status code; a 404 reply still sets true.
				response.set(true);

				synchronized (response) {
					response.notify();
				}
			}

			@Override
			public void failed(Throwable t) {
				response.set(false);

				synchronized (response) {
					response.notify();
				}
			}

			@Override
			public void cancelled() {
				response.set(false);

				synchronized (response) {
					response.notify();
				}
			}
		});

		synchronized (response) {
			// At most 10000 ms. If a callback notifies before this wait begins, the wait runs to
			// its limit, but the flag already holds the answer.
			response.wait(10000);
		}

		return response.get();
	}

	public WelroraHttpResponse get(final String url) throws InterruptedException, WelroRaHttpException, WelroRaNotConnectedException {
		return get(url, true);
	}

	public WelroraHttpResponse get(final String url, boolean checkOnline) throws InterruptedException, WelroRaHttpException, WelroRaNotConnectedException {
		if (checkOnline && !ExecutionContext.isOnline()) throw new WelroRaNotConnectedException();

		final WelroraHttpResponse response = new WelroraHttpResponse();
		Net.HttpRequest httpGet = getHttpRequest(url, Net.HttpMethods.GET);

		Gdx.net.sendHttpRequest(httpGet, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				// Content and status are set before notify, so the waiting thread sees both once
				// it wakes.
				response.setContent(httpResponse.getResultAsString());
				response.setStatusCode(httpResponse.getStatus().getStatusCode());

				synchronized (response) {
					response.notify();
				}
			}

			@Override
			public void failed(Throwable t) {
				response.setFailed((Exception) t);

				synchronized (response) {
					response.notify();
				}
			}

			@Override
			public void cancelled() {
				response.setCancelled(true);

				synchronized (response) {
					response.notify();
				}
			}
		});

		// Waits without a limit until a callback has marked the response done, also when it
		// notified before the wait started.
		synchronized (response) {
			while (!response.isDone()) response.wait();
		}

		// Rethrows, on the calling thread, the failure the listener recorded.
		if (response.isFailed()) throw response.getFailedException();

		return response;
	}

	public WelroraHttpResponse post(final String url, final Map<String, String> parameters) throws InterruptedException,
			WelroRaHttpException, WelroRaNotConnectedException {
		// Unlike get, post has no option to skip the connectivity check.
		if (!ExecutionContext.isOnline()) throw new WelroRaNotConnectedException();

		final WelroraHttpResponse response = new WelroraHttpResponse();
		Net.HttpRequest httpPost = getHttpRequest(url, Net.HttpMethods.POST);

		// Null parameters send a POST with no body; otherwise the map becomes a form-encoded
		// string such as a=1&b=2, in the map's iteration order.
		if (parameters != null) {
			String httpParameters = HttpParametersUtils.convertHttpParameters(parameters);
			httpPost.setContent(httpParameters);
		}

		Gdx.net.sendHttpRequest(httpPost, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				response.setContent(httpResponse.getResultAsString());
				response.setStatusCode(httpResponse.getStatus().getStatusCode());

				synchronized (response) {
					response.notify();
				}
			}

			@Override
			public void failed(Throwable t) {
				response.setFailed((Exception) t);

				synchronized (response) {
					response.notify();
				}
			}

			@Override
			public void cancelled() {
				response.setCancelled(true);

				synchronized (response) {
					response.notify();
				}
			}
		});

		synchronized (response) {
			while (!response.isDone()) response.wait();
		}

		if (response.isFailed()) throw response.getFailedException();

		return response;
	}

	public WelroraHttpImageResponse getImage(String url, IBitmapFactory bitmapFactory) throws InterruptedException,
			WelroRaHttpException,
			WelroRaNotConnectedException {
		// As with post, connectivity is always checked first.
		if (!ExecutionContext.isOnline()) throw new WelroRaNotConnectedException();

		WelroraHttpImageResponse response = new WelroraHttpImageResponse();
		Net.HttpRequest httpGet = getHttpRequest(url, Net.HttpMethods.GET);

		// The private overload does the send and the wait; the failure check afterwards matches
		// get.
		getImage(httpGet, response, bitmapFactory);

		if (response.isFailed()) throw response.getFailedException();

		return response;
	}

	/**
	 * The body is read whole inside the callback, since the connection closes when it returns.
	 */
	public WelroraHttpStreamResponse getStream(String url) throws InterruptedException, WelroRaHttpException,
			WelroRaNotConnectedException {
		if (!ExecutionContext.isOnline()) throw new WelroRaNotConnectedException();

		WelroraHttpStreamResponse response = new WelroraHttpStreamResponse();
		Net.HttpRequest httpGet = getHttpRequest(url, Net.HttpMethods.GET);

		getStream(httpGet, response);

		if (response.isFailed()) throw response.getFailedException();

		return response;
	}

	// **********************************************************************
	// ENVÍO Y ESPERA DE LA RESPUESTA

	private void getImage(Net.HttpRequest httpRequest, final WelroraHttpImageResponse response, final IBitmapFactory bitmapFactory)
			throws InterruptedException {
		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				// The bitmap is decoded inside the callback while the body stream can still be
				// read; the status code is set only afterwards.
				response.setContent(bitmapFactory.getBitmap(httpResponse.getResultAsStream()));
				response.setStatusCode(httpResponse.getStatus().getStatusCode());

				synchronized (response) {
					response.notify();
				}
			}

			@Override
			public void failed(Throwable t) {
				response.setFailed((Exception) t);

				synchronized (response) {
					response.notify();
				}
			}

			@Override
			public void cancelled() {
				response.setCancelled(true);

				synchronized (response) {
					response.notify();
				}
			}
		});

		synchronized (response) {
			while (!response.isDone()) response.wait();
		}
	}

	private void getStream(Net.HttpRequest httpRequest, final WelroraHttpStreamResponse response)
			throws InterruptedException {
		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				response.setContent(new ByteArrayInputStream(httpResponse.getResult()));
				response.setStatusCode(httpResponse.getStatus().getStatusCode());

				synchronized (response) {
					response.notify();
				}
			}

			@Override
			public void failed(Throwable t) {
				response.setFailed((Exception) t);

				synchronized (response) {
					response.notify();
				}
			}

			@Override
			public void cancelled() {
				response.setCancelled(true);

				synchronized (response) {
					response.notify();
				}
			}
		});

		synchronized (response) {
			while (!response.isDone()) response.wait();
		}
	}

	// **********************************************************************
	// PRIVATE

	private Net.HttpRequest getHttpRequest(String url, String method) {
		// Every request gets the same 60 s timeout, and the URL is used exactly as given.
		Net.HttpRequest req = new Net.HttpRequest(method);

		req.setTimeOut(REQUEST_TIMEOUT);
		req.setUrl(url);

		if (userAgent != null) req.setHeader("User-Agent", userAgent);

		return req;
	}

	/**
	 * Nothing to release: the client keeps no open resources, only the user-agent string.
	 */
	@Override
	public void dispose() {
	}
}
