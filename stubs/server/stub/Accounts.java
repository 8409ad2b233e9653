// Server stand-in (stubs/server): accounts and sessions. Seed accounts come from stubs/data/accounts.txt, registered
// ones are kept in the data folder's state.json. Serves client registration, login (form password or HTTP Digest),
// phone registration with an SMS code as the Digest password, email registration, forgot/reset password, the
// captcha image with its cookie token, logout, and the account's own attributes (capacity, used space, level).
// SMS and reset codes are written to the stub's log instead of being sent. Every account is ordinary and unpaid.
package stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import stub.StubServer.Reply;
import stub.StubServer.Req;

final class Accounts {

	/** Capacity of a new account: 5 GiB. */
	static final long BASE_CAPACITY = 5L << 30;

	/** Level shown on the settings screen; it names no VIP level, so no account is a VIP. */
	static final String LEVEL = "普通用户";

	static final String REALM = "cloudstore.example";

	/** Wrong passwords in a row after which a login needs the captcha. */
	static final int CAPTCHA_AFTER = 3;

	/** Seconds before another SMS code may be sent to the same number. */
	static final long SMS_INTERVAL = 30;

	/** Seconds a reset code stays valid. */
	static final long CODE_LIFETIME = 1800;

	private final StubServer s;

	/** nsp_sid to uid; sessions end with logout or with the process. */
	private final Map<String, String> sessions = new HashMap<String, String>();

	/** Captcha cookie token to its code; a token is good for one answer. */
	private final Map<String, String> captchas = new HashMap<String, String>();

	Accounts(StubServer s) {
		this.s = s;
	}

	// ---------------------------------------------------------------- account records

	Map<String, Object> all() {
		return s.section("accounts");
	}

	Map<String, Object> acct(String uid) {
		return Json.map(all().get(uid));
	}

	/** The uid of an account name, phone, email or uid (case-insensitive), or null. */
	String findUid(String name) {
		if (name == null || name.trim().isEmpty()) {
			return null;
		}
		String n = name.trim();
		if (all().containsKey(n)) {
			return n;
		}
		for (Map.Entry<String, Object> e : all().entrySet()) {
			Map<String, Object> a = Json.map(e.getValue());
			if (n.equalsIgnoreCase(Json.str(a.get("account"))) || n.equalsIgnoreCase(Json.str(a.get("contact")))) {
				return e.getKey();
			}
		}
		return null;
	}

	long capacity(String uid) {
		return Json.num(acct(uid).get("capacity"), BASE_CAPACITY);
	}

	void addCapacity(String uid, long bytes) {
		acct(uid).put("capacity", Long.valueOf(capacity(uid) + bytes));
	}

	String create(String account, String password, String contact, long capacity, boolean registered) {
		long next = Json.num(s.state.get("nextUid"), 100001);
		String uid = String.valueOf(next);
		s.state.put("nextUid", Long.valueOf(next + 1));
		Map<String, Object> a = Json.obj("account", account, "password", password, "contact", contact, "capacity",
				Long.valueOf(capacity), "registered", Boolean.valueOf(registered), "created", StubServer.date(
						System.currentTimeMillis()));
		all().put(uid, a);
		s.disk.ensureTree(uid);
		s.save();
		s.log("account " + account + " (" + contact + ") is uid " + uid + (registered ? ", registered" : ", from the seed file"));
		return uid;
	}

	/** Reads stubs/data/accounts.txt: account, password, phone or email, optional capacity in bytes. */
	void loadSeed() throws IOException {
		File f = new File(s.seedDir, "accounts.txt");
		if (!f.isFile()) {
			s.log("no seed accounts at " + f);
			return;
		}
		for (String line : new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).split("\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] c = line.split("\\s+");
			if (c.length < 2) {
				continue;
			}
			String uid = findUid(c[0]);
			if (uid == null) {
				create(c[0], c[1], c.length > 2 ? c[2] : c[0], c.length > 3 ? Long.parseLong(c[3]) : BASE_CAPACITY, false);
			} else {
				s.disk.ensureTree(uid);
			}
		}
	}

