// Stand-in for the app's own backend (the passport, service and download hosts of Constant), which is not
// in the repo. Not the real server: an in-memory HTTP server seeded from stubs/server/backend-data.json
// (read relative to the working directory, /work/main under Maven). The app reaches it through the JVM proxy
// settings that start() sets, so every request line holds an absolute URI; it routes on the path only,
// whatever the host. Answers are the JSON the app's models parse: {code, msg, data}.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
public class BackendServer {
	public static final String DATA_FILE = "stubs/server/backend-data.json";
	/** Where the app's picture paths are served from (any host works: routing is by path). */
	static final String DOWNLOAD = "http://download.healthapp.example/";
	static final int NOT_LOGIN = 1016;
	static final long CAPTCHA_LIFE = 10 * 60 * 1000L;

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static HttpServer server;
	private static ExecutorService pool;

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
	public static synchronized int start() throws IOException {
		if (server != null) stop();
		load();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", BackendServer::exchange);
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.start();
		String port = String.valueOf(port());
		for (String p : new String[] { "http", "https" }) {
			System.setProperty(p + ".proxyHost", "127.0.0.1");
			System.setProperty(p + ".proxyPort", port);
		}
		return port();
	}

	public static synchronized void stop() {
		for (String p : new String[] { "http", "https" }) {
			System.clearProperty(p + ".proxyHost");
			System.clearProperty(p + ".proxyPort");
		}
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	public static synchronized int port() {
		return server.getAddress().getPort();
	}

	/** The last code sent to this mobile (null if none), as the SMS would have shown it. */
	public static synchronized String lastCaptcha(String mobile) {
		Object[] c = captchas.get(mobile);
		return c == null ? null : (String) c[0];
	}

	/** A token for a stored user, as signin would give it (for tests that start logged in). */
	public static synchronized String issueToken(String username) {
		Map<String, Object> u = user(username);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, num(u.get("id")));
		return token;
	}

