// Server stand-in (stubs/server): one process that replaces the app's servers for runs and tests. It listens on
// 127.0.0.1:443 (https, certificate target/stub.p12 made with keytool) and 127.0.0.1:80 (http), answers every
// URL the app calls (rest.php and /auth dispatched on nsp_svc, uploads, downloads, captcha, logout, stat, update
// check, newbie-task files) and keeps its state in a data folder. Only the JDK is used. See stubs/OPERATIONS.md.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	/** Every host name the app names, and the ones this server hands out (upload and download hosts). */
	static final String[] HOSTS = { "api.netdisk.example", "api.storage.example", "api.cloudstore.example",
			"api.filecloud.example", "api.cloud-drive.example", "api.cloudbox.example", "api.filestore.example",
			"api.cloud-storage.example", "api.cloud.example", "api.filehub.example", "api.dbank.com",
			"api.service.example", "login.service.example", "account.example", "login.cloudstore.example",
			"login.cloud.example", "www.cloudstore.example", "updates.example", "dl.storage.example",
			"dl.netdisk.example", "vip.netdisk.example", "vip.cloud.example", "premium.filebox.example", "vip.example",
			"up.filecloud.example", "dl.filecloud.example" };

	static final String UPLOAD_HOST = "up.filecloud.example";
	static final String DOWNLOAD_HOST = "dl.filecloud.example";
	static final String STATIC_HOST = "www.cloudstore.example";
	static final String KEYSTORE = "target/stub.p12";
	static final String KEYSTORE_PASSWORD = "stubstub";

	/** The running server, or (in a copy of this class loaded by another loader than the system one) the view of
	 * the system loader's server; so start() is idempotent per JVM with plain JUnit and Robolectric tests. */
	private static StubServer instance;

	final File dataDir;
	final File seedDir;
	final Object lock = new Object();
	final SecureRandom random = new SecureRandom();
	Map<String, Object> state;
	final Accounts accounts;
	final Disk disk;
	final Transfer transfer;
	final Extras extras;
	private HttpServer http;
	private HttpsServer https;
	private ExecutorService pool;
	private final Object delegate;

	private StubServer(File dataDir) {
		this.dataDir = dataDir.getAbsoluteFile();
		String seed = System.getProperty("stub.seed", "stubs/data");
		this.seedDir = new File(seed).getAbsoluteFile();
		this.delegate = null;
		this.accounts = new Accounts(this);
		this.disk = new Disk(this);
		this.transfer = new Transfer(this);
		this.extras = new Extras(this);
	}

	/** A view of an instance started through another class loader; every call goes to it. */
	private StubServer(Object delegate) {
		this.dataDir = null;
		this.seedDir = null;
		this.delegate = delegate;
		this.accounts = null;
		this.disk = null;
		this.transfer = null;
		this.extras = null;
	}

	/**
	 * Starts the server on dataDir (created when absent), or returns the one already running in this JVM. The
	 * certificate target/stub.p12 exists when this returns. With -Dstub.external=true none is started: the app
	 * talks to a server started on its own (main), and the returned view has no accessors.
	 */
	public static StubServer start(File dataDir) {
		synchronized (StubServer.class) {
			if (instance != null) {
				return instance;
			}
			if (Boolean.getBoolean("stub.external")) {
				instance = new StubServer(new Object());
				return instance;
			}
			Object running = startInSystemLoader(dataDir);
			if (running != null) {
				instance = new StubServer(running);
				return instance;
			}
			StubServer s = new StubServer(dataDir);
			try {
				s.open();
			} catch (IOException e) {
				throw new IllegalStateException("stub server failed to start: " + e, e);
			}
			instance = s;
			return s;
		}
	}

	/**
	 * When this class was loaded by another loader than the system one (Robolectric's sandbox, which rewrites
	 * classes and gives them its own clock), the server is started from the system loader's copy instead, and
	 * this returns it; null when this is the system loader's copy or it has none.
	 */
	private static Object startInSystemLoader(File dataDir) {
		ClassLoader system = ClassLoader.getSystemClassLoader();
		if (StubServer.class.getClassLoader() == system) {
			return null;
		}
		try {
			Class<?> c = Class.forName(StubServer.class.getName(), true, system);
			if (c == StubServer.class) {
				return null;
			}
			return c.getMethod("start", File.class).invoke(null, dataDir);
		} catch (ClassNotFoundException e) {
			return null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("stub server failed to start: " + e.getCause(), e);
		}
	}

	public void stop() {
		synchronized (StubServer.class) {
			if (delegate != null) {
				call("stop");
			} else if (http != null) {
				http.stop(0);
				https.stop(0);
				pool.shutdownNow();
				http = null;
				log("stopped");
			}
			instance = null;
		}
	}

	/** args: the data folder. Runs until killed. */
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: java stub.StubServer <data folder>");
			System.exit(2);
		}
		start(new File(args[0]));
		Thread.currentThread().join();
	}

	/** The stored file of an account's cloud path (account name, phone or email), or null for no account. */
	public File fileOf(String account, String cloudPath) {
		if (delegate != null) {
			return (File) call("fileOf", account, cloudPath);
		}
		synchronized (lock) {
			String uid = accounts.findUid(account);
			return uid == null ? null : disk.fileFor(uid, cloudPath);
		}
	}

	/** The last SMS (or reset) code sent to an account or phone, or null. */
	public String lastSmsCode(String accountOrPhone) {
		if (delegate != null) {
			return (String) call("lastSmsCode", accountOrPhone);
		}
		synchronized (lock) {
			return accounts.lastSmsCode(accountOrPhone);
		}
	}

	/** Makes an ordinary account (5 GiB, or capacity bytes when above 0) for a test of its own; returns its uid. */
	public String addAccount(String account, String password, String contact, long capacity) {
		if (delegate != null) {
			return (String) call("addAccount", account, password, contact, Long.valueOf(capacity));
		}
		synchronized (lock) {
			return accounts.create(account, password, contact, capacity > 0 ? capacity : Accounts.BASE_CAPACITY, false);
		}
	}

	/** Serves download bodies at about this many bytes a second from now on (0: at full speed), so that tests can
	 * act while a download runs. */
	public void paceDownloads(long bytesPerSecond) {
		if (delegate != null) {
			call("paceDownloads", Long.valueOf(bytesPerSecond));
			return;
		}
		downloadPace = bytesPerSecond;
	}

	private volatile long downloadPace;

	/** Takes upload blocks at about this many bytes a second from now on (0: at once). */
	public void paceUploads(long bytesPerSecond) {
		if (delegate != null) {
			call("paceUploads", Long.valueOf(bytesPerSecond));
			return;
		}
		uploadPace = bytesPerSecond;
	}

	private volatile long uploadPace;

	public long usedSpace(String account) {
		if (delegate != null) {
			return ((Long) call("usedSpace", account)).longValue();
		}
		synchronized (lock) {
			String uid = accounts.findUid(account);
			return uid == null ? -1 : disk.used(uid);
		}
	}

	public long capacity(String account) {
		if (delegate != null) {
			return ((Long) call("capacity", account)).longValue();
		}
		synchronized (lock) {
			String uid = accounts.findUid(account);
			return uid == null ? -1 : accounts.capacity(uid);
		}
	}

	private Object call(String name, Object... args) {
		try {
			for (Method m : delegate.getClass().getMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					return m.invoke(delegate, args);
				}
			}
			throw new IllegalStateException("no method " + name);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- start-up

	private void open() throws IOException {
		System.setProperty("java.awt.headless", "true");
		if (!dataDir.isDirectory() && !dataDir.mkdirs()) {
			throw new IOException("cannot create " + dataDir);
		}
		loadState();
		accounts.loadSeed();
		extras.loadSeed();
		save();
		File ks = makeKeystore();
		SSLContext ssl;
		try {
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(ks)) {
				store.load(in, KEYSTORE_PASSWORD.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, KEYSTORE_PASSWORD.toCharArray());
			ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
		} catch (Exception e) {
			throw new IOException("keystore " + ks + ": " + e, e);
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		// -Dstub.host picks another loopback address, for runs side by side with their own hosts file.
		InetAddress local = InetAddress.getByName(System.getProperty("stub.host", "127.0.0.1"));
		http = HttpServer.create(new InetSocketAddress(local, 80), 50);
		https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.createContext("/", this::handle);
		https.createContext("/", this::handle);
		http.setExecutor(pool);
		https.setExecutor(pool);
		http.start();
		https.start();
		log("listening on https://" + local.getHostAddress() + ":443 and http://" + local.getHostAddress() + ":80, data " + dataDir + ", seed " + seedDir
				+ ", certificate " + ks.getAbsolutePath());
	}

	/** Makes target/stub.p12 with keytool when absent: one self-signed key whose SAN lists every host. */
	static File makeKeystore() throws IOException {
		File ks = new File(KEYSTORE).getAbsoluteFile();
		if (ks.isFile()) {
			return ks;
		}
		ks.getParentFile().mkdirs();
		StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
		for (String h : HOSTS) {
			san.append(",dns:").append(h);
		}
		File keytool = new File(System.getProperty("java.home"), "bin/keytool");
		List<String> cmd = new ArrayList<String>();
		cmd.add(keytool.isFile() ? keytool.getPath() : "keytool");
		String[] rest = { "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "stub", "-dname", "CN=stub",
				"-ext", san.toString(), "-validity", "3650", "-keystore", ks.getPath(), "-storetype", "PKCS12",
				"-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD };
		for (String r : rest) {
			cmd.add(r);
		}
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
		try {
			if (p.waitFor() != 0 || !ks.isFile()) {
				throw new IOException("keytool failed: " + out);
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return ks;
	}

	// ---------------------------------------------------------------- state

	private File stateFile() {
		return new File(dataDir, "state.json");
	}

	private void loadState() throws IOException {
		File f = stateFile();
		state = f.isFile() ? Json.map(Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)))
				: null;
		if (state == null) {
			state = new LinkedHashMap<String, Object>();
		}
		if (state.get("serverKey") == null) {
			state.put("serverKey", token(16));
		}
	}

	/** Writes the state file; called under lock after every change. */
	void save() {
		File f = stateFile();
		File tmp = new File(dataDir, "state.json.tmp");
		try {
			Files.write(tmp.toPath(), Json.write(state).getBytes(StandardCharsets.UTF_8));
			Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			log("cannot save state: " + e);
		}
	}

	Map<String, Object> section(String name) {
		return Json.child(state, name);
	}

	// ---------------------------------------------------------------- helpers

	void log(String line) {
		String text = "[stub " + new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()) + "] " + line;
		System.out.println(text);
		if (dataDir != null) {
			try (OutputStream o = new FileOutputStream(new File(dataDir, "stub.log"), true)) {
				o.write((text + "\n").getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				// the console line is enough
			}
		}
	}

	String token(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return hex(b);
	}

	/** A number of the given digits, for SMS and captcha codes. */
	String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < n; k++) {
			b.append((char) ('0' + random.nextInt(10)));
		}
		return b.toString();
	}

	static String md5(String text) {
		return md5(text.getBytes(StandardCharsets.UTF_8));
	}

	static String md5(byte[] data) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(data));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(File f) throws IOException {
		try (InputStream in = new FileInputStream(f)) {
			MessageDigest d = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[65536];
			int n;
			while ((n = in.read(buf)) > 0) {
				d.update(buf, 0, n);
			}
			return hex(d.digest());
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x & 0xff));
		}
		return s.toString();
	}

	/** The date form the app sends and shows: GMT yyyy-MM-dd HH:mm:ss. */
	static String date(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date(millis));
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[65536];
		int n;
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	// ---------------------------------------------------------------- requests and replies

	/** One request, read whole before any state is touched. */
	static final class Req {
		final String method;
		final String host;
		final String path;
		final Map<String, String> form = new LinkedHashMap<String, String>();
		final byte[] body;
		final HttpExchange ex;

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			method = ex.getRequestMethod();
			String h = ex.getRequestHeaders().getFirst("Host");
			h = h == null ? "" : h.toLowerCase(Locale.US);
			host = h.indexOf(':') >= 0 ? h.substring(0, h.indexOf(':')) : h;
			path = ex.getRequestURI().getPath();
			body = readAll(ex.getRequestBody());
			parseForm(ex.getRequestURI().getRawQuery());
			String type = header("Content-Type");
			if (type == null || type.toLowerCase(Locale.US).startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parseForm(String raw) {
			if (raw == null || raw.isEmpty()) {
				return;
			}
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				try {
					form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
				} catch (Exception e) {
					// a malformed pair is left out
				}
			}
		}

		String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}

		String p(String name) {
			String v = form.get(name);
			return v == null ? "" : v;
		}
	}

	/** A reply, made under the lock and sent after it. */
	static final class Reply {
		int status = 200;
		String type = "application/json; charset=UTF-8";
		final Map<String, String> headers = new LinkedHashMap<String, String>();
		byte[] body = new byte[0];
		File file;
		long offset;
		long length;
		/** A download body, sent at the pace set by paceDownloads. */
		boolean paced;

		static Reply json(Object value) {
			Reply r = text(Json.write(value));
			r.type = "application/json; charset=UTF-8";
			return r;
		}

		static Reply text(String s) {
			Reply r = new Reply();
			r.type = "text/plain; charset=UTF-8";
			r.body = s.getBytes(StandardCharsets.UTF_8);
			return r;
		}

		static Reply bytes(String type, byte[] data) {
			Reply r = new Reply();
			r.type = type;
			r.body = data;
			return r;
		}

		/** An error in the NSP_STATUS header, the form the app's tasks read before any body. */
		static Reply nsp(int code) {
			Reply r = json(Json.obj("NSP_STATUS", Long.valueOf(code)));
			r.headers.put("NSP_STATUS", String.valueOf(code));
			return r;
		}

		static Reply status(int status, String message) {
			Reply r = text(message);
			r.status = status;
			return r;
		}

		/** A file (or its range) with Content-Length; status 206 when a range was asked for. */
		static Reply file(File f, String type, String range) {
			Reply r = new Reply();
			r.type = type;
			r.file = f;
			long total = f.length();
			r.offset = 0;
			r.length = total;
			if (range != null && range.trim().toLowerCase(Locale.US).startsWith("bytes=")) {
				String spec = range.trim().substring(6).split(",")[0].trim();
				int dash = spec.indexOf('-');
				try {
					long s;
					long e;
					if (dash == 0) {
						s = Math.max(0, total - Long.parseLong(spec.substring(1)));
						e = total - 1;
					} else {
						s = Long.parseLong(spec.substring(0, dash));
						e = dash == spec.length() - 1 ? total - 1 : Math.min(total - 1, Long.parseLong(spec.substring(dash + 1)));
					}
					if (s >= total || s > e) {
						Reply bad = status(416, "range not satisfiable");
						bad.headers.put("Content-Range", "bytes */" + total);
						return bad;
					}
					r.status = 206;
					r.offset = s;
					r.length = e - s + 1;
					r.headers.put("Content-Range", "bytes " + s + "-" + e + "/" + total);
				} catch (NumberFormatException ex) {
					// a range that can't be read gets the whole file
				}
			}
			r.headers.put("Accept-Ranges", "bytes");
			return r;
		}
	}

	interface Handler {
		Reply handle(Req r, String uid) throws IOException;
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		Req req = null;
		try {
			req = new Req(ex);
			reply = route(req);
		} catch (Exception e) {
			log("error on " + ex.getRequestURI() + ": " + e);
			e.printStackTrace(System.out);
			reply = Reply.status(500, "stub error: " + e);
		}
		try {
			send(ex, reply);
		} catch (IOException e) {
			log("reply to " + ex.getRequestURI() + " broken off: " + e.getMessage());
		} finally {
			ex.close();
		}
	}

	private Reply route(Req r) throws IOException {
		String path = r.path;
		if (path.endsWith("/rest.php") || path.endsWith("/auth")) {
			return rpc(r);
		}
		if (path.equals("/logout.php")) {
			return locked(r, null, accounts::logout);
		}
		if (path.equals("/app/stat/stat.php")) {
			return locked(r, null, extras::stat);
		}
		if (path.equals("/code")) {
			return locked(r, null, accounts::captcha);
		}
		if (path.equals("/up/up_init")) {
			return locked(r, null, transfer::upInit);
		}
		if (path.equals("/up/up_blk")) {
			long pace = uploadPace;
			if (pace > 0) {
				// the block takes as long as it would at that pace, outside the lock
				try {
					Thread.sleep(r.body.length * 1000L / pace);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			}
			return locked(r, null, transfer::upBlock);
		}
		if (path.equals("/file") && r.host.equals(DOWNLOAD_HOST)) {
			return locked(r, null, transfer::download);
		}
		if (path.equals("/app/pc/update.xml")) {
			return locked(r, null, extras::updateXml);
		}
		if (path.startsWith("/app/pc/") || path.startsWith("/newtask/")) {
			return locked(r, null, extras::staticFile);
		}
		log(r.method + " " + r.host + path + ": no such page");
		return Reply.status(404, "not found");
	}

	private Reply locked(Req r, String uid, Handler h) throws IOException {
		synchronized (lock) {
			return h.handle(r, uid);
		}
	}

	/** rest.php and /auth: one endpoint, dispatched on nsp_svc. */
	private Reply rpc(Req r) throws IOException {
		String svc = r.p("nsp_svc");
		Handler h;
		boolean needsSession = true;
		switch (svc) {
		case "nsp.auth.initClient": h = accounts::initClient; needsSession = false; break;
		case "nsp.auth.login": h = accounts::login; needsSession = false; break;
		case "nsp.auth.register": h = accounts::register; needsSession = false; break;
		case "nsp.auth.forgotPassword": h = accounts::forgotPassword; needsSession = false; break;
		case "nsp.auth.resetPassword": h = accounts::resetPassword; needsSession = false; break;
		case "nsp.user.getattr": h = accounts::userGetattr; break;
		case "nsp.user.setattr": h = accounts::userSetattr; break;
		case "nsp.user.signin": h = extras::signin; break;
		case "nsp.user.checkRechargeCard": h = extras::checkRecharge; break;
		case "nsp.user.recharge": h = extras::recharge; break;
		case "nsp.vfs.lsdir": h = disk::lsdir; break;
		case "nsp.vfs.getattr": h = disk::getattr; break;
		case "nsp.vfs.setattr": h = disk::setattr; break;
		case "nsp.vfs.mkfile": h = disk::mkfile; break;
		case "nsp.vfs.movefile": h = disk::movefile; break;
		case "nsp.vfs.copyfile": h = disk::copyfile; break;
		case "nsp.vfs.rmfile": h = disk::rmfile; break;
		case "nsp.vfs.thumbnail": h = disk::thumbnail; break;
		case "nsp.vfs.upauth": h = transfer::upauth; break;
		case "nsp.vfs.link.createLink": h = extras::createLink; break;
		case "nsp.vfs.link.getClConfig": h = extras::colorLinkConfig; break;
		case "nsp.vfs.link.getClUrl": h = extras::colorLinkUrls; break;
		case "com.dbank.business.initNewTask": h = extras::initNewTask; break;
		case "com.dbank.business.createNewTask": h = extras::createNewTask; break;
		case "com.dbank.business.doNewTask": h = extras::doNewTask; break;
		default:
			log(r.host + r.path + ": unknown service '" + svc + "'");
			return Reply.status(404, "unknown service " + svc);
		}
		synchronized (lock) {
			String uid = null;
			if (needsSession) {
				uid = accounts.sessionUid(r.p("nsp_sid"));
				if (uid == null) {
					log(svc + ": no session for nsp_sid '" + r.p("nsp_sid") + "' -> NSP_STATUS 6");
					return Reply.nsp(6);
				}
			}
			Reply reply = h.handle(r, uid);
			log(svc + (uid != null ? " (" + uid + ")" : "") + " -> " + reply.status
					+ (reply.headers.containsKey("NSP_STATUS") ? " NSP_STATUS " + reply.headers.get("NSP_STATUS") : "")
					+ (reply.file == null && reply.type.contains("json") ? " " + abbreviate(reply.body) : ""));
			return reply;
		}
	}

	private static String abbreviate(byte[] body) {
		String s = new String(body, StandardCharsets.UTF_8);
		return s.length() > 300 ? s.substring(0, 300) + "..." : s;
	}

	private void send(HttpExchange ex, Reply r) throws IOException {
		ex.getResponseHeaders().set("Content-Type", r.type);
		for (Map.Entry<String, String> e : r.headers.entrySet()) {
			ex.getResponseHeaders().set(e.getKey(), e.getValue());
		}
		boolean head = "HEAD".equals(ex.getRequestMethod());
		if (r.file == null) {
			if (head) {
				ex.getResponseHeaders().set("Content-Length", String.valueOf(r.body.length));
				ex.sendResponseHeaders(r.status, -1);
				return;
			}
			ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
			if (r.body.length > 0) {
				try (OutputStream o = ex.getResponseBody()) {
					o.write(r.body);
				}
			}
			return;
		}
		if (head || r.length == 0) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(r.length));
			ex.sendResponseHeaders(r.status, -1);
			return;
		}
		ex.sendResponseHeaders(r.status, r.length);
		try (RandomAccessFile in = new RandomAccessFile(r.file, "r"); OutputStream o = ex.getResponseBody()) {
			in.seek(r.offset);
			byte[] buf = new byte[65536];
			long left = r.length;
			while (left > 0) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, left));
				if (n <= 0) {
					break;
				}
				o.write(buf, 0, n);
				left -= n;
				long pace = downloadPace;
				if (r.paced && pace > 0) {
					o.flush();
					try {
						Thread.sleep(n * 1000L / pace);
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
				}
			}
		}
	}
}
