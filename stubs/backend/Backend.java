// Stand-in for the publisher's backend: a small working replacement of the SDK's HTTP API on the
// JDK's HTTP server, on loopback at the port of the egsdk.host setting. Accounts, devices,
// third-party ids, bindings, e-mails, orders and EG-point balances live in memory; the goods
// catalogue and the per-app settings come from goods.properties. Request signatures (sign) are not
// checked; a Google purchase must carry a valid signature by the key of google.key.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Backend implements HttpHandler {
	static final String HOST = System.getProperty("egsdk.host", "http://127.0.0.1:8787");
	static final Properties DATA = new Properties();
	static final Pattern STR = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");
	// Mail the backend sends (the new password of a reset), by address.
	public static final Map<String, String> outbox = new HashMap<String, String>();
	static boolean started;

	static class Account {
		String uid, shortUid, token, username, pwd, email;
		long points;
		Map<String, String> thirdIds = new TreeMap<String, String>(), thirdNames = new TreeMap<String, String>();
	}

	static class Order {
		String id, uid, type, goodsId, price;
		boolean paid;
	}

	static final Map<String, Account> byUid = new HashMap<String, Account>(), byName = new HashMap<String, Account>(),
			byDevice = new HashMap<String, Account>(), byThird = new HashMap<String, Account>(),
			byEmail = new HashMap<String, Account>();
	static final Map<String, Order> orders = new HashMap<String, Order>();
	static final Map<String, String> purchases = new HashMap<String, String>();
	static final List<String> events = new ArrayList<String>();
	static long seq;
	static String fail;

	public static synchronized void ensureStarted() {
		if (started) {
			return;
		}
		started = true;
		try {
			InputStream in = Backend.class.getResourceAsStream("goods.properties");
			DATA.load(new InputStreamReader(in, "UTF-8"));
			in.close();
			int port = URI.create(HOST).getPort();
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port < 0 ? 80 : port), 0);
			s.createContext("/", new Backend());
			s.start();
		} catch (BindException e) {
			System.err.println("backend: port of " + HOST + " in use, the server there answers");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) {
		ensureStarted();
		System.out.println("backend listening at " + HOST);
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8", out;
		byte[] body;
		int status = 200;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0; ) {
			buf.write(chunk, 0, n);
		}
		Map<String, String> p = form(ex.getRequestURI().getRawQuery());
		p.putAll(form(buf.toString("UTF-8")));
		synchronized (Backend.class) {
			try {
				out = api(path, p);
				if (out == null && path.startsWith("/icon/")) {
					type = "image/png";
				} else if (out == null) {
					type = "text/html; charset=utf-8";
					out = page(path, p);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				out = "server error";
				status = 500;
			}
		}
		if (out == null && !type.startsWith("image")) {
			out = "not found";
			status = 404;
		}
		body = out == null ? icon(path) : out.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	static String api(String path, Map<String, String> p) {
		Account a;
		Order o;
		String[] g;
		List<Object> list = new ArrayList<Object>();
		if ("/sdk/config".equals(path)) {
			for (String k : keys("param.")) {
				list.add(obj("paramKey", k, "paramValue", enc(DATA.getProperty("param." + k))));
			}
			return ok(obj("paramInfoList", arr(list)));
		} else if ("/sdk/google_key".equals(path)) {
			return ok(obj("key", DATA.getProperty("google.key", "")));
		} else if ("/sdk/event".equals(path)) {
			events.add(str(p.get("event_name")) + "=" + str(p.get("event_value")));
			return ok(obj());
		} else if ("/sdk/device_id".equals(path)) {
			return ok(obj("android_id", "egd-" + UUID.randomUUID()));
		} else if ("/sdk/login/device".equals(path)) {
			String old = str(p.get("old_device_id")), now = str(p.get("new_device_id"));
			a = byDevice.containsKey(old) ? byDevice.get(old) : byDevice.get(now);
			boolean created = a == null;
			if (created && old.isEmpty() && now.isEmpty()) {
				return err(2001, "no device id");
			} else if (created) {
				a = newAccount();
			}
			for (String d : new String[] { old, now }) {
				if (!d.isEmpty() && !byDevice.containsKey(d)) {
					byDevice.put(d, a);
				}
			}
			return login(a, created);
		} else if ("/sdk/login".equals(path)) {
			a = byName.get(lc(p.get("login_name")));
			if (a == null) {
				return err(2002, "no such user");
			}
			return a.pwd.equalsIgnoreCase(str(p.get("password"))) ? login(a, false) : err(2007, "wrong password");
		} else if ("/sdk/register".equals(path)) {
			if (!newName(p)) {
				return fail;
			}
			setName(newAccount(), p);
			return ok(obj());
		} else if ("/sdk/login/facebook".equals(path) || "/sdk/login/third".equals(path)) {
			String t = path.endsWith("facebook") ? "2" : str(p.get("third_type")), id = str(p.get("third_id"));
			if (!"2".equals(t) && !"4".equals(t)) {
				return err(2008, "unknown account type");
			} else if (id.isEmpty()) {
				return err(2001, "no third id");
			}
			a = byThird.get(t + ":" + id);
			if (a == null) {
				bind(a = newAccount(), t, id, p.get("third_name"));
				return login(a, true);
			}
			return login(a, false);
		} else if ("/sdk/bind/info".equals(path)) {
			if ((a = user(p, false)) == null) {
				return fail;
			}
			if (a.username != null) {
				list.add("0");
				list.add(a.username);
			}
			for (String t : a.thirdIds.keySet()) {
				list.add(t);
				list.add(a.thirdNames.get(t));
			}
			return ok(obj("bind_info", obj(list.toArray())));
		} else if ("/sdk/bind/third".equals(path)) {
			if ((a = user(p, false)) == null) {
				return fail;
			}
			String t = str(p.get("third_type")), id = str(p.get("third_id"));
			Account b = byThird.get(t + ":" + id);
			if (!"2".equals(t) && !"4".equals(t)) {
				return err(2008, "unknown account type");
			} else if (id.isEmpty()) {
				return err(2001, "no third id");
			} else if (b == a) {
				return err(2009, "already bound");
			} else if (b != null) {
				return err(2027, "this third-party account is bound to another user");
			} else if (a.thirdIds.containsKey(t)) {
				return err(2028, "this user already has an account of this type bound");
			}
			bind(a, t, id, p.get("third_name"));
			return ok(obj());
		} else if ("/sdk/bind/remove".equals(path)) {
			if ((a = user(p, false)) == null) {
				return fail;
			}
			String t = str(p.get("third_type"));
			if (!a.thirdIds.containsKey(t)) {
				return err(2001, "not bound");
			} else if (a.username == null) {
				return err(2029, "a guest keeps its binding until it has an EG account");
			}
			byThird.remove(t + ":" + a.thirdIds.remove(t));
			a.thirdNames.remove(t);
			return ok(obj());
		} else if ("/sdk/bind/register".equals(path)) {
			if ((a = user(p, true)) == null) {
				return fail;
			} else if (a.username != null) {
				return err(2009, "already has an EG account");
			} else if (!newName(p)) {
				return fail;
			}
			setName(a, p);
			return ok(obj());
		} else if ("/sdk/email/bind".equals(path)) {
			if ((a = user(p, false)) == null) {
				return fail;
			}
			String m = lc(p.get("email")).trim();
			if (!m.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return err(2017, "bad email");
			} else if (a.email != null) {
				return err(2026, "this user already has an email");
			} else if (byEmail.containsKey(m)) {
				return err(2006, "email in use");
			}
			byEmail.put(a.email = m, a);
			return ok(obj());
		} else if ("/sdk/email/get".equals(path)) {
			if ((a = user(p, false)) == null) {
				return fail;
			}
			return a.email == null ? err(2016, "no email bound") : ok(obj("email", a.email));
		} else if ("/sdk/password/reset".equals(path)) {
			a = byName.get(lc(p.get("username")));
			if (a == null) {
				return err(2002, "no such user");
			} else if (a.email == null) {
				return err(2016, "no email bound");
			} else if (!a.email.equals(lc(p.get("email")).trim())) {
				return err(2017, "email does not match");
			}
			String pwd = UUID.randomUUID().toString().substring(0, 8);
			a.pwd = md5(pwd);
			outbox.put(a.email, "Your new password for " + a.username + " is " + pwd);
			System.out.println("backend: mail to " + a.email + ": " + outbox.get(a.email));
			return ok(obj());
		} else if ("/sdk/order".equals(path)) {
			if ((a = user(p, true)) == null) {
				return fail;
			} else if ((g = goods(p.get("goods_id"))) == null) {
				return err(4017, "no price for these goods");
			}
			o = new Order();
			o.id = "EG" + System.currentTimeMillis() + (++seq);
			o.uid = a.uid;
			o.type = str(p.get("order_type")).trim();
			o.goodsId = p.get("goods_id");
			o.price = g[0];
			orders.put(o.id, o);
			return ok(obj("orderId", o.id, "price", o.price));
		} else if ("/sdk/pay/google".equals(path)) {
			if ((a = user(p, true)) == null) {
				return fail;
			}
			String d = str(p.get("signed_data")), tok = field(d, "purchaseToken"), sku = field(d, "productId");
			if (!signedByGoogleKey(d, str(p.get("google_signature")))) {
				return err(4010, "google verify not pass");
			}
			String r = purchases.get(tok == null ? d : tok);
			if (r != null) {
				return r;
			}
			o = orders.get(field(d, "developerPayload"));
			if (o == null || !o.uid.equals(a.uid) || !"1".equals(o.type) || sku != null && !sku.equals(o.goodsId)) {
				r = err(4010, "the purchase matches no order");
			} else if (o.paid) {
				r = err(4012, "order already paid");
			} else {
				o.paid = true;
				r = ok(obj("orderId", o.id));
			}
			purchases.put(tok == null ? d : tok, r);
			return r;
		} else if ("/sdk/pay/pre".equals(path)) {
			if ((a = user(p, false)) == null) {
				return fail;
			} else if ((g = goods(p.get("goods_id"))) == null) {
				return err(4017, "no price for these goods");
			}
			for (String id : keys("paytype.")) {
				String[] t = DATA.getProperty("paytype." + id).split(",", 3);
				list.add(obj("paytype_id", Integer.valueOf(id), "icon", HOST + "/icon/pay" + id + ".png", "name", t[2],
						"app_id", num(p.get("app_id")), "priority", Integer.valueOf(t[0]), "sale", Double.valueOf(t[1])));
			}
			return ok(obj("price", g[0], "weight", g[1], "pre_goods_price", g[0], "pre_goods_name", g[2],
					"paylist", list.isEmpty() ? "not" : arr(list).s));
		} else if ("/sdk/egpoint/pre".equals(path)) {
			if ((a = user(p, true)) == null) {
				return fail;
			} else if ((g = goods(p.get("good_id"))) == null) {
				return err(4017, "no price for these goods");
			}
			return ok(obj("egPoint", String.valueOf(a.points), "price", g[0]));
		} else if ("/sdk/egpoint/pay".equals(path)) {
			if ((a = user(p, true)) == null) {
				return fail;
			} else if (a.username == null) {
				return err(2010, "an EG account is needed");
			} else if (!a.pwd.equalsIgnoreCase(str(p.get("password")))) {
				return err(2007, "wrong password");
			}
			o = orders.get(p.get("order_id"));
			if (o == null || !o.uid.equals(a.uid) || !"110".equals(o.type)) {
				return err(2001, "no such EG-point order");
			}
			long cost = Math.round(Double.parseDouble(o.price) * 100);
			if (!o.paid && a.points < cost) {
				return err(4003, "not enough EG points");
			} else if (!o.paid) {
				a.points -= cost;
				o.paid = true;
			}
			return ok(obj());
		} else if ("/sdk/ad/config".equals(path)) {
			for (String t : keys("adnet.")) {
				String[] v = DATA.getProperty("adnet." + t).split(",", 2);
				list.add(obj("", v[1], "ad_type", t, "app_id", num(p.get("app_id")), "priority", Integer.valueOf(v[0]),
						"phone_type", num(p.get("phone_type"))));
			}
			return list.isEmpty() ? err(1122, "no ad networks") : ok(obj("", arr(list)));
		} else if ("/sdk/ad/list".equals(path)) {
			for (String id : keys("advert.")) {
				String[] v = DATA.getProperty("advert." + id).split(",", 2);
				list.add(obj("id", id, "type", v[0], "href_type", v[1], "href_url", HOST + "/page/ad/" + id,
						"resource_url", HOST + "/icon/ad" + id + ".png"));
			}
			return ok(obj("ads", arr(list)));
		} else if ("/sdk/activity".equals(path)) {
			for (Account b : byUid.values()) {
				if (b.token.equals(p.get("token"))) {
					return ok(obj("finalUrl", HOST + "/page/activity?uid=" + b.uid));
				}
			}
			return err(3000, "bad access token");
		} else if ("/sdk/fb/cp_uid".equals(path)) {
			for (Matcher m = STR.matcher(str(p.get("fb_ids"))); m.find(); ) {
				if ((a = byThird.get("2:" + m.group(1))) != null) {
					list.add(m.group(1));
					list.add(a.shortUid);
				}
			}
			return ok(obj("fbIdMapCpUid", obj(list.toArray())));
		}
		return null;
	}

	// The web pages the SDK opens in WebViews.
	static String page(String path, Map<String, String> p) {
		String text;
		Account a = byUid.get(p.get("uid"));
		if ("/user".equals(path) || "/recharge".equals(path)) {
			text = a == null ? "Not logged in" : "Account " + a.uid + ": " + a.points + " EG points";
		} else if ("/web/template/ad_pic.html".equals(path)) {
			text = "<div id=ads></div><script>function AndroidData(s){document.getElementById('ads').textContent=s}</script>";
		} else if ("/web/terms.html".equals(path)) {
			text = "Terms of service";
		} else if (path.startsWith("/page/")) {
			text = "Page " + path.substring(6);
		} else {
			return null;
		}
		return "<!DOCTYPE html><html><head><meta charset=utf-8><title>" + path + "</title></head><body>" + text + "</body></html>";
	}

	// An icon: a 48x48 solid square of hue 160 degrees times the number in its name (pay types 1, 110, 6, 7 far apart).
	static byte[] icon(String name) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[48 * 48];
		Arrays.fill(px, Color.HSBtoRGB(num(name.replaceAll("\\D", "")) * 160 % 360 / 360f, 0.7f, 0.85f));
		img.setRGB(0, 0, 48, 48, px, 0, 48);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return png.toByteArray();
	}

	static Account newAccount() {
		Account a = new Account();
		long n = 100001 + byUid.size();
		a.uid = String.valueOf(n);
		a.shortUid = "E" + n;
		a.token = md5(UUID.randomUUID().toString());
		a.points = Long.parseLong(DATA.getProperty("egpoint.initial", "0").trim());
		byUid.put(a.uid, a);
		return a;
	}

	static Account user(Map<String, String> p, boolean token) {
		Account a = byUid.get(p.get("uid"));
		fail = a == null ? err(2002, "no such user")
				: token && !a.token.equals(p.get("access_token")) ? err(3000, "bad access token") : null;
		return fail == null ? a : null;
	}

	static String login(Account a, boolean created) {
		return ok(obj("userinfo", obj("uid", a.uid, "shortUid", a.shortUid, "accessToken", a.token,
				"username", str(a.username), "isBindEmail", flag(a.email != null), "isBindEgAccount", flag(a.username != null),
				"isVisitor", flag(a.username == null && a.thirdIds.isEmpty()), "isRegistEvent", flag(created))));
	}

	static boolean newName(Map<String, String> p) {
		fail = str(p.get("username")).isEmpty() || str(p.get("password")).isEmpty() ? err(2001, "username and password needed")
				: byName.containsKey(lc(p.get("username"))) ? err(2003, "user exists") : null;
		return fail == null;
	}

	static boolean signedByGoogleKey(String data, String signature) {
		try {
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.getDecoder().decode(DATA.getProperty("google.key")))));
			check.update(data.getBytes("UTF-8"));
			return check.verify(Base64.getDecoder().decode(signature));
		} catch (Exception e) {
			return false;
		}
	}

	static void setName(Account a, Map<String, String> p) {
		a.username = p.get("username");
		a.pwd = lc(p.get("password"));
		byName.put(lc(a.username), a);
	}

	static void bind(Account a, String type, String id, String name) {
		a.thirdIds.put(type, id);
		a.thirdNames.put(type, str(name));
		byThird.put(type + ":" + id, a);
	}

	// goods.<id> = price, weight, name
	static String[] goods(String id) {
		String v = id == null ? null : DATA.getProperty("goods." + id);
		return v == null ? null : v.split(",", 3);
	}

	static TreeSet<String> keys(String prefix) {
		TreeSet<String> s = new TreeSet<String>();
		for (String k : DATA.stringPropertyNames()) {
			if (k.startsWith(prefix)) {
				s.add(k.substring(prefix.length()));
			}
		}
		return s;
	}

	// A string field of a flat JSON text, or null.
	static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*" + STR.pattern()).matcher(json);
		return m.find() ? m.group(1) : null;
	}

	static Map<String, String> form(String s) throws UnsupportedEncodingException {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String str(String s) {
		return s == null ? "" : s;
	}

	static String lc(String s) {
		return str(s).toLowerCase();
	}

	static String flag(boolean b) {
		return b ? "1" : "0";
	}

	static int num(String s) {
		try {
			return Integer.parseInt(str(s).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// A tiny JSON writer: obj/arr give raw JSON, other values are written as strings or numbers.
	static class J {
		final String s;

		J(String s) {
			this.s = s;
		}

		public String toString() {
			return s;
		}
	}

	static J obj(Object... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			b.append(i == 0 ? "" : ",").append(q(String.valueOf(kv[i]))).append(':').append(val(kv[i + 1]));
		}
		return new J(b.append('}').toString());
	}

	static J arr(List<Object> items) {
		StringBuilder b = new StringBuilder("[");
		for (Object v : items) {
			b.append(b.length() == 1 ? "" : ",").append(val(v));
		}
		return new J(b.append(']').toString());
	}

	static String val(Object v) {
		return v instanceof J || v instanceof Number ? v.toString() : q(String.valueOf(v));
	}

	static String q(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.append('"').toString();
	}

	static String ok(J result) {
		return obj("code", "0", "result", result).s;
	}

	static String err(int code, String reason) {
		return obj("code", String.valueOf(code), "reason", reason).s;
	}
}
