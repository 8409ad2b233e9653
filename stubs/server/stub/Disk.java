// Server stand-in (stubs/server): the cloud disk. Each account has a real file tree under <data>/users/<uid>/ (one
// directory per cloud folder, names URL-encoded so any name survives any file system), with /Netdisk and its
// folders; attributes the tree can't hold (create time, dirinfo, the "update" list, md5) are kept in state.json.
// Serves nsp.vfs.lsdir, getattr (with a download url per file), setattr, mkfile, movefile, copyfile, rmfile and
// thumbnail, with the error codes the app reads (failList errCode, NSP_STATUS 9005 for a missing folder, 206 full).
package stub;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stub.StubServer.Reply;
import stub.StubServer.Req;

/**
 * Each account's folders and files live on disk under root(uid), and their extra attributes live
 * in the "meta" section of the server state, keyed by uid and then by normalized cloud path. Every
 * request handler calls s.save() when it finishes, including lsdir and getattr, because md5Of and
 * meta() can add entries while they only read.
 */
final class Disk {

	/** Folders every account starts with: the three top folders the app knows and those under /Netdisk. */
	static final String[] FOLDERS = { "/Netdisk/我的文件", "/Netdisk/我收到的文件", "/Netdisk/照片", "/Syncbox", "/app" };

	/** Largest single file of an ordinary account: 2 GiB (errCode 205 above it). */
	static final long MAX_FILE = 2L << 30;

	/**
	 * These errCode values go into failList entries through fail(); result() then copies the
	 * errCode of the last failure into retcode.
	 */
	static final int MISSING = 102;
	static final int BAD_TARGET = 103;
	static final int BAD_ENTRY = 101;
	static final int TOO_LARGE = 205;
	static final int FULL = 206;
	static final int FILE_EXISTS = 301;
	static final int DIR_EXISTS = 302;

	private final StubServer s;

	Disk(StubServer s) {
		this.s = s;
	}

	// ---------------------------------------------------------------- paths

	/** "/a//b/" to "/a/b", "" to "/"; null for a path with "." or ".." parts. */
	static String norm(String p) {
		// A null path stays null, and callers report it as missing or bad.
		if (p == null) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		// The path is trimmed and split on "/", and empty parts are skipped; for example "/a//b/ "
		// splits into "", "a", "", "b" and becomes "/a/b".
		for (String part : p.trim().split("/")) {
			if (part.isEmpty()) {
				continue;
			}
			// Paths with these parts are rejected so that fileFor can never build a File above
			// root(uid).
			if (part.equals(".") || part.equals("..")) {
				return null;
			}
			b.append('/').append(part);
		}
		return b.length() == 0 ? "/" : b.toString();
	}

	static String parent(String path) {
		// For "/a/b" this gives "/a". For "/a" it gives "/" (i is 0), and so does "/". A string
		// with no slash also gives "/" (i is -1).
		int i = path.lastIndexOf('/');
		return i <= 0 ? "/" : path.substring(0, i);
	}

	/** A system folder: a top one, or one that every account starts with; it is listed with systemType 1 and stays where it is. */
	static boolean isSystem(String path) {
		// Every path directly under the root counts, and so does "/" itself, since its parent is
		// "/". So do the listed folders under /Netdisk, such as "/Netdisk/照片".
		return parent(path).equals("/") || Arrays.asList(FOLDERS).contains(path);
	}

	static String base(String path) {
		// For "/a/b.txt" this gives "b.txt"; for a path with no slash it returns the whole string.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	static String join(String dir, String name) {
		return dir.equals("/") ? "/" + name : dir + "/" + name;
	}

	File root(String uid) {
		return new File(s.dataDir, "users/" + uid);
	}

