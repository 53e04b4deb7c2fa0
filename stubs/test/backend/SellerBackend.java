/*
 * Stand-in for the seller API server (not available here): a small in-memory HTTP server on a
 * free loopback port, seeded from seed.json beside this file (and splash.png, today's splash image). Every reply is computed from that
 * state and the request; writes change the state.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SellerBackend {

	/** One request: its form (or query, or multipart text) fields and uploaded files. */
	public static class Request {
		public final Map<String, String> form = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public String method;
		public String path;

		public String get(String key) {
			return form.containsKey(key) ? form.get(key) : "";
		}
	}

	/** An endpoint answers a request with a JSON reply. */
	public interface Endpoint {
		Object answer(Request request) throws JSONException;
	}

	public JSONObject state;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<String, byte[]> stored = new HashMap<String, byte[]>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** Paths of the requests answered so far, oldest first. */
	public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<String>();
	private HttpServer server;
	private int uploads;

	public SellerBackend() throws IOException, JSONException {
		reset();
		stored.put("apk/seller.apk", "PK-seller-apk".getBytes(StandardCharsets.UTF_8));
		String today = new java.text.SimpleDateFormat("yyyy/MMdd").format(new java.util.Date());
		stored.put("Uploads/Media/Seller/" + today + ".720X1280.png", Files.readAllBytes(Paths.get("stubs/test/backend/splash.png")));
		on("User/App/checklogin", this::login);
		on("Seller/App/shops", r -> withToken(r, () -> ok(state.getJSONArray("shops"))));
		on("Seller/App/shop_info", r -> withToken(r, () -> {
			JSONObject shop = shop(r.get("shop_id"));
			return shop == null ? fail("-2", "店铺不存在") : ok(shop);
		}));
		on("app/check/version", r -> {
			JSONObject version = state.getJSONObject("version");
			return new JSONObject().put("version", version.getInt("version")).put("log", version.getString("log"))
					.put("url", base() + "apk/seller.apk");
		});
		// the endpoints of each area of the app
		MarketApi.register(this);
		VerifyApi.register(this);
		ChatApi.register(this);
		OrderApi.register(this);
	}

	/** Puts the state back to the seed data and forgets every token. */
	public synchronized void reset() throws IOException, JSONException {
		state = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/test/backend/seed.json")), StandardCharsets.UTF_8));
		tokens.clear();
		requests.clear();
	}

	/** Registers an endpoint under its path below the base URL. */
	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	public SellerBackend start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The base URL the app is pointed at, ending in a slash. */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	// ---- replies ----

	public static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("code", "1").put("msg", "成功").put("data", data);
	}

	public static JSONObject fail(String code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	public interface Body {
		Object get() throws JSONException;
	}

	/** Runs body only for a request that carries a token handed out by LOGIN. */
	public Object withToken(Request r, Body body) throws JSONException {
		return tokens.containsKey(r.get("token")) ? body.get() : fail("-99", "登录已失效，请重新登录");
	}

	public JSONObject shop(String shopId) throws JSONException {
		JSONArray shops = state.getJSONArray("shops");
		for (int i = 0; i < shops.length(); i++) {
			if (shops.getJSONObject(i).getString("shop_id").equals(shopId)) {
				return shops.getJSONObject(i);
			}
		}
		return null;
	}

	/** Keeps an uploaded file and answers the URL it is served at. */
	public String keep(byte[] file) {
		String path = "Uploads/Media/upload/" + (++uploads) + ".jpg";
		stored.put(path, file);
		return base() + path;
	}

	private Object login(Request r) throws JSONException {
		String token = login(r.get("username"), r.get("password"));
		return token == null ? fail("-1", "账号或密码错误")
				: ok(new JSONObject().put("token", token).put("hx_name", state.getJSONObject("account").getString("hx_name")));
	}

	/** Signs the account in and answers its new token, or null for a wrong name or password. */
	public synchronized String login(String username, String password) throws JSONException {
		JSONObject account = state.getJSONObject("account");
		if (!account.getString("username").equals(username) || !account.getString("password").equals(password)) {
			return null;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, username);
		return token;
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			byte[] file = stored.get(path);
			if (file != null) {
				send(exchange, 200, file);
				return;
			}
			Endpoint endpoint = endpoints.get(path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
			if (endpoint == null) {
				send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Request request = parse(exchange, path);
			requests.add(path);
			Object reply;
			synchronized (this) {
				reply = endpoint.answer(request);
			}
			send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Request parse(HttpExchange exchange, String path) throws IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.path = path;
		decodeForm(exchange.getRequestURI().getRawQuery(), request.form);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) != -1;) {
			buf.write(chunk, 0, n);
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(buf.toByteArray(), "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
		} else {
			decodeForm(new String(buf.toByteArray(), StandardCharsets.UTF_8), request.form);
		}
		return request;
	}

	private static void decodeForm(String body, Map<String, String> form) throws IOException {
		if (body == null || body.isEmpty()) {
			return;
		}
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request request) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String headers = part.substring(0, split);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				request.files.put(name.group(1), bytes);
			} else {
				request.form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
