/*
 * Answers the app's HTTP calls from data.json. getimg returns one page of a category's pictures.
 * getconfig and getrecommendapp return fixed lists. freeapply records only forms whose five fields
 * are all non-blank. .jpg and .png paths get generated single-colour images, and anything else
 * gets 404. Every request URL is logged.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server (www.decorapp.example and the picture hosts), which can't be had:
 * it answers from data.json beside it on 127.0.0.1 and a free port. The app reaches it through
 * the JVM's http.proxyHost/http.proxyPort, which {@link #start()} sets.
 */
public class StandInServer implements HttpHandler {
	private static final String[] FIELDS = { "username", "phone", "city", "address", "demo" };
	private final JsonObject data;
	private final HttpServer server;
	/** the free-design applications received, each with its five fields */
	public final List<Map<String, String>> applications = new CopyOnWriteArrayList<Map<String, String>>();
	/** every request received, as its whole URL */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	private StandInServer() throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(
				new File("stubs/server/stubserver/data.json").toPath()), "utf-8")).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public static StandInServer start() throws IOException {
		System.setProperty("java.awt.headless", "true");
		StandInServer s = new StandInServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(exchange.getRequestURI().toString());
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String action = "" + query.get("action");
		if (path.endsWith("/gztk.php") && action.equals("getimg")) {
			int p = Integer.parseInt(query.get("p"));
			int pg = Integer.parseInt(query.get("pg"));
			JsonArray pictures = data.getAsJsonObject("pictures").getAsJsonArray(query.get("hx"));
			JsonArray page = new JsonArray();
			// Page p covers indices (p-1)*pg up to p*pg, cut at the list's end. For p=2, pg=15 and
			// 20 pictures it returns indices 15 to 19, and an unknown hx gives an empty content
			// array.
			for (int i = (p - 1) * pg; pictures != null && i < Math.min(p * pg, pictures.size()); i++) {
				page.add(pictures.get(i));
			}
			json(exchange, page);
		} else if (path.endsWith("/gztk.php") && action.equals("getconfig")) {
			json(exchange, data.getAsJsonArray("categories"));
		} else if (path.endsWith("/zxhelper.php") && action.equals("getrecommendapp")) {
			json(exchange, data.getAsJsonArray("apps"));
		} else if (path.endsWith("/zxhelper.php") && action.equals("freeapply")) {
			Map<String, String> form = parse(new String(readAll(exchange.getRequestBody()), "utf-8"));
			int status = 1;
			for (String field : FIELDS) {
				if (form.get(field) == null || form.get(field).trim().isEmpty()) {
					status = 0;
				}
			}
			if (status == 1) {
				applications.add(form);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("status", status);
			send(exchange, "application/json", answer.toString().getBytes("utf-8"));
		} else if (path.matches(".*\\.(jpg|png)")) {
			picture(exchange, path);
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	/** a picture of the listed size for the list's _r and the detail's _t files, else a small square */
	private void picture(HttpExchange exchange, String path) throws IOException {
		String filename = path.replaceAll("_[rt]\\.", ".");
		int width = 48;
		int height = 48;
		for (Map.Entry<String, com.google.gson.JsonElement> category : data.getAsJsonObject("pictures").entrySet()) {
			for (com.google.gson.JsonElement e : category.getValue().getAsJsonArray()) {
				JsonObject picture = e.getAsJsonObject();
				if (filename.endsWith(picture.get("filename").getAsString())) {
					width = picture.get("width").getAsInt();
					height = picture.get("height").getAsInt();
				}
			}
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new Color(filename.hashCode() & 0xffffff));
		g.fillRect(0, 0, width, height);
		g.dispose();
		String format = path.endsWith(".png") ? "png" : "jpg";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		send(exchange, "image/" + (format.equals("png") ? "png" : "jpeg"), out.toByteArray());
	}

	private void json(HttpExchange exchange, JsonArray content) throws IOException {
		JsonObject answer = new JsonObject();
		answer.add("content", content);
		send(exchange, "application/json", answer.toString().getBytes("utf-8"));
	}

	private void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "utf-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		while ((length = in.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
		return out.toByteArray();
	}
}
