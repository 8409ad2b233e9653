/*
 * Uploads one local file to a remote file store through a chain of signed HTTP POSTs, all run on
 * the thread that calls executeTask. executeTask first gets a signing secret, a token and a host
 * from the REST endpoint, then sends up_init with the file's MD5. From then on, the nsp_upcmd in
 * each server reply picks the next step: REQTBLK sends multipart byte ranges, REQTCON sends Base64
 * content, REQTSEG splits the file into segments, and UPSTAT moves on to getattr and mkfile to
 * record the file in the remote directory. Every request goes through executeRequest, which reads
 * the uploadUrl, postParams, uploadFilePath and boundary fields, so each caller sets them just
 * before calling it. Outcomes reach the Handler as messages (1 progress, 3 segment bytes, 2
 * success, 4, 5 and 6 failures), and notifyResult clears the handler, so only the first outcome is
 * delivered.
 */
package com.huawei.dbank.base.service.http;

import android.os.Handler;
import android.util.Log;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.base.service.util.SignUtil;
import com.huawei.dbank.base.service.task.Cancellable;
import com.huawei.dbank.base.service.http.client.HttpClientFactory;
import com.huawei.dbank.base.service.receiver.ConnectivityBroadcaster;
import com.huawei.dbank.base.service.receiver.NetworkListener;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;

public final class UploadTask implements Cancellable, NetworkListener {
	/**
	 * Android thread niceness applied once in executeTask: 10 by default, 7 after raisePriority.
	 */
	private int threadPriority = 10;

	/**
	 * Form fields for the next executeRequest call; each step replaces the list before sending,
	 * and it is ignored while uploadFilePath is set.
	 */
	public List postParams = null;

	/**
	 * Set by abort or by onStateChanged with state 1 or 2; once true, steps stop at their next
	 * check and sendProgress and notifyResult post nothing.
	 */
	protected boolean cancelled = false;

	/**
	 * Set by resume to release the wait in executeTask; read and written under this object's
	 * monitor.
	 */
	private boolean resumed = false;

	/**
	 * Created on the first attempt in executeRequest and reused by every later request of this
	 * task.
	 */
	private DefaultHttpClient httpClient = null;

	/**
	 * The POST in flight; cancelAndCleanup aborts it and sets it back to null after every request.
	 */
	private HttpRequestBase httpRequest = null;

	/**
	 * Boundary of the current multipart body, read by executeRequest for the Content-Type header.
	 */
	private String boundary;

	/**
	 * Extra request headers filled in executeTask and copied onto each POST by applyHeaders.
	 */
	private Hashtable headers = null;

	/**
	 * Path of the multipart body file for the next block; while non-null, executeRequest sends
	 * this file instead of a form and deletes it afterwards.
	 */
	private String uploadFilePath = null;

	protected String uploadUrl;

	protected Timer timer;

	protected TimerTask timerTask;

	/**
	 * Local file path; fileSize is read from it once in the constructor, while the signing code
	 * reads the current length each time.
	 */
	protected String filePath = "";
	/**
	 * Sent as nsp_filename and used in the mkfile entry; it starts equal to baseName, and
	 * handleDirListing may replace it, whereas every signature string uses baseName.
	 */
	public String fileName = "";
	public String baseName = "";
	/**
	 * MD5 of the whole file, set in executeTask; in segment mode it is sent and signed as the
	 * parent id nsp_pfid.
	 */
	String fileId = "";
	/**
	 * Remote directory including its trailing slash, cut from the constructor's remotePath.
	 */
	public String remoteDir = "/";
	public String rootDir = "/";
	protected long fileSize = 0;
	/**
	 * Bytes the server reports as received (RSIZE, plus an offset in segment mode), sent as
	 * progress before each block.
	 */
	public long uploadedSize = 0;
	/**
	 * Length of the inclusive range sent by the current request, end - start + 1.
	 */
	long partSize = 0;
	/**
	 * When true, the mkfile entry carries merge=true.
	 */
	boolean mergeFlag = false;

	protected Handler handler = null;

	/**
	 * UPSTAT reply stored by handleUpStat; handleMkfileResult reads nsp_path, nsp_sig, nsp_ts and
	 * nsp_fid from it.
	 */
	protected JsonObject lastResponse = null;
	/**
	 * Maps each segment's MD5 to its inclusive byte range written as start-end; built on REQTSEG
	 * and looked up by the server's nsp_fid during segment uploads.
	 */
	private HashMap segmentMap;
	/**
	 * Size of the current multipart body file and the time its request started; both are reset in
	 * executeRequest before each block.
	 */
	long fileLength = 1;
	long lastTime = 0;
	/**
	 * A new Timer is made for each block request; it is cancelled after that request, by
	 * notifyResult, by abort and at the end of executeTask.
	 */
	private Timer progressTimer;
	/**
	 * Reset to 0 before each multipart request in executeRequest.
	 */
	protected long bytesSent = 0;

	/**
	 * Static, so it is shared by all instances: the secret from the upauth reply, placed first in
	 * every /up/ signature string.
	 */
	private static String secret = null;

	/**
	 * Static token from the upauth reply, sent and signed as nsp_tstr.
	 */
	private static String token = null;

	/**
	 * Segment id of the previous block request; a change of id tells the block loop that the
	 * previous segment is finished.
	 */
	private String lastFileId;

	/**
	 * Static https origin built from nsp_host in the upauth reply; every /up/ endpoint is appended
	 * to it.
	 */
	private static String baseUrl = null;

	/**
	 * Delay in milliseconds used by scheduleTimer.
	 */
	protected static int timeoutMs = 15000;

	/**
	 * Splits remotePath at its last slash: "/docs/a.txt" gives remoteDir "/docs/" and baseName and
	 * fileName "a.txt", while a path without a slash gives remoteDir "" and the whole path as the
	 * name. fileSize is fixed here from the local file's length.
	 */
	public UploadTask(String filePath, Handler handler, String remotePath,
			boolean merge) {
		this.filePath = filePath;
		this.baseName = remotePath.substring(remotePath.lastIndexOf("/") + 1);
		this.fileName = this.baseName;
		fileSize = new File(this.filePath).length();
		this.mergeFlag = merge;
		this.handler = handler;

		this.remoteDir = remotePath.substring(0, remotePath.lastIndexOf("/") + 1);
	}

