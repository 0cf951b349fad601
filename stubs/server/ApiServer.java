/*
 * A small working replacement of the app's API server, for running and testing the app here.
 * JDK's own HTTP server, no dependencies: java stubs/server/ApiServer.java [port] [content folder]
 * The content folder holds a folder per client ID (personal.json, ad_banner.json, result.json with
 * one result object per line, color_theme.json) and img/ with the image files. API calls are POSTs
 * with the form field client; api/result/P/S/ keeps the results of parent P and schedule S.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Pattern;

public class ApiServer {
	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
		System.out.println("ApiServer: http://localhost:" + server.getAddress().getPort() + "/");
	}

	/** Starts serving the content folder on the loopback address; port 0 takes a free port. */
	public static HttpServer start(int port, Path root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> answer(exchange, root));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, Path root) throws IOException {
		String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
		Path file = null;
		String type = "application/json; charset=utf-8";
		if (path[0].equals("img")) {
			file = root.resolve(String.join("/", path));
			type = URLConnection.guessContentTypeFromName(file.toString());
		} else if (path[0].equals("api") && path.length > 1) {
			String client = client(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			file = client == null ? null : root.resolve(client).resolve(path[1] + ".json");
		}
		if (file == null || !Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file);
		if (path[1].equals("result")) {
			body = results(new String(body, StandardCharsets.UTF_8), path);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String client(String form) {
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && kv[0].equals("client")) {
				return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** The result objects (one a line) of parent path[2] and schedule path[3], where given. */
	private static byte[] results(String data, String[] path) {
		StringBuilder out = new StringBuilder();
		for (String line : data.split("\n")) {
			line = line.trim().replaceAll(",$", "");
			if (line.startsWith("{") && (path.length < 3 || has(line, "parent_id", path[2]))
					&& (path.length < 4 || has(line, "schedule_id", path[3]))) {
				out.append(out.length() == 0 ? "" : ",\n").append(line);
			}
		}
		return ("[" + out + "]\n").getBytes(StandardCharsets.UTF_8);
	}

	private static boolean has(String line, String key, String value) {
		return Pattern.compile("\"" + key + "\"\\s*:\\s*\"?" + Pattern.quote(value) + "\"?\\s*[,}]").matcher(line).find();
	}
}
