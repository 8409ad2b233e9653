// Server stand-in (stubs/server): everything besides accounts and files. Share links (an id per link, kept with
// title, password and files), colour-link config and urls with a monthly quota per account, daily sign-in (adds
// space once a day), newbie tasks from stubs/data/newbie-tasks.txt with per-account state and the capacity they
// grant (their apk and icon served from stubs/data), the IMEI recharge check and recharge (once per device), the
// client statistics page, and the update check (stubs/data/update.properties, the MD5 of the apk computed here).
package stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import stub.StubServer.Reply;
import stub.StubServer.Req;

final class Extras {

	/** Space a daily sign-in adds, in MB. */
	static final int SIGNIN_MB = 20;

	/** Space an IMEI recharge adds: 1 GiB. */
	static final long RECHARGE_BYTES = 1L << 30;

	/** Colour links an ordinary account may send per month, and the largest file they may carry. */
	static final int COLORLINK_QUOTA = 20;
	static final long COLORLINK_FILE_LIMIT = 100L << 20;
	static final String COLORLINK_NAME = "免费彩链";

	/** Share links are opened at http://dl.storage.example/<id>. */
	static final String LINK_BASE = "http://dl.storage.example/";

	private final StubServer s;

	/** One task a line of newbie-tasks.txt: type, class, bytes granted, rule time, apk, icon, name, description. */
	private final List<String[]> tasks = new ArrayList<String[]>();

	private final Properties update = new Properties();
	private String updateMd5 = "";

	Extras(StubServer s) {
		this.s = s;
	}

	void loadSeed() throws IOException {
		File f = new File(s.seedDir, "newbie-tasks.txt");
		if (f.isFile()) {
			for (String line : new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).split("\n")) {
				if (line.trim().isEmpty() || line.trim().startsWith("#")) {
					continue;
				}
				String[] c = line.replace("\r", "").split("\t");
				if (c.length >= 8) {
					tasks.add(c);
				}
			}
		}
		File u = new File(s.seedDir, "update.properties");
		if (u.isFile()) {
			try (InputStream in = new FileInputStream(u)) {
				update.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
			File apk = seedFile(update.getProperty("apk", ""));
			updateMd5 = apk == null ? "" : StubServer.md5(apk);
		}
		s.log(tasks.size() + " newbie tasks; update " + update.getProperty("version", "(none)") + " md5 " + updateMd5);
	}

	/** A file of the seed folder named by the data files, or null; no other file is served. */
	private File seedFile(String name) {
		boolean named = name.equals(update.getProperty("apk"));
		for (String[] t : tasks) {
			named |= name.equals(t[4]) || name.equals(t[5]);
		}
		File f = new File(s.seedDir, name);
		return named && !name.contains("/") && f.isFile() ? f : null;
	}

	// ---------------------------------------------------------------- sign-in and recharge

	/** nsp.user.signin: retcode 0 and the MB added, once a day; retcode 1 when already signed in today. */
	Reply signin(Req r, String uid) {
		Map<String, Object> a = s.accounts.acct(uid);
		String today = StubServer.today();
		if (today.equals(a.get("signin"))) {
			return Reply.json(Json.obj("retcode", Long.valueOf(1), "space", Long.valueOf(0)));
		}
		a.put("signin", today);
		s.accounts.addCapacity(uid, (long) SIGNIN_MB << 20);
		s.save();
		return Reply.json(Json.obj("retcode", Long.valueOf(0), "space", Long.valueOf(SIGNIN_MB)));
	}

	/**
	 * The retcode of an IMEI recharge for chargeinfo {"imei","model"}: 9 unreadable, 2 not an IMEI (14 to 16 hex
	 * digits), 1 this device was recharged already, 3 this account was recharged through another device, 0 yes.
	 */
	private String rechargeCode(Req r, String uid) {
		Map<String, Object> info = Json.map(Json.tryParse(r.p("chargeinfo")));
		if (info == null || info.get("imei") == null) {
			return "9";
		}
		String imei = Json.str(info.get("imei")).trim();
		if (!imei.matches("[0-9A-Fa-f]{14,16}")) {
			return "2";
		}
		if (s.section("devices").containsKey(imei)) {
			return "1";
		}
		if (s.accounts.acct(uid).get("recharged") != null) {
			return "3";
		}
		return "0";
	}

	/** nsp.user.checkRechargeCard */
	Reply checkRecharge(Req r, String uid) {
		return Reply.json(Json.obj("retcode", rechargeCode(r, uid)));
	}

