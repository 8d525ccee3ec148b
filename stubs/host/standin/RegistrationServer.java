// Stand-in (not part of the product) for the registration SOAP 1.1 service that RegisterManager calls
// at the option register_ws (operations CHEQUEAR_EQUIPO and REGISTRAR_ENTREGA of pwsEntregas): it
// records registrations by device serial and answers from them. HTTP on 127.0.0.1 only, started and
// stopped by the caller.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RegistrationServer {

	public static final String NAMESPACE = "KBCeibalServicios";
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String PREFIX = "pwsEntregas.";

	/** A call as received: its SOAPAction header, the operation and the request's fields. */
	public static class Request {
		public final String soapAction;
		public final String operation;
		public final Map<String, String> fields;

		Request(String soapAction, String operation, Map<String, String> fields) {
			this.soapAction = soapAction;
			this.operation = operation;
			this.fields = fields;
		}

		@Override
		public String toString() {
			return operation + " " + fields;
		}
	}

	/** Every call, in the order received. */
	public final List<Request> requests = new CopyOnWriteArrayList<Request>();
	/** Datosbeneficiarioin JSON by Serieinterna, as registered. */
	public final Map<String, String> registrations = new ConcurrentHashMap<String, String>();
	/** What the service says of the device model (Modeloceibal). */
	public volatile boolean modeloCeibal = false;

	private final HttpServer server;
	private volatile String errorCode;
	private volatile String errorMessage;

	public RegistrationServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/**
	 * While code is set, both operations answer that Codigoerror and Mensajeerror and record
	 * nothing; null answers normally again.
	 */
	public void setError(String code, String message) {
		errorMessage = message;
		errorCode = code;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document in = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			Element call = element(in.getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild());
			String operation = call.getLocalName().substring(PREFIX.length());
			Map<String, String> fields = new LinkedHashMap<String, String>();
			for (Element field = element(call.getFirstChild()); field != null; field = element(field.getNextSibling()))
				fields.put(field.getLocalName(), field.getTextContent());
			requests.add(new Request(exchange.getRequestHeaders().getFirst("SOAPAction").replace("\"", ""), operation, fields));

			Map<String, String> answer = new LinkedHashMap<String, String>();
			String serial = fields.get("Serieinterna");
			String code = errorCode;
			if (code != null) {
				answer.put("Codigoerror", code);
				answer.put("Mensajeerror", errorMessage);
			} else if (operation.equals("CHEQUEAR_EQUIPO")) {
				answer.put("Codigoerror", "0");
				answer.put("Mensajeerror", "");
				answer.put("Modeloceibal", String.valueOf(modeloCeibal));
				if (registrations.containsKey(serial))
					answer.put("Datosbeneficiarioout", registrations.get(serial));
			} else if (operation.equals("REGISTRAR_ENTREGA")) {
				registrations.put(serial, fields.get("Datosbeneficiarioin"));
				answer.put("Codigoerror", "0");
				answer.put("Mensajeerror", "");
				answer.put("Datosbeneficiarioout", registrations.get(serial));
			} else {
				exchange.sendResponseHeaders(500, -1);
				return;
			}
			send(exchange, operation, answer);
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			exchange.close();
		}
	}

	/** Writes the SOAP envelope whose Body holds pwsEntregas.OPResponse with one text child per entry. */
	private static void send(HttpExchange exchange, String operation, Map<String, String> answer) throws Exception {
		Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element envelope = out.createElementNS(ENV, "SOAP-ENV:Envelope");
		Element body = out.createElementNS(ENV, "SOAP-ENV:Body");
		Element response = out.createElementNS(NAMESPACE, PREFIX + operation + "Response");
		out.appendChild(envelope).appendChild(body).appendChild(response);
		for (Map.Entry<String, String> entry : answer.entrySet())
			response.appendChild(out.createElementNS(NAMESPACE, entry.getKey())).setTextContent(entry.getValue());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(out), new StreamResult(bytes));
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.size());
		OutputStream stream = exchange.getResponseBody();
		bytes.writeTo(stream);
		stream.close();
	}

	/** The first element among node and its following siblings, or null. */
	private static Element element(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE)
			node = node.getNextSibling();
		return (Element) node;
	}

}