	// ---------------------------------------------------------------- sessions and clients

	String sessionUid(String sid) {
		return sid == null ? null : sessions.get(sid);
	}

	private Reply newSession(String uid) {
		String sid = s.token(16);
		sessions.put(sid, uid);
		Map<String, Object> a = acct(uid);
		a.put("failures", Long.valueOf(0));
		s.save();
		s.log("session " + sid + " for " + a.get("account") + " (uid " + uid + ")");
		return Reply.json(Json.obj("nsp_sid", sid, "user.uid", uid, "user.name", a.get("account"), "user.contact",
				a.get("contact")));
	}

	/** nsp.auth.initClient: a client id and the secret that signs its requests. */
	Reply initClient(Req r, String uid) {
		String client = s.token(8);
		String secret = s.token(16);
		s.section("clients").put(client, Json.obj("secret", secret, "created", StubServer.date(
				System.currentTimeMillis()), "agent", r.header("User-Agent")));
		s.save();
		return Reply.json(Json.obj("client", client, "secret", secret));
	}

	/** https://login.cloud.example/logout.php: ends the session of the ticket. */
	Reply logout(Req r, String none) {
		String ticket = r.p("ticket").isEmpty() ? r.p("nsp_sid") : r.p("ticket");
		String uid = sessions.remove(ticket);
		s.log("logout " + ticket + (uid == null ? ": no such session" : " (uid " + uid + ")"));
		return Reply.json(Json.obj("result", Boolean.valueOf(uid != null)));
	}

	// ---------------------------------------------------------------- login

	/** 1002 in the app: a JSON error whose "error" 8 means a wrong account or password. */
	private static Reply wrongAccount() {
		return Reply.json(Json.obj("errno", Long.valueOf(8), "error", "8", "message", "wrong account or password"));
	}

	/** nsp.auth.login: account and password (form or Digest), the captcha after repeated failures. */
	Reply login(Req r, String none) {
		String client = r.p("client");
		if (!client.isEmpty() && !s.section("clients").containsKey(client)) {
			s.log("login with unknown client " + client + " -> NSP_STATUS 107");
			return Reply.nsp(107);
		}
		String name = r.p("account");
		String authorization = r.header("Authorization");
		boolean digest = authorization != null && authorization.trim().startsWith("Digest");
		if (digest && name.isEmpty()) {
			name = Json.str(digestFields(authorization).get("username"));
		}
		if (!digest && !r.form.containsKey("password")) {
			return challenge(name);
		}
		String uid = findUid(name);
		Map<String, Object> a = uid == null ? null : acct(uid);
		Reply captcha = checkCaptcha(r, a != null && Json.num(a.get("failures"), 0) >= CAPTCHA_AFTER);
		if (captcha != null) {
			return captcha;
		}
		boolean ok;
		if (a == null) {
			ok = false;
		} else if (digest) {
			ok = digestOk(authorization, Json.str(a.get("password")), r.method);
		} else {
			ok = r.p("password").equals(Json.str(a.get("password")));
		}
		if (!ok) {
			if (a != null) {
				a.put("failures", Long.valueOf(Json.num(a.get("failures"), 0) + 1));
				s.save();
			}
			s.log("login refused for '" + name + "'" + (a == null ? ": no such account" : ": wrong password"));
			return digest ? challenge(name) : wrongAccount();
		}
		return newSession(uid);
	}

	/** Captcha check: needed and missing gives NSP_STATUS 900, wrong gives 901; a given one is always checked. */
	private Reply checkCaptcha(Req r, boolean needed) {
		String key = r.p("key");
		String code = r.p("authCode");
		if (key.isEmpty() || code.isEmpty()) {
			return needed ? Reply.nsp(900) : null;
		}
		String expected = captchas.remove(key);
		if (expected == null || !expected.equalsIgnoreCase(code.trim())) {
			s.log("captcha " + key + ": '" + code + "' is wrong -> NSP_STATUS 901");
			return Reply.nsp(901);
		}
		return null;
	}

