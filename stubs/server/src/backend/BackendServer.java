// Stands in for the merchant backend (www.merchant-api.example/index.php/Api/...): an in-process HTTPS server with a self-signed certificate, reached through the JVM's https.proxyHost/https.proxyPort.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 商家后台的替身：状态在内存里，启动时从 /backend.json 载入，运行期间的修改一直保留。
 * 回复 {"flag":"success"|"error","message":...,"data":...}；图片和更新包在 /files/ 下提供。
 */
public class BackendServer {

	private static final String HOST = "https://www.merchant-api.example";
	private static final String API = "/index.php/Api/";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	/** 本 JVM 里的服务端证书，也是 JVM 信任的证书 */
	private static SSLContext tls;

	private final HttpsServer server;
	/** 代理口：收下 CONNECT，把隧道接到 server */
	private final ServerSocket proxy;
	private final ExecutorService pool;
	private final JSONObject data;
	/** 上传的文件，按 /files/ 下的名字 */
	private final Map<String, byte[]> uploads = new HashMap<>();
	/** "手机号|用途" -> 验证码 */
	private final Map<String, String> codes = new HashMap<>();
	/** 已校验过验证码的 "手机号|用途" */
	private final Set<String> checked = new HashSet<>();
	private final Map<String, String> lastCodes = new HashMap<>();
	private final Random random = new Random();

