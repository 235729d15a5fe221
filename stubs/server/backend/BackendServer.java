// Stand-in for the app's own backend (the passport, service and download hosts of Constant), which is not
// in the repo. Not the real server: an in-memory HTTP server seeded from stubs/server/backend-data.json
// (read relative to the working directory: the project root under Maven). The app reaches it through the JVM
// proxy setting that start() makes, so every request line holds an absolute URI; it routes on the path only,
// whatever the host. Answers are the JSON the app's models parse, mostly {code, msg, data}.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
public class BackendServer {
	static final String DATA_FILE = "stubs/server/backend-data.json";
	/** Where the app's picture paths are served from (any host works: routing is by path). */
	static final String DOWNLOAD = "http://download.healthapp.example/";
	static final int NOT_LOGIN = 1016;
	static final long CAPTCHA_LIFE = 10 * 60 * 1000L;

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static HttpServer server;

	private static Map<String, Object> seed;
	private static List<Map<String, Object>> users, doctors, products, articles, reports, diagnoses, samples,
			orders, assistants;
	private static final List<Map<String, Object>> appointments = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> clientIds = new ArrayList<Map<String, Object>>();
	/** mobile -> {code, issued at} */
	private static final Map<String, Object[]> captchas = new HashMap<String, Object[]>();
	/** token -> user id */
	private static final Map<String, Long> tokens = new HashMap<String, Long>();
	/** path without the leading slash -> bytes */
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private static final List<String> log = new ArrayList<String>();
	private static long nextId = 1000;

	// ---- public API for tests and the start runner ----

