/*
 * Stand-in for the app's servers, which are not here: api.citybus.example, that serves each city's bus data as
 * /tmp/clockCity/city<ID>.zip, and api.transit-feedback.example, that takes the feedback form at /interface.
 * An HTTP server on 127.0.0.1; the JVM's http.proxyHost and http.proxyPort point the app's requests at it.
 * It serves the files of stubs/server/clockCity (byte ranges included, 404 for a city it lacks) and keeps
 * each feedback form it gets.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
	public static final File CITY_FOLDER = new File("stubs/server/clockCity");

	/** The feedback forms received, in order. */
	public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final HttpServer http;

	private AppServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/tmp/clockCity/", this::city);
		http.createContext("/interface", this::feedback);
		http.start();
	}

	/** Starts the server and sends the JVM's HTTP requests to it. */
	public static AppServer start() throws IOException {
		AppServer server = new AppServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
		return server;
	}

	public void stop() {
		http.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void city(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		File file = new File(CITY_FOLDER, path.substring(path.lastIndexOf('/') + 1));
		if (!file.isFile()) {
			send(ex, 404, new byte[0]);
			return;
		}
		long length = file.length();
		long from = 0, to = length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] fromTo = range.substring(6).split("-", 2);
			from = Long.parseLong(fromTo[0]);
			if (fromTo.length > 1 && !fromTo[1].isEmpty())
				to = Math.min(to, Long.parseLong(fromTo[1]));
		}
		byte[] body = new byte[(int) Math.max(0, to - from + 1)];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(from);
			in.readFully(body);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null)
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		send(ex, range != null ? 206 : 200, body);
	}

	private void feedback(HttpExchange ex) throws IOException {
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (form.isEmpty() && ex.getRequestURI().getRawQuery() != null)
			form = ex.getRequestURI().getRawQuery();
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : form.split("&")) {
			if (pair.isEmpty())
				continue;
			String[] kv = pair.split("=", 2);
			fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		feedback.add(fields);
		send(ex, 200, "{\"result\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}
}