	/** 拒绝请求：变成 flag error 的回复 */
	private static class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}

	private BackendServer() throws Exception {
		data = load();
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
		proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		pool.execute(this::accept);
	}

	/** 在空闲端口启动，把 JVM 的 https 代理指向它，并让 JVM 信任它的证书 */
	public static BackendServer start() {
		try {
			BackendServer s = new BackendServer();
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(s.proxy.getLocalPort()));
			HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in did not start", e);
		}
	}

	public void stop() {
		try {
			proxy.close();
		} catch (IOException e) {
			// 已经关了
		}
		server.stop(0);
		pool.shutdownNow();
	}

	/** www.merchant-api.example 的自签证书，由 JDK 的 keytool 生成在临时文件里，每个 JVM 一份 */
	private static synchronized SSLContext tls() throws Exception {
		if (tls == null) {
			File store = File.createTempFile("backend", ".p12");
			store.delete();
			store.deleteOnExit();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "backend", "-alias", "backend",
					"-keyalg", "EC", "-validity", "3650", "-dname", "CN=www.merchant-api.example",
					"-ext", "SAN=dns:www.merchant-api.example").redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (keytool.waitFor() != 0) throw new IOException("keytool did not make the certificate");
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, "backend".toCharArray());
			}
			KeyStore trusted = KeyStore.getInstance("PKCS12");
			trusted.load(null, null);
			trusted.setCertificateEntry("backend", keys.getCertificate("backend"));
			KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			km.init(keys, "backend".toCharArray());
			TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tm.init(trusted);
			tls = SSLContext.getInstance("TLS");
			tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
		}
		return tls;
	}

	private void accept() {
		while (!proxy.isClosed()) {
			try {
				Socket client = proxy.accept();
				pool.execute(() -> tunnel(client));
			} catch (Exception e) {
				return;
			}
		}
	}

	/** 读完 CONNECT 的请求头，回 200，然后两个方向对拷 */
	private void tunnel(Socket client) {
		try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
			StringBuilder head = new StringBuilder();
			while (!head.toString().endsWith("\r\n\r\n")) {
				int b = c.getInputStream().read();
				if (b < 0) return;
				head.append((char) b);
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			pool.execute(() -> copy(s, c));
			copy(c, s);
		} catch (IOException e) {
			// 一端断了，隧道随之关闭
		}
	}

	/** 把一端读到的都写给另一端，读完后关上那一端的写 */
	private static void copy(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// 一端断了
		}
	}

	public JSONObject data() {
		return data;
	}

	public synchronized String lastCode(String account) {
		return lastCodes.get(account);
	}

	private static JSONObject load() throws Exception {
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend.json")) {
			JSONObject d = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// 订单按今天往前的天数定日期，日期筛选才有东西可筛
			for (JSONObject o : list(d.getJSONArray("orders"))) {
				LocalDateTime t = LocalDate.now().minusDays(o.getInt("days_ago")).atTime(LocalTime.parse(o.getString("at")));
				o.put("add_time", String.valueOf(t.atZone(ZoneId.systemDefault()).toEpochSecond()));
				o.remove("days_ago");
				o.remove("at");
			}
			return d;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				byte[] file = file(path.substring("/files/".length()));
				if (file == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".apk")
							? "application/vnd.android.package-archive" : "application/octet-stream", file);
				}
				return;
			}
			JSONObject reply;
			int status = 200;
			synchronized (this) {
				try {
					if (!path.startsWith(API)) throw new Fail("接口不存在");
					reply = call(path.substring(API.length()), fields(ex));
				} catch (Fail e) {
					reply = new JSONObject().put("flag", "error").put("message", e.getMessage()).put("data", "");
					if (!path.startsWith(API)) status = 404;
				}
			}
			send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized byte[] file(String name) throws IOException {
		if (uploads.containsKey(name)) return uploads.get(name);
		if (name.contains("/") || name.contains("..")) return null;
		try (InputStream in = BackendServer.class.getResourceAsStream("/files/" + name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	// ---------------------------------------------------------------- 请求体

	/** 表单字段；multipart 里的文件存进 uploads，字段值换成它的 URL */
	private Map<String, String> fields(HttpExchange ex) throws IOException {
		Map<String, String> f = new HashMap<>();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") && b.find()) {
			byte[] sep = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, sep, 0);
			while (at >= 0 && at + sep.length + 2 <= body.length && body[at + sep.length] != '-') {
				int start = at + sep.length + 2, next = indexOf(body, sep, start);
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (next < 0 || headEnd < 0 || headEnd > next) break;
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
				String name = attr(head, "name"), fileName = attr(head, "filename");
				if (name != null) {
					f.put(name, fileName == null || fileName.isEmpty() && content.length == 0
							? new String(content, StandardCharsets.UTF_8) : store(fileName, content));
				}
				at = next;
			}
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				if (pair.isEmpty()) continue;
				int eq = pair.indexOf('=');
				f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return f;
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (in[i + j] != what[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	private String store(String fileName, byte[] content) {
		int dot = fileName.lastIndexOf('.');
		String ext = dot < 0 ? "" : fileName.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
		String name = "upload" + (uploads.size() + 1) + ext;
		uploads.put(name, content);
		return HOST + "/files/" + name;
	}

	/** 该值是本服务器收下的上传文件的 URL */
	private boolean uploaded(String url) {
		return url != null && url.startsWith(HOST + "/files/") && uploads.containsKey(url.substring((HOST + "/files/").length()));
	}

	// ---------------------------------------------------------------- 接口

	private JSONObject call(String method, Map<String, String> f) throws Exception {
		JSONObject m;
		switch (method) {
		// ------------------------------------------------ 账号
		case "Merchant/sendVerify": {
			String account = phone(f, "account"), type = str(f, "type");
			boolean known = find("merchants", "account", account) != null;
			if (type.equals("register") || type.equals("new_bind")) {
				must(!known, "该手机号已注册");
			} else {
				must(type.equals("retrieve") || type.equals("bind"), "验证码类型错误");
				must(known, "该手机号未注册");
			}
			String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
			codes.put(account + "|" + type, code);
			checked.remove(account + "|" + type);
			lastCodes.put(account, code);
			System.out.println("[backend SMS] " + account + " (" + type + "): " + code);
			return ok("验证码已发送", "");
		}
		case "Merchant/merchantAccount": {
			String account = phone(f, "account");
			String type = str(f, "type").equals("1") ? "register" : str(f, "type").equals("2") ? "retrieve"
					: str(f, "type").equals("3") ? "bind" : null;
			must(type != null, "验证类型错误");
			if (type.equals("bind") && !str(f, "merchant_id").isEmpty()) {
				must(merchant(f).optString("account").equals(account), "不是当前绑定的手机号");
			}
			code(account, type, str(f, "verify"));
			checked.add(account + "|" + type);
			return ok("验证成功", "");
		}
		case "Merchant/merchantRegister": {
			String account = phone(f, "account");
			must(checked.contains(account + "|register"), "请先验证手机号");
			must(find("merchants", "account", account) == null, "该手机号已注册");
			m = new JSONObject().put("merchant_id", nextId("merchants", "merchant_id")).put("account", account)
					.put("password", password(f, "password")).put("mer_status", "0").put("merchant_name", "")
					.put("head_pic", "").put("merchant_address", "").put("house_number", "")
					.put("merchant_status", "2").put("balance", "0.00");
			arr("merchants").put(m);
			forget(account, "register");
			return ok("注册成功", pick(m, "merchant_id", "account"));
		}
		case "Merchant/merchantResetPassword": {
			String account = phone(f, "account");
			must(checked.contains(account + "|retrieve"), "请先验证手机号");
			m = find("merchants", "account", account);
			must(m != null, "该手机号未注册");
			m.put("password", password(f, "password"));
			forget(account, "retrieve");
			return ok("密码已重置，请重新登录", "");
		}
		case "Merchant/modifyMerchantPassword":
			m = merchant(f);
			must(m.optString("password").equals(str(f, "password")), "原密码错误");
			m.put("password", password(f, "new_password"));
			return ok("密码修改成功", "");
		case "Merchant/modifyMerchantAccount": {
			m = merchant(f);
			String account = phone(f, "account");
			must(find("merchants", "account", account) == null, "该手机号已注册");
			code(account, "new_bind", str(f, "verify"));
			m.put("account", account);
			forget(account, "new_bind");
			return ok("手机号已更换", pick(m, "account"));
		}
		case "Merchant/merchantLogin":
			m = find("merchants", "account", str(f, "account"));
			must(m != null && m.optString("password").equals(str(f, "password")), "账号或密码错误");
			return ok("登录成功", pick(m, "merchant_id", "account", "balance", "head_pic", "merchant_name",
					"merchant_address", "mer_status"));
		case "Merchant/merchantPage":
			m = merchant(f);
			return ok("", pick(m, "merchant_name", "merchant_status", "balance").put("hotline", data.optString("hotline"))
					.put("order_num", String.valueOf(orders(m, null, 1, 1).size())));
		// ------------------------------------------------ 认证
		case "Merchant/merchantType":
			return ok("", arr("merchant_types"));
		case "Merchant/merchantAttestation": {
			m = merchant(f);
			JSONObject a = new JSONObject();
			for (String k : new String[] {"charge_name", "id_card", "telephone", "merchant_address", "house_number"}) {
				a.put(k, required(f, k, "认证资料不完整"));
			}
			a.put("merchant_name", required(f, "company_name", "请填写商户简称"));
			must(find("merchant_types", "id", str(f, "merchant_type")) != null, "请选择商户类型");
			must(find("cities", "region_id", str(f, "city_id")) != null, "请选择所在城市");
			for (String k : new String[] {"frontal", "back", "handheld", "license"}) {
				must(uploaded(f.get(k)), "请上传证件照片");
				a.put(k, f.get(k));
			}
			a.put("merchant_type", str(f, "merchant_type")).put("city_id", str(f, "city_id"))
					.put("lng", str(f, "lng")).put("lat", str(f, "lat"));
			m.put("attestation", a).put("mer_status", "2").put("merchant_name", a.get("merchant_name"))
					.put("merchant_address", a.get("merchant_address")).put("house_number", a.get("house_number"));
			return ok("认证资料已提交，请等待审核", "");
		}
		case "Merchant/checkVerification": {
			m = merchant(f);
			must(m.optJSONObject("attestation") != null, "尚未提交认证资料");
			JSONObject a = new JSONObject(m.getJSONObject("attestation").toString());
			JSONObject type = find("merchant_types", "id", a.optString("merchant_type"));
			if (type != null) a.put("merchant_type", type.optString("name"));
			return ok("", a);
		}
		case "Address/cityLibrary": {
			if (!f.containsKey("region_name")) return ok("", arr("cities"));
			String name = city(f.get("region_name"));
			JSONArray found = new JSONArray();
			for (JSONObject c : list(arr("cities"))) {
				if (!name.isEmpty() && city(c.optString("region_name")).equals(name)) found.put(c);
			}
			must(found.length() > 0, "暂未开通该城市");
			return ok("", found);
		}
		// ------------------------------------------------ 文章、反馈、启动
		case "Article/aboutUs":
			return ok("", new JSONObject().put("copyright", data.getJSONObject("articles").optString("copyright")));
		case "Article/registerAgreement":
			return ok("", new JSONObject().put("content", data.getJSONObject("articles").optString("register")));
		case "Article/attestationAgreement":
			return ok("", new JSONObject().put("content", data.getJSONObject("articles").optString("attestation")));
		case "Feedback/merchantFeedback":
			m = merchant(f);
			arr("feedback").put(new JSONObject().put("merchant_id", m.optString("merchant_id"))
					.put("name", required(f, "name", "姓名不能为空")).put("telephone", required(f, "telephone", "手机号不能为空"))
					.put("content", required(f, "content", "内容不能为空")).put("create_time", now()));
			return ok("感谢您的反馈", "");
		case "Initialize/merchantStart":
			return ok("", pick(data.getJSONObject("version"), "android_version", "android_link"));
		// ------------------------------------------------ 消息、评价
		case "Message/merchantMessageList": {
			m = merchant(f);
			JSONArray rows = new JSONArray();
			for (JSONObject msg : newest(mine("messages", m), "create_time")) {
				rows.put(pick(msg, "message_id", "create_time", "headline", "order_number", "type", "content", "order_id"));
			}
			return ok("", rows);
		}
		case "Message/messageInfo":
			return ok("", pick(need("messages", "message_id", str(f, "message_id"), "消息不存在"),
					"message_id", "create_time", "headline", "content"));
		case "Evaluate/merchantEvaluateList": {
			m = merchant(f);
			List<JSONObject> all = newest(mine("evaluates", m), "create_time");
			double shop = 0, delivery = 0;
			int good = 0;
			JSONArray rows = new JSONArray();
			for (JSONObject e : all) {
				shop += e.optDouble("merchant_score", 0);
				delivery += e.optDouble("delivery_score", 0);
				if (e.optDouble("merchant_score", 0) >= 4) good++;
				rows.put(pick(e, "m_e_id", "nickname", "create_time", "comment", "reply", "head_pic", "merchant_score",
						"delivery_score", "evaluate_pic"));
			}
			int n = Math.max(all.size(), 1);
			boolean rated = !all.isEmpty();// 还没有评价的店没有评分
			return ok("", pick(m, "merchant_name", "head_pic").put("count", String.valueOf(all.size()))
					.put("merchant_score", rated ? score(shop / n) : "").put("delivery_score", rated ? score(delivery / n) : "")
					.put("total_score", rated ? score((shop + delivery) / 2 / n) : "").put("good_praise", Math.round(good * 100.0 / n) + "%")
					.put("evaluate", rows));
		}
		case "Evaluate/merchantReplyEvaluate": {
			m = merchant(f);
			JSONObject e = own(need("evaluates", "m_e_id", str(f, "m_e_id"), "评价不存在"), m);
			e.put("reply", required(f, "reply", "回复内容不能为空"));
			return ok("回复成功", "");
		}
		// ------------------------------------------------ 店铺与商品
		case "MerchantInfo/goodsTypeList": {
			JSONArray rows = new JSONArray();
			for (JSONObject t : mine("goods_types", merchant(f))) rows.put(pick(t, "g_t_id", "type_name"));
			return ok("", rows);
		}
		case "MerchantInfo/addGoodsType": {
			m = merchant(f);
			String name = required(f, "type_name", "分类名称不能为空");
			for (JSONObject t : mine("goods_types", m)) must(!t.optString("type_name").equals(name), "该分类已存在");
			JSONObject t = new JSONObject().put("g_t_id", nextId("goods_types", "g_t_id"))
					.put("merchant_id", m.optString("merchant_id")).put("type_name", name);
			arr("goods_types").put(t);
			return ok("添加成功", pick(t, "g_t_id", "type_name"));
		}
		case "MerchantInfo/goodsList": {
			String type = str(f, "g_t_id");
			JSONArray rows = new JSONArray();
			for (JSONObject g : mine("goods", merchant(f))) {
				if (type.isEmpty() || type.equals(g.optString("g_t_id"))) rows.put(goods(g));
			}
			return ok("", rows);
		}
		case "MerchantInfo/goodsInfo":
			return ok("", goods(need("goods", "goods_id", str(f, "goods_id"), "商品不存在")));
		case "MerchantInfo/addGoods": {
			m = merchant(f);
			JSONObject t = own(need("goods_types", "g_t_id", str(f, "g_t_id"), "商品分类不存在"), m);
			JSONObject g = new JSONObject().put("goods_id", nextId("goods", "goods_id")).put("merchant_id", m.optString("merchant_id"))
					.put("g_t_id", t.optString("g_t_id")).put("goods_name", required(f, "goods_name", "商品名称不能为空"))
					.put("goods_price", price(f)).put("sales", "0").put("collect_count", "0").put("is_shelves", "1");
			must(uploaded(f.get("goods_pic")), "请上传商品图片");
			arr("goods").put(g.put("goods_pic", f.get("goods_pic")));
			return ok("发布成功", goods(g));
		}
		case "MerchantInfo/modifyGoods": {
			JSONObject g = need("goods", "goods_id", str(f, "goods_id"), "商品不存在");
			String name = required(f, "goods_name", "商品名称不能为空"), price = price(f);
			g.put("goods_name", name).put("goods_price", price);
			// 空的 goods_pic 保留原图
			if (uploaded(f.get("goods_pic"))) g.put("goods_pic", f.get("goods_pic"));
			return ok("修改成功", goods(g));
		}
		case "MerchantInfo/deleteGoods":
			remove("goods", own(need("goods", "goods_id", str(f, "goods_id"), "商品不存在"), merchant(f)));
			return ok("删除成功", "");
		case "MerchantInfo/goodsShelves": {
			JSONObject g = own(need("goods", "goods_id", str(f, "goods_id"), "商品不存在"), merchant(f));
			must(str(f, "type").equals("1") || str(f, "type").equals("2"), "操作类型错误");
			g.put("is_shelves", str(f, "type"));
			return ok(str(f, "type").equals("1") ? "商品已上架" : "商品已下架", "");
		}
		case "MerchantInfo/operatingStatus":
			m = merchant(f);
			must(str(f, "type").equals("1") || str(f, "type").equals("2"), "状态错误");
			m.put("merchant_status", str(f, "type"));
			return ok(str(f, "type").equals("1") ? "店铺已开始营业" : "店铺已暂停营业", "");
		case "MerchantInfo/merchantInformation":
			return ok("", pick(merchant(f), "merchant_name", "head_pic", "merchant_address", "house_number", "merchant_status"));
		case "MerchantInfo/merchantInfo":
			m = merchant(f);
			must(uploaded(f.get("head_pic")), "请上传图片");
			m.put("head_pic", f.get("head_pic"));
			return ok("店铺头像已更新", pick(m, "head_pic"));
		// ------------------------------------------------ 银行卡与财务
		case "MerchantBank/systemBankCardList":
			return ok("", arr("banks"));
		case "MerchantBank/addBankCard": {
			m = merchant(f);
			JSONObject bank = need("banks", "support_bank_id", str(f, "support_bank_id"), "请选择银行");
			String name = required(f, "name", "请填写持卡人姓名"), mobile = phone(f, "mobile");
			String number = str(f, "card_number").replace(" ", "");
			must(number.matches("\\d{12,19}"), "银行卡号不正确");
			for (JSONObject c : mine("cards", m)) must(!c.optString("card_number").equals(number), "该银行卡已添加");
			arr("cards").put(new JSONObject().put("bank_id", nextId("cards", "bank_id")).put("merchant_id", m.optString("merchant_id"))
					.put("support_bank_id", bank.optString("support_bank_id")).put("name", name).put("mobile", mobile)
					.put("card_number", number));
			return ok("银行卡添加成功", "");
		}
		case "MerchantBank/bankCardList": {
			JSONArray rows = new JSONArray();
			for (JSONObject c : mine("cards", merchant(f))) rows.put(card(c));
			return ok("", rows);
		}
		case "MerchantBank/deleteBankCard":
			remove("cards", need("cards", "bank_id", str(f, "bank_id"), "银行卡不存在"));
			return ok("银行卡已删除", "");
		case "MerchantBank/merchantRecharge": {
			m = merchant(f);
			JSONObject c = card(own(need("cards", "bank_id", str(f, "bank_id"), "请选择银行卡"), m));
			double money = amount(str(f, "money")), balance = m.optDouble("balance", 0);
			must(money > 0, "提现金额须大于0");
			must(money <= balance + 1e-9, "余额不足");
			m.put("balance", money(balance - money));
			String number = c.optString("card_number");
			arr("pay_log").put(new JSONObject().put("merchant_id", m.optString("merchant_id")).put("title", "提现")
					.put("content", "提现到" + c.optString("bank_name") + "(尾号" + number.substring(Math.max(0, number.length() - 4)) + ")")
					.put("create_time", now()).put("symbol", "0").put("money", money(money)));
			return ok("提现申请已提交", pick(m, "balance"));
		}
		case "MerchantBank/merchantPayLog": {
			JSONArray rows = new JSONArray();
			for (JSONObject l : page(newest(mine("pay_log", merchant(f)), "create_time"), str(f, "p"))) {
				rows.put(pick(l, "title", "content", "create_time", "symbol", "money"));
			}
			return ok("", rows);
		}
		// ------------------------------------------------ 订单
		case "MerchantOrder/merchantOrderList": {
			m = merchant(f);
			String type = str(f, "type");
			int lo = type.equals("1") ? 1 : type.equals("3") ? 2 : type.equals("7") ? 5 : 0;
			must(lo > 0, "订单类型错误");
			JSONArray rows = new JSONArray();
			for (JSONObject o : page(orders(m, str(f, "time"), lo, lo == 1 ? 1 : lo == 2 ? 4 : 10), str(f, "p"))) {
				rows.put(order(o, m));
			}
			return ok("", rows);
		}
		case "MerchantOrder/merchantOrderInfo":
			m = merchant(f);
			return ok("", order(own(need("orders", "order_id", str(f, "order_id"), "订单不存在"), m), m));
		case "MerchantOrder/refuseOrder": {
			m = merchant(f);
			JSONObject o = own(need("orders", "order_id", str(f, "order_id"), "订单不存在"), m);
			must(o.optString("order_status").equals("1"), "该订单已处理");
			o.put("order_status", "9");
			return ok("订单已设为无效", "");
		}
		case "MerchantOrder/acceptOrder": {
			m = merchant(f);
			JSONObject o = own(need("orders", "order_id", str(f, "order_id"), "订单不存在"), m);
			must(o.optString("order_status").equals("1"), "该订单已处理");
			String type = str(f, "type");
			must(type.equals("1") || type.equals("2"), "请选择配送方式");
			// 1 配送员配送：等待抢单；2 商家配送：直接待收件
			o.put("order_status", type.equals("1") ? "2" : "4").put("delivery_type", type)
					.put("delivery_time", str(f, "delivery_time"));
			if (type.equals("2")) o.put("delivery_telephone", m.optString("account"));
			return ok("接单成功", new JSONObject().put("print_str", receipt(order(o, m))));
		}
		default:
			throw new Fail("接口不存在：" + method);
		}
	}

	// ---------------------------------------------------------------- 订单

	/** 该商家的订单，状态在 lo 到 hi 之间，time 为某天零点（Unix 秒）时只取那一天，新的在前 */
	private List<JSONObject> orders(JSONObject m, String time, int lo, int hi) {
		long day = time != null && time.matches("\\d+") ? Long.parseLong(time) : -1;
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject o : mine("orders", m)) {
			int status = o.optInt("order_status");
			long at = o.optLong("add_time");
			if (status >= lo && status <= hi && (day < 0 || at >= day && at < day + 86400)) found.add(o);
		}
		return newest(found, "add_time");
	}

	/** 列表和详情共用的订单字段，金额由商品算出 */
	private JSONObject order(JSONObject o, JSONObject m) throws Exception {
		JSONObject a = o.getJSONObject("address");
		double goods = 0;
		for (JSONObject g : list(o.getJSONArray("goods_info"))) goods += g.optDouble("price", 0) * g.optInt("num");
		double total = goods + o.optDouble("delivery_price", 0) + o.optDouble("upstair_price", 0);
		String paid = money(total - o.optDouble("coupon", 0));
		return pick(o, "order_id", "order_sn", "merchant_id", "address_id", "order_status", "delivery_type", "delivery_telephone",
				"distance", "message", "coupon", "delivery_price", "upstair_price", "goods_info", "address")
				.put("order_num", o.optString("order_sn")).put("create_time", TIME.format(LocalDateTime.ofInstant(
						Instant.ofEpochSecond(o.optLong("add_time")), ZoneId.systemDefault())))
				.put("total_price", money(total)).put("order_price", paid).put("price", paid)
				.put("merchant_name", m.optString("merchant_name"))
				.put("address_consignee", a.optString("consignee")).put("address_mobile", a.optString("mobile"))
				.put("address_address", a.optString("address")).put("address_house_number", a.optString("house_number"));
	}

	/** 小票：单号、时间、商品、合计、地址 */
	private static String receipt(JSONObject o) throws Exception {
		StringBuilder s = new StringBuilder(o.optString("merchant_name")).append('\n');
		s.append("订单号：").append(o.optString("order_sn")).append('\n');
		s.append("下单时间：").append(o.optString("create_time")).append('\n');
		s.append("--------------------------------\n");
		for (JSONObject g : list(o.getJSONArray("goods_info"))) {
			s.append(g.optString("goods_name")).append("  x").append(g.optString("num"))
					.append("  ￥").append(g.optString("price")).append('\n');
		}
		s.append("--------------------------------\n");
		s.append("配送费：￥").append(o.optString("delivery_price")).append('\n');
		if (o.optDouble("upstair_price", 0) > 0) s.append("上楼费：￥").append(o.optString("upstair_price")).append('\n');
		if (o.optDouble("coupon", 0) > 0) s.append("优惠：-￥").append(o.optString("coupon")).append('\n');
		s.append("合计：￥").append(o.optString("order_price")).append('\n');
		s.append("收货人：").append(o.optString("address_consignee")).append(' ').append(o.optString("address_mobile")).append('\n');
		s.append("地址：").append(o.optString("address_address")).append(o.optString("address_house_number")).append('\n');
		if (!o.optString("message").isEmpty()) s.append("备注：").append(o.optString("message")).append('\n');
		return s.toString();
	}

	private JSONObject goods(JSONObject g) throws Exception {
		return pick(g, "goods_id", "g_t_id", "goods_name", "goods_price", "goods_pic", "sales", "collect_count", "is_shelves");
	}

	private JSONObject card(JSONObject c) throws Exception {
		JSONObject bank = find("banks", "support_bank_id", c.optString("support_bank_id"));
		return pick(c, "bank_id", "card_number").put("bank_name", bank == null ? "" : bank.optString("bank_name"))
				.put("bank_icon", bank == null ? "" : bank.optString("bank_icon"));
	}

	// ---------------------------------------------------------------- 校验

	private static void must(boolean ok, String message) {
		if (!ok) throw new Fail(message);
	}

	private static String str(Map<String, String> f, String key) {
		String v = f.get(key);
		return v == null ? "" : v.trim();
	}

	private static String required(Map<String, String> f, String key, String message) {
		must(!str(f, key).isEmpty(), message);
		return str(f, key);
	}

	private static String phone(Map<String, String> f, String key) {
		must(str(f, key).matches("1[3-9]\\d{9}"), "手机号格式不正确");
		return str(f, key);
	}

	private static String password(Map<String, String> f, String key) {
		String p = str(f, key);
		must(p.length() >= 6, "密码至少6位");
		must(p.equals(str(f, "sec_password")), "两次输入的密码不一致");
		return p;
	}

	private static String price(Map<String, String> f) {
		double p = amount(str(f, "goods_price"));
		must(p > 0, "商品价格不正确");
		return money(p);
	}

	private static double amount(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw new Fail("金额不正确");
		}
	}

	private void code(String account, String purpose, String verify) {
		String code = codes.get(account + "|" + purpose);
		must(code != null && code.equals(verify), "验证码错误");
	}

	private void forget(String account, String purpose) {
		codes.remove(account + "|" + purpose);
		checked.remove(account + "|" + purpose);
	}

	/** 城市名比较时去掉末尾的“市” */
	private static String city(String name) {
		String n = name == null ? "" : name.trim();
		return n.endsWith("市") ? n.substring(0, n.length() - 1) : n;
	}

	// ---------------------------------------------------------------- 数据

	private JSONArray arr(String key) {
		return data.optJSONArray(key);
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
		}
		return l;
	}

	private JSONObject find(String key, String field, String value) {
		for (JSONObject o : list(arr(key))) {
			if (o.optString(field).equals(value)) return o;
		}
		return null;
	}

	private JSONObject need(String key, String field, String value, String message) {
		JSONObject o = find(key, field, value);
		must(o != null, message);
		return o;
	}

	private JSONObject merchant(Map<String, String> f) {
		return need("merchants", "merchant_id", str(f, "merchant_id"), "商家不存在，请重新登录");
	}

	/** 该行属于商家 m */
	private static JSONObject own(JSONObject row, JSONObject m) {
		must(row.optString("merchant_id").equals(m.optString("merchant_id")), "无权操作");
		return row;
	}

	private List<JSONObject> mine(String key, JSONObject m) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : list(arr(key))) {
			if (o.optString("merchant_id").equals(m.optString("merchant_id"))) l.add(o);
		}
		return l;
	}

	private void remove(String key, JSONObject row) {
		JSONArray a = arr(key);
		for (int i = 0; i < a.length(); i++) {
			if (a.opt(i) == row) {
				a.remove(i);
				return;
			}
		}
	}

	private String nextId(String key, String field) {
		long max = 0;
		for (JSONObject o : list(arr(key))) max = Math.max(max, o.optLong(field));
		return String.valueOf(max + 1);
	}

	/** 按 key 倒序（同长的数字串或 yyyy-MM-dd HH:mm 串），相同时后加的在前 */
	private static List<JSONObject> newest(List<JSONObject> rows, String key) {
		List<JSONObject> l = new ArrayList<>(rows);
		Collections.reverse(l);
		l.sort((a, b) -> b.optString(key).compareTo(a.optString(key)));
		return l;
	}

	/** 每页 10 条，p 从 1 开始，超出末页为空 */
	private static List<JSONObject> page(List<JSONObject> rows, String p) {
		int n = p.matches("\\d+") ? Math.max(1, Integer.parseInt(p)) : 1;
		int from = Math.min(rows.size(), (n - 1) * 10);
		return rows.subList(from, Math.min(rows.size(), from + 10));
	}

	private static JSONObject pick(JSONObject src, String... keys) throws Exception {
		JSONObject r = new JSONObject();
		for (String k : keys) r.put(k, src.opt(k));
		return r;
	}

	private static JSONObject ok(String message, Object data) throws Exception {
		return new JSONObject().put("flag", "success").put("message", message).put("data", data);
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static String score(double v) {
		return String.format(Locale.ROOT, "%.1f", v);
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}
}