	/** nsp.user.recharge: adds the space and marks the device (and account) as recharged. */
	Reply recharge(Req r, String uid) {
		String code = rechargeCode(r, uid);
		if (code.equals("0")) {
			String imei = Json.str(Json.map(Json.parse(r.p("chargeinfo"))).get("imei")).trim();
			s.section("devices").put(imei, uid);
			s.accounts.acct(uid).put("recharged", imei);
			s.accounts.addCapacity(uid, RECHARGE_BYTES);
			s.save();
			s.log("recharge: device " + imei + " gave uid " + uid + " " + RECHARGE_BYTES + " bytes");
		}
		return Reply.json(Json.obj("retcode", code));
	}

	// ---------------------------------------------------------------- links

	private String newLink(String uid, Map<String, Object> record) {
		Map<String, Object> links = s.section("links");
		String id;
		do {
			id = s.token(5);
		} while (links.containsKey(id));
		record.put("uid", uid);
		record.put("created", StubServer.date(System.currentTimeMillis()));
		links.put(id, record);
		return id;
	}

	/** nsp.vfs.link.createLink: files, title, password, content, storeswitch; the reply is the id as a JSON string. */
	Reply createLink(Req r, String uid) {
		List<Object> files = Disk.files(r);
		if (files.isEmpty()) {
			return Reply.nsp(10051);
		}
		for (Object o : files) {
			File f = s.disk.fileFor(uid, Json.str(o));
			if (f == null || !f.exists()) {
				s.log("createLink: " + o + " does not exist -> NSP_STATUS 10051");
				return Reply.nsp(10051);
			}
		}
		String id = newLink(uid, Json.obj("type", "share", "title", r.p("title"), "password", r.p("password"),
				"content", r.p("content"), "storeswitch", Boolean.valueOf("true".equals(r.p("storeswitch"))), "files",
				files));
		s.save();
		return Reply.json(id);
	}

	private String month() {
		return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
	}

	private long colorLinksLeft(String uid) {
		Map<String, Object> used = Json.child(s.accounts.acct(uid), "colorlink");
		return Math.max(0, COLORLINK_QUOTA - Json.num(used.get(month()), 0));
	}

	/** nsp.vfs.link.getClConfig: file limit, name and the links left this month (numbers as strings). */
	Reply colorLinkConfig(Req r, String uid) {
		return Reply.json(Json.obj("result", Boolean.TRUE, "filelimit", String.valueOf(COLORLINK_FILE_LIMIT), "remark",
				COLORLINK_NAME, "remaincount", String.valueOf(colorLinksLeft(uid))));
	}

	/**
	 * nsp.vfs.link.getClUrl: filepath, urlcount (1 when absent). errorcode 0009 the file is missing, 0002 it is
	 * larger than the limit, 0001 more links than are left this month.
	 */
	Reply colorLinkUrls(Req r, String uid) {
		long left = colorLinksLeft(uid);
		String path = Disk.norm(r.p("filepath"));
		File f = path == null ? null : s.disk.fileFor(uid, path);
		long count = Math.max(1, Json.num(r.p("urlcount"), 1));
		String error = null;
		if (f == null || !f.exists()) {
			error = "0009";
		} else if (Disk.sizeOf(f) > COLORLINK_FILE_LIMIT) {
			error = "0002";
		} else if (count > left) {
			error = "0001";
		}
		if (error != null) {
			return Reply.json(Json.obj("result", Boolean.FALSE, "errorcode", error, "remaincount", String.valueOf(left)));
		}
		List<Object> urls = new ArrayList<Object>();
		for (int k = 0; k < count; k++) {
			List<Object> files = new ArrayList<Object>();
			files.add(path);
			urls.add(LINK_BASE + newLink(uid, Json.obj("type", "colorlink", "files", files)));
		}
		Map<String, Object> used = Json.child(s.accounts.acct(uid), "colorlink");
		used.put(month(), Long.valueOf(Json.num(used.get(month()), 0) + count));
		s.save();
		return Reply.json(Json.obj("result", Boolean.TRUE, "remaincount", String.valueOf(left - count), "urls", urls));
	}

	// ---------------------------------------------------------------- newbie tasks

	private String[] task(String type) {
		for (String[] t : tasks) {
			if (t[0].equals(type)) {
				return t;
			}
		}
		return null;
	}

	/** A task's state for the account: 0 not started, 1 started (createNewTask), 2 done and space granted. */
	private long taskState(String uid, String type) {
		return Json.num(Json.child(s.accounts.acct(uid), "tasks").get(type), 0);
	}

