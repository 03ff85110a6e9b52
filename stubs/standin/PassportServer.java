package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game's passport (account) server and its billing service, which are not rebuilt
 * here. Loopback only, in memory, on the port of domain.passport in zt_config.properties. It
 * answers from what it was sent: accounts it registered, passwords it checks (kept as MD5: the
 * legacy API sends MD5, the new one plain text), auth codes and tokens it issued, and SMS and
 * captcha codes and passwords it made and printed to its log, standing for the phone. Legacy
 * answers are HTTP 200 with code (0 good) and error; new-API errors are HTTP 4xx with
 * {"detail": ...}. Billing answers unpaid unless a test's own call sets {@link #paid}. Left out of
 * the jar.
 */
public class PassportServer implements HttpHandler {

	/** Every request received, oldest first: its parameters and "path". */
	public static final List<JSONObject> requests = new CopyOnWriteArrayList<JSONObject>();
	/** The last code sent to each phone number (SMS) or device id (captcha). */
	public static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** The last password made for each phone number and sent to it (SMS). */
	public static final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	public static volatile boolean paid = false;

	private static HttpServer server;

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> authCodes = new HashMap<String, Account>();
	private final Map<String, Account> tokens = new HashMap<String, Account>();
	private final Random random = new Random();
	private int lastUid = 10000;

	private static class Account {
		String name, md5, uid, mobile = "";
		boolean quick;
	}

	/** A new-API error: HTTP status and detail. */
	private static class Refused extends Exception {
		final int status;

		Refused(int status, String detail) {
			super(detail);
			this.status = status;
		}
	}

	/** Starts the stand-in once, on the port that the SDK config names. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		Properties config = new Properties();
		InputStream in = PassportServer.class.getClassLoader().getResourceAsStream("zt_config.properties");
		config.load(in);
		in.close();
		int port = URI.create(config.getProperty("domain.passport")).getPort();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new PassportServer());
		server.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		JSONObject answer;
		try {
			String path = exchange.getRequestURI().getPath();
			JSONObject params = params(exchange);
			requests.add(new JSONObject(params.toString()).put("path", path));
			synchronized (this) {
				answer = answer(path, params);
			}
		} catch (Refused e) {
			status = e.status;
			answer = detail(e.getMessage());
		} catch (Exception e) {
			status = 500;
			answer = detail(String.valueOf(e));
		}
		byte[] body = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private JSONObject answer(String path, JSONObject p) throws Exception {
		String mobile = p.optString("mobile");
		Account a;
		switch (path) {
		case "/api/account/login":
			if (p.has("auth_code")) {
				a = authCodes.get(p.optString("auth_code"));
			} else if (p.has("session_id")) {
				a = tokens.get(p.optString("session_id"));
				a = a != null && a.name.equals(p.optString("account")) ? a : null;
			} else {
				a = find(p.optString("account"));
				a = a != null && a.md5.equals(p.optString("password")) ? a : null;
			}
			return a == null ? error("账号或密码错误") : login(a);
		case "/service/login":
			a = tokens.get(p.optString("token"));
			if (a == null || !a.uid.equals(p.optString("openid"))) {
				return error("登录验证失败");
			}
			return login(a).put("entity", new JSONObject().put("openid", a.uid).put("account", a.name));
		case "/quadania/auth/auth":
			a = authCodes.get(p.optString("auth_code"));
			if (a == null || !a.name.equals(p.optString("account"))) {
				throw new Refused(401, "登录已失效，请重新登录");
			}
			return login(a);
		case "/quadania/auth/login":
			if (p.has("captcha.input") && !codeOk(p.optString("captcha.id"), p.optString("captcha.input"))) {
				throw new Refused(400, "验证码错误");
			}
			a = accounts.get(p.optString("account"));
			if (a == null || !a.md5.equals(md5(p.optString("password")))) {
				throw new Refused(401, "账号或密码错误");
			}
			return login(a);
		case "/image-captcha":
			return new JSONObject().put("image_data", captchaImage(sendCode(p.optString("device_udid"))));
		case "/quadania/auth/register":
			if (accounts.containsKey(p.optString("account"))) {
				throw new Refused(400, "账号已存在");
			}
			return login(create(p.optString("account"), p.optString("password"), false));
		case "/quadania/auth/mobile-register":
			if (!codeOk(mobile, p.optString("captcha"))) {
				throw new Refused(400, "验证码错误");
			}
			if (find(mobile) != null) {
				throw new Refused(400, "该手机号已注册");
			}
			String password = textPassword(mobile);
			a = create(mobile, password, false);
			a.mobile = mobile;
			return login(a).put("password", password);
		case "/sms-captcha":
			sendCode(mobile);
			return new JSONObject().put("lock_time", "60");
		case "/api/account/change-password2-send":
			if (find(mobile) == null) {
				return error("该手机号未绑定账号");
			}
			// falls through: send the code
		case "/api/quadania/bind-send":
		case "/api/account/bind-mobile-send":
			sendCode(mobile);
			return new JSONObject().put("code", 0);
		case "/api/account/quick-register":
			return login(create("guest" + (lastUid + 1), newPassword(), true));
		case "/api/account/change-password2":
			a = find(mobile);
			if (a == null || !codeOk(mobile, p.optString("captcha"))) {
				return error("验证码错误");
			}
			a.md5 = p.optString("password");
			return login(a);
		case "/api/account/change-password":
			a = find(p.optString("account"));
			if (a == null || !a.md5.equals(p.optString("old_password"))) {
				return error("旧密码错误");
			}
			a.md5 = p.optString("new_password");
			return login(a);
		case "/api/quadania/query-bind-account":
			a = authCodes.get(p.optString("auth_code"));
			if (a == null) {
				return error("登录已失效，请重新登录");
			}
			JSONObject status = a.mobile.isEmpty() ? error("未绑定手机") : new JSONObject().put("code", 0).put("mobile", a.mobile);
			return status.put("from_quick_register", a.quick ? "1" : "0");
		case "/api/quadania/bind-account":
		case "/api/account/bind-mobile":
			a = authCodes.get(p.optString("auth_code"));
			if (a == null || !codeOk(mobile, p.optString("captcha"))) {
				return error("验证码错误");
			}
			a.mobile = mobile;
			// a guest gets a password with the phone, to log in with it
			String newPassword = a.quick ? textPassword(mobile) : "";
			if (a.quick) {
				a.md5 = md5(newPassword);
				a.quick = false;
			}
			return login(a).put("password", newPassword);
		case "/pay/order":
			return paid ? new JSONObject().put("code", 0) : error("订单未支付");
		case "/service/role":
			return new JSONObject().put("code", 0);
		}
		String[] parts = path.split("/");
		if (parts.length == 5 && path.startsWith("/quadania/users/") && path.endsWith("/change-password")) {
			a = accounts.get(parts[3]);
			if (a == null || !a.md5.equals(md5(p.optString("old_password")))) {
				throw new Refused(400, "旧密码错误");
			}
			a.md5 = md5(p.optString("password"));
			return new JSONObject().put("account", a.name);
		}
		throw new Refused(404, "Not found");
	}

	private Account create(String name, String password, boolean quick) throws Exception {
		Account a = new Account();
		a.name = name;
		a.md5 = md5(password);
		a.uid = String.valueOf(++lastUid);
		a.quick = quick;
		accounts.put(name, a);
		return a;
	}

	/** By account name, else by bound phone number. */
	private Account find(String nameOrMobile) {
		if (accounts.containsKey(nameOrMobile)) {
			return accounts.get(nameOrMobile);
		}
		for (Account a : accounts.values()) {
			if (a.mobile.equals(nameOrMobile) && !a.mobile.isEmpty()) {
				return a;
			}
		}
		return null;
	}