	public static synchronized List<String> log() { return new ArrayList<String>(log); }
	public static synchronized List<Map<String, Object>> users() { return new ArrayList<Map<String, Object>>(users); }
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
			Map<String, Object[]> uploads = new HashMap<String, Object[]>();
			parse(ex.getRequestURI().getRawQuery(), form);
			byte[] raw = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) multipart(raw, ct, form, uploads);
			else if (raw.length > 0) parse(new String(raw, StandardCharsets.UTF_8), form);
			String token = cookie(ex.getRequestHeaders().getFirst("Cookie"), "token");
			Object answer;
			synchronized (BackendServer.class) {
				// QrCodeActivity sends its token in the body
				if (token == null || !tokens.containsKey(token)) token = form.get("token");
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

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** a=1&b=%E5%8C%97... (URL-encoded UTF-8) into the map. */
	private static void parse(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	/** Fields go to form, files to uploads as {filename, bytes}. */
	private static void multipart(byte[] b, String ct, Map<String, String> form, Map<String, Object[]> uploads) {
		Matcher bm = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(ct);
		if (!bm.find()) return;
		byte[] delim = ("--" + (bm.group(1) != null ? bm.group(1) : bm.group(2))).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		for (int pos = indexOf(b, delim, 0); pos >= 0;) {
			int start = pos + delim.length;
			if (start + 1 >= b.length || b[start] == '-') break;
			int next = indexOf(b, delim, start), head = indexOf(b, blank, start);
			if (next < 0 || head < 0) break;
			String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(b, head + 4, next - 2);
			String name = attr(headers, "name"), filename = attr(headers, "filename");
			if (filename != null) uploads.put(name, new Object[] { filename, content });
			else if (name != null) form.put(name, new String(content, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer: for (int i = from; i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (b[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static String cookie(String header, String name) {
		if (header == null) return null;
		for (String c : header.split("[;,]")) {
			String[] kv = c.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(name)) return kv[1].replace("\"", "");
		}
		return null;
	}

	// ---- routes ----

	private static Object route(String m, String path, Map<String, String> q, Map<String, Object[]> up, String token) {
		String key = m + " " + path;
		switch (key) {
		case "POST /captcha/mobile": return captcha(q);
		case "POST /signup": return signup(q);
		case "POST /signin": return signin(q);
		case "PUT /password/retrieve": return retrieve(q);
		case "POST /clientid": return clientId(q, token);
		case "GET /doctor/list": return doctorList(q);
		case "GET /patient/article": return articleList(q);
		case "GET /patient/product": return list(products);
		case "GET /patient/diagnosis/getSamples": return list(samples);
		case "GET /patient/sysConfig": return result(0, "成功", map("title", "购买协议", "content", seed.get("protocol")));
		case "GET /patient/app/updates": return result(0, "成功", seed.get("app"));
		}
		if (m.equals("GET") && files.containsKey(path.substring(1))) return files.get(path.substring(1));
		if (m.equals("GET") && path.startsWith("/patient/article/")) return article(path.substring(17));
		if (!path.startsWith("/patient") && !path.startsWith("/mobDoctorAction/")) return null;

		// the rest is the logged-in patient's own data
		Long uid = token == null ? null : tokens.get(token);
		if (uid == null) return result(NOT_LOGIN, "未登录或登录已过期", null);
		Map<String, Object> me = byId(users, uid);
		switch (key) {
		case "GET /patient/forpatient": return entity(patientInfo(me));
		case "PUT /patient": return updatePatient(me, q);
		case "GET /patient/diagnosis": return diagnosisList(uid, q);
		case "POST /patient/diagnosis": return createDiagnosis(uid, q);
		case "POST /patient/diagnosis/upload": return upload(uid, q, up.get("file"));
		case "GET /patient/evaluation": case "GET /patient/evaluation/":
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : reports)
				if (num(r.get("patientId")) == uid) mine.add(without(r, "content"));
			return list(newest(mine, "createdTime"));
		case "GET /patient/order":
			List<Map<String, Object>> own = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : orders)
				if (num(o.get("patientId")) == uid) own.add(o);
			return list(newest(own, "modifiedTime"));
		case "POST /patient/appointment": return appointment(uid, q);
		case "POST /patient/payment/alipay": return pay(uid, q, "ALIPAY");
		case "POST /patient/payment/weixin": return pay(uid, q, "WEIXIN");
		case "GET /patient/assistant": return contacts(me);
		case "GET /patient/emr/getlatestemr": return result(0, "成功", me.get("emr"));
		case "POST /mobDoctorAction/getewmpic":
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("status", "0");
			r.put("data", me.get("ewmPic") == null ? null : map("ewmPic", DOWNLOAD + me.get("ewmPic")));
			return r;
		}
		if (m.equals("DELETE") && path.startsWith("/patient/diagnosis/")) return deleteDiagnosis(uid, path.substring(19));
		if (m.equals("GET") && path.startsWith("/patient/evaluation/")) {
			Map<String, Object> rep = byId(reports, lng(path.substring(20)));
			if (rep == null || num(rep.get("patientId")) != uid) return result(1005, "评估报告不存在", null);
			return result(0, "成功", rep);
		}
		return null;
	}

	private static Object captcha(Map<String, String> q) {
		String mobile = q.get("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}")) return result(1001, "手机号码无效", null);
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		captchas.put(mobile, new Object[] { code, System.currentTimeMillis() });
		log("SMS to " + mobile + ": 【" + q.get("appName") + "】您的验证码是 " + code + "，10分钟内有效。");
		return result(0, "验证码已发送", null);
	}

	/** A code this server sent to the mobile within its life; it is used up on success. */
	private static boolean takeCaptcha(String mobile, String code) {
		Object[] c = mobile == null ? null : captchas.get(mobile);
		if (c == null || !c[0].equals(code) || System.currentTimeMillis() - (Long) c[1] > CAPTCHA_LIFE) return false;
		captchas.remove(mobile);
		return true;
	}

	private static Object signup(Map<String, String> q) {
		String username = q.get("username"), password = q.get("password");
		if (username == null || password == null || password.isEmpty()) return result(1002, "用户名和密码不能为空", null);
		if (user(username) != null) return result(1003, "该手机号已注册", null);
		if (!takeCaptcha(username, q.get("captcha"))) return result(1004, "验证码错误或已过期", null);
		long id = nextId++;
		Map<String, Object> profile = map("id", id, "name", username, "gender", "U", "birthday", 0L, "mobile", username,
				"mediumFace", "");
		Map<String, Object> u = map("id", id, "username", username, "password", password, "profile", profile);
		u.put("hospitalNumber", "");
		u.put("hospitalizedDate", 0L);
		u.put("operationDate", 0L);
		u.put("doctors", new ArrayList<Object>());
		users.add(u);
		log("signup " + username);
		return result(0, "注册成功", null);
	}

	private static Object signin(Map<String, String> q) {
		Map<String, Object> u = q.get("username") == null ? null : user(q.get("username"));
		if (u == null || !u.get("password").equals(q.get("password"))) return result(1005, "用户名或密码错误", null);
		String token = issueToken((String) u.get("username"));
		return result(0, "登录成功", map("token", token, "user", map("id", u.get("id"), "username", u.get("username"))));
	}

	private static Object retrieve(Map<String, String> q) {
		String mobile = q.get("mobile") != null ? q.get("mobile") : q.get("username");
		Map<String, Object> u = mobile == null ? null : user(mobile);
		if (u == null) return result(1006, "该手机号未注册", null);
		if (q.get("password") == null || q.get("password").isEmpty()) return result(1002, "密码不能为空", null);
		if (!takeCaptcha(mobile, q.get("captcha"))) return result(1004, "验证码错误或已过期", null);
		u.put("password", q.get("password"));
		log("password reset " + mobile);
		return result(0, "密码已重置", null);
	}

	private static Object clientId(Map<String, String> q, String token) {
		Long uid = token == null ? null : tokens.get(token);
		clientIds.add(map("clientId", q.get("clientId"), "osType", q.get("osType"), "appId", q.get("appId"), "userId", uid));
		log("clientid " + q.get("clientId"));
		return result(0, "成功", null);
	}

	private static Object doctorList(Map<String, String> q) {
		boolean auth = "true".equals(q.get("authentication"));
		String hospital = q.get("hospital");
		int count = (int) lng(q.get("count"), Integer.MAX_VALUE);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> dp : doctors) {
			Map<String, Object> d = (Map<String, Object>) dp.get("doctor");
			if (auth && !Boolean.TRUE.equals(d.get("authentication"))) continue;
			if (hospital != null && !hospital.equals(d.get("hospital"))) continue;
			if (out.size() < count) out.add(dp);
		}
		return list(out);
	}

	private static Object articleList(Map<String, String> q) {
		long before = lng(q.get("createdTime"), 0);
		int count = (int) lng(q.get("count"), Integer.MAX_VALUE);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : newest(articles, "createdTime")) {
			if (q.get("target") != null && !q.get("target").equals(a.get("target"))) continue;
			if (q.get("type") != null && !q.get("type").equals(a.get("type"))) continue;
			if (before > 0 && num(a.get("createdTime")) >= before) continue;
			if (out.size() < count) out.add(without(a, "content"));
		}
		return list(out);
	}

	private static Object article(String id) {
		Map<String, Object> a = byId(articles, lng(id));
		return a == null ? result(1005, "文章不存在", null) : result(0, "成功", a);
	}

	private static Map<String, Object> patientInfo(Map<String, Object> u) {
		Map<String, Object> p = map("id", u.get("id"), "profile", u.get("profile"), "hospitalNumber", u.get("hospitalNumber"));
		p.put("hospitalizedDate", u.get("hospitalizedDate"));
		p.put("operationDate", u.get("operationDate"));
		return p;
	}

	private static Object updatePatient(Map<String, Object> me, Map<String, String> q) {
		Map<String, Object> profile = (Map<String, Object>) me.get("profile");
		if (q.get("username") != null) profile.put("name", q.get("username"));
		if (q.get("gender") != null) profile.put("gender", q.get("gender"));
		if (q.get("birthday") != null) profile.put("birthday", lng(q.get("birthday")));
		if (q.get("hospitalNumber") != null) me.put("hospitalNumber", q.get("hospitalNumber"));
		if (q.get("hospitalizedDate") != null) me.put("hospitalizedDate", lng(q.get("hospitalizedDate")));
		if (q.get("operationDate") != null) me.put("operationDate", lng(q.get("operationDate")));
		log("patient " + me.get("id") + " updated");
		return result(0, "保存成功", map("entity", patientInfo(me)));
	}

	private static Object diagnosisList(long uid, Map<String, String> q) {
		long before = lng(q.get("date"), 0);
		int count = (int) lng(q.get("count"), Integer.MAX_VALUE);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : newest(diagnoses, "date")) {
			if (num(d.get("patientId")) != uid) continue;
			if (q.get("diaType") != null && !q.get("diaType").equals(d.get("type"))) continue;
			if (before > 0 && num(d.get("date")) >= before) continue;
			if (out.size() < count) out.add(d);
		}
		return list(out);
	}

	private static Object createDiagnosis(long uid, Map<String, String> q) {
		Map<String, Object> d = map("id", nextId++, "patientId", uid, "type", q.get("diaType") == null ? "CHECK" : q.get("diaType"));
		d.put("date", lng(q.get("date"), System.currentTimeMillis()));
		d.put("remark", "".equals(q.get("remark")) ? null : q.get("remark")); // the app sends a bare "remark" for none
		d.put("diagnosisResources", new ArrayList<Object>());
		d.put("videoResources", new ArrayList<Object>());
		d.put("pictureResources", new ArrayList<Object>());
		diagnoses.add(d);
		log("diagnosis " + d.get("id") + " created for patient " + uid);
		return entity(d);
	}

	private static Object deleteDiagnosis(long uid, String id) {
		Map<String, Object> d = byId(diagnoses, lng(id));
		if (d == null || num(d.get("patientId")) != uid) return result(1005, "记录不存在", null);
		diagnoses.remove(d);
		log("diagnosis " + id + " deleted");
		return result(0, "删除成功", null);
	}

	private static Object upload(long uid, Map<String, String> q, Object[] file) {
		Map<String, Object> d = byId(diagnoses, lng(q.get("diagnosisId")));
		if (d == null || num(d.get("patientId")) != uid) return result(1005, "记录不存在", null);
		if (file == null) return result(1007, "没有上传文件", null);
		long id = nextId++;
		String name = (String) file[0];
		String path = "upload/diagnosis/" + d.get("id") + "/" + id + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
		files.put(path, (byte[]) file[1]);
		((List<Object>) d.get("diagnosisResources")).add(map("url", path, "compressPicUrl", path));
		log("upload " + path + " (" + ((byte[]) file[1]).length + " bytes)");
		return entity(map("id", id, "picId", String.valueOf(id)));
	}

	private static Object appointment(long uid, Map<String, String> q) {
		Map<String, Object> a = map("id", nextId++, "patientId", uid, "createdTime", System.currentTimeMillis());
		for (String f : new String[] { "name", "idNumber", "mobile", "subject", "description", "hospital", "doctor" })
			a.put(f, q.get(f));
		a.put("date", lng(q.get("date"), 0));
		appointments.add(a);
		log("appointment " + a.get("id") + " for " + q.get("doctor"));
		return result(0, "预约成功", null);
	}

	/** Records an unpaid order for the product and returns the sign data of the channel. */
	private static Object pay(long uid, Map<String, String> q, String channel) {
		long pid = lng(q.get("pid"), -1);
		Map<String, Object> product = byId(products, pid);
		for (Map<String, Object> dp : doctors)
			if (product == null && num(((Map<String, Object>) dp.get("product")).get("id")) == pid)
				product = (Map<String, Object>) dp.get("product");
		if (product == null) return result(1005, "产品不存在", null);
		long now = System.currentTimeMillis(), id = nextId++;
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(now);
		String unit = String.valueOf(product.get("durationUnit"));
		end.add(unit.equals("YEAR") ? Calendar.YEAR : unit.equals("DAY") ? Calendar.DATE : Calendar.MONTH, (int) num(product.get("duration")));
		Map<String, Object> o = map("id", id, "patientId", uid, "productId", pid);
		o.put("description", product.get("name"));
		o.put("amount", product.get("price"));
		o.put("channel", channel);
		o.put("paid", false);
		o.put("modifiedTime", now);
		o.put("expire", end.getTimeInMillis());
		o.put("expired", false);
		orders.add(o);
		log("order " + id + " (" + channel + ", unpaid) for product " + pid);
		Map<String, Object> sign = new LinkedHashMap<String, Object>();
		if (channel.equals("ALIPAY")) {
			sign.put("sign", "partner=\"2088000000000000\"&out_trade_no=\"" + id + "\"&subject=\"" + product.get("name")
					+ "\"&body=\"" + product.get("description") + "\"&total_fee=\"" + String.format("%.2f", num(product.get("price")) / 100.0)
					+ "\"&sign=\"stand-in\"&sign_type=\"RSA\"");
		} else {
			Map<String, Object> req = map("appId", "YOUR_WECHAT_APP_ID", "partnerId", "1900000109", "prepayId", "wx" + id);
			req.put("packageValue", "Sign=WXPay");
			req.put("nonceStr", Long.toHexString(RANDOM.nextLong()));
			req.put("timeStamp", String.valueOf(now / 1000));
			req.put("sign", "stand-in");
			sign.put("payment", req);
		}
		return result(0, "成功", sign);
	}

	/** The patient's assistants and doctors, as the chat contact lists. */
	private static Object contacts(Map<String, Object> me) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Object id : (List<Object>) me.get("doctors")) {
			Map<String, Object> d = null;
			for (Map<String, Object> dp : doctors)
				if (num(((Map<String, Object>) dp.get("doctor")).get("id")) == num(id)) d = (Map<String, Object>) dp.get("doctor");
			Map<String, Object> profile = (Map<String, Object>) d.get("profile");
			Map<String, Object> c = map("userName", d.get("loginName"), "userId", String.valueOf(d.get("id")), "nick", profile.get("name"));
			c.put("headPic", profile.get("mediumFace"));
			c.put("introduction", d.get("introduction"));
			c.put("jobTitle", d.get("jobTitle"));
			c.put("authentication", String.valueOf(d.get("authentication")));
			c.put("hosptial", d.get("hospital"));
			c.put("departments", d.get("departments"));
			c.put("type", 1);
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

	private static List<Map<String, Object>> newest(List<Map<String, Object>> in, final String field) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(in);
		Collections.sort(out, (a, b) -> Long.compare(num(b.get(field)), num(a.get(field))));
		return out;
	}

	private static Map<String, Object> byId(List<Map<String, Object>> in, long id) {
		for (Map<String, Object> m : in)
			if (num(m.get("id")) == id) return m;
		return null;
	}

	private static long num(Object o) {
		return o instanceof Number ? ((Number) o).longValue() : o == null ? 0 : lng(o.toString());
	}

	private static long lng(String s) {
		return lng(s, -1);
	}

	private static long lng(String s, long def) {
		try {
			return s == null || s.isEmpty() ? def : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