	private void setTaskState(String uid, String type, long state) {
		Json.child(s.accounts.acct(uid), "tasks").put(type, Long.valueOf(state));
		s.save();
	}

	/** com.dbank.business.initNewTask: the task list with this account's state of each. */
	Reply initNewTask(Req r, String uid) {
		List<Object> list = new ArrayList<Object>();
		String base = "http://" + StubServer.STATIC_HOST + "/newtask/";
		for (String[] t : tasks) {
			List<Object> rule = new ArrayList<Object>();
			rule.add(Json.obj("time", t[3]));
			list.add(Json.obj("name", t[6], "url", base + t[4], "icon", base + t[5], "desc", t[7], "size", t[2], "type",
					t[0], "status", String.valueOf(taskState(uid, t[0])), "class", t[1], "rule", rule));
		}
		return Reply.json(Json.obj("retcode", "0000", "list", list));
	}

	/** com.dbank.business.createNewTask: 0000 started, 0001 started before, 0002 no such task. */
	Reply createNewTask(Req r, String uid) {
		String type = r.p("type");
		if (task(type) == null) {
			return Reply.json(Json.obj("retcode", "0002"));
		}
		if (taskState(uid, type) >= 1) {
			return Reply.json(Json.obj("retcode", "0001"));
		}
		setTaskState(uid, type, 1);
		return Reply.json(Json.obj("retcode", "0000"));
	}

	/** com.dbank.business.doNewTask: 0000 done and space granted, 0001 granted before, 0002 no such task, 0003 not
	 * started. */
	Reply doNewTask(Req r, String uid) {
		String type = r.p("type");
		String[] t = task(type);
		if (t == null) {
			return Reply.json(Json.obj("retcode", "0002"));
		}
		long state = taskState(uid, type);
		if (state >= 2) {
			return Reply.json(Json.obj("retcode", "0001"));
		}
		if (state < 1) {
			return Reply.json(Json.obj("retcode", "0003"));
		}
		s.accounts.addCapacity(uid, Long.parseLong(t[2]));
		setTaskState(uid, type, 2);
		return Reply.json(Json.obj("retcode", "0000"));
	}

	// ---------------------------------------------------------------- statistics, update, files

	/** https://www.cloudstore.example/app/stat/stat.php: counts the reports per client and mode. */
	Reply stat(Req r, String none) {
		Map<String, Object> stats = s.section("stats");
		String key = r.p("client") + "/" + r.p("mode");
		stats.put(key, Long.valueOf(Json.num(stats.get(key), 0) + 1));
		s.save();
		s.log("stat from client " + r.p("client") + " mode " + r.p("mode") + " version " + r.p("version") + " DI "
				+ r.header("DI"));
		return Reply.json(Json.obj("result", Boolean.TRUE));
	}

	/** Compares dotted versions: negative when a is older than b. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			long p = k < x.length ? Json.num(x[k].replaceAll("\\D", ""), 0) : 0;
			long q = k < y.length ? Json.num(y[k].replaceAll("\\D", ""), 0) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * https://updates.example/app/pc/update.xml?v=<version>: the offered version when it is newer, else 404. The
	 * system property stub.update.version, when set, offers that version instead (tests of the update).
	 */
	Reply updateXml(Req r, String none) {
		String offered = System.getProperty("stub.update.version", update.getProperty("version"));
		if (offered == null || updateMd5.isEmpty() || compareVersions(offered, r.p("v")) <= 0) {
			return Reply.status(404, "no update for version " + r.p("v"));
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Product ForceUpgrade=\""
				+ update.getProperty("force", "0") + "\">\n<File>\n<FILEMD5>" + updateMd5 + "</FILEMD5>\n<URL>http://"
				+ "updates.example/app/pc/" + update.getProperty("apk") + "</URL>\n<VersionCode>" + offered
				+ "</VersionCode>\n<UpdateInfo>" + update.getProperty("info", "") + "</UpdateInfo>\n</File>\n</Product>\n";
		Reply reply = Reply.bytes("text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
		return reply;
	}

	/** /app/pc/<apk> and /newtask/<apk or icon>: files of stubs/data named in its data files. */
	Reply staticFile(Req r, String none) {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		File f = seedFile(name);
		if (f == null) {
			return Reply.status(404, "not found");
		}
		String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
				: name.endsWith(".png") ? "image/png" : "application/octet-stream";
		return Reply.file(f, type, r.header("Range"));
	}
}