	/** A good answer with a new auth code and token for the account. */
	private JSONObject login(Account a) throws Exception {
		String authCode = UUID.randomUUID().toString().replace("-", "");
		String token = UUID.randomUUID().toString().replace("-", "");
		authCodes.put(authCode, a);
		tokens.put(token, a);
		String mask = a.mobile.length() == 11 ? a.mobile.substring(0, 3) + "****" + a.mobile.substring(7) : a.mobile;
		return new JSONObject().put("code", 0).put("account", a.name).put("uid", a.uid).put("auth_code", authCode)
				.put("token", token).put("mobile", a.mobile).put("mobile_mask", mask);
	}

	private static JSONObject error(String message) throws Exception {
		return new JSONObject().put("code", 1).put("error", message);
	}

	private static JSONObject detail(String message) {
		try {
			return new JSONObject().put("detail", message);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String sendCode(String to) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		codes.put(to, code);
		System.out.println("[passport stand-in] code for " + to + ": " + code);
		return code;
	}

	/** A password the server makes goes to the phone by SMS, printed here. */
	private String textPassword(String to) {
		String password = newPassword();
		passwords.put(to, password);
		System.out.println("[passport stand-in] password for " + to + ": " + password);
		return password;
	}

	/** A code is good once. */
	private static boolean codeOk(String to, String input) {
		return input.equals(codes.get(to)) && codes.remove(to) != null;
	}

	private String newPassword() {
		return "pw" + (100000 + random.nextInt(900000));
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** Seven-segment bits (a to g) of each digit, and each segment's place in a 20 x 36 cell. */
	private static final int[] DIGITS = { 0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f };
	private static final int[][] SEGMENTS = { { 4, 0, 12, 4 }, { 16, 4, 4, 12 }, { 16, 20, 4, 12 }, { 4, 32, 12, 4 },
			{ 0, 20, 4, 12 }, { 0, 4, 4, 12 }, { 4, 16, 12, 4 } };

	/** The code drawn as a PNG, in base64. */
	private static String captchaImage(String code) throws IOException {
		BufferedImage image = new BufferedImage(8 + 28 * code.length(), 44, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.DARK_GRAY);
		for (int i = 0; i < code.length(); i++) {
			for (int s = 0; s < 7; s++) {
				if ((DIGITS[code.charAt(i) - '0'] >> s & 1) != 0) {
					int[] r = SEGMENTS[s];
					g.fillRect(8 + 28 * i + r[0], 4 + r[1], r[2], r[3]);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	private static JSONObject params(HttpExchange exchange) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		InputStream in = exchange.getRequestBody();
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		String body = out.toString("UTF-8");
		JSONObject params = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
		for (String form : new String[] { body.startsWith("{") ? "" : body, exchange.getRequestURI().getRawQuery() }) {
			for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}