	File fileFor(String uid, String cloudPath) {
		// Each cloud path part becomes one URL-encoded directory or file name. A space becomes
		// "+", and non-ASCII parts become percent-encoded UTF-8, so any part is a legal file name.
		String p = norm(cloudPath);
		if (p == null) {
			return null;
		}
		File f = root(uid);
		if (p.equals("/")) {
			return f;
		}
		// Dropping the leading slash keeps split from yielding an empty first part.
		for (String part : p.substring(1).split("/")) {
			try {
				f = new File(f, URLEncoder.encode(part, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return f;
	}

	static String nameOf(File f) {
		// This reverses the encoding used in fileFor. A name that is not valid encoding, such as
		// one with a stray "%", makes decode throw, and the raw name is returned instead.
		try {
			return URLDecoder.decode(f.getName(), "UTF-8");
		} catch (Exception e) {
			return f.getName();
		}
	}

	void ensureTree(String uid) {
		// mkdirs creates the parents first, so /Netdisk itself comes from the first entry. Folders
		// that already exist keep their recorded times.
		long now = System.currentTimeMillis();
		for (String folder : FOLDERS) {
			mkdirs(uid, folder, now);
		}
	}

	// ---------------------------------------------------------------- attributes

	private Map<String, Object> metaAll(String uid) {
		return Json.child(s.section("meta"), uid);
	}

	private Map<String, Object> meta(String uid, String path) {
		// This creates and stores an empty map when the path has none, so anything written to it
		// ends up in the state. Read-only callers use metaIfAny instead, which adds nothing.
		Map<String, Object> m = Json.map(metaAll(uid).get(path));
		if (m == null) {
			m = new LinkedHashMap<String, Object>();
			metaAll(uid).put(path, m);
		}
		return m;
	}

	private Map<String, Object> metaIfAny(String uid, String path) {
		Map<String, Object> m = Json.map(metaAll(uid).get(path));
		// The empty map returned here is immutable, so callers must only read it.
		return m == null ? Collections.<String, Object>emptyMap() : m;
	}

	/** Moves or copies the attributes of path and everything under it to target; drops them when target is null. */
	private void moveMeta(String uid, String path, String target, boolean copy) {
		// Matching on path + "/" keeps "/a" from catching "/ab". The keys are copied first because
		// the loop removes and adds entries in the same map. When copying, write and parse make a
		// deep copy, so the two paths share no nested maps. For example, path "/a" with target
		// "/b" turns key "/a/x" into "/b/x".
		Map<String, Object> all = metaAll(uid);
		for (String key : new ArrayList<String>(all.keySet())) {
			if (key.equals(path) || key.startsWith(path + "/")) {
				Object v = copy ? Json.parse(Json.write(all.get(key))) : all.remove(key);
				if (target != null) {
					all.put(target + key.substring(path.length()), v);
				}
			}
		}
	}

	private String time(String uid, String path, File f, String key) {
		// A stored time string wins; otherwise the file's last-modified time is formatted.
		String t = Json.str(metaIfAny(uid, path).get(key));
		return t != null ? t : StubServer.date(f.lastModified());
	}

	String md5Of(String uid, String path, File f) {
		Map<String, Object> m = metaIfAny(uid, path);
		// The cached hash counts only while the file's size and modification time both match the
		// stored ones; any change on disk makes it hash the file again.
		if (m.get("md5") != null && Json.num(m.get("md5size"), -1) == f.length()
				&& Json.num(m.get("md5time"), -1) == f.lastModified()) {
			return Json.str(m.get("md5"));
		}
		try {
			String md5 = StubServer.md5(f);
			// The fresh hash is cached through meta(), which is why lsdir and getattr save the
			// state.
			Map<String, Object> w = meta(uid, path);
			w.put("md5", md5);
			w.put("md5size", Long.valueOf(f.length()));
			w.put("md5time", Long.valueOf(f.lastModified()));
			return md5;
		} catch (IOException e) {
			// A read failure gives an empty md5 instead of an error.
			return "";
		}
	}

	static long sizeOf(File f) {
		// A file gives its length and a directory gives the sum of everything under it. A
		// directory that cannot be listed counts as 0.
		if (f.isFile()) {
			return f.length();
		}
		long n = 0;
		File[] kids = f.listFiles();
		if (kids != null) {
			for (File k : kids) {
				n += sizeOf(k);
			}
		}
		return n;
	}

	long used(String uid) {
		// This counts the whole tree, system folders included, and it is compared with
		// Accounts.capacity.
		return sizeOf(root(uid));
	}

	private static File[] children(File dir) {
		File[] kids = dir.listFiles();
		if (kids == null) {
			return new File[0];
		}
		// Directories come first, then entries are ordered by decoded name using String.compareTo,
		// which is case-sensitive.
		Arrays.sort(kids, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
				: nameOf(a).compareTo(nameOf(b)));
		return kids;
	}

	/** The signed download url of a file; Transfer.download checks the signature. */
	String downloadUrl(String uid, String path) {
		try {
			// The cloud path is URL-encoded as a single query value, and its parts are not encoded
			// one by one.
			return "http://" + StubServer.DOWNLOAD_HOST + "/file?u=" + uid + "&p=" + URLEncoder.encode(path, "UTF-8")
					+ "&s=" + signature(uid, path);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	String signature(String uid, String path) {
		// The signature is the first 16 characters of an MD5 over serverKey, uid and path.
		// Changing serverKey in the state therefore makes every URL already handed out fail the
		// check.
		return StubServer.md5(s.state.get("serverKey") + "|" + uid + "|" + path).substring(0, 16);
	}

	// ---------------------------------------------------------------- lsdir and getattr

	private Map<String, Object> listEntry(String uid, String path, File f, int levels) {
		// levels counts this entry too: 1 gives no childList, and 2 adds one level of children.
		// Here size is a number, while getattr sends it as a string.
		Map<String, Object> e = Json.obj("name", nameOf(f), "type", f.isDirectory() ? "Directory" : "File");
		e.put("size", Long.valueOf(f.isDirectory() ? 0 : f.length()));
		e.put("createTime", time(uid, path, f, "createTime"));
		e.put("modifyTime", time(uid, path, f, "modifyTime"));
		if (f.isDirectory()) {
			File[] kids = children(f);
			int dirs = 0;
			for (File k : kids) {
				dirs += k.isDirectory() ? 1 : 0;
			}
			e.put("dirCount", Long.valueOf(dirs));
			e.put("fileCount", Long.valueOf(kids.length - dirs));
			e.put("dirinfo", metaIfAny(uid, path).get("dirinfo"));
			e.put("systemType", Long.valueOf(isSystem(path) ? 1 : 0));
			if (levels > 1) {
				List<Object> list = new ArrayList<Object>();
				for (File k : kids) {
					list.add(listEntry(uid, join(path, nameOf(k)), k, levels - 1));
				}
				e.put("childList", list);
			}
		} else {
			e.put("md5", md5Of(uid, path, f));
		}
		return e;
	}

	/** nsp.vfs.lsdir: path, recursive (levels, 1 when absent). */
	Reply lsdir(Req r, String uid) {
		String path = norm(r.p("path"));
		File dir = path == null ? null : fileFor(uid, path);
		if (dir == null || !dir.isDirectory()) {
			return Reply.nsp(9005);
		}
		// Values below 1 are raised to 1.
		int levels = (int) Math.max(1, Json.num(r.p("recursive"), 1));
		List<Object> list = new ArrayList<Object>();
		for (File k : children(dir)) {
			list.add(listEntry(uid, join(path, nameOf(k)), k, levels));
		}
		// The save keeps any md5 hashes that md5Of cached while listing.
		s.save();
		return Reply.json(Json.obj("childList", list));
	}

	/** The files parameter: a JSON array of paths or objects, or one bare path. */
	static List<Object> files(Req r) {
		String raw = r.p("files");
		List<Object> l = Json.list(Json.tryParse(raw));
		// If the value is not a JSON array, the whole trimmed value is taken as one path. An empty
		// value gives an empty list, so the handler returns empty lists.
		if (l == null) {
			l = new ArrayList<Object>();
			if (!raw.trim().isEmpty()) {
				l.add(raw.trim());
			}
		}
		return l;
	}

	private static Map<String, Object> fail(Object name, int code) {
		return Json.obj("name", name, "errCode", Long.valueOf(code));
	}

	private static Reply result(List<Object> ok, List<Object> failed) {
		long code = 0;
		for (Object f : failed) {
			// The last failure wins; for example, failures 102 then 301 give retcode 301. An entry
			// without errCode gives 1, and no failures gives 0.
			code = Json.num(Json.map(f).get("errCode"), 1);
		}
		return Reply.json(Json.obj("successList", ok, "failList", failed, "retcode", Long.valueOf(code)));
	}

	/** nsp.vfs.getattr: every attribute of each path (the name echoed as given); missing ones in failList. */
	Reply getattr(Req r, String uid) {
		List<Object> ok = new ArrayList<Object>();
		List<Object> failed = new ArrayList<Object>();
		for (Object o : files(r)) {
			String given = Json.str(o);
			String path = norm(given);
			File f = path == null ? null : fileFor(uid, path);
			if (f == null || !f.exists()) {
				failed.add(fail(given, MISSING));
				continue;
			}
			// The name echoes the caller's string rather than the normalized path.
			Map<String, Object> e = Json.obj("name", given, "type", f.isDirectory() ? "Directory" : "File");
			e.put("size", String.valueOf(f.isDirectory() ? 0 : f.length()));
			e.put("createTime", time(uid, path, f, "createTime"));
			e.put("modifyTime", time(uid, path, f, "modifyTime"));
			e.put("md5", f.isDirectory() ? "" : md5Of(uid, path, f));
			e.put("url", f.isDirectory() ? "" : downloadUrl(uid, path));
			if (f.isDirectory()) {
				File[] kids = children(f);
				int dirs = 0;
				for (File k : kids) {
					dirs += k.isDirectory() ? 1 : 0;
				}
				e.put("dirCount", Long.valueOf(dirs));
				e.put("fileCount", Long.valueOf(kids.length - dirs));
				e.put("dirinfo", metaIfAny(uid, path).get("dirinfo"));
			}
			// "update" appears only once it has been stored, for example by setattr.
			Object update = metaIfAny(uid, path).get("update");
			if (update != null) {
				e.put("update", update);
			}
			ok.add(e);
		}
		s.save();
		return Reply.json(Json.obj("successList", ok, "failList", failed));
	}

	/** nsp.vfs.setattr: attributes (a JSON object, e.g. the "update" list) stored on each path. */
	Reply setattr(Req r, String uid) {
		// If attributes do not parse as a JSON object, every path fails with 101, existing ones
		// included.
		Map<String, Object> attrs = Json.map(Json.tryParse(r.p("attributes")));
		List<Object> ok = new ArrayList<Object>();
		List<Object> failed = new ArrayList<Object>();
		for (Object o : files(r)) {
			String given = Json.str(o);
			String path = norm(given);
			File f = path == null ? null : fileFor(uid, path);
			if (attrs == null || f == null || !f.exists()) {
				failed.add(fail(given, attrs == null ? BAD_ENTRY : MISSING));
				continue;
			}
			// The given attributes are merged over the stored ones, with the new values winning.
			meta(uid, path).putAll(attrs);
			ok.add(Json.obj("name", given));
		}
		s.save();
		return result(ok, failed);
	}

	// ---------------------------------------------------------------- changes

	private void mkdirs(String uid, String path, long now) {
		// The recursion reaches the root first, so each parent exists before its child's mkdir
		// runs.
		if (path.equals("/")) {
			root(uid).mkdirs();
			return;
		}
		mkdirs(uid, parent(path), now);
		File f = fileFor(uid, path);
		// Times are recorded only for directories this call creates. If a plain file is in the
		// way, mkdir fails and nothing is recorded.
		if (!f.isDirectory() && f.mkdir()) {
			Map<String, Object> m = meta(uid, path);
			m.put("createTime", StubServer.date(now));
			m.put("modifyTime", StubServer.date(now));
		}
	}

	/**
	 * nsp.vfs.mkfile: folders ({"type":"Directory","name":...,"dirinfo":...}) and files whose upload completed
	 * ({"type":"File","name":...,"url":nsp_path,"sig":nsp_sig,"ts":nsp_ts,"md5":...,"merge":true to replace}).
	 */
	Reply mkfile(Req r, String uid) throws IOException {
		List<Object> ok = new ArrayList<Object>();
		List<Object> failed = new ArrayList<Object>();
		long now = System.currentTimeMillis();
		for (Object o : files(r)) {
			Map<String, Object> e = Json.map(o);
			String given = e == null ? Json.str(o) : Json.str(e.get("name"));
			String path = norm(given);
			// Entries that are not objects, that have no usable name, or that name the root fail
			// with 101.
			if (e == null || path == null || path.equals("/")) {
				failed.add(fail(given, BAD_ENTRY));
				continue;
			}
			// Only a JSON boolean true counts; the string "true" does not.
			boolean merge = Boolean.TRUE.equals(e.get("merge"));
			File f = fileFor(uid, path);
			String createTime = Json.str(e.get("createTime"));
			String modifyTime = Json.str(e.get("modifyTime"));
			if ("Directory".equals(e.get("type"))) {
				if (f.isFile()) {
					failed.add(fail(given, FILE_EXISTS));
					continue;
				}
				// With merge, an existing folder succeeds and only its createTime and dirinfo are
				// updated. modifyTime is never applied to folders.
				if (f.isDirectory() && !merge) {
					failed.add(fail(given, DIR_EXISTS));
					continue;
				}
				mkdirs(uid, path, now);
				Map<String, Object> m = meta(uid, path);
				if (createTime != null && !createTime.isEmpty()) {
					m.put("createTime", createTime);
				}
				if (e.get("dirinfo") != null) {
					m.put("dirinfo", e.get("dirinfo"));
				}
				ok.add(Json.obj("name", given, "type", "Directory"));
				continue;
			}
			// blobFor gives null when no completed upload matches the url, sig and ts. The blob's
			// file name is later recorded as the md5.
			File blob = s.transfer.blobFor(Json.str(e.get("url")), Json.str(e.get("sig")), Json.str(e.get("ts")), uid);
			if (blob == null) {
				s.log("mkfile " + path + ": no completed upload at url '" + e.get("url") + "' with that signature");
				failed.add(fail(given, BAD_ENTRY));
				continue;
			}
			long size = blob.length();
			if (size > MAX_FILE) {
				failed.add(fail(given, TOO_LARGE));
				continue;
			}
			if (f.isDirectory()) {
				failed.add(fail(given, DIR_EXISTS));
				continue;
			}
			if (f.isFile() && !merge) {
				failed.add(fail(given, FILE_EXISTS));
				continue;
			}
			// The size of a file being replaced is subtracted first. For example, with used at 4.9
			// GiB, replacing a 0.2 GiB file with a 0.4 GiB one gives 5.1 GiB, which exceeds the 5
			// GiB base capacity and fails with 206.
			long replaced = f.isFile() ? f.length() : 0;
			if (used(uid) - replaced + size > s.accounts.capacity(uid)) {
				failed.add(fail(given, FULL));
				continue;
			}
			// Parent folders are created only after every check has passed, so a failed entry
			// leaves no new folders behind.
			mkdirs(uid, parent(path), now);
			Files.copy(blob.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			// The old attributes of the path are dropped before the new ones are written, so stale
			// dirinfo or update values do not carry over. Seeding md5size and md5time keeps md5Of
			// from hashing the file again.
			moveMeta(uid, path, null, false);
			Map<String, Object> m = meta(uid, path);
			m.put("createTime", createTime != null && !createTime.isEmpty() ? createTime : StubServer.date(now));
			m.put("modifyTime", modifyTime != null && !modifyTime.isEmpty() ? modifyTime : StubServer.date(now));
			m.put("md5", blob.getName());
			m.put("md5size", Long.valueOf(f.length()));
			m.put("md5time", Long.valueOf(f.lastModified()));
			ok.add(Json.obj("name", given, "type", "File", "size", String.valueOf(size), "md5", blob.getName()));
		}
		s.save();
		return result(ok, failed);
	}

	/** nsp.vfs.movefile: rename (path is the new full path) or move (path is a folder, or ends in /). */
	Reply movefile(Req r, String uid) throws IOException {
		return moveOrCopy(r, uid, false);
	}

	/** nsp.vfs.copyfile: copy into the folder path. */
	Reply copyfile(Req r, String uid) throws IOException {
		return moveOrCopy(r, uid, true);
	}

	private Reply moveOrCopy(Req r, String uid, boolean copy) throws IOException {
		List<Object> ok = new ArrayList<Object>();
		List<Object> failed = new ArrayList<Object>();
		String targetGiven = r.p("path");
		String target = norm(targetGiven);
		// Only the literal value "false" drops attributes; anything else, including no value,
		// keeps them.
		boolean keepAttributes = !"false".equals(r.p("keepattr"));
		for (Object o : files(r)) {
			String given = Json.str(o);
			String path = norm(given);
			File src = path == null ? null : fileFor(uid, path);
			if (src == null || path.equals("/") || !src.exists()) {
				failed.add(fail(given, MISSING));
				continue;
			}
			// System folders may be copied but not moved or renamed.
			if (target == null || (!copy && isSystem(path))) {
				failed.add(fail(given, BAD_TARGET));
				continue;
			}
			// A trailing slash or an existing folder means "into". For example, "/Netdisk/a.txt"
			// with path "/Netdisk/照片" goes to "/Netdisk/照片/a.txt", while a path that is not a
			// folder, like "/Netdisk/b.txt", renames the file.
			boolean into = targetGiven.trim().endsWith("/") || fileFor(uid, target).isDirectory();
			String dest = into ? join(target, base(path)) : target;
			File dst = fileFor(uid, dest);
			// Moving something onto itself succeeds and changes nothing.
			if (!copy && dest.equals(path)) {
				ok.add(Json.obj("name", given, "path", dest));
				continue;
			}
			// This rejects copying onto itself and moving or copying into its own subtree. For
			// example, "/a" into "/a/b" gives "/a/b/a", which starts with "/a/". A destination
			// whose parent folder does not exist is rejected too.
			if (dest.equals(path) || dest.startsWith(path + "/") || !fileFor(uid, parent(dest)).isDirectory()) {
				failed.add(fail(given, BAD_TARGET));
				continue;
			}
			if (dst.exists()) {
				failed.add(fail(given, dst.isDirectory() ? DIR_EXISTS : FILE_EXISTS));
				continue;
			}
			if (copy) {
				// A copy checks the size of the whole subtree against capacity. A move is not
				// checked, because it leaves the used space unchanged.
				long size = sizeOf(src);
				if (used(uid) + size > s.accounts.capacity(uid)) {
					failed.add(fail(given, FULL));
					continue;
				}
				copyTree(src, dst);
				if (keepAttributes) {
					moveMeta(uid, path, dest, true);
				}
			} else {
				Files.move(src.toPath(), dst.toPath());
				moveMeta(uid, path, keepAttributes ? dest : null, false);
			}
			ok.add(Json.obj("name", given, "path", dest));
		}
		s.save();
		return result(ok, failed);
	}

	private static void copyTree(File src, File dst) throws IOException {
		if (src.isDirectory()) {
			dst.mkdir();
			for (File k : children(src)) {
				// The encoded on-disk names are reused as they are, so no decode and re-encode
				// step is needed.
				copyTree(k, new File(dst, k.getName()));
			}
		} else {
			Files.copy(src.toPath(), dst.toPath());
		}
	}

	/** nsp.vfs.rmfile: deletes each path with everything under it; successList names the full paths. */
	Reply rmfile(Req r, String uid) {
		List<Object> ok = new ArrayList<Object>();
		List<Object> failed = new ArrayList<Object>();
		for (Object o : files(r)) {
			String given = Json.str(o);
			String path = norm(given);
			File f = path == null ? null : fileFor(uid, path);
			if (f == null || !f.exists()) {
				failed.add(fail(given, MISSING));
				continue;
			}
			// Folders directly under the root cannot be removed and fail with 103.
			if (parent(path).equals("/")) {
				failed.add(fail(given, BAD_TARGET));
				continue;
			}
			delete(f);
			moveMeta(uid, path, null, false);
			ok.add(Json.obj("name", given));
		}
		s.save();
		return result(ok, failed);
	}

	static void delete(File f) {
		// Children are deleted before their parent, because File.delete removes only empty
		// directories.
		File[] kids = f.listFiles();
		if (kids != null) {
			for (File k : kids) {
				delete(k);
			}
		}
		f.delete();
	}

	// ---------------------------------------------------------------- pictures

	/** nsp.vfs.thumbnail: the first of files, scaled to fit width x height, as JPEG. */
	Reply thumbnail(Req r, String uid) throws IOException {
		List<Object> l = files(r);
		String path = l.isEmpty() ? null : norm(Json.str(l.get(0)));
		File f = path == null ? null : fileFor(uid, path);
		if (f == null || !f.isFile()) {
			return Reply.status(404, "no such file");
		}
		BufferedImage src = ImageIO.read(f);
		// ImageIO.read gives null when no installed reader recognizes the format.
		if (src == null) {
			return Reply.status(415, "not a picture");
		}
		int w = (int) Math.max(1, Json.num(r.p("width"), 90));
		int h = (int) Math.max(1, Json.num(r.p("height"), 90));
		// The scale is capped at 1, so an image is never enlarged. For example, 400x300 into 90x90
		// gives min(0.225, 0.3) = 0.225, which yields 90x68, since 67.5 rounds up.
		double scale = Math.min(1.0, Math.min((double) w / src.getWidth(), (double) h / src.getHeight()));
		int tw = Math.max(1, (int) Math.round(src.getWidth() * scale));
		int th = Math.max(1, (int) Math.round(src.getHeight() * scale));
		BufferedImage out = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// The white fill means transparent pixels come out white in the RGB JPEG.
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, tw, th);
		g.drawImage(src, 0, 0, tw, th, null);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(out, "jpg", b);
		return Reply.bytes("image/jpeg", b.toByteArray());
	}
}
