// Stand-in (not part of the product) for the content server that GeneralServiceManager calls at the
// option api_url: it serves the catalogue of a folder, answers the ping with the program's own hash
// rule, and keeps what is posted to it. HTTP on 127.0.0.1 only, started and stopped by the caller.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.welrora.security.Crypto;

public class ContentServer {

	/** A request as received: method, path without the leading "/", and the decoded query. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> query;

		Request(String method, String path, Map<String, String> query) {
			this.method = method;
			this.path = path;
			this.query = query;
		}

		@Override
		public String toString() {
			return method + " " + path + " " + query;
		}
	}

	/** Every request, in the order received. */
	public final List<Request> requests = new CopyOnWriteArrayList<Request>();
	/** The form field "stats" of every send-stats.php post. */
	public final List<String> stats = new CopyOnWriteArrayList<String>();
	/** The due date that ping.php gives, "yyyy-MM-dd HH:mm:ss"; a year after the server was made. */
	public volatile String dueDate;
	/** The hash that ping.php gives with it; null gives the program's Crypto hash of the due date. */
	public volatile String pingHash;

	private final File folder;
	private final HttpServer server;
	private final Map<String, String> errors = new ConcurrentHashMap<String, String>();

	/**
	 * @param folder holds {@code <name>.json} for each {@code <name>.php} and the files served as they are
	 */
	public ContentServer(File folder) throws IOException {
		this.folder = folder;
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, 1);
		dueDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/**
	 * While set, {@code <name>.php} answers an error body in the form WelroRaAPIException reads,
	 * {@code {"error":{"code":1,"messages":{"base":[message]}}}}; null answers normally again.
	 */
	public void setError(String name, String message) {
		if (message == null)
			errors.remove(name);
		else
			errors.put(name, message);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
			requests.add(new Request(exchange.getRequestMethod(), path, query));
			if (!path.endsWith(".php")) {
				File file = new File(folder, path);
				if (file.isFile())
					send(exchange, 200, Files.readAllBytes(file.toPath()));
				else
					send(exchange, 404, new byte[0]);
				return;
			}
			String name = path.substring(0, path.length() - ".php".length());
			String body;
			if (errors.containsKey(name)) {
				body = "{\"error\":{\"code\":1,\"messages\":{\"base\":[" + new JsonPrimitive(errors.get(name)) + "]}}}";
			} else if (name.equals("ping")) {
				String date = dueDate;
				body = "{\"duedate\":\"" + date + "\",\"hash\":\"" + (pingHash != null ? pingHash : Crypto.getHashValue(date)) + "\",\"action\":null,\"parameters\":null}";
			} else if (name.equals("send-stats")) {
				String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String posted = decode(form).get("stats");
				stats.add(posted);
				body = "{\"received\":" + posted.length() + "}";
			} else {
				body = catalogue(name, query.get("hash"));
			}
			send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/**
	 * The contents of {@code <name>.json}, or nothing ("no change") when it is missing or empty or
	 * when its hash is the one the device already holds.
	 */
	private String catalogue(String name, String deviceHash) throws IOException {
		File file = new File(folder, name + ".json");
		if (!file.isFile())
			return "";
		String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		if (json.trim().isEmpty())
			return "";
		JsonElement hash = JsonParser.parseString(json).getAsJsonObject().get("hash");
		if (deviceHash != null && hash != null && !hash.isJsonNull() && deviceHash.equals(hash.getAsString()))
			return "";
		return json;
	}

	private static Map<String, String> decode(String form) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (form == null || form.isEmpty())
			return result;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0)
				result.put(URLDecoder.decode(pair, StandardCharsets.UTF_8), "");
			else
				result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return result;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

}
