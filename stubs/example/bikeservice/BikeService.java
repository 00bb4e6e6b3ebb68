/* Replacement for the bicycle web service behind http://www.bikeservice.example/ (it can't be had): a small server
 * on 127.0.0.1. The SOAP methods findBikeSites and findAbnormalSites answer sites.json and abnormal.json of its data
 * folder, read at each call; insertRepaireInfo keeps the report in reports and answers true; /app/app.xml serves
 * app.xml. The app's URLs stay: http.proxyHost and http.proxyPort route HttpURLConnection here. */
package example.bikeservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public class BikeService {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The repair reports received, each by its field names (name, tel, cardId, content). */
	public final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();
	private final File dataFolder;
	private final HttpServer server;

	/** Starts the service on a free port of this machine and points HTTP's proxy settings at it. */
	public BikeService(File dataFolder) throws IOException {
		this.dataFolder = dataFolder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/service/", this::soap);
		server.createContext("/app/app.xml", exchange -> answer(exchange, 200, "text/xml", read("app.xml")));
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** From now on the service is unreachable. */
	public void stop() {
		server.stop(0);
	}

	private void soap(HttpExchange exchange) throws IOException {
		String method;
		String result;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element call = firstElement(factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS(ENV, "Body").item(0));
			method = call.getLocalName();
			if ("findBikeSites".equals(method)) {
				result = read("sites.json");
			} else if ("findAbnormalSites".equals(method)) {
				result = read("abnormal.json");
			} else if ("insertRepaireInfo".equals(method)) {
				Map<String, String> report = new LinkedHashMap<String, String>();
				for (Element field = firstElement(call); field != null; field = nextElement(field)) {
					report.put(field.getLocalName(), field.getTextContent());
				}
				reports.add(report);
				result = "true";
			} else {
				throw new IllegalArgumentException("no method " + method);
			}
		} catch (Exception e) {
			answer(exchange, 500, "text/xml; charset=utf-8", "<v:Envelope xmlns:v=\"" + ENV + "\"><v:Body><v:Fault>"
					+ "<faultcode>v:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></v:Fault></v:Body></v:Envelope>");
			return;
		}
		answer(exchange, 200, "text/xml; charset=utf-8", "<v:Envelope xmlns:v=\"" + ENV + "\"><v:Body><n:" + method
				+ "Response xmlns:n=\"http://ws.bikeservice.example\"><n:return>" + escape(result) + "</n:return></n:"
				+ method + "Response></v:Body></v:Envelope>");
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dataFolder, name).toPath()), StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Element firstElement(Node parent) {
		return elementFrom(parent.getFirstChild());
	}

	private static Element nextElement(Node node) {
		return elementFrom(node.getNextSibling());
	}

	/** The node itself or its first following sibling that is an element, or null. */
	private static Element elementFrom(Node node) {
		while (node != null && !(node instanceof Element)) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