	// ---------------------------------------------------------------- Digest

	/** Nonces handed out, to the name they were issued for. */
	private final Map<String, String> nonces = new HashMap<String, String>();

	private Reply challenge(String name) {
		String nonce = s.token(16);
		nonces.put(nonce, name == null ? "" : name);
		return challengeWith(nonce);
	}

	private Reply challengeWith(String nonce) {
		Reply r = Reply.json(Json.obj("errno", Long.valueOf(401), "error", "401"));
		r.status = 401;
		r.headers.put("WWW-Authenticate", "Digest realm=\"" + REALM + "\", qop=\"auth\", nonce=\"" + nonce
				+ "\", opaque=\"" + StubServer.md5(nonce + s.state.get("serverKey")) + "\"");
		return r;
	}

	static Map<String, String> digestFields(String header) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		String t = header.trim();
		if (t.startsWith("Digest")) {
			t = t.substring(6);
		}
		int i = 0;
		while (i < t.length()) {
			while (i < t.length() && (t.charAt(i) == ',' || Character.isWhitespace(t.charAt(i)))) {
				i++;
			}
			int eq = t.indexOf('=', i);
			if (eq < 0) {
				break;
			}
			String key = t.substring(i, eq).trim().toLowerCase(Locale.US);
			i = eq + 1;
			String value;
			if (i < t.length() && t.charAt(i) == '"') {
				int end = t.indexOf('"', i + 1);
				end = end < 0 ? t.length() : end;
				value = t.substring(i + 1, end);
				i = end + 1;
			} else {
				int end = t.indexOf(',', i);
				end = end < 0 ? t.length() : end;
				value = t.substring(i, end).trim();
				i = end;
			}
			m.put(key, value);
		}
		return m;
	}

	/** RFC 2617 with qop auth, as the app computes it: MD5(HA1:nonce:nc:cnonce:qop:HA2), the nonce one of ours. */
	private boolean digestOk(String header, String password, String method) {
		Map<String, String> d = digestFields(header);
		String nonce = d.get("nonce");
		if (nonce == null || !nonces.containsKey(nonce) || password == null) {
			return false;
		}
		String ha1 = StubServer.md5(d.get("username") + ":" + d.get("realm") + ":" + password);
		String ha2 = StubServer.md5(method + ":" + d.get("uri"));
		String expected = StubServer.md5(ha1 + ":" + nonce + ":" + d.get("nc") + ":" + d.get("cnonce") + ":"
				+ d.get("qop") + ":" + ha2);
		return expected.equalsIgnoreCase(d.get("response"));
	}

	// ---------------------------------------------------------------- registration and passwords

	private void sendCode(String to, String code, String purpose) {
		s.section("sms").put(to.toLowerCase(Locale.US), Json.obj("code", code, "time", Long.valueOf(
				System.currentTimeMillis() / 1000), "purpose", purpose));
		s.save();
		s.log("SMS to " + to + ": " + purpose + " code " + code);
	}

	private Map<String, Object> codeOf(String to) {
		return to == null ? null : Json.map(s.section("sms").get(to.toLowerCase(Locale.US)));
	}

	private boolean sentRecently(String to) {
		Map<String, Object> c = codeOf(to);
		return c != null && System.currentTimeMillis() / 1000 - Json.num(c.get("time"), 0) < SMS_INTERVAL;
	}

	String lastSmsCode(String name) {
		Map<String, Object> best = codeOf(name);
		String uid = findUid(name);
		if (uid != null) {
			for (String k : new String[] { Json.str(acct(uid).get("account")), Json.str(acct(uid).get("contact")) }) {
				Map<String, Object> c = codeOf(k);
				if (c != null && (best == null || Json.num(c.get("time"), 0) > Json.num(best.get("time"), 0))) {
					best = c;
				}
			}
		}
		return best == null ? null : Json.str(best.get("code"));
	}

	/**
	 * nsp.auth.register. With a mobile number (or, without one, an email account): without Authorization a code
	 * goes out by SMS (or mail) and the reply is a Digest challenge (401), the only reply on which the app's
	 * register screen goes on (to its code screen); with an Authorization whose password is that code the account
	 * is made and logged in. A taken email gets 1050 (the app offers to log in), a taken number 1051.
	 */
	Reply register(Req r, String none) {
		Reply captcha = checkCaptcha(r, false);
		if (captcha != null) {
			return captcha;
		}
		String mobile = r.p("mobile").trim();
		String account = r.p("account").trim();
		if (mobile.isEmpty() && account.contains("@")) {
			mobile = account;
		}
		String password = r.p("password");
		String authorization = r.header("Authorization");
		Map<String, Object> pending = s.section("pending");
		if (!mobile.isEmpty()) {
			Map<String, Object> p = Json.map(pending.get(mobile));
			if (authorization != null && authorization.trim().startsWith("Digest") && p != null) {
				Map<String, Object> code = codeOf(mobile);
				String nonce = Json.str(p.get("nonce"));
				nonces.put(nonce, mobile);
				if (code == null || !digestOk(authorization, Json.str(code.get("code")), r.method)) {
					s.log("register " + mobile + ": wrong SMS code, challenge again");
					return challengeWith(nonce);
				}
				pending.remove(mobile);
				String uid = findUid(mobile);
				if (uid == null) {
					String pw = Json.str(p.get("password"));
					uid = create(mobile, pw == null || pw.isEmpty() ? password : pw, mobile, BASE_CAPACITY, true);
				}
				return newSession(uid);
			}
			if (findUid(mobile) != null) {
				return Reply.nsp(mobile.contains("@") ? 1050 : 1051);
			}
			if (!mobile.contains("@") && !mobile.matches("\\+?[0-9]{6,15}")) {
				s.log("register: no SMS can go to '" + mobile + "' -> NSP_STATUS 7");
				return Reply.nsp(7);
			}
			if (sentRecently(mobile)) {
				return Reply.nsp(8);
			}
			if (p == null) {
				if (password.length() < 6 || password.length() > 32) {
					return Reply.nsp(1003);
				}
				p = Json.obj("password", password, "nonce", s.token(16));
				pending.put(mobile, p);
			}
			String nonce = Json.str(p.get("nonce"));
			nonces.put(nonce, mobile);
			sendCode(mobile, s.digits(6), "registration");
			return challengeWith(nonce);
		}
		return Reply.nsp(1003);
	}

	/** nsp.auth.forgotPassword: sends a reset code to the account's phone or email; the reply is text. */
	Reply forgotPassword(Req r, String none) {
		Reply captcha = checkCaptcha(r, false);
		if (captcha != null) {
			return captcha;
		}
		String uid = findUid(r.p("account"));
		if (uid == null) {
			s.log("forgot password: no account '" + r.p("account") + "'");
			return Reply.text("false");
		}
		String contact = Json.str(acct(uid).get("contact"));
		if (sentRecently(contact)) {
			return Reply.nsp(8);
		}
		sendCode(contact, s.digits(6), "password reset");
		return Reply.text("true");
	}

	/** nsp.auth.resetPassword: code is the current password or a reset code not older than 30 minutes. */
	Reply resetPassword(Req r, String none) {
		String uid = findUid(r.p("account"));
		String password = r.p("password");
		boolean ok = false;
		if (uid != null && password.length() >= 6 && password.length() <= 32) {
			Map<String, Object> a = acct(uid);
			String code = r.p("code");
			Map<String, Object> sent = codeOf(Json.str(a.get("contact")));
			if (code.equals(Json.str(a.get("password")))) {
				ok = true;
			} else if (sent != null && code.equals(Json.str(sent.get("code")))
					&& System.currentTimeMillis() / 1000 - Json.num(sent.get("time"), 0) < CODE_LIFETIME) {
				ok = true;
				s.section("sms").remove(Json.str(a.get("contact")).toLowerCase(Locale.US));
			}
			if (ok) {
				a.put("password", password);
				a.put("failures", Long.valueOf(0));
				s.save();
			}
		}
		return Reply.json(Json.obj("result", Boolean.valueOf(ok)));
	}

	// ---------------------------------------------------------------- the account's own attributes

	/** nsp.user.getattr: capacity and used space in bytes, and the level. */
	Reply userGetattr(Req r, String uid) {
		Map<String, Object> a = acct(uid);
		return Reply.json(Json.obj("capacity", Long.valueOf(capacity(uid)), "used", Long.valueOf(s.disk.used(uid)),
				"level", LEVEL, "account", a.get("account"), "uid", uid));
	}

	/** nsp.user.setattr: attributes as a JSON object; "password" changes the password. */
	Reply userSetattr(Req r, String uid) {
		Map<String, Object> attrs = Json.map(Json.tryParse(r.p("attributes")));
		if (attrs == null) {
			return Reply.json(Json.obj("result", Boolean.FALSE));
		}
		Map<String, Object> a = acct(uid);
		for (Map.Entry<String, Object> e : attrs.entrySet()) {
			if (e.getKey().equals("password")) {
				String pw = Json.str(e.getValue());
				if (pw == null || pw.length() < 6 || pw.length() > 32) {
					return Reply.json(Json.obj("result", Boolean.FALSE));
				}
				a.put("password", pw);
			} else {
				Json.child(a, "attrs").put(e.getKey(), e.getValue());
			}
		}
		s.save();
		return Reply.json(Json.obj("result", Boolean.TRUE));
	}

	// ---------------------------------------------------------------- captcha

	/** http://www.cloudstore.example/code: a four-digit image, its token in the cookie t. */
	Reply captcha(Req r, String none) throws IOException {
		String code = s.digits(4);
		String token = s.token(8);
		captchas.put(token, code);
		s.log("captcha " + token + " shows " + code);
		Reply reply = Reply.bytes("image/png", draw(code));
		reply.headers.put("Set-Cookie", "t=" + token + "; path=/");
		return reply;
	}

	/** Seven-segment digits with noise, drawn without fonts. */
	private byte[] draw(String code) throws IOException {
		// segments a b c d e f g of 0-9
		String[] seg = { "1111110", "0110000", "1101101", "1111001", "0110011", "1011011", "1011111", "1110000",
				"1111111", "1111011" };
		BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(235, 240, 245));
		g.fillRect(0, 0, 80, 30);
		for (int k = 0; k < 60; k++) {
			g.setColor(new Color(s.random.nextInt(200), s.random.nextInt(200), s.random.nextInt(200)));
			g.fillRect(s.random.nextInt(80), s.random.nextInt(30), 1, 1);
		}
		for (int k = 0; k < code.length(); k++) {
			String on = seg[code.charAt(k) - '0'];
			int x = 8 + k * 18 + s.random.nextInt(3);
			int y = 4 + s.random.nextInt(3);
			g.setColor(new Color(40 + s.random.nextInt(80), 40 + s.random.nextInt(80), 120 + s.random.nextInt(100)));
			int w = 10;
			int h = 10;
			int[][] rects = { { x, y, w, 2 }, { x + w, y, 2, h }, { x + w, y + h, 2, h }, { x, y + 2 * h, w, 2 },
					{ x - 1, y + h, 2, h }, { x - 1, y, 2, h }, { x, y + h, w, 2 } };
			for (int sgm = 0; sgm < 7; sgm++) {
				if (on.charAt(sgm) == '1') {
					g.fillRect(rects[sgm][0], rects[sgm][1], rects[sgm][2], rects[sgm][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