	/**
	 * 根据file id获得每个文件的传输数据
	 * 
	 * @param jsonObject
	 */
	private synchronized void handleBlockRequest(JsonObject jsonObject)
			throws IOException, JsonException {
		// Whole-file block loop: each pass cuts the server's nsp_range from the file into a
		// multipart body, posts it to up_blk and reads the next command, until a reply is not
		// REQTBLK. That last reply goes to handleResponse. Failures here throw IOException, which
		// handleResponse reports as result 4.
		if (this.cancelled) {
			throw new IOException();
		}
		if (jsonObject != null) {
			String nsp_upcmd = jsonObject.getString("nsp_upcmd");
			String resultStr;
			do {
				// start monitor upload speed; each block's request cancels it
				progressTimer = new Timer();
				// First run after 400 ms, then every 2000 ms, until the cancel that follows this
				// block's request.
				progressTimer.schedule(new UploadSpeedTimerTask(this), 400, 2000);
				if (this.cancelled) {
					throw new IOException();
				}
				File file = new File(filePath);
				String timelong = AppConfig.getElapsedSeconds() + "";
				String range = jsonObject.getString("nsp_range");
				// RSIZE in nsp_fstat is the byte count the server already holds; it is the
				// progress reported before the request.
				uploadedSize = Long.parseLong(jsonObject.getObject("nsp_fstat")
						.getString("RSIZE"));

				// nsp_range is inclusive at both ends: "0-524287" gives start 0, end 524287 and
				// partSize 524288.
				String[] fileRange = range.split("-");
				int start = Integer.parseInt(fileRange[0]);
				int end = Integer.parseInt(fileRange[1]);
				partSize = end - start + 1;

				// 参数验证
				StringBuffer text = new StringBuffer();
				// The signature string is the secret followed by each signed parameter's name and
				// value, with the names in alphabetical order and nsp_key left out;
				// SignUtil.digest of it is posted as nsp_key, so parameters added below have to be
				// added here in the same order.
				text.append(secret);
				text.append("nsp_app");
				text.append("1");
				text.append("nsp_fid");
				text.append(this.fileId);
				text.append("nsp_filename");
				text.append(this.baseName);
				text.append("nsp_fmt");
				text.append("JSON");
				text.append("nsp_fsize");
				text.append(file.length());
				text.append("nsp_range");
				text.append(jsonObject.getString("nsp_range"));
				text.append("nsp_tcon");
				text.append("");
				text.append("nsp_ts");
				text.append(timelong);
				text.append("nsp_tstr");
				text.append(token);
				text.append("nsp_ver");
				text.append("1.0");
				String md5 = SignUtil.digest(text.toString());

				if (cancelled) {
					throw new IOException();
				}
				List parameters = new ArrayList();
				parameters.add(new BasicNameValuePair("nsp_app", "1"));
				parameters.add(new BasicNameValuePair("nsp_ts", timelong));
				parameters.add(new BasicNameValuePair("nsp_fmt", "JSON"));
				parameters.add(new BasicNameValuePair("nsp_ver", "1.0"));
				parameters.add(new BasicNameValuePair("nsp_tcon", ""));
				parameters.add(new BasicNameValuePair("nsp_tstr", token));
				parameters.add(new BasicNameValuePair("nsp_filename",
						this.fileName));
				parameters.add(new BasicNameValuePair("nsp_range", range));
				parameters.add(new BasicNameValuePair("nsp_fid", jsonObject
						.getString("nsp_fid")));
				parameters.add(new BasicNameValuePair("nsp_fsize", Long
						.toString(file.length())));
				parameters.add(new BasicNameValuePair("nsp_key", md5));

				HashMap fileMap = new HashMap();
				fileMap.put(filePath, file);

				String str = UUID.randomUUID().toString();
				// Boundary token: "7b" plus the last 10 characters of a random UUID;
				// executeRequest puts ten dashes in front of it in the Content-Type header.
				String bound = "7b" + str.substring(str.length() - 10);

				// Writes the fields and the inclusive byte range start..end of the file into a
				// body file and returns its path, which executeRequest sends and then deletes.
				uploadFilePath = HttpUtil.buildMultipartBody(parameters,
						fileMap, bound, Integer.parseInt(fileRange[0]),
						Integer.parseInt(fileRange[1]));
				this.uploadUrl = UploadTask.baseUrl + "/up/up_blk";
				this.postParams = parameters;
				this.boundary = bound;
				if (cancelled) {
					throw new IOException();
				}

				sendProgress((int) this.uploadedSize);
				resultStr = executeRequest();
				this.progressTimer.cancel();
				// A null reply ends the loop through IOException; executeRequest has usually
				// posted a result already, and the cleared handler keeps handleResponse's later
				// notifyResult(4) from sending a second one.
				if (resultStr == null) {
					throw new IOException();
				}
				// Cleared so that the next request is sent as a form and not as this body file.
				uploadFilePath = null;

				jsonObject = new JsonObject(resultStr);
				// The reply to each block names the next step; REQTBLK with a new nsp_range
				// repeats the loop.
				nsp_upcmd = jsonObject.getString("nsp_upcmd").trim();
			} while (nsp_upcmd.equals("REQTBLK"));

			if (cancelled) {
				throw new IOException();
			}
			// Passes the last reply, the first one that is not REQTBLK, to the dispatcher.
			handleResponse(resultStr);
		}
	}