	/** Seeds the state from the data file, listens on a free port of 127.0.0.1 and points the JVM proxy at it. */
	public static synchronized void start() throws IOException {
		load();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", BackendServer::exchange);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Not synchronized: the server's thread may be waiting for the lock with a request in hand, and stop joins it. */
	public static void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The last code sent to this mobile (null if none), as the SMS would have shown it. */
	public static synchronized String lastCaptcha(String mobile) {
		Object[] c = captchas.get(mobile);
		return c == null ? null : (String) c[0];
	}

	/** A token for a stored user, as signin would give it (for tests that start logged in). */
	public static synchronized String issueToken(String username) {
		Map<String, Object> u = user(username);
		String token = UUID.randomUUID().toString();
		tokens.put(token, num(u.get("id")));
		return token;
	}

	public static synchronized List<String> log() { return new ArrayList<String>(log); }
	public static synchronized List<Map<String, Object>> diagnoses() { return new ArrayList<Map<String, Object>>(diagnoses); }
	public static synchronized List<Map<String, Object>> appointments() { return new ArrayList<Map<String, Object>>(appointments); }
	public static synchronized List<Map<String, Object>> orders() { return new ArrayList<Map<String, Object>>(orders); }
	public static synchronized List<Map<String, Object>> clientIds() { return new ArrayList<Map<String, Object>>(clientIds); }
	public static synchronized byte[] file(String path) { return files.get(path); }

	public static synchronized Map<String, Object> user(String username) {
		for (Map<String, Object> u : users)
			if (username.equals(u.get("username"))) return u;
		return null;
	}

	// ---- state ----

	private static void load() throws IOException {
		seed = JSON.readValue(new File(DATA_FILE), LinkedHashMap.class);
		users = (List<Map<String, Object>>) seed.get("users");
		doctors = (List<Map<String, Object>>) seed.get("doctors");
		products = (List<Map<String, Object>>) seed.get("products");
		articles = (List<Map<String, Object>>) seed.get("articles");
		reports = (List<Map<String, Object>>) seed.get("reports");
		diagnoses = (List<Map<String, Object>>) seed.get("diagnoses");
		samples = (List<Map<String, Object>>) seed.get("samples");
		orders = (List<Map<String, Object>>) seed.get("orders");
		assistants = (List<Map<String, Object>>) seed.get("assistants");
		appointments.clear();
		clientIds.clear();
		captchas.clear();
		tokens.clear();
		files.clear();
		log.clear();
		nextId = 1000;
		pictures(seed);
	}

	/** Every "upload/....png" path named in the seed is served as a small picture of its own colour. */
	private static void pictures(Object node) throws IOException {
		if (node instanceof Map) {
			for (Object v : ((Map<String, Object>) node).values()) pictures(v);
		} else if (node instanceof List) {
			for (Object v : (List<Object>) node) pictures(v);
		} else if (node instanceof String && ((String) node).startsWith("upload/") && ((String) node).endsWith(".png")) {
			BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((node.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
			for (int x = 0; x < 16; x++)
				for (int y = 0; y < 16; y++) img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			files.put((String) node, out.toByteArray());
		}
	}

	private static void log(String line) {
		log.add(line);
		System.out.println("[backend] " + line);
	}

	// ---- HTTP ----

	private static void exchange(HttpExchange ex) throws IOException {
		int status = 200;
		byte[] body;
		String type = "application/json;charset=UTF-8";
		try {
			Map<String, String> form = new HashMap<String, String>();
			Map<String, byte[]> uploads = new HashMap<String, byte[]>();
			parse(ex.getRequestURI().getRawQuery(), form);
			byte[] raw = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) multipart(raw, ct, form, uploads);
			else parse(new String(raw, StandardCharsets.UTF_8), form);
			String token = cookie(ex.getRequestHeaders().getFirst("Cookie"));
			Object answer;
			synchronized (BackendServer.class) {
				answer = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), form, uploads, token);
			}
			if (answer instanceof byte[]) {
				body = (byte[]) answer;
				type = "image/png";
			} else {
				if (answer == null) {
					status = 404;
					answer = result(404, "接口不存在", null);
				}
				body = JSON.writeValueAsBytes(answer);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** a=1&b=%E5%8C%97... (URL-encoded UTF-8) into the map; a bare name maps to "". */
	private static void parse(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	/** Fields go to form, files to uploads. */
	private static void multipart(byte[] b, String ct, Map<String, String> form, Map<String, byte[]> uploads) {
		byte[] delim = ("--" + ct.substring(ct.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		for (int pos = indexOf(b, delim, 0); b[pos + delim.length] != '-';) {
			int start = pos + delim.length, next = indexOf(b, delim, start), head = indexOf(b, blank, start);
			String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(b, head + 4, next - 2);
			Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
			name.find();
			if (headers.contains("filename=")) uploads.put(name.group(1), content);
			else form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer: for (int i = from; i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (b[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** The token cookie that MyHttpUtils sets on every request. */
	private static String cookie(String header) {
		if (header == null) return null;
		for (String c : header.split(";")) {
			String[] kv = c.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals("token")) return kv[1];
		}
		return null;
	}

	// ---- routes ----

	private static Object route(String m, String path, Map<String, String> q, Map<String, byte[]> up, String token) {
		String key = m + " " + path;
		switch (key) {
		case "POST /captcha/mobile": return captcha(q);
		case "POST /signup": return signup(q);
		case "POST /signin": return signin(q);
		case "PUT /password/retrieve": return retrieve(q);
		case "POST /clientid":
			clientIds.add(new LinkedHashMap<String, Object>(q));
			return result(0, "成功", null);
		case "GET /doctor/list": return doctorList(q);
		case "GET /patient/article": return articleList(q);
		case "GET /patient/product": return list(products);
		case "GET /patient/diagnosis/getSamples": return list(samples);
		case "GET /patient/sysConfig": return result(0, "成功", map("title", "购买协议", "content", seed.get("protocol")));
		case "GET /patient/app/updates": return result(0, "成功", seed.get("app"));
		}
		if (m.equals("GET") && files.containsKey(path.substring(1))) return files.get(path.substring(1));
		if (m.equals("GET") && path.startsWith("/patient/article/"))
			return result(0, "成功", byId(articles, Long.parseLong(path.substring(17))));
		if (!path.startsWith("/patient") && !path.startsWith("/mobDoctorAction/")) return null;

		// the rest is the logged-in patient's own data
		Long uid = tokens.get(token);
		if (uid == null) return result(NOT_LOGIN, "未登录或登录已过期", null);
		Map<String, Object> me = byId(users, uid);
		switch (key) {
		case "GET /patient/forpatient": return entity(patientInfo(me));
		case "PUT /patient": return updatePatient(me, q);
		case "GET /patient/diagnosis": return diagnosisList(uid, q);
		case "POST /patient/diagnosis": return createDiagnosis(uid, q);
		case "POST /patient/diagnosis/upload": return upload(uid, q, up.get("file"));
		case "GET /patient/evaluation":
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : reports)
				if (num(r.get("patientId")) == uid) mine.add(without(r, "content"));
			return list(newest(mine, "createdTime"));
		case "GET /patient/order":
			List<Map<String, Object>> paid = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : orders)
				if (num(o.get("patientId")) == uid && Boolean.TRUE.equals(o.get("paid"))) paid.add(o);
			return list(newest(paid, "modifiedTime"));
		case "POST /patient/appointment":
			Map<String, Object> a = new LinkedHashMap<String, Object>(q);
			a.put("patientId", uid);
			a.put("date", Long.parseLong(q.get("date")));
			appointments.add(a);
			return result(0, "预约成功", null);
		case "POST /patient/payment/alipay": return pay(uid, q, "ALIPAY");
		case "POST /patient/payment/weixin": return pay(uid, q, "WEIXIN");
		case "GET /patient/assistant": return contacts(me);
		case "GET /patient/emr/getlatestemr": return result(0, "成功", me.get("emr"));
		case "POST /mobDoctorAction/getewmpic":
			Map<String, Object> r = map("status", "0");
			r.put("data", me.get("ewmPic") == null ? null : map("ewmPic", DOWNLOAD + me.get("ewmPic")));
			return r;
		}
		if (m.equals("DELETE") && path.startsWith("/patient/diagnosis/")) {
			Map<String, Object> d = own(diagnoses, Long.parseLong(path.substring(19)), uid);
			if (d == null) return result(1005, "记录不存在", null);
			diagnoses.remove(d);
			return result(0, "删除成功", null);
		}
		if (m.equals("GET") && path.startsWith("/patient/evaluation/"))
			return result(0, "成功", own(reports, Long.parseLong(path.substring(20)), uid));
		return null;
	}

	private static Object captcha(Map<String, String> q) {
		String mobile = q.get("mobile");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		captchas.put(mobile, new Object[] { code, System.currentTimeMillis() });
		log("SMS to " + mobile + ": 【" + q.get("appName") + "】您的验证码是 " + code + "，10分钟内有效。");
		return result(0, "验证码已发送", null);
	}

	/** A code this server sent to the mobile within its life; it is used up on success. */
	private static boolean takeCaptcha(String mobile, String code) {
		Object[] c = captchas.get(mobile);
		if (c == null || !c[0].equals(code) || System.currentTimeMillis() - (Long) c[1] > CAPTCHA_LIFE) return false;
		captchas.remove(mobile);
		return true;
	}

	private static Object signup(Map<String, String> q) {
		String username = q.get("username");
		if (user(username) != null) return result(1003, "该手机号已注册", null);
		if (!takeCaptcha(username, q.get("captcha"))) return result(1004, "验证码错误或已过期", null);
		long id = nextId++;
		Map<String, Object> u = map("id", id, "username", username, "password", q.get("password"), "doctors", new ArrayList<Object>());
		u.put("profile", map("id", id, "name", username, "gender", "U", "birthday", 0L, "mobile", username, "mediumFace", ""));
		u.put("hospitalNumber", "");
		u.put("hospitalizedDate", 0L);
		u.put("operationDate", 0L);
		users.add(u);
		return result(0, "注册成功", null);
	}

	private static Object signin(Map<String, String> q) {
		Map<String, Object> u = user(q.get("username"));
		if (u == null || !u.get("password").equals(q.get("password"))) return result(1005, "用户名或密码错误", null);
		String token = issueToken((String) u.get("username"));
		return result(0, "登录成功", map("token", token, "user", map("id", u.get("id"), "username", u.get("username"))));
	}

	private static Object retrieve(Map<String, String> q) {
		String mobile = q.get("mobile");
		Map<String, Object> u = user(mobile);
		if (u == null) return result(1006, "该手机号未注册", null);
		if (!takeCaptcha(mobile, q.get("captcha"))) return result(1004, "验证码错误或已过期", null);
		u.put("password", q.get("password"));
		return result(0, "密码已重置", null);
	}

	private static Object doctorList(Map<String, String> q) {
		boolean auth = "true".equals(q.get("authentication"));
		String hospital = q.get("hospital");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> dp : doctors) {
			Map<String, Object> d = (Map<String, Object>) dp.get("doctor");
			if (auth && !Boolean.TRUE.equals(d.get("authentication"))) continue;
			if (hospital != null && !hospital.equals(d.get("hospital"))) continue;
			out.add(dp);
		}
		return list(first(out, q));
	}

	private static Object articleList(Map<String, String> q) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : newest(articles, "createdTime")) {
			if (!q.get("target").equals(a.get("target")) || !older(a, "createdTime", q)) continue;
			if (q.get("type") != null && !q.get("type").equals(a.get("type"))) continue;
			out.add(without(a, "content"));
		}
		return list(first(out, q));
	}

	private static Map<String, Object> patientInfo(Map<String, Object> u) {
		Map<String, Object> p = map("id", u.get("id"), "profile", u.get("profile"), "hospitalNumber", u.get("hospitalNumber"));
		p.put("hospitalizedDate", u.get("hospitalizedDate"));
		p.put("operationDate", u.get("operationDate"));
		return p;
	}

	/** The app sends the name always, the other fields when set. */
	private static Object updatePatient(Map<String, Object> me, Map<String, String> q) {
		Map<String, Object> profile = (Map<String, Object>) me.get("profile");
		profile.put("name", q.get("username"));
		if (q.get("gender") != null) profile.put("gender", q.get("gender"));
		if (q.get("birthday") != null) profile.put("birthday", Long.parseLong(q.get("birthday")));
		if (q.get("hospitalNumber") != null) me.put("hospitalNumber", q.get("hospitalNumber"));
		if (q.get("hospitalizedDate") != null) me.put("hospitalizedDate", Long.parseLong(q.get("hospitalizedDate")));
		if (q.get("operationDate") != null) me.put("operationDate", Long.parseLong(q.get("operationDate")));
		log("patient " + me.get("id") + " updated");
		return result(0, "保存成功", null);
	}

	private static Object diagnosisList(long uid, Map<String, String> q) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : newest(diagnoses, "date"))
			if (num(d.get("patientId")) == uid && q.get("diaType").equals(d.get("type")) && older(d, "date", q)) out.add(d);
		return list(first(out, q));
	}

	private static Object createDiagnosis(long uid, Map<String, String> q) {
		Map<String, Object> d = map("id", nextId++, "patientId", uid, "type", q.get("diaType"), "date", Long.parseLong(q.get("date")));
		d.put("remark", "".equals(q.get("remark")) ? null : q.get("remark")); // the app sends a bare "remark" for none
		d.put("diagnosisResources", new ArrayList<Object>());
		diagnoses.add(d);
		return entity(d);
	}

	/** Stores the file under the diagnosis and lists it among the diagnosis's pictures. */
	private static Object upload(long uid, Map<String, String> q, byte[] file) {
		Map<String, Object> d = own(diagnoses, Long.parseLong(q.get("diagnosisId")), uid);
		if (d == null) return result(1005, "记录不存在", null);
		long id = nextId++;
		String path = "upload/diagnosis/" + d.get("id") + "/" + id;
		files.put(path, file);
		((List<Object>) d.get("diagnosisResources")).add(map("url", path, "compressPicUrl", path));
		return entity(map("id", id, "picId", path));
	}

	/** Records an unpaid order for the product and returns the sign data of the channel. */
	private static Object pay(long uid, Map<String, String> q, String channel) {
		long pid = Long.parseLong(q.get("pid"));
		Map<String, Object> product = byId(products, pid);
		for (Map<String, Object> dp : doctors)
			if (product == null && num(((Map<String, Object>) dp.get("product")).get("id")) == pid)
				product = (Map<String, Object>) dp.get("product");
		if (product == null) return result(1005, "产品不存在", null);
		long id = nextId++;
		orders.add(map("id", id, "patientId", uid, "productId", pid, "channel", channel, "paid", false));
		if (channel.equals("ALIPAY"))
			return result(0, "成功", map("sign", "out_trade_no=\"" + id + "\"&subject=\"" + product.get("name")
					+ "\"&total_fee=\"" + String.format("%.2f", num(product.get("price")) / 100.0) + "\""));
		return result(0, "成功", map("payment", map("prepayId", "wx" + id)));
	}

	/** The patient's assistants and doctors, as the chat contact lists. */
	private static Object contacts(Map<String, Object> me) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> dp : doctors) {
			Map<String, Object> d = (Map<String, Object>) dp.get("doctor");
			if (!((List<Object>) me.get("doctors")).contains(d.get("id"))) continue;
			Map<String, Object> profile = (Map<String, Object>) d.get("profile");
			Map<String, Object> c = map("userName", d.get("loginName"), "userId", String.valueOf(d.get("id")), "nick", profile.get("name"));
			c.put("headPic", profile.get("mediumFace"));
			c.put("introduction", d.get("introduction"));
			c.put("jobTitle", d.get("jobTitle"));
			c.put("authentication", String.valueOf(d.get("authentication")));
			c.put("hosptial", d.get("hospital"));
			mine.add(c);
		}
		return result(0, "成功", map("list", map("assistantList", assistants, "doctorList", mine)));
	}

	// ---- JSON helpers ----

	static Map<String, Object> result(int code, String msg, Object data) {
		Map<String, Object> r = map("code", code, "msg", msg);
		if (data != null) r.put("data", data);
		return r;
	}

	static Map<String, Object> list(List<?> items) {
		return result(0, "成功", map("list", items));
	}

	static Map<String, Object> entity(Object e) {
		return result(0, "成功", map("entity", e));
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> without(Map<String, Object> m, String key) {
		Map<String, Object> c = new LinkedHashMap<String, Object>(m);
		c.remove(key);
		return c;
	}

	/** The first "count" items, as the app asks for. */
	private static List<Map<String, Object>> first(List<Map<String, Object>> in, Map<String, String> q) {
		return in.subList(0, Math.min(in.size(), Integer.parseInt(q.get("count"))));
	}

	private static List<Map<String, Object>> newest(List<Map<String, Object>> in, final String field) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(in);
		Collections.sort(out, (a, b) -> Long.compare(num(b.get(field)), num(a.get(field))));
		return out;
	}

	/** An item of the patient's own, null when there is none of that id. */
	private static Map<String, Object> own(List<Map<String, Object>> in, long id, long uid) {
		Map<String, Object> item = byId(in, id);
		return item != null && num(item.get("patientId")) == uid ? item : null;
	}

	/** The app asks for items older than a time (createdTime or date), or for the newest with 0. */
	private static boolean older(Map<String, Object> item, String field, Map<String, String> q) {
		long before = Long.parseLong(q.get(field));
		return before == 0 || num(item.get(field)) < before;
	}

	private static Map<String, Object> byId(List<Map<String, Object>> in, long id) {
		for (Map<String, Object> m : in)
			if (num(m.get("id")) == id) return m;
		return null;
	}

	private static long num(Object o) {
		return ((Number) o).longValue();
	}
}
