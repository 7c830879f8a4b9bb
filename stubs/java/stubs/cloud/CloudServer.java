/*
 * Stand-in for the camera cloud server: a small HTTP server on 127.0.0.1 that answers the app's
 * /api/<action>?data=... requests (com.solrinor.network.ServerApi) with the same dynamic-key
 * encryption, working on in-memory data seeded from stubs/cloud-seed.json (see CloudState).
 * Plain test hooks live under /_stub/ and as methods of this class. Tokens are not checked. The Umeng update and
 * feedback stand-ins (stubs/sdk/com/umeng) ask it in plain JSON: update/check and fb/sync.
 * Protocol: /work/shared/gaps/server-protocol.md §1-§2.
 *
 * Start on its own: mvn -q test-compile exec:java -Dexec.mainClass=stubs.cloud.CloudServer
 *   -Dexec.classpathScope=test [-Dcloud.port=PORT] [-Dcloud.seed=SEEDFILE]
 */
package stubs.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrinor.network.crypto.Cipher;
import com.solrinor.network.crypto.RandomKeys;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class CloudServer {

	/** A decrypted request looks like "key:value&...". Anything else counts as undecryptable. */
	private static final Pattern PLAINTEXT = Pattern.compile("(?s)\\w+:[^\\uFFFD]*");

	private final CloudState state;
	private HttpServer http;
	private int port;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private volatile String lastAction = "";
	private volatile String lastRequest = "";

	private CloudServer(CloudState state, int port) throws IOException {
		this.state = state;
		listen(port);
	}

	private void listen(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/api/", this::handleApi);
		http.createContext("/_stub/", this::handleHook);
		http.createContext("/update/check", this::handleUpdate);
		http.createContext("/fb/sync", this::handleFeedback);
		http.createContext("/img/", this::handleImage);
		http.setExecutor(executor);
		this.port = http.getAddress().getPort();
	}

	/** false: nothing answers any more, as when the phone's network is down; true: it answers again, same port, same data. */
	public void setReachable(boolean reachable) throws IOException {
		http.stop(0);
		if (reachable) {
			listen(port);
			http.start();
		}
	}

	public static CloudServer start(File seedFile, int port) throws IOException {
		CloudServer server = new CloudServer(new CloudState(seedFile.toPath()), port);
		server.http.start();
		return server;
	}

	public int port() {
		return port;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/**
	 * Args: [port] [seedFile]; defaults 0 (any free port) and stubs/cloud-seed.json. Under mvn use
	 * -Dcloud.port=... -Dcloud.seed=... instead: -Dexec.args would also reach the pom's aapt exec step.
	 */
	public static void main(String[] args) throws IOException, InterruptedException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("cloud.port", "0"));
		File seed = new File(args.length > 1 ? args[1] : System.getProperty("cloud.seed", "stubs/cloud-seed.json"));
		CloudServer server = start(seed, port);
		System.out.println("cloud stand-in listening on " + server.baseUrl());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- test hooks (Java)

	/** The camera "scanned the QR" / "heard the sound wave": checkBind(uid, sign) stops waiting; uid "" or null: any user. */
	public void registerCamera(String uid, String sign, String sid, String name) {
		state.registerCamera(uid, sign, sid, name);
	}

	public boolean setOnline(String sid, boolean online) {
		return state.setOnline(sid, online);
	}

	/** The camera heard work mode's signal to leave offline mode: it is online again. False: it was not in offline mode. */
	public boolean leaveOfflineMode(String sid) {
		return state.leaveOfflineMode(sid);
	}

	/**
	 * The relay current.do names for the camera (TranIP, TranPortTcp; the relay speaks the camera's protocol), and
	 * its viewing limit in minutes (transVideoLong, 0: none). Without a direct address current.do answers dowhat 5.
	 */
	public boolean setRelay(String sid, String host, int port, int minutes) {
		return state.setRelay(sid, host, port, minutes);
	}

	/** The session key that security.do hands out; the camera stand-in encrypts with it too. */
	public String sessionKey() {
		return state.sessionKey;
	}

	/** Points current.do of every camera at host:port (the camera stand-in). */
	public void setCameraAddressOfAll(String host, int port) {
		state.setCameraAddressOfAll(host, port);
	}

	/** Where current.do sends the app (dowhat 2); host "" or port 0 means dowhat 1. */
	public boolean setCameraAddress(String sid, String host, int port) {
		return state.setCameraAddress(sid, host, port);
	}

	/** Adds an unread alarm; time "yyyy-MM-dd HH:mm:ss" or null for now. Returns its id. */
	public String addAlarm(String sid, String time) {
		return state.addAlarm(sid, time == null ? now() : time, "");
	}

	/** Adds a system notice (type "1": the app shows abs). Returns its id. */
	public String addNotice(String title, String content) {
		return state.addNotice(title, content, "1", now());
	}

	/** The SMS code getCode.do issued to uid, or null. */
	public String smsCode(String uid) {
		return state.smsCode(uid);
	}

	/** Publishes a new app version; clients older than minVersion must update at login. */
	public void setAppVersion(String version, String minVersion) {
		state.setAppVersion(version, minVersion);
	}

	/** A developer answers the feedback conversation (the latest when id is null); returns the reply's id or null. */
	public String devReply(String id, String content) {
		return state.devReply(id, content);
	}

	/** A copy of the stand-in's record of this device (its fields as stored), or null. */
	public JSONObject device(String sid) {
		return state.device(sid);
	}

	/** A copy of the stand-in's record of this user (uid, psd, name, pushIds...), or null. */
	public JSONObject user(String uid) {
		return state.user(uid);
	}

	/** Decrypted plaintext of the last /api/ request ("k1:v1&k2:v2..."), "" if none or undecryptable. */
	public String lastRequest() {
		return lastRequest;
	}

	/** Action of the last /api/ request, e.g. "login.do". */
	public String lastAction() {
		return lastAction;
	}

	// ---------------------------------------------------------------- /api/

	private void handleApi(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring("/api/".length());
		String data = rawParam(exchange.getRequestURI().getRawQuery(), "data");
		String sessionKey = state.sessionKey;
		boolean eightChar = action.equals("security.do");
		String plain = eightChar ? decrypt(data, 8, "") : decrypt(data, 4, sessionKey);
		if (plain == null && action.equals("deleteDev.do")) {
			plain = decrypt(data, 8, "");
			eightChar = plain != null;
		}
		lastAction = action;
		lastRequest = plain == null ? "" : plain;
		JSONObject reply = plain == null ? CloudState.error("ERROR-DATA") : state.handle(action, parse(plain));
		String json = JSON.toJSONString(reply);
		String prefix = RandomKeys.randomString(eightChar ? 8 : 4);
		String key = eightChar ? prefix : sessionKey + prefix;
		send(exchange, 200, prefix + new Cipher().encrypt(json, key));
	}

	/** data = prefix + encrypt(plain, baseKey + prefix); null when it does not decrypt to "k:v&...". */
	private static String decrypt(String data, int prefixLength, String baseKey) {
		if (data == null || data.length() <= prefixLength) {
			return null;
		}
		String key = baseKey + data.substring(0, prefixLength);
		String plain = new Cipher().decrypt(data.substring(prefixLength), key);
		return PLAINTEXT.matcher(plain).matches() ? plain : null;
	}

	/** §1.1: split on '&', then at the first ':'; a part without ':' belongs to the previous value. */
	static Map<String, String> parse(String plain) {
		Map<String, String> params = new HashMap<>();
		String lastKey = null;
		for (String part : plain.split("&", -1)) {
			int colon = part.indexOf(':');
			if (colon < 0 && lastKey != null) {
				params.put(lastKey, params.get(lastKey) + "&" + part);
			} else if (colon >= 0) {
				lastKey = part.substring(0, colon);
				params.put(lastKey, part.substring(colon + 1));
			}
		}
		return params;
	}

	// ---------------------------------------------------------------- Umeng stand-ins: update check, feedback

	/** GET update/check?version=: the Umeng update stand-in's question (plain JSON). */
	private void handleUpdate(HttpExchange exchange) throws IOException {
		String version = decodedParams(exchange.getRequestURI().getRawQuery()).getOrDefault("version", "");
		send(exchange, 200, JSON.toJSONString(state.checkUpdate(version, baseUrl())));
	}

	/** POST fb/sync {id, replies}: the Umeng feedback stand-in's sync (plain JSON). */
	private void handleFeedback(HttpExchange exchange) throws IOException {
		JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		JSONArray replies = request.getJSONArray("replies");
		JSONArray dev = state.syncFeedback(request.getString("id"), replies == null ? new JSONArray() : replies);
		send(exchange, 200, JSON.toJSONString(new JSONObject().fluentPut("dev", dev)));
	}

	// ---------------------------------------------------------------- /_stub/ (plain GET hooks)

	private void handleHook(HttpExchange exchange) throws IOException {
		String hook = exchange.getRequestURI().getPath().substring("/_stub/".length());
		Map<String, String> q = decodedParams(exchange.getRequestURI().getRawQuery());
		String sid = q.getOrDefault("sid", "");
		JSONObject reply = CloudState.ok();
		switch (hook) {
		case "registerCamera":
			registerCamera(q.get("uid"), q.get("sign"), sid, q.get("name"));
			break;
		case "setOnline":
			reply = found(setOnline(sid, !"0".equals(q.get("online"))));
			break;
		case "setCamera":
			reply = found(setCameraAddress(sid, q.getOrDefault("host", ""), parseInt(q.get("port"))));
			break;
		case "setRelay":
			reply = found(setRelay(sid, q.getOrDefault("host", ""), parseInt(q.get("port")), parseInt(q.get("minutes"))));
			break;
		case "addAlarm":
			reply.put("alarmID", state.addAlarm(sid, q.getOrDefault("time", now()), q.get("img")));
			break;
		case "addNotice":
			reply.put("id", state.addNotice(q.getOrDefault("title", ""), q.getOrDefault("content", ""),
					q.getOrDefault("type", "1"), q.getOrDefault("date", now())));
			break;
		case "smsCode":
			reply = smsCode(q.get("uid")) == null ? CloudState.status("NONE") : reply.fluentPut("code", smsCode(q.get("uid")));
			break;
		case "setAppVersion":
			setAppVersion(q.getOrDefault("version", "1.0"), q.getOrDefault("minVersion", "1.0"));
			break;
		case "devReply":
			reply = found(devReply(q.get("id"), q.getOrDefault("content", "")) != null);
			break;
		case "lastRequest":
			reply.fluentPut("action", lastAction).fluentPut("data", lastRequest);
			break;
		default:
			send(exchange, 404, "unknown hook " + hook);
			return;
		}
		send(exchange, 200, JSON.toJSONString(reply));
	}

	private static JSONObject found(boolean found) {
		return CloudState.status(found ? "OK" : "NODEV");
	}

	// ---------------------------------------------------------------- /img/ (camera snapshots)

	/** A camera's last snapshot, /img/SID.jpg: no camera uploads one here, so it is a plain frame in a colour of its own. */
	private void handleImage(HttpExchange exchange) throws IOException {
		BufferedImage image = new BufferedImage(160, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((exchange.getRequestURI().getPath().hashCode() & 0xff) / 255f, 0.5f, 0.8f));
		g.fillRect(0, 0, 160, 96);
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
		exchange.sendResponseHeaders(200, jpeg.size());
		try (OutputStream out = exchange.getResponseBody()) {
			jpeg.writeTo(out);
		}
	}

	// ---------------------------------------------------------------- helpers

	private static String rawParam(String rawQuery, String name) {
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	private static Map<String, String> decodedParams(String rawQuery) {
		Map<String, String> params = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException {
		send(exchange, code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
