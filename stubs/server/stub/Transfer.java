// Server stand-in (stubs/server): uploads and downloads. nsp.vfs.upauth hands out an upload token, a secret and the
// upload host; http://<host>/up/up_init and /up/up_blk take the file in REQTBLK ranges (multipart) until it is whole
// and its MD5 matches nsp_fid, then answer UPSTAT with a signed nsp_path that nsp.vfs.mkfile turns into a file.
// Completed uploads are kept by MD5 under <data>/blobs. Downloads are the signed urls getattr gives, GET or POST,
// honouring RANGE, always with Content-Length.
package stub;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import stub.StubServer.Reply;
import stub.StubServer.Req;

final class Transfer {

	/** Bytes asked for per REQTBLK. */
	static final long BLOCK = 512 * 1024;

	private final StubServer s;

	Transfer(StubServer s) {
		this.s = s;
	}

	private File blobs() {
		File d = new File(s.dataDir, "blobs");
		d.mkdirs();
		return d;
	}

	private File parts() {
		File d = new File(s.dataDir, "uploads");
		d.mkdirs();
		return d;
	}

	/** nsp.vfs.upauth: token (nsp_tstr), secret and host for this account's uploads. */
	Reply upauth(Req r, String uid) {
		String tstr = s.token(16);
		String secret = s.token(8);
		s.section("uploadTokens").put(tstr, Json.obj("uid", uid, "secret", secret, "time", Long.valueOf(
				System.currentTimeMillis() / 1000)));
		s.save();
		return Reply.json(Json.obj("secret", secret, "nsp_tstr", tstr, "nsp_host", StubServer.UPLOAD_HOST));
	}

	private String tokenUid(String tstr) {
		Map<String, Object> t = Json.map(s.section("uploadTokens").get(tstr));
		return t == null ? null : Json.str(t.get("uid"));
	}

	private static Reply reqtblk(String fid, long have, long size) {
		long end = Math.min(size, have + BLOCK) - 1;
		return Reply.json(Json.obj("nsp_upcmd", "REQTBLK", "nsp_range", have + "-" + end, "nsp_fid", fid,
				"nsp_fstat", Json.obj("RSIZE", String.valueOf(have), "FSIZE", String.valueOf(size))));
	}

	private Reply upstat(String fid, String uid, long size) {
		String path = "/blob/" + fid;
		String ts = String.valueOf(System.currentTimeMillis() / 1000);
		return Reply.json(Json.obj("nsp_upcmd", "UPSTAT", "nsp_path", path, "nsp_sig", sig(path, ts, uid),
				"nsp_ts", ts, "nsp_fid", fid, "nsp_fstat", Json.obj("RSIZE", String.valueOf(size), "FSIZE",
						String.valueOf(size))));
	}

	private String sig(String path, String ts, String uid) {
		return StubServer.md5(s.state.get("serverKey") + path + ts + uid);
	}

	/** The stored upload that an UPSTAT's nsp_path, nsp_sig and nsp_ts name for this account, or null. */
	File blobFor(String path, String sig, String ts, String uid) {
		if (path == null || sig == null || ts == null || !path.startsWith("/blob/") || !sig.equals(sig(path, ts, uid))) {
			return null;
		}
		String fid = path.substring(6);
		if (!fid.matches("[0-9a-f]{32}")) {
			return null;
		}
		File f = new File(blobs(), fid);
		return f.isFile() ? f : null;
	}

	/** /up/up_init: nsp_tstr, nsp_fid (MD5 of the file), nsp_fsize. */
	Reply upInit(Req r, String none) throws IOException {
		return upload(r, r.form, null);
	}

