package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend server (the web services under grdc/, gprf/, gevt/, gbel/, gmob/,
 * and the kiosk files under gkio/). It answers on 127.0.0.1 the relative URLs the app's webservices
 * call, in the envelope com.ei.webservice.WebService reads: {"code": 0, "message": ..., "result": ...}
 * on success (result never null), {"code": n, "message": "..."} on a refusal. Answers are computed
 * from the request and from data.json beside this class; votes, comments, accounts, sessions and
 * read-later lists live in memory while it runs. Parameters are read from the query string, a form
 * body or a JSON body. The session is the cookie "sid" set on log-in.
 *
 * From a test: {@code int port = BackendStandIn.start(0);} (base URL {@link #baseUrl()}), then
 * {@link #stop()}. By hand: {@code java -cp ... stubs.backend.BackendStandIn 8080}.
 */
public final class BackendStandIn {

	/** A refusal by the service: sent as the envelope's code and message. */
	static final class Refusal extends Exception {
		private static final long serialVersionUID = 1L;

		final int code;

		Refusal(final int code, final String message) {
			super(message);
			this.code = code;
		}
	}

	/** One family of services (the first path segment): its answer for the rest of the path, null when unknown. */
	interface Family {
		Object answer(String path, Call call) throws Refusal;
	}

	/** A raw answer (PDF, image) instead of the JSON envelope. */
	static final class Raw {
		final String type;
		final byte[] bytes;

		Raw(final String type, final byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	/** Refusal codes. 522 and 525 keep the app's stored password; any other code on log-in clears it. */
	static final int WRONG_CREDENTIALS = 521;
	static final int NOT_CONNECTED = 530;
	static final int BAD_REQUEST = 400;
	static final int NOT_FOUND = 404;

	private static HttpServer server;

	private static ExecutorService executor;

	/** The data files, read once. */
	static final JsonObject DATA = JsonParser.parseReader(new InputStreamReader(
			BackendStandIn.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();

	private static final Map<String, Family> FAMILIES = new HashMap<>();

	static {
		FAMILIES.put("grdc", new EditorialServices());
		FAMILIES.put("gprf", new ProfileServices());
		FAMILIES.put("gevt", new EventServices());
		FAMILIES.put("gbel", new KioskAndBillingServices());
		FAMILIES.put("gkio", FAMILIES.get("gbel"));
		FAMILIES.put("gmob", new AppServices());
	}

	private BackendStandIn() {
	}

	/** Starts the server on 127.0.0.1 at the port (0: a free one) and returns the port it listens on. */
	public static synchronized int start(final int port) throws IOException {
		if (server != null) {
			return server.getAddress().getPort();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", BackendStandIn::handle);
		// Daemon threads: a test's JVM does not wait for them (the server's own dispatcher keeps main alive).
		executor = Executors.newCachedThreadPool(task -> {
			final Thread thread = new Thread(task, "backend-stand-in");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			executor.shutdownNow();
			Store.clear();
		}
	}

	/** The base URL the app's webservices put before their relative URLs (ends with "/"). */
	public static synchronized String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public static void main(final String[] args) throws IOException {
		final int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/");
	}

	private static void handle(final HttpExchange exchange) throws IOException {
		try {
			final Call call = new Call(exchange);
			final String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
			final int slash = path.indexOf('/');
			Object answer;
			try {
				if (path.startsWith("gimg/")) {
					answer = image(path);
				} else {
					final Family family = slash > 0 ? FAMILIES.get(path.substring(0, slash)) : null;
					answer = family != null ? family.answer(path.substring(slash + 1), call) : null;
				}
				if (answer == null) {
					reply(exchange, 404, "text/plain; charset=utf-8", ("Service inconnu : " + path).getBytes(StandardCharsets.UTF_8));
					return;
				}
				if (answer instanceof Raw) {
					reply(exchange, 200, ((Raw) answer).type, ((Raw) answer).bytes);
					return;
				}
				envelope(exchange, call, 0, call.message, withImageHost(toJson(answer).deepCopy(), call.base));
			} catch (final Refusal refusal) {
				envelope(exchange, call, refusal.code, refusal.getMessage(), null);
			}
		} catch (final RuntimeException e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JsonElement toJson(final Object answer) {
		return answer instanceof JsonElement ? (JsonElement) answer
				: answer instanceof String ? new JsonPrimitive((String) answer) : new Gson().toJsonTree(answer);
	}

	/** The data names the stand-in's pictures "gimg/..."; the answer gives their full URL. */
	private static JsonElement withImageHost(final JsonElement element, final String base) {
		if (element.isJsonObject()) {
			for (final Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				entry.setValue(withImageHost(entry.getValue(), base));
			}
		} else if (element.isJsonArray()) {
			final JsonArray array = element.getAsJsonArray();
			for (int i = 0; i < array.size(); i++) {
				array.set(i, withImageHost(array.get(i), base));
			}
		} else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("gimg/")) {
			return new JsonPrimitive(base + element.getAsString());
		}
		return element;
	}

	private static void envelope(final HttpExchange exchange, final Call call, final int code, final String message, final JsonElement result)
			throws IOException {
		final JsonObject body = new JsonObject();
		body.addProperty("code", code);
		body.addProperty("message", message);
		if (result != null) {
			body.add("result", result);
		}
		if (call.newSession != null) {
			exchange.getResponseHeaders().add("Set-Cookie", "sid=" + call.newSession + "; Path=/; HttpOnly");
		}
		reply(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(final HttpExchange exchange, final int status, final String type, final byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** gimg/{name}.png: a plain 320x180 picture whose colour comes from the name. */
	private static Raw image(final String path) throws Refusal {
		if (!path.endsWith(".png")) {
			throw new Refusal(NOT_FOUND, "Image inconnue.");
		}
		final BufferedImage picture = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		final Color colour = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		final java.awt.Graphics2D g = picture.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, 320, 180);
		g.dispose();
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(picture, "png", png);
		} catch (final IOException e) {
			throw new IllegalStateException(e);
		}
		return new Raw("image/png", png.toByteArray());
	}

	/** The parameters and session of one request. */
	static final class Call {
		final Map<String, String> params = new LinkedHashMap<>();
		final String base;
		final String session;
		/** The session opened by this request (log-in), sent back as a cookie. */
		String newSession;
		/** The envelope's message on success. */
		String message = "";

		Call(final HttpExchange exchange) throws IOException {
			final String host = exchange.getRequestHeaders().getFirst("Host");
			this.base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort()) + "/";
			addForm(exchange.getRequestURI().getRawQuery());
			final String body;
			try (InputStream in = exchange.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
			}
			final String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			if (body.startsWith("{") && !type.contains("form")) {
				for (final Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
					final JsonElement value = entry.getValue();
					this.params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
				}
			} else {
				addForm(body);
			}
			String sid = null;
			final String cookies = exchange.getRequestHeaders().getFirst("Cookie");
			if (cookies != null) {
				for (final String cookie : cookies.split(";\\s*")) {
					if (cookie.startsWith("sid=")) {
						sid = cookie.substring(4);
					}
				}
			}
			this.session = sid;
		}

		private void addForm(final String form) {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (final String pair : form.split("&")) {
				final int eq = pair.indexOf('=');
				if (eq != 0 && !pair.isEmpty()) {
					this.params.put(decode(eq > 0 ? pair.substring(0, eq) : pair), eq > 0 ? decode(pair.substring(eq + 1)) : "");
				}
			}
		}

		private static String decode(final String text) {
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		}

		String text(final String name, final String otherwise) {
			final String value = this.params.get(name);
			return value != null ? value : otherwise;
		}

		String required(final String name) throws Refusal {
			final String value = this.params.get(name);
			if (value == null || value.trim().isEmpty()) {
				throw new Refusal(BAD_REQUEST, "Paramètre manquant : " + name + ".");
			}
			return value.trim();
		}

		int number(final String name, final int otherwise) throws Refusal {
			final String value = this.params.get(name);
			try {
				return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value.trim());
			} catch (final NumberFormatException e) {
				throw new Refusal(BAD_REQUEST, "Paramètre invalide : " + name + ".");
			}
		}

		boolean flag(final String name) {
			return Boolean.parseBoolean(this.params.get(name)) || "1".equals(this.params.get(name));
		}

		/** The user of the session, null when not connected. */
		JsonObject user() {
			return this.session != null ? Store.userOfSession(this.session) : null;
		}

		JsonObject connectedUser() throws Refusal {
			final JsonObject user = user();
			if (user == null) {
				throw new Refusal(NOT_CONNECTED, "Vous devez être connecté.");
			}
			return user;
		}

		/** Page (1-based) and size of a paged list: the items of that page. */
		JsonArray page(final JsonArray all, final String pageName, final String sizeName) throws Refusal {
			final int page = Math.max(1, number(pageName, 1));
			final int size = Math.max(1, number(sizeName, 10));
			final JsonArray items = new JsonArray();
			for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
				items.add(all.get(i));
			}
			return items;
		}
	}

	/** A JSON array of the strings. */
	static JsonArray strings(final Iterable<String> values) {
		final JsonArray array = new JsonArray();
		values.forEach(array::add);
		return array;
	}

	static JsonObject object(final Object... keysAndValues) {
		final JsonObject object = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			object.add((String) keysAndValues[i], toJson(keysAndValues[i + 1] == null ? com.google.gson.JsonNull.INSTANCE : keysAndValues[i + 1]));
		}
		return object;
	}
}