	/**
	 * Dispatcher for the whole-file path: parses a reply string and runs the step named by
	 * nsp_upcmd. A cancelled task, a null reply or a local file that no longer exists all end in
	 * result 4, and any JSON or IO error thrown by a step is caught below and reported as 4. The
	 * branches are separate ifs, so after the REQTBLK branch returns, the later tests are run
	 * against the same command and none of them match.
	 */
	private void handleResponse(Object responseObject) {
		if (cancelled || (responseObject == null)
				|| !new File(this.filePath).exists()) {
			notifyResult(4);
			return;
		}

		try {
			String jsonString = (String) responseObject;

			JsonObject jsonObject = new JsonObject(jsonString);
			String nsp_upcmd = jsonObject.getString("nsp_upcmd");
			if (nsp_upcmd.trim().equals("REQTBLK")) { // upload the file
				handleBlockRequest(jsonObject);
			}

			// REQTCON: the requested range is Base64-encoded, sent inline as nsp_fcon to
			// up_retcon, and the reply is passed back into this method.
			if (nsp_upcmd.trim().equals("REQTCON")) {
				String range = jsonObject.getString("nsp_range");
				String[] fileRange = range.split("-");
				if (cancelled) {
					notifyResult(4);
					return;
				}
				File file = new File(this.filePath);
				String timestamp = AppConfig.getElapsedSeconds() + "";
				if (cancelled) {
					notifyResult(4);
					return;
				}
				// The encoded text is both signed and posted, so the signature string below
				// contains the whole range.
				String base64EncodeContent = FileUtils.encodeRange(file, Integer.parseInt(fileRange[0]), Integer.parseInt(fileRange[1]));

				if (cancelled) {
					notifyResult(4);
					return;
				}
				StringBuffer text = new StringBuffer();
				text.append(secret);
				text.append("nsp_app");
				text.append("1");
				text.append("nsp_fcon");
				text.append(base64EncodeContent);
				text.append("nsp_fid");
				text.append(this.fileId);
				text.append("nsp_filename");
				text.append(this.baseName);
				text.append("nsp_fmt");
				text.append("JSON");
				text.append("nsp_fsize");
				text.append(file.length());
				text.append("nsp_range");
				text.append(range);
				text.append("nsp_tcon");
				text.append("");
				text.append("nsp_ts");
				text.append(timestamp);
				text.append("nsp_tstr");
				text.append(token);
				text.append("nsp_ver");
				text.append("1.0");

				String md5 = SignUtil.digest(text.toString());
				List parameters = new ArrayList();
				parameters.add(new BasicNameValuePair("nsp_app", "1"));
				parameters.add(new BasicNameValuePair("nsp_ts", timestamp));
				parameters.add(new BasicNameValuePair("nsp_fmt", "JSON"));
				parameters.add(new BasicNameValuePair("nsp_ver", "1.0"));
				parameters.add(new BasicNameValuePair("nsp_tcon", ""));
				parameters.add(new BasicNameValuePair("nsp_tstr", token));
				parameters.add(new BasicNameValuePair("nsp_filename",
						this.fileName));
				parameters.add(new BasicNameValuePair("nsp_fid", this.fileId));
				parameters.add(new BasicNameValuePair("nsp_fsize", Long
						.toString(file.length())));
				parameters.add(new BasicNameValuePair("nsp_key", md5));
				parameters.add(new BasicNameValuePair("nsp_range", range));
				parameters
						.add(new BasicNameValuePair("nsp_fcon", base64EncodeContent));
				this.uploadUrl = UploadTask.baseUrl + "/up/up_retcon";
				this.postParams = parameters;
				if (cancelled) {
					notifyResult(4);
					return;
				}
				String resultStr = executeRequest();
				if (resultStr == null) {
					notifyResult(4);
					return;
				}

				if (cancelled) {
					notifyResult(4);
					return;
				}
				// Recursion: each reply may name another step, so the chain goes on until a reply
				// matches no branch or a request fails.
				handleResponse(resultStr);
			}

			// Whole file received: progress jumps to fileSize and handleUpStat creates the remote
			// record.
			if (nsp_upcmd.equals("UPSTAT")) {
				if (cancelled) {
					notifyResult(4);
					return;
				}
				sendProgress((int) this.fileSize);
				handleUpStat(jsonObject);
			}

			// Segment mode: the server gives a segment size, and the file is cut into consecutive
			// inclusive ranges, each named by the MD5 of its bytes. The list goes to up_seginfo,
			// and its reply continues in handleResultJson.
			if ("REQTSEG".equals(nsp_upcmd)) {
				Log.e("REQTSEG", jsonObject.toString());
				int segSizeInt = jsonObject.getInt("nsp_segsize");
				int segNum;
				// Ceiling division: fileSize 10 with nsp_segsize 4 gives 3 segments, and fileSize
				// 8 gives 2.
				if (this.fileSize % segSizeInt == 0) {
					segNum = (int) (this.fileSize / segSizeInt);
				} else {
					segNum = (int) (this.fileSize / segSizeInt) + 1;
				}
				this.segmentMap = new HashMap();
				JsonArray seglist = new JsonArray();
				// s and t are the inclusive bounds of the current segment, and the loop emits
				// every segment except the last; with fileSize 10 and size 4 it emits 0-3 and 4-7
				// and leaves s=8, t=11.
				int i, s = 0, t = segSizeInt - 1;
				for (i = 0; i < segNum - 1; i++, s = t + 1, t = s + segSizeInt
						- 1) {
					JsonObject segInfo = new JsonObject();
					String tempFileId = FileUtils.getMappedMd5(new File(this.filePath),
							s, t);
					segInfo.put("fileid", tempFileId);
					segInfo.put("range", s + "-" + t);
					// Keys are segment MD5s, so two segments with identical bytes share a single
					// map entry.
					this.segmentMap.put(tempFileId, s + "-" + t);
					seglist.add(segInfo);
				}
				// the last segment ends at the last byte of the file
				t = (t >= this.fileSize) ? (int) (this.fileSize - 1) : t;
				// The clamp just above turns t=11 into 9, so the last segment is 8-9; when
				// fileSize is a multiple of the segment size, t already equals fileSize-1 and is
				// left as it is.
				JsonObject segInfo = new JsonObject();
				String tempFileId = FileUtils.getMappedMd5(new File(this.filePath), s, t);
				segInfo.put("fileid", tempFileId);
				segInfo.put("range", s + "-" + t);
				seglist.add(segInfo);
				this.segmentMap.put(tempFileId, s + "-" + t);

				String timelong = AppConfig.getElapsedSeconds() + "";

				Log.e("seglist----" + this.fileSize, seglist.toString());
				StringBuffer text = new StringBuffer();
				text.append(secret);
				text.append("nsp_app");
				text.append("1");
				text.append("nsp_fid");
				text.append(this.fileId);
				text.append("nsp_filename");
				text.append(this.baseName);
				text.append("nsp_fmt");
				text.append("JSON");
				text.append("nsp_fsize");
				text.append(this.fileSize);
				text.append("nsp_seglist");
				// The seglist JSON text is signed exactly as it is posted.
				text.append(seglist.toString());
				text.append("nsp_tcon");
				text.append("");
				text.append("nsp_ts");
				text.append(timelong);
				text.append("nsp_tstr");
				text.append(token);
				text.append("nsp_ver");
				text.append("1.0");

				String md5 = SignUtil.digest(text.toString());
				List parameterList = new ArrayList();
				parameterList.add(new BasicNameValuePair("nsp_app", "1"));
				parameterList.add(new BasicNameValuePair("nsp_ts", timelong));
				parameterList.add(new BasicNameValuePair("nsp_fmt", "JSON"));
				parameterList.add(new BasicNameValuePair("nsp_ver", "1.0"));
				parameterList.add(new BasicNameValuePair("nsp_tcon", ""));
				parameterList.add(new BasicNameValuePair("nsp_tstr", token));
				parameterList.add(new BasicNameValuePair("nsp_filename",
						this.fileName));
				parameterList.add(new BasicNameValuePair("nsp_fid", this.fileId));
				parameterList.add(new BasicNameValuePair("nsp_fsize", Long
						.toString(this.fileSize)));
				parameterList.add(new BasicNameValuePair("nsp_seglist", seglist
						.toString()));
				parameterList.add(new BasicNameValuePair("nsp_key", md5));
				this.uploadUrl = UploadTask.baseUrl + "/up/up_seginfo";
				this.postParams = parameterList;
				if (cancelled) {
					notifyResult(4);
					return;
				}
				String response = executeRequest();

				Log.e("up_seginfo_result", String.valueOf(response));

				// The seginfo reply is handed to handleResultJson, the segment-mode dispatcher.
				if (null != response) {
					handleResultJson(new JsonObject(response));
				} else {
					notifyResult(4);
					return;
				}
			}
		} catch (JsonException e) {
			notifyResult(4);
			e.printStackTrace();
		} catch (IOException e) {
			notifyResult(4);
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole entity into memory in 4 KB chunks and closes the stream. Returns null when
	 * there is no entity or the body is empty; executeRequest passes that into new String, and the
	 * resulting exception is caught there as result 4.
	 */
	private static byte[] readResponseBytes(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (entity != null) {
			InputStream is = null;
			try {
				is = entity.getContent();
				byte[] buffer = new byte[4096];
				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					bos.write(buffer, 0, count);
				}
				count = bos.size();

				if (count > 0) {
					byte[] bytes = bos.toByteArray();
					return bytes;
				}
			} finally {
				if (is != null) {
					is.close();
				}
				bos.close();
			}
		} else {
			bos.close();
		}
		return null;
	}

	/**
	 * Segment-mode block loop: the server's nsp_fid names a segment, and nsp_range is relative to
	 * that segment, so each range is shifted by the segment's start offset before the body is cut
	 * from the whole file. The loop runs while replies say REQTBLK, and the last reply goes to
	 * handleResultJson. A cancel here returns quietly, without posting a result.
	 */
	private synchronized void handleUploadBlock(JsonObject jsonObject)
			throws IOException, JsonException {
		if (this.cancelled) {
			throw new IOException();
		}
		if (jsonObject != null) {
			String nsp_upcmd = jsonObject.getString("nsp_upcmd");
			File file = new File(this.filePath);
			String resultStr = null;
			// Total length of the segments finished during this loop, added to the per-segment
			// RSIZE to give whole-file progress.
			long otherPartUploadedSize = 0;
			do {
				// start monitor upload speed; each block's request cancels it
				progressTimer = new Timer();
				progressTimer.schedule(new UploadSpeedTimerTask(this), 400, 2000);
				if (cancelled) {
					break;
				}
				String timelong = AppConfig.getElapsedSeconds() + "";
				String range = jsonObject.getString("nsp_range");
				String fileId = jsonObject.getString("nsp_fid");

				// A new segment id means the previous segment is done: its length is added
				// (segment 0-3 adds 4), and message 3 carries the running total.
				if (lastFileId != null && !fileId.equals(lastFileId)) {
					String prevRange = segmentMap.get(lastFileId).toString();
					String[] prevRangeArray = prevRange.split("-");
					otherPartUploadedSize += (Integer.parseInt(prevRangeArray[1]) - Integer
							.parseInt(prevRangeArray[0])) + 1;
					Log.w("partUploadedSize", otherPartUploadedSize + "");
					handler.sendMessage(handler.obtainMessage(3,
							Long.valueOf(otherPartUploadedSize)));
				}
				lastFileId = fileId;

				// 解析出要上传当前文件段的范围
				String segRange = segmentMap.get(fileId).toString();
				String[] rangeArray = segRange.split("-");
				// The segment's start offset: segment 4-7 with nsp_range 0-1 gives file bytes
				// start 4 and end 5.
				int prev = Integer.parseInt(rangeArray[0]);
				long partLength = (Integer.parseInt(rangeArray[1]) - Integer
						.parseInt(rangeArray[0])) + 1;
				String[] fileRange = range.split("-");
				int start = Integer.parseInt(fileRange[0]) + prev;
				int end = prev + Integer.parseInt(fileRange[1]);

				// RSIZE counts only the current segment, so the total of the finished segments is
				// added to it.
				if (jsonObject.has("nsp_fstat")) {
					uploadedSize = Long.parseLong(jsonObject.getObject("nsp_fstat")
									.getString("RSIZE")) + otherPartUploadedSize;
					Log.w("uploadedSize", uploadedSize + "");
				}
				partSize = end - start + 1;

				// 参数验证
				StringBuffer text = new StringBuffer();
				// In segment mode the signature also covers nsp_pfid and nsp_pfsize for the whole
				// file, and nsp_fsize is the segment length rather than the file length.
				text.append(secret);
				text.append("nsp_app");
				text.append("1");
				text.append("nsp_fid");
				text.append(fileId);
				text.append("nsp_filename");
				text.append(this.baseName);
				text.append("nsp_fmt");
				text.append("JSON");

				text.append("nsp_fsize");
				text.append(partLength);

				text.append("nsp_pfid");
				text.append(this.fileId);
				text.append("nsp_pfsize");
				text.append(this.fileSize);

				text.append("nsp_range");
				text.append(jsonObject.getString("nsp_range"));

				text.append("nsp_tcon");
				text.append("");
				text.append("nsp_ts");
				text.append(timelong);
				text.append("nsp_tstr");
				text.append(token);
				text.append("nsp_ver");
				text.append("1.0");

				String md5 = SignUtil.digest(text.toString());

				if (cancelled) {
					return;
				}
				List parameterList = new ArrayList();
				parameterList.add(new BasicNameValuePair("nsp_app", "1"));
				parameterList.add(new BasicNameValuePair("nsp_ts", timelong));
				parameterList.add(new BasicNameValuePair("nsp_fmt", "JSON"));
				parameterList.add(new BasicNameValuePair("nsp_ver", "1.0"));
				parameterList.add(new BasicNameValuePair("nsp_tcon", ""));
				parameterList.add(new BasicNameValuePair("nsp_tstr", token));
				parameterList.add(new BasicNameValuePair("nsp_filename",
						this.fileName));
				parameterList.add(new BasicNameValuePair("nsp_range", range));
				parameterList.add(new BasicNameValuePair("nsp_fid", fileId));
				parameterList.add(new BasicNameValuePair("nsp_pfid", this.fileId));

				// 上传文件段大小
				parameterList.add(new BasicNameValuePair("nsp_fsize", Long
						.toString(partLength)));

				// 完整文件大小
				parameterList.add(new BasicNameValuePair("nsp_pfsize", Long
						.toString(this.fileSize)));
				parameterList.add(new BasicNameValuePair("nsp_key", md5));

				HashMap fileMap = new HashMap();
				fileMap.put(this.filePath, file);

				String str = UUID.randomUUID().toString();
				String bound = "7b" + str.substring(str.length() - 10);

				// The body is cut from the whole file using the absolute start and end.
				uploadFilePath = HttpUtil.buildMultipartBody(parameterList,
						fileMap, bound, start, end);
				this.uploadUrl = UploadTask.baseUrl + "/up/up_blk";
				this.postParams = parameterList;
				this.boundary = bound;

				if (cancelled) {
					return;
				}
				sendProgress((int) this.uploadedSize);
				resultStr = executeRequest();
				this.progressTimer.cancel();
				// executeRequest may already have posted a result; in that case the handler is
				// cleared and this call sends nothing.
				if (resultStr == null) {
					notifyResult(4);
					return;
				}
				Log.e("start-end", start + "-" + end);
				Log.e("uploadurl", this.uploadUrl);
				Log.e("/up/up_blk", resultStr);

				uploadFilePath = null;

				jsonObject = new JsonObject(resultStr);

				nsp_upcmd = jsonObject.getString("nsp_upcmd").trim();
			} while (nsp_upcmd.equals("REQTBLK"));

			// The last reply is parsed again from the same text and dispatched.
			if (!cancelled) {
				handleResultJson(new JsonObject(resultStr));
			}
		}
	}

	/**
	 * 文件上传完之后，进一步获取该文件的信息
	 * 
	 * @param responseObject
	 */
	private void handleUpStat(Object responseObject) {
		// Runs after the server reports UPSTAT: stores the reply as lastResponse, asks
		// nsp.vfs.getattr about the components of remoteDir as split by HttpUtil.splitPath, and
		// passes that reply to handleMkfileResult. The reply may come in as text or as a parsed
		// JsonObject.
		if (cancelled) {
			notifyResult(4);
		} else {
			try {
				JsonObject responseJson;
				if (responseObject instanceof String) {
					String jsonString = (String) responseObject;
					responseJson = new JsonObject(jsonString);
				} else {
					responseJson = (JsonObject) responseObject;
				}

				lastResponse = responseJson;
				String nsp_upcmd = responseJson.getString("nsp_upcmd");
				if (nsp_upcmd.equals("UPSTAT")) {
					postParams = new ArrayList();
					JsonArray files = HttpUtil.splitPath(remoteDir);
					postParams.add(new BasicNameValuePair("files", files
							.toString()));
					postParams.add(new BasicNameValuePair("nsp_sid",
							AppConfig.uploadTicket));
					postParams.add(new BasicNameValuePair("nsp_svc",
							"nsp.vfs.getattr"));
					postParams.add(new BasicNameValuePair("nsp_ts", String
							.valueOf(AppConfig.getElapsedSeconds())));

					// The signature covers only the fields added before this call; nsp_key itself
					// is appended after it.
					String sign = HttpUtil.signParams(AppConfig.serverTime,
							postParams);
					postParams.add(new BasicNameValuePair("nsp_key", sign));
					uploadUrl = "https://api.filecloud.example/rest.php";
					String uriString = null;
					if (cancelled) {
						notifyResult(4);
					} else {
						uriString = executeRequest();
						if (uriString == null) {
							notifyResult(4);
						}
					}
					if (uriString != null) {
						JsonObject jsonObject = new JsonObject(uriString);
						handleMkfileResult(jsonObject);
					}
				}
			} catch (JsonException e) {
				e.printStackTrace();
				notifyResult(4);
			}

		}
	}

	/**
	 * Copies every entry of headers onto the current request; does nothing while there is no
	 * request or before executeTask has built the table.
	 */
	private void applyHeaders() {
		if ((httpRequest == null) || (headers == null)) {
			return;
		}

		for (String key : (Set<String>) headers.keySet()) {
			httpRequest.setHeader(key, (String) headers.get(key));
		}
	}

	/**
	 * Stops the speed timer, posts msg unless the task is cancelled, then drops the handler; every
	 * later notifyResult, sendProgress or success post from this task then sends nothing, so the
	 * first outcome is the only one delivered.
	 */
	private void notifyResult(int msg) {
		if (progressTimer != null) {
			progressTimer.cancel();
		}

		if ((handler != null) && (!this.cancelled)) {
			handler.sendMessage(handler.obtainMessage(msg));
		}
		handler = null;
	}

	/**
	 * Segment-mode dispatcher, entered from the up_seginfo reply and from the end of the block
	 * loop. REQTBLK goes to handleUploadBlock, REQTCON sends one segment-relative range as Base64
	 * and recurses on the reply, and UPSTAT finishes through handleUpStat; any other command ends
	 * here without posting a result.
	 */
	private synchronized void handleResultJson(JsonObject jsonObject)
			throws IOException, JsonException {
		if (cancelled) {
			return;
		}
		if (jsonObject != null) {
			String nsp_upcmd = jsonObject.getString("nsp_upcmd");
			if (nsp_upcmd.trim().equals("REQTBLK")) { // upload the file
				handleUploadBlock(jsonObject);
			} else if (nsp_upcmd.trim().equals("REQTCON")) {
				if (cancelled) {
					return;
				}

				// REQTCON progress is not measured: fixed steps of a quarter, a half and three
				// quarters of fileSize are sent around the request.
				sendProgress((int) (this.fileSize / 4));

				File file = new File(this.filePath);
				if (cancelled) {
					return;
				}

				String timestamp = AppConfig.getElapsedSeconds() + "";
				String range = jsonObject.getString("nsp_range");
				String fileId = jsonObject.getString("nsp_fid");

				// 解析出要上传当前文件段的范围
				String segRange = segmentMap.get(fileId).toString();
				String[] rangeArray = segRange.split("-");
				// 当前文件段在整个文件中的起始偏移
				int prev = Integer.parseInt(rangeArray[0]);
				// 当前文件段的长度
				long partLength = (Integer.parseInt(rangeArray[1]) - Integer
						.parseInt(rangeArray[0])) + 1;

				// 从服务器取到的上传范围
				String fileRange[] = range.split("-");
				// Server range shifted by the segment start: segment 8-9 with nsp_range 0-1
				// encodes file bytes 8 to 9.
				int start = Integer.parseInt(fileRange[0]) + prev;
				int end = Integer.parseInt(fileRange[1]) + prev;
				partSize = end - start + 1;
				// Recorded so that a later block loop can tell when the segment changes.
				lastFileId = fileId;
				// Here uploadedSize is RSIZE plus the segment's start offset, whereas the block
				// loop adds the lengths of finished segments.
				if (jsonObject.has("nsp_fstat")) {
					uploadedSize = Long.parseLong(jsonObject.getObject("nsp_fstat")
									.getString("RSIZE")) + prev;
				}

				String base64EncodeContent = FileUtils.encodeRange(file, start, end);
				if (cancelled) {
					return;
				}

				StringBuffer text = new StringBuffer();
				text.append(secret);
				text.append("nsp_app");
				text.append("1");
				text.append("nsp_fcon");
				text.append(base64EncodeContent);
				text.append("nsp_fid");
				text.append(fileId);
				text.append("nsp_filename");
				text.append(this.baseName);
				text.append("nsp_fmt");
				text.append("JSON");

				text.append("nsp_fsize");
				text.append(partLength);

				text.append("nsp_pfid");
				text.append(this.fileId);
				text.append("nsp_pfsize");
				text.append(this.fileSize);

				text.append("nsp_range");
				text.append(range);

				text.append("nsp_tcon");
				text.append("");
				text.append("nsp_ts");
				text.append(timestamp);
				text.append("nsp_tstr");
				text.append(token);
				text.append("nsp_ver");
				text.append("1.0");
				String md5 = SignUtil.digest(text.toString());
				List parameterList = new ArrayList();
				parameterList.add(new BasicNameValuePair("nsp_app", "1"));
				parameterList.add(new BasicNameValuePair("nsp_ts", timestamp));
				parameterList.add(new BasicNameValuePair("nsp_fmt", "JSON"));
				parameterList.add(new BasicNameValuePair("nsp_ver", "1.0"));
				parameterList.add(new BasicNameValuePair("nsp_tcon", ""));
				parameterList.add(new BasicNameValuePair("nsp_tstr", token));
				parameterList.add(new BasicNameValuePair("nsp_filename",
						this.fileName));
				parameterList.add(new BasicNameValuePair("nsp_fid", fileId));
				parameterList
						.add(new BasicNameValuePair("nsp_pfid", this.fileId));
				parameterList.add(new BasicNameValuePair("nsp_fsize", Long
						.toString(partLength)));
				parameterList.add(new BasicNameValuePair("nsp_pfsize", Long
						.toString(this.fileSize)));
				parameterList.add(new BasicNameValuePair("nsp_key", md5));
				parameterList.add(new BasicNameValuePair("nsp_range", range));
				parameterList
						.add(new BasicNameValuePair("nsp_fcon", base64EncodeContent));

				uploadUrl = UploadTask.baseUrl + "/up/up_retcon";
				this.postParams = parameterList;
				if (cancelled) {
					notifyResult(4);
					return;
				}
				sendProgress((int) (this.fileSize / 2));
				String response = executeRequest();

				if (response == null) {
					notifyResult(4);
					return;
				}
				if (cancelled) {
					notifyResult(4);
					return;
				}
				sendProgress((int) (this.fileSize * 3 / 4));
				// Recursion carries the chain on with the server's next command.
				handleResultJson(new JsonObject(response));
			} else if (nsp_upcmd.equals("UPSTAT")) {
				if (cancelled) {
					return;
				}
				sendProgress((int) this.fileSize);
				handleUpStat(jsonObject);
			}
		}
	}

	/**
	 * 上传完成后，在网盘中创建该文件的记录
	 * 
	 * @param jsonObject
	 */
	private void handleMkfileResult(JsonObject jsonObject) {
		// Creates the remote record. Each entry in the getattr reply's fail list (key
		// AppConfig.failListKey) becomes a Directory entry placed before the file entry, and the
		// file entry carries its size, times and the nsp_path, nsp_sig, nsp_ts and nsp_fid values
		// from lastResponse. The list is sent to nsp.vfs.mkfile, and a non-empty success list
		// posts message 2.
		if (cancelled) {
			notifyResult(4);
			return;
		}
		JsonArray localJsonArray = null;
		// jsonObject is null when handleDirListing retries, so that retry sends only the file
		// entry.
		if (jsonObject != null)
			try {
				localJsonArray = jsonObject.getArray(AppConfig.failListKey);
			} catch (JsonException e) {
				e.printStackTrace();
			}
		JsonArray array = new JsonArray();
		long time = System.currentTimeMillis();
		try {
			if (localJsonArray != null) {
				int index = 0;
				for (int length = localJsonArray.length(); index < length; index++) {
					JsonObject json = localJsonArray.getObject(index);
					JsonObject icon = new JsonObject();

					icon.putValue("type", "Directory");
					icon.putValue("name", json.getValue("name"));
					array.add(icon);
				}
			}
			File file = new File(this.filePath);
			JsonObject icon = new JsonObject();
			icon.putValue("type", "File");
			// The remote name uses fileName, which handleDirListing may have replaced with a
			// generated name.
			icon.putValue("name", this.remoteDir + this.fileName);
			icon.putValue("size", Long.toString(file.length()));
			icon.putValue("url", this.lastResponse.getString("nsp_path"));
			icon.putValue("sig", this.lastResponse.getString("nsp_sig"));
			icon.putValue("ts", this.lastResponse.getString("nsp_ts"));
			// createTime and modifyTime both come from the local file's last-modified time, while
			// accessTime is the current time.
			icon.putValue("createTime",
					HttpUtil.formatDate(file.lastModified()));
			icon.putValue("modifyTime",
					HttpUtil.formatDate(file.lastModified()));
			icon.putValue("accessTime", HttpUtil.formatDate(time));

			icon.putValue("md5", this.lastResponse.getString("nsp_fid"));
			icon.putValue("dbank.Status", "0");
			if (this.mergeFlag) {
				icon.putValue("merge", Boolean.valueOf(true));
			}
			array.add(icon);
		} catch (JsonException e) {
			e.printStackTrace();
			notifyResult(4);
			return;
		}
		String files = array.toString();
		postParams = new ArrayList();
		postParams.add(new BasicNameValuePair("files", files));
		postParams.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
		postParams.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.mkfile"));
		postParams.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));
		String sign = HttpUtil.signParams(AppConfig.serverTime, postParams);
		postParams.add(new BasicNameValuePair("nsp_key", sign));
		uploadUrl = "https://api.filecloud.example/rest.php";
		String respStr = null;
		if (cancelled) {
			notifyResult(4);
		} else {
			respStr = executeRequest();
			if (respStr == null) {
				notifyResult(4);
			}
		}
		if (respStr != null) {
			JsonObject respJson;
			try {
				respJson = new JsonObject(respStr);
				// A missing or empty success list means failure: an error key gives 4, error codes
				// 301 and 302 lead to a rename and retry, 206 gives 6, and anything else gives 4.
				if (!(respJson.has(AppConfig.successListKey))
						|| (respJson.getArray(AppConfig.successListKey)
								.length() == 0)) {

					if (respJson.has("error")) {
						notifyResult(4);

					} else {

						int errorCode = AppUtil.parseErrorCode(respJson);
						// For 301 or 302 the remote directory is listed with nsp.vfs.lsdir, so
						// that a new name can be generated from the existing names before mkfile
						// is sent again.
						if ((errorCode == 301)
								|| (errorCode == 302)) {
							if (this.cancelled) {
								notifyResult(4);
								return;
							}
							String dir = this.remoteDir;
							postParams = new ArrayList();

							if (!"".equals("")) {
								postParams.add(new BasicNameValuePair("fields",
										"[\"dirinfo\"]"));
							}

							postParams.add(new BasicNameValuePair("nsp_sid",
									AppConfig.uploadTicket));
							postParams.add(new BasicNameValuePair("nsp_svc",
									"nsp.vfs.lsdir"));
							postParams.add(new BasicNameValuePair("nsp_ts",
									String.valueOf(AppConfig
											.getElapsedSeconds())));
							postParams
									.add(new BasicNameValuePair("path", dir));
							sign = HttpUtil.signParams(AppConfig.serverTime,
									postParams);
							postParams.add(new BasicNameValuePair("nsp_key",
									sign));
							respStr = executeRequest();
							if (respStr == null) {
								notifyResult(4);
								return;
							}
							JsonObject dirJson = new JsonObject(respStr);
							// handleDirListing calls back into this method, so another 301 or 302
							// repeats the listing and renaming.
							handleDirListing(dirJson);
						} else {
							if (errorCode == 206) {
								notifyResult(6);
								Log.i("Space max", "空间超容");
							} else {
								notifyResult(4);
							}
						}
					}
				} else {
					// Success does the same work as notifyResult, with message 2.
					if (progressTimer != null) {
						progressTimer.cancel();
					}
					if ((handler != null) && (!cancelled)) {
						handler.sendMessage(handler
								.obtainMessage(2));
					}
					handler = null;
					return;
				}
			} catch (JsonException e) {
				e.printStackTrace();
				notifyResult(4);
			}
		}
	}

	/**
	 * Sends one POST to uploadUrl and returns the body text on HTTP 200, or null otherwise. The
	 * body is postParams as a UTF-8 form or, when uploadFilePath is set, that file as multipart
	 * with a progress listener. Failures post their own result: IO errors and unknown statuses
	 * give 4, while no network, a cancel, connection errors after the last retry, and 403, 500,
	 * 502 and 503 give 5. A 401 returns null without posting anything.
	 */
	private String executeRequest() {
		// retryCount is static, so this reset and the decrements below are shared by all
		// instances.
		retryCount = 3;
		File uploadFile = null;
		try {
			if (!DBankApplication.getInstance().isNetworkConnected()) {
				throw new InterruptedException("Connection canceled");
			}
			this.httpRequest = new HttpPost(this.uploadUrl);

			if (this.uploadFilePath == null) {
				if (this.postParams != null) {
					UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(this.postParams,"UTF-8");
					((HttpPost) this.httpRequest).setEntity(formEntity);
				}
			} else {
				uploadFile = new File(this.uploadFilePath);
				this.bytesSent = 0;
				lastTime = System.currentTimeMillis();
				fileLength = uploadFile.length();
				ProgressFileEntity fileEntity = new ProgressFileEntity(
						uploadFile, "multipart/form-data; boundary="
								+ "----------" + this.boundary, listener);

				((HttpPost) this.httpRequest).setEntity(fileEntity);
				// Cleared once used, so that a later form request is not sent as this file.
				this.uploadFilePath = null;
			}

			applyHeaders();
			// Backoff: 1 s after the first failed attempt and 3 s after the second, and a third
			// failure throws. A non-200 status without an exception retries at once, without
			// sleeping.
			long waitTime = 1000;
			httpStatus = 0;
			HttpResponse response = null;

			// execute the net request
			while ((retryCount > 0) && (httpStatus != 200)) {
				if (cancelled) {
					throw new InterruptedException("Connection canceled");
				}
				retryCount--;

				try {
					if (httpClient == null) {
						httpClient = HttpClientFactory.createHttpClient();
					}
					httpClient.setHttpRequestRetryHandler(retryHandler);
					response = httpClient.execute(this.httpRequest);
					httpStatus = response.getStatusLine().getStatusCode();
				} catch (ConnectTimeoutException e) {
					if (retryCount <= 0) {
						throw new InterruptedException("ConnectTimeoutException");
					}
					Thread.sleep(waitTime);
					waitTime = waitTime * 3;
					LogWriter.log("UploadFileTaskLog", "start to reconnect..."+retryCount);
				} catch (SocketException e) {
					if (retryCount <= 0) {
						throw new InterruptedException("SocketException");
					}
					Thread.sleep(waitTime);
					waitTime = waitTime * 3;
					LogWriter.log("UploadFileTaskLog", "start to reconnect..."+retryCount);
				} catch (SocketTimeoutException e) {
					if (retryCount <= 0) {
						throw new InterruptedException("SocketTimeoutException");
					}
					Thread.sleep(waitTime);
					waitTime = waitTime * 3;
					LogWriter.log("UploadFileTaskLog", "start to reconnect..."+retryCount);
				} finally {
					// Checked after every attempt, even one that succeeded, so a cancel during
					// execute ends the request.
					if (cancelled) {
						throw new InterruptedException("Connection error");
					}
				}
			}

			switch (httpStatus) {
			case 200:
				String result = null;
				if (response != null) {
					byte[] responseBytes = readResponseBytes(response);
					// Decoded with the platform's default charset.
					result = new String(responseBytes);
				}
				return result;
			// 401 returns null without posting a result, and the caller reports it.
			case 401:
				return null;
			case 403:
			case 500:
			case 502:
				throw new InterruptedException("Connection bad request");
			case 503:
				throw new InterruptedException("Connection busy");
			default:
				throw new IOException("Connection response error:" + httpStatus);
			}

			// deal with exception
		} catch (IOException e) {
			e.printStackTrace();
			notifyResult(4);
		} catch (InterruptedException e) {
			e.printStackTrace();
			notifyResult(5);
		} catch (Exception e) {
			e.printStackTrace();
			notifyResult(4);
		} finally {
			// Runs on every path: deletes the multipart body file and aborts and clears the
			// request.
			if (uploadFile != null) {
				uploadFile.delete();
			}
			cancelAndCleanup();
		}

		return null;
	}

	/**
	 * Collects the names in the lsdir childList, lets AppUtil.generateUniqueName choose a new
	 * fileName against them, and retries mkfile without the directory entries. A reply without
	 * childList throws JsonException, which the caller reports as 4.
	 */
	private void handleDirListing(JsonObject jsonObject) throws JsonException {
		if (!(jsonObject.has("childList"))) {
			throw new JsonException("error get lsdir");
		}

		ArrayList nameList = new ArrayList();
		JsonArray newAppArray = jsonObject.getArray("childList");
		LogWriter.log("newAppArray", newAppArray.length()+"");

		int i = 0;
		for (int length = newAppArray.length(); i < length; i++) {
			JsonObject appJson = newAppArray.getObject(i);
			if (appJson != null) {
				String name = appJson.getString("name");
				nameList.add(name);
			}
		}

		this.fileName = AppUtil.generateUniqueName(this.fileName, nameList);
		handleMkfileResult(null);
	}

	/**
	 * Aborts the current request, logs any exception from abort, and always clears httpRequest;
	 * does nothing when no request exists. Called from executeRequest, abort and onStateChanged.
	 */
	private void cancelAndCleanup() {
		try {
			if (this.httpRequest != null) {
				this.httpRequest.abort();
			}
		} catch (Exception e) {
			LogWriter.log("clear net Exception:",e.toString());
		} finally {
			this.httpRequest = null;
		}
	}

	/**
	 * Sets a smaller niceness value for the thread that runs this task.
	 */
	public final void raisePriority() {
		// Has an effect only if it is called before executeTask, which reads threadPriority once
		// at its start.
		threadPriority = 7;
	}

	/**
	 * @param progress
	 *            [out] upload size.
	 */
	protected final void sendProgress(int progress) {
		// Posts message 1 with the progress in arg1 and fileSize as text in obj; skipped once the
		// task is cancelled or notifyResult has cleared the handler.
		if ((handler != null) && (cancelled != true))
			handler.sendMessage(handler.obtainMessage(
					1, progress, 0, String
							.valueOf(fileSize)));
	}

	@Override
	public final void setTimerTask(TimerTask task) {
		timerTask = task;
	}

	@Override
	public final void onStateChanged(int paramInt) {
		// State 0 aborts the current request without cancelling the task; states 1 and 2 have no
		// break, so they set cancelled and then fall through to the same abort.
		switch (paramInt) {
		case 1:
		case 2:
			cancelled = true;
		case 0:
			cancelAndCleanup();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the whole upload on the calling thread: upauth, then up_init, then the command chain.
	 * The task is registered with ConnectivityBroadcaster for this whole time so that
	 * onStateChanged can abort requests, and the finally block unregisters it.
	 */
	@Override
	public final void executeTask() {
		android.os.Process.setThreadPriority(threadPriority);

		if (!DBankApplication.getInstance().isNetworkConnected()) {
			notifyResult(4);
			return;
		}

		this.sendProgress(0);
		ConnectivityBroadcaster.getInstance().register(this);
		try {

		// wait until resume() is called
		if (AppConfig.isCancelled == true)
			synchronized (this) {
				// When the global AppConfig.isCancelled flag is set, the thread blocks on this
				// object's monitor until resume sets resumed; the while loop guards against
				// spurious wakeups, and an interrupt is rethrown as RuntimeException.
				try {
					while (!resumed)
						this.wait();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		cancelTimer();

		String uriString = null;
		// upauth request: signed form fields sent to the REST endpoint, whose reply supplies
		// secret, nsp_tstr and nsp_host for every later /up/ request.
		this.postParams = new ArrayList();
		this.postParams.add(new BasicNameValuePair("cname",
				AppConfig.osVersionName));

		this.postParams.add(new BasicNameValuePair("nsp_sid",
				AppConfig.uploadTicket));

		this.postParams.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.upauth"));

		this.postParams.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));

		String sign = HttpUtil.signParams(AppConfig.serverTime,
				this.postParams);

		this.postParams.add(new BasicNameValuePair("nsp_key", sign));
		// The headers stay on the task and are applied to this request and to every later one.
		if (headers == null) {
			headers = new Hashtable();
		}
		headers.put("Accept-Language", "zh-cn");
		headers.put("Accept", "*/*");
		headers.put("Cache-Control", "no-cache");
		headers.put("User-Agent", AppConfig.sessionCookie);
		headers.put("DI", AppConfig.pendingUploadPath);

		this.uploadUrl = "https://api.filecloud.example/rest.php";
		uriString = executeRequest();
		// secret is reset before parsing, so a null reply or a reply without a secret ends at the
		// null check below.
		secret = null;
		if (uriString == null) {
			notifyResult(4);
		} else
			try {
				secret = null;
				JsonObject jsonObject = new JsonObject(uriString);
				secret = jsonObject.getString("secret");
				token = jsonObject.getString("nsp_tstr");
				baseUrl = "https://" + jsonObject.getString("nsp_host");
			} catch (JsonException e) {
				secret = null;
				notifyResult(4);
				e.printStackTrace();
			}
		// Either failure path may already have posted a result; the cleared handler stops this
		// call from sending a second message.
		if (secret == null) {
			notifyResult(4);
		} else {
			this.sendProgress(0);
			// When AppConfig.nickName is null, nothing is uploaded and no result is posted.
			if (AppConfig.nickName != null) {
				File file = new File(this.filePath);
				String timelong = AppConfig.getElapsedSeconds() + "";
				// MD5 of the whole file, sent as nsp_fid and kept as fileId for later signatures
				// and as nsp_pfid in segment mode.
				fileId = FileUtils.getMd5(file);
				// 参数验证
				StringBuffer text = new StringBuffer();
				text.append(secret);
				text.append("nsp_app");
				text.append("1");
				text.append("nsp_fid");
				text.append(fileId);
				text.append("nsp_filename");
				text.append(this.baseName);
				text.append("nsp_fmt");
				text.append("JSON");
				text.append("nsp_fsize");
				text.append(file.length());
				text.append("nsp_tcon");
				text.append("");
				text.append("nsp_ts");
				text.append(timelong);
				text.append("nsp_tstr");
				text.append(token);
				text.append("nsp_ver");
				text.append("1.0");
				String md5 = SignUtil.digest(text.toString());
				List parameterList = new ArrayList();
				parameterList.add(new BasicNameValuePair("nsp_app", "1"));
				parameterList.add(new BasicNameValuePair("nsp_ts", timelong));
				parameterList.add(new BasicNameValuePair("nsp_fmt", "JSON"));
				parameterList.add(new BasicNameValuePair("nsp_ver", "1.0"));
				parameterList.add(new BasicNameValuePair("nsp_tcon", ""));
				parameterList.add(new BasicNameValuePair("nsp_tstr", token));
				parameterList.add(new BasicNameValuePair("nsp_filename",
						this.fileName));
				parameterList.add(new BasicNameValuePair("nsp_fid", fileId));
				parameterList.add(new BasicNameValuePair("nsp_fsize", Long
						.toString(file.length())));
				parameterList.add(new BasicNameValuePair("nsp_key", md5));
				this.uploadUrl = UploadTask.baseUrl + "/up/up_init";
				this.postParams = parameterList;
				if (cancelled) {
					notifyResult(4);
				} else {
					this.uploadUrl = (UploadTask.baseUrl + "/up/up_init");
					uriString = executeRequest();
					// After a null reply the chain still runs: handleResponse(null) calls
					// notifyResult(4) again, which sends nothing because the handler is already
					// cleared.
					if (uriString == null) {
						notifyResult(4);
					}
					this.sendProgress(0);
					LogWriter.log("upload",uriString + "error");
					handleResponse(uriString);
				}
			}

			if (progressTimer != null) {
				progressTimer.cancel();
			}
		}
		} finally {
			ConnectivityBroadcaster.getInstance().unregister(this);
		}
	}

	@Override
	public final void abort() {
		// Stops the speed timer, aborts the request in flight and cancels timer, then sets
		// cancelled; steps already running notice the flag at their next check, and no further
		// messages are posted.
		if (this.progressTimer != null) {
			this.progressTimer.cancel();
		}
		cancelAndCleanup();
		cancelTimer();
		cancelled = true;
	}

	@Override
	public final void resume() {
		// Unregisters from connectivity events and wakes one thread waiting on this task in
		// executeTask.
		ConnectivityBroadcaster.getInstance().unregister(this);
		synchronized (this) {
			resumed = true;
			this.notify();
		}
	}

	@Override
	public final void scheduleTimer() {
		// Runs timerTask once after timeoutMs. Both timer methods do nothing while timer is null,
		// and once a java.util.Timer has been cancelled, scheduling on it throws
		// IllegalStateException.
		if (timer != null)
			timer.schedule(timerTask, timeoutMs);
	}

	@Override
	public final void cancelTimer() {
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Passed to each ProgressFileEntity that executeRequest builds for a multipart body.
	 */
	ProgressListener listener = new UploadProgressListener(this);

	static int retryCount = 3;

	/**
	 * Static handler installed on the client before each attempt, in addition to the three-attempt
	 * loop in executeRequest.
	 */
	private static HttpRequestRetryHandler retryHandler = new RetryHandler();

	/**
	 * Status code of the latest attempt; reset to 0 before the first one.
	 */
	protected int httpStatus;

}