	/** /up/up_blk: the same fields and nsp_range in a multipart body whose part "file" holds those bytes. */
	Reply upBlock(Req r, String none) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		byte[] data = multipart(r, fields);
		if (data == null) {
			return Reply.status(400, "multipart body with a part named file expected");
		}
		return upload(r, fields, data);
	}

	private Reply upload(Req r, Map<String, String> fields, byte[] data) throws IOException {
		String tstr = fields.get("nsp_tstr");
		String uid = tokenUid(tstr);
		if (uid == null) {
			s.log(r.path + ": unknown upload token '" + tstr + "'");
			return Reply.status(403, "unknown upload token");
		}
		String fid = fields.get("nsp_fid") == null ? "" : fields.get("nsp_fid").toLowerCase(Locale.US);
		long size = Json.num(fields.get("nsp_fsize"), -1);
		if (!fid.matches("[0-9a-f]{32}") || size < 0) {
			return Reply.status(400, "nsp_fid and nsp_fsize expected");
		}
		File blob = new File(blobs(), fid);
		if (blob.isFile() && blob.length() == size) {
			s.log(r.path + " " + fields.get("nsp_filename") + ": already stored, UPSTAT");
			return upstat(fid, uid, size);
		}
		File part = new File(parts(), fid + ".part");
		long have = part.isFile() ? part.length() : 0;
		if (have > size) {
			part.delete();
			have = 0;
		}
		if (data != null) {
			String[] range = fields.get("nsp_range") == null ? new String[0] : fields.get("nsp_range").split("-");
			long start = range.length == 2 ? Json.num(range[0], -1) : -1;
			long end = range.length == 2 ? Json.num(range[1], -1) : -1;
			if (start < 0 || end < start || start > have) {
				s.log(r.path + ": range " + fields.get("nsp_range") + " does not follow the " + have + " bytes held");
				return reqtblk(fid, have, size);
			}
			int n = (int) Math.min(data.length, Math.min(end - start + 1, size - start));
			try (RandomAccessFile out = new RandomAccessFile(part, "rw")) {
				out.seek(start);
				out.write(data, 0, n);
			}
			have = part.length();
		}
		if (have < size) {
			return reqtblk(fid, have, size);
		}
		if (!part.isFile()) {
			part.createNewFile();
		}
		String md5 = StubServer.md5(part);
		if (!md5.equals(fid)) {
			s.log(r.path + " " + fields.get("nsp_filename") + ": the bytes have MD5 " + md5 + ", not nsp_fid " + fid
					+ "; upload dropped");
			part.delete();
			return Reply.status(400, "MD5 of the uploaded bytes does not match nsp_fid");
		}
		Files.move(part.toPath(), blob.toPath(), StandardCopyOption.REPLACE_EXISTING);
		s.log(r.path + " " + fields.get("nsp_filename") + ": " + size + " bytes complete, UPSTAT");
		return upstat(fid, uid, size);
	}

	/** Reads a multipart/form-data body: text parts into fields, the part named "file" returned. */
	static byte[] multipart(Req r, Map<String, String> fields) {
		String type = r.header("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			return null;
		}
		String boundary = type.substring(at + 9).trim();
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.indexOf('"', 1));
		}
		byte[] body = r.body;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] file = null;
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int headStart = pos + delim.length;
			if (headStart + 1 < body.length && body[headStart] == '-' && body[headStart + 1] == '-') {
				break;
			}
			headStart += 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			if (headEnd < 0) {
				break;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), dataStart);
			int dataEnd = next < 0 ? body.length : next;
			String name = null;
			for (String line : head.split("\r\n")) {
				int n = line.indexOf("name=\"");
				if (line.toLowerCase(Locale.US).startsWith("content-disposition") && n >= 0) {
					name = line.substring(n + 6, line.indexOf('"', n + 6));
				}
			}
			byte[] value = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
			if ("file".equals(name)) {
				file = value;
			} else if (name != null) {
				fields.put(name, new String(value, StandardCharsets.UTF_8));
			}
			pos = next < 0 ? -1 : next + 2;
		}
		return file;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** http://dl.filecloud.example/file?u=&p=&s=: the file of a signed url; token and cname are not needed. */
	Reply download(Req r, String none) {
		String uid = r.p("u");
		String path = Disk.norm(r.p("p"));
		if (path == null || s.accounts.acct(uid) == null || !s.disk.signature(uid, path).equals(r.p("s"))) {
			return Reply.status(403, "bad download url");
		}
		File f = s.disk.fileFor(uid, path);
		if (f == null || !f.isFile()) {
			return Reply.status(404, "no such file");
		}
		String range = r.header("Range");
		s.log("download " + path + " (uid " + uid + ")" + (range != null ? " " + range : ""));
		Reply reply = Reply.file(f, "application/octet-stream", range);
		reply.paced = true;
		return reply;
	}
}
