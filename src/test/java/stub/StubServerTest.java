package stub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * The server stand-in on its own, through the placeholder host names (stubs/hosts and target/stub.p12, which
 * surefire passes to the JVM): client registration, login, an upload in REQTBLK blocks, mkfile, the download url
 * with a range, logout and the stale session.
 */
public class StubServerTest {

	private static final String ACCOUNT = "demo@stub.example";

	/**
	 * Sends body when given, else the form as UTF-8. status[0] gets the HTTP code and the
	 * NSP_STATUS header, for example "200 6", or "206 null" when that header is absent. Codes of
	 * 400 or more are read from the error stream.
	 */
	private static byte[] post(String url, String form, String contentType, byte[] body, String range, String[] status)
			throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		if (range != null) {
			c.setRequestProperty("Range", range);
		}
		c.setRequestProperty("Content-Type", contentType != null ? contentType : "application/x-www-form-urlencoded");
		try (OutputStream o = c.getOutputStream()) {
			o.write(body != null ? body : form.getBytes(StandardCharsets.UTF_8));
		}
		status[0] = c.getResponseCode() + " " + c.getHeaderField("NSP_STATUS");
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return StubServer.readAll(in);
		}
	}

	private static Map<String, Object> rpc(String host, String form) throws Exception {
		String[] status = new String[1];
		// RPCs post a form to /rest.php and drop the status, so checks on NSP_STATUS use post
		// directly.
		byte[] reply = post("https://" + host + "/rest.php", form, null, null, null, status);
		return Json.map(Json.parse(new String(reply, StandardCharsets.UTF_8)));
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	@Test
	public void uploadDownloadAndSessions() throws Exception {
		StubServer server = StubServer.start(new File("target/stub-data"));
		// A second start on the same folder must hand back the running instance.
		assertSame(server, StubServer.start(new File("target/stub-data")));

		String client = (String) rpc("api.cloud-storage.example", "nsp_svc=nsp.auth.initClient").get("client");
		String[] status = new String[1];
		Map<String, Object> login = Json.map(Json.parse(new String(post("https://login.cloudstore.example/auth",
				"account=" + enc(ACCOUNT) + "&password=demo1234&client=" + client + "&nsp_svc=nsp.auth.login", null,
				null, null, status), StandardCharsets.UTF_8)));
		String sid = (String) login.get("nsp_sid");
		assertNotNull(sid);

		// nanoTime keeps the name fresh, so runs against the same data folder never collide.
		String path = "/Netdisk/我的文件/stub-test-" + System.nanoTime() + ".bin";
		// 700 KiB, which the server asks for in exactly two REQTBLK blocks, as asserted below.
		byte[] data = new byte[700 * 1024];
		long seed = System.nanoTime();
		for (int i = 0; i < data.length; i++) {
			// The seed makes each run's bytes, and so fid, differ; i >> 10 shifts the pattern
			// every 1024 bytes.
			data[i] = (byte) (i * 31 + (i >> 10) + seed);
		}
		System.arraycopy(Long.toString(seed).getBytes(StandardCharsets.US_ASCII), 0, data, 0, 10);
		String fid = StubServer.md5(data);
		// Read before the upload, so the later check sees exactly data.length added.
		long usedBefore = server.usedSpace(ACCOUNT);

		Map<String, Object> auth = rpc("api.filecloud.example", "nsp_svc=nsp.vfs.upauth&cname=android&nsp_sid=" + sid);
		String up = "http://" + auth.get("nsp_host") + "/up/";
		String fields = "nsp_tstr=" + auth.get("nsp_tstr") + "&nsp_fid=" + fid + "&nsp_fsize=" + data.length
				+ "&nsp_filename=x.bin";
		Map<String, Object> cmd = Json.map(Json.parse(new String(post(up + "up_init", fields, null, null, null, status),
				StandardCharsets.UTF_8)));
		int blocks = 0;
		while ("REQTBLK".equals(cmd.get("nsp_upcmd"))) {
			// nsp_range is inclusive: "0-409599" would mean 409600 bytes, hence e - s + 1 below.
			String[] range = ((String) cmd.get("nsp_range")).split("-");
			int s = Integer.parseInt(range[0]);
			int e = Integer.parseInt(range[1]);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Each upload field becomes its own form-data part. Pairs are cut on & and =, so no
			// value here may hold either.
			for (String pair : (fields + "&nsp_range=" + s + "-" + e).split("&")) {
				String[] kv = pair.split("=");
				body.write(("------------7bstub\r\nContent-Disposition: form-data; name=\"" + kv[0] + "\"\r\n\r\n"
						+ kv[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			// Parts are delimited by "--" plus the boundary declared in the Content-Type, giving
			// twelve dashes; the closing delimiter adds a trailing "--".
			body.write(("------------7bstub\r\nContent-Disposition: form-data; name=\"file\"; filename=\"x.bin\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(data, s, e - s + 1);
			body.write("\r\n------------7bstub--\r\n".getBytes(StandardCharsets.UTF_8));
			cmd = Json.map(Json.parse(new String(post(up + "up_blk", null, "multipart/form-data; boundary=----------7bstub",
					body.toByteArray(), null, status), StandardCharsets.UTF_8)));
			blocks++;
		}
		// The UPSTAT reply carries nsp_path, nsp_sig and nsp_ts, which the mkfile entry passes
		// back.
		assertEquals("UPSTAT", cmd.get("nsp_upcmd"));
		assertEquals(2, blocks);

		String entry = Json.write(Json.obj("type", "File", "name", path, "size", String.valueOf(data.length), "url",
				cmd.get("nsp_path"), "sig", cmd.get("nsp_sig"), "ts", cmd.get("nsp_ts"), "md5", fid));
		Map<String, Object> made = rpc("api.filecloud.example", "nsp_svc=nsp.vfs.mkfile&nsp_sid=" + sid + "&files="
				+ enc("[" + entry + "]"));
		assertEquals(1, Json.list(made.get("successList")).size());
		// The stored file must equal the bytes sent, block order included.
		assertArrayEquals(data, Files.readAllBytes(server.fileOf(ACCOUNT, path).toPath()));
		assertEquals(usedBefore + data.length, server.usedSpace(ACCOUNT));

		Map<String, Object> attr = rpc("api.netdisk.example", "nsp_svc=nsp.vfs.getattr&nsp_sid=" + sid + "&files="
				+ enc("[\"" + path + "\"]"));
		Map<String, Object> file = Json.map(Json.list(attr.get("successList")).get(0));
		assertEquals(String.valueOf(data.length), file.get("size"));
		// The getattr url, with the session as token and Range bytes=1000-, must answer 206 with
		// no NSP_STATUS header and the bytes from offset 1000 to the end.
		byte[] tail = post((String) file.get("url"), "token=" + sid + "&cname=android", null, null, "bytes=1000-", status);
		assertEquals("206 null", status[0]);
		assertArrayEquals(Arrays.copyOfRange(data, 1000, data.length), tail);

		post("https://login.cloud.example/logout.php", "ticket=" + sid + "&invalidate=true", null, null, null, status);
		// After logout the same sid names no session, so lsdir answers HTTP 200 with NSP_STATUS 6
		// rather than an HTTP error.
		post("https://api.storage.example/rest.php", "nsp_svc=nsp.vfs.lsdir&path=%2FNetdisk&nsp_sid=" + sid, null, null,
				null, status);
		assertEquals("200 6", status[0]);
	}
}
