/*
 * Uploads one local file to a cloud drive as a resumable exchange driven by commands from the
 * server, and reports progress and the final outcome to a handler and AlbumBackupManager.
 * executeTask first requests upload credentials, storing the secret, token string and host in
 * static fields shared by every instance, then posts up_init. handleInitResponse and
 * sendBigFilePart then act on each reply's nsp_upcmd (REQTBLK, REQTCON, REQTSEG, UPSTAT); each
 * step posts through doPost and feeds the reply back into a dispatcher, so control moves by mutual
 * recursion until an UPSTAT reply arrives. The UPSTAT path checks the target folder and registers
 * the file with an mkfile call, picking a new name on a clash. Every step shares the uploadUrl,
 * postParams, tempFilePath and boundary fields, sets them before calling doPost, and checks a
 * cancelled flag between steps so the chain can stop.
 */
package com.huawei.dbank.v7.logic.upload.album;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.service.http.HttpUtil;
import com.huawei.dbank.base.service.http.ProgressFileEntity;
import com.huawei.dbank.base.service.http.ProgressListener;
import com.huawei.dbank.base.service.http.client.HttpClientFactory;
import com.huawei.dbank.base.service.task.Cancellable;
import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.base.service.util.SignUtil;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.request.SetUpdateAttrRequest;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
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

/**
 * Each instance handles one file for one taskId. cancelled is only ever set to true, so once
 * cancelled, an instance rejects every later step.
 */
public final class AlbumUploadFileTask implements Cancellable {
	/**
	 * Delay in milliseconds that scheduleTimer passes to timer.schedule.
	 */
	protected static int connectTimeout = 15000;
	/**
	 * Set from the upauth reply in executeTask and read by every signing step. Because it is
	 * static, a later task's auth replaces it for all instances, and a failed auth leaves it null.
	 */
	private static String appSecret = null;
	private static String tokenStr = null;
	private static String uploadHost = null;
	protected boolean cancelled = false;
	protected String filePath = "";
	public String fileName = "";
	public String fileBaseName = "";
	String fileId = "";
	public String remoteDir = "/";
	protected long fileSize = 0L;
	/**
	 * Received size reported by the server (RSIZE in nsp_fstat), plus completed segments on the
	 * segmented path. It is compared with uploadedBytes only for a warning log.
	 */
	public long uploadedSize = 0L;
	/**
	 * Length in bytes of the range being posted, end - start + 1. It is added to uploadedBytes
	 * after a block succeeds.
	 */
	long partSize = 0L;
	/**
	 * Path of the multipart body file built for one block. While it is non-null, doPost sends that
	 * file instead of form fields, then clears the field and deletes the file.
	 */
	private String tempFilePath = null;
	/**
	 * contentLength, startTime and postProgress are reset by doPost at the start of each multipart
	 * post; contentLength becomes the body file's length.
	 */
	long contentLength = 1L;
	private long startTime = 0L;
	protected long postProgress = 0L;
	/**
	 * Request headers filled in executeTask and copied onto each request by applyHeaders.
	 */
	private Hashtable headers = null;
	public List postParams = null;
	static int maxRetry = 3;
	private static HttpRequestRetryHandler retryHandler = new UploadRetryHandler();
	private DefaultHttpClient httpClient = null;
	private HttpRequestBase httpRequest = null;
	HttpURLConnection connection = null;
	protected Timer timer;
	protected TimerTask timerTask;
	protected String uploadUrl;
	protected int statusCode;
	protected JsonObject responseObject = null;
	protected Handler handler = null;
	/**
	 * Percentage reported through notifyStatus: 0 at auth, 10 at init, 15 to 95 during transfer,
	 * 95 at the folder check. checkProgressStalled compares it between runs.
	 */
	int progress = 0;
	/**
	 * Bytes this task counts as sent, summed locally after each successful block. It drives the
	 * progress formula.
	 */
	public long uploadedBytes = 0;
	private int lastProgress = 0;
	/**
	 * Handed to ProgressFileEntity whenever a multipart body file is posted.
	 */
	ProgressListener listener = new ProgressCallback(this);
	/**
	 * Stall checker scheduled on AppConfig.heartbeatTimer by executeTask. It is cancelled when
	 * executeTask ends or when a stall is found.
	 */
	ProgressTimerTask watchdog = null;
    /**
     * Progress value seen at the previous stall check.
     */
    int previousProgress = 0;
    public int taskId;
    /**
     * Boundary of the current block's multipart body. doPost writes it into the Content-Type, so
     * it must be the one the body was built with.
     */
    private String boundary;
	/**
	 * Maps each segment id returned by FileUtils.getRangeId to that segment's absolute "start-end"
	 * byte range. It is built on REQTSEG and used to turn segment-relative ranges into file
	 * offsets.
	 */
	private HashMap segmentMap;
	/**
	 * Segment id of the previous block. A different nsp_fid tells sendBigFileContent that the
	 * earlier segment is complete.
	 */
	private String lastPartId;

	/**
	 * Reads the file size once, at construction. A missing file gives 0, which executeTask
	 * rejects. The base name is the text after the last slash.
	 */
	public AlbumUploadFileTask(String filePath, String remoteDir, int taskId) {
		this.filePath = filePath;
		this.fileBaseName = this.filePath.substring(filePath.lastIndexOf("/") + 1);
		this.fileName = this.fileBaseName;
		this.taskId = taskId;

		File file = new File(this.filePath);

		this.fileSize = file.length();

		this.handler = null;

		// Ensures a trailing slash: "/Photos" becomes "/Photos/". An empty remoteDir stays empty,
		// because lastIndexOf returns -1, which equals length - 1.
		if (remoteDir.lastIndexOf("/") != remoteDir.length() - 1)
			this.remoteDir = (remoteDir + "/");
		else
			this.remoteDir = remoteDir;
	}

	/**
	 * Posts the blocks the server asks for on the single-file path. Each REQTBLK reply names an
	 * nsp_range; that byte range is wrapped in a multipart body and posted to up_blk, and the loop
	 * repeats while the reply is still REQTBLK. Any other reply goes back to handleInitResponse.
	 * Failures are thrown as IOException, which handleInitResponse reports as status 4.
	 */
	private synchronized void sendFileContent(JsonObject json) throws IOException, JsonException {

		if (this.cancelled) {
			Log.i("AlbumUploadFileTask", "sendFileContent:cancel throw IOException");
			throw new IOException();
		}
		if (json == null) {
			Log.i("AlbumUploadFileTask", "sendFileContent:ob == null throw IOException");
			throw new IOException();
		}
		
		String value = json.getString("nsp_upcmd");
		String result;

		do{
			if (this.cancelled) {
				Log.i("AlbumUploadFileTask", "sendFileContent:cancel throw IOException_1");
				throw new IOException();
			}
			File file = new File(this.filePath);
			if (!file.exists()) {
				Log.e("AlbumUploadFileTask", "sendFileContent 文件不存在");
				throw new IOException();
			}

			String ts = String.valueOf(AppConfig.getElapsedSeconds());
			String range = json.getString("nsp_range");
                // RSIZE from nsp_fstat is the size the server says it holds; here it only feeds
                // the mismatch warning below.
                this.uploadedSize =Long.parseLong(json.getJsonObject("nsp_fstat").getString("RSIZE"));
                
			// Ranges are inclusive: "0-524287" gives partSize 524288. Offsets are parsed as int,
			// so a value above Integer.MAX_VALUE throws NumberFormatException.
			Object[] t = range.split("-");
			int start = Integer.parseInt(((String)t[0]));
			int end = Integer.parseInt(((String)t[1]));
			this. partSize =(end-start+1);
			// Signature input: each parameter name followed by its value, in sorted name order,
			// without nsp_key; the secret is prefixed on the next line. A change to the posted
			// parameters must be mirrored here to keep the two consistent.
			String baseStrValue = "nsp_app1nsp_fid" + this.fileId + "nsp_filename" + this.fileBaseName + "nsp_fmtJSONnsp_fsize" + file.length() + "nsp_range" + json.getString("nsp_range") + "nsp_tconnsp_ts" + ts + "nsp_tstr" + tokenStr + "nsp_ver1.0";
			String sigValue = SignUtil.sign(appSecret + baseStrValue);
			if (this.cancelled) {
				Log.i("AlbumUploadFileTask", "sendFileContent:cancel throw IOException_2");
				throw new IOException();
			}
			List postParams = new ArrayList();
			postParams.add(new BasicNameValuePair("nsp_app", "1"));
			postParams.add(new BasicNameValuePair("nsp_ts", ts));
			postParams.add(new BasicNameValuePair("nsp_fmt", "JSON"));
			postParams.add(new BasicNameValuePair("nsp_ver", "1.0"));
			postParams.add(new BasicNameValuePair("nsp_tcon", ""));
			postParams.add(new BasicNameValuePair("nsp_tstr", tokenStr));
			postParams.add(new BasicNameValuePair("nsp_filename", this.fileName));
			postParams.add(new BasicNameValuePair("nsp_range", range));
			postParams.add(new BasicNameValuePair("nsp_fid", json.getString("nsp_fid")));
			postParams.add(new BasicNameValuePair("nsp_fsize", Long.toString(file.length())));
			postParams.add(new BasicNameValuePair("nsp_key", sigValue));
			HashMap files = new HashMap();
			files.put(this.filePath, file);
			UUID uuid = UUID.randomUUID();
			// The boundary is "7b" plus the last 10 characters of a random UUID, 12 characters in
			// all, so each block gets a fresh one.
			this.boundary =  ("7b" + uuid.toString().substring(uuid.toString().length() - 10));
			// Writes a temporary body file holding the form fields and bytes start..end of the
			// file. doPost posts and then deletes it.
			this.tempFilePath = HttpUtil.buildMultipartBody(postParams, files, this.boundary, Integer.parseInt(((String)t[0])), Integer.parseInt(((String)t[1])));
			this.uploadUrl = (this.uploadHost + "/up/up_blk");
			this.postParams = postParams;
			if (this.cancelled) {
				Log.i("AlbumUploadFileTask", "sendFileContent:cancel throw IOException_3");
				throw new IOException();
			}
			if(this.uploadedBytes!=this.uploadedSize)
			{
			    Log.w("AlbumUploadFileTask", "sendFileContent: uploadesSize="+this.uploadedSize+"  uploadedFileSize="+this.uploadedBytes );
			}
			// Maps transfer progress into 15..95. With fileSize 1000 and uploadedBytes 500:
			// 80*500/1000 + 15 = 55. The product is computed in long before the division.
			this.progress =(int)(80*this.uploadedBytes/this.fileSize)+15;
			notifyStatus(1);
			result = doPost();
			if (result == null) {
				Log.i("AlbumUploadFileTask", "sendFileContent:result == null throw IOException_1");
				throw new IOException();
			}
			// Counted only after a non-null reply, so a failed block adds nothing.
			this.uploadedBytes =this.uploadedBytes +partSize;
			this.progress =(int)(80*this.uploadedBytes/this.fileSize)+15;
			notifyStatus(1);
			this.tempFilePath = null;
			JsonObject ob2 = new JsonObject(result);
			value =ob2.getString("nsp_upcmd");	
			json =ob2;
		}while(value.trim().equals("REQTBLK"));
	
		if (this.cancelled) {
			Log.i("AlbumUploadFileTask", "sendFileContent:cancel throw IOException_4");
			throw new IOException();
		}

		// The final reply (REQTCON, UPSTAT or any other command) is parsed and dispatched again.
		handleInitResponse(result);
	}



	/**
	 * Dispatches on the reply's nsp_upcmd: REQTBLK to sendFileContent, REQTCON to an inline range
	 * post, UPSTAT to handleUploadResponse, and REQTSEG to the segmented upload. JsonException and
	 * IOException, raised here or by the callees, are reported as status 4. A command that matches
	 * no branch returns without any status.
	 */
	private void handleInitResponse(Object object) {
		// Also rejects a file deleted since init.
		if ((this.cancelled) || (object == null) || (!new File(this.filePath).exists())) {
			Log.e("AlbumUploadFileTask", "uploadInitResponse:cancel || object == null");
			notifyStatus(4);
			return;
		}

		try {
			JsonObject jsonUpstat = new JsonObject((String)object);

			String upcmd = jsonUpstat.getString("nsp_upcmd");
			
			// After sendFileContent returns, upcmd still reads REQTBLK, so none of the branches
			// below run.
			if (upcmd.trim().equals("REQTBLK")) {
				sendFileContent(jsonUpstat);
			}
			
			// REQTCON asks for a range's content to be sent as the nsp_fcon form field, posted to
			// up_retcon, instead of as a multipart body. The reply is then dispatched again
			// recursively.
			if (upcmd.trim().equals("REQTCON")) {
				String range = jsonUpstat.getString("nsp_range");
				String[] t = range.split("-");
				if (this.cancelled) {
					Log.e("AlbumUploadFileTask", "uploadInitResponse:REQTCON cancel_1");

					notifyStatus(4);
					return;
				}
				File file = new File(this.filePath);
				if (!file.exists()) {
					Log.e("AlbumUploadFileTask", "uploadInitResponse 文件不存在");
					notifyStatus(4);
					return;
				}
				
				String ts = String.valueOf(AppConfig.getElapsedSeconds());
				
				if (this.cancelled) {
					Log.e("AlbumUploadFileTask", "uploadInitResponse:REQTCON cancel_2");

					notifyStatus(4);
					return;
				}
				// The range content is read from the file by FileUtils.getRangeContent.
				String content = FileUtils.getRangeContent(file, Integer.parseInt(t[0]), Integer.parseInt(t[1]));
				
				if (this.cancelled) {
					Log.e("AlbumUploadFileTask", "uploadInitResponse:REQTCON cancel_3");

					notifyStatus(4);
					return;
				}
				// Unlike the block signature, this one includes nsp_fcon with the content, and the
				// secret is written directly into the string.
				String baseStrValue = appSecret + "nsp_app1nsp_fcon" + content + "nsp_fid" + this.fileId + "nsp_filename" + this.fileBaseName + "nsp_fmtJSONnsp_fsize" + file.length() + "nsp_range" + range + "nsp_tconnsp_ts" + ts + "nsp_tstr" + tokenStr + "nsp_ver1.0";
				List postParams = new ArrayList();
				postParams.add(new BasicNameValuePair("nsp_app", "1"));
				postParams.add(new BasicNameValuePair("nsp_ts", ts));
				postParams.add(new BasicNameValuePair("nsp_fmt", "JSON"));
				postParams.add(new BasicNameValuePair("nsp_ver", "1.0"));
				postParams.add(new BasicNameValuePair("nsp_tcon", ""));
				postParams.add(new BasicNameValuePair("nsp_tstr", tokenStr));
				postParams.add(new BasicNameValuePair("nsp_filename", this.fileName));
				postParams.add(new BasicNameValuePair("nsp_fid", this.fileId));
				postParams.add(new BasicNameValuePair("nsp_fsize", Long.toString(file.length())));
				postParams.add(new BasicNameValuePair("nsp_key", SignUtil.sign(baseStrValue)));
				postParams.add(new BasicNameValuePair("nsp_range", range));
				postParams.add(new BasicNameValuePair("nsp_fcon", content));
				this.uploadUrl = (this.uploadHost + "/up/up_retcon");
				this.postParams = postParams;
				if (this.cancelled) {
					Log.e("AlbumUploadFileTask", "uploadInitResponse:REQTCON cancel_4");

					notifyStatus(4);
					return;
				}
				this.progress =(int)(80*this.uploadedBytes/this.fileSize)+15;
				notifyStatus(1);
				String result = doPost();
				if (result == null) {
					Log.e("AlbumUploadFileTask", "uploadInitResponse:REQTCON result == null");

					notifyStatus(4);
					return;
				}
				
				if (this.cancelled) {
					Log.e("AlbumUploadFileTask", "uploadInitResponse:REQTCON cancel_5");

					notifyStatus(4);
					return;
				}
				
				this.uploadedBytes = (this.uploadedBytes + Long.parseLong(t[1]) - Long.parseLong(t[0]));
				this.progress =(int)(80*this.uploadedBytes/this.fileSize)+15;
				notifyStatus(1);
				
				handleInitResponse(result);
			}
			else if (upcmd.equals("UPSTAT")) {
				if (this.cancelled) {
					Log.e("AlbumUploadFileTask", "uploadInitResponse:UPSTAT cancel_1");

					notifyStatus(4);
					return;
				}
				handleUploadResponse(jsonUpstat);
			}
			else if("REQTSEG".equals(upcmd)){
				Log.e("AlbumUploadFileTaskREQTSEG",jsonUpstat.toString());
				int segSize = jsonUpstat.getInt("nsp_segsize");
				int maxSegCount;
				// maxSegCount is the ceiling of fileSize / segSize: a 10-byte file in segments of
				// 4 gives 3.
				if(this.fileSize%segSize==0){
					maxSegCount = (int)(this.fileSize/segSize);
				}else{
					maxSegCount = (int)(this.fileSize/segSize)+1;
				}
				int maxIndex = maxSegCount-1;
				segmentMap = new HashMap();
				JsonArray segList = new JsonArray();
				int start=0;
				int end=segSize-1;
				int i=0;
				// Builds every segment except the last with a full segSize range. In the example
				// these are 0-3 and 4-7, and start ends at 8.
				while(i<maxIndex){
					JsonObject item = new JsonObject();
					String id = FileUtils.getRangeId(new File(filePath), start, end);
					item.put("fileid", id);
					item.put("range", start + "-" + end);
					// If a segment's id equals an earlier one, the map keeps only the later range.
					segmentMap.put(id, start + "-" + end);
					start= end+1;
					segList.put(item);
					i++;
					end = start+segSize-1;
				}
				// the last segment ends at the last byte of the file
				if(end>=this.fileSize){
					// In the example, the last segment's end of 11 is clamped to 9. For an exact
					// multiple, such as 8 bytes, end 7 is already inside the file and stays. A
					// file smaller than one segment gets a single range, 0 to fileSize-1.
					end = (int)this.fileSize-1;
				}
				JsonObject item = new JsonObject();
				String id = FileUtils.getRangeId(new File(filePath), start, end);
				item.put("fileid", id);
				item.put("range", start + "-" + end);
				segList.put(item);
				segmentMap.put(id, start + "-" + end);
				String ts = String.valueOf(AppConfig.getElapsedSeconds());
				Log.e("seglist----"+this.fileSize,segList.toString());
				// Signs the segment list as sent, including its JSON text, in sorted name order.
				String baseStrValue = appSecret + "nsp_app1nsp_fid" + fileId +
						"nsp_filename" + this.fileBaseName + "nsp_fmtJSONnsp_fsize" + this.fileSize + 
						"nsp_seglist" + segList.toString() +
						"nsp_tconnsp_ts" + ts + "nsp_tstr" + tokenStr +
						"nsp_ver1.0";
				List postParams = new ArrayList();
				postParams.add(new BasicNameValuePair("nsp_app", "1"));
				postParams.add(new BasicNameValuePair("nsp_ts", ts));
				postParams.add(new BasicNameValuePair("nsp_fmt", "JSON"));
				postParams.add(new BasicNameValuePair("nsp_ver", "1.0"));
				postParams.add(new BasicNameValuePair("nsp_tcon", ""));
				postParams.add(new BasicNameValuePair("nsp_tstr", tokenStr));
				postParams.add(new BasicNameValuePair("nsp_filename", this.fileName));
				postParams.add(new BasicNameValuePair("nsp_fid", this.fileId));
				postParams.add(new BasicNameValuePair("nsp_fsize", Long.toString(this.fileSize)));
				postParams.add(new BasicNameValuePair("nsp_seglist", segList.toString()));
				postParams.add(new BasicNameValuePair("nsp_key", SignUtil.sign(baseStrValue)));
				this.uploadUrl = (this.uploadHost + "/up/up_seginfo");
				this.postParams = postParams;
				
				if (this.cancelled) {
					Log.e("AlbumUploadFileTask", "uploadInitResponse:REQTSEG cancel_1");

					notifyStatus(4);
					return;
				}
				this.progress =(int)(80*this.uploadedBytes/this.fileSize)+15;
				notifyStatus(1);
				// The up_seginfo reply names the first segment and range to send. sendBigFilePart
				// continues from it.
				String result = doPost();
				Log.e("up_seginfo_result",String.valueOf(result));
				if(result!=null){
					JsonObject ob = new JsonObject(result);
					sendBigFilePart(ob);
				}else{
					Log.e("AlbumUploadFileTask", "uploadInitResponse:REQTSEG result==null");
					notifyStatus(4);
					return;
				}
			}

		}
		catch (JsonException e) {
			Log.e("AlbumUploadFileTask", "uploadInitResponse:JSONException e");

			notifyStatus(4);
			e.printStackTrace();
		}
		catch (IOException e) {
			Log.e("AlbumUploadFileTask", "uploadInitResponse:IOException e");

			notifyStatus(4);
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the whole entity into memory in 4 KB chunks and closes the stream. It returns null
	 * both when there is no entity and when the body is empty.
	 */
	private static byte[] readResponseBytes(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		if (entity != null) {
			InputStream is = null;
			try {
				is = entity.getContent();
				byte[] buffer = new byte[4096];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					outstream.write(buffer, 0, len);
				}

				if (outstream.size() > 0)
					return outstream.toByteArray();
			}
			finally {
				if (is != null)
					is.close();
				outstream.close();
			}
		}
		else {
			outstream.close();
		}
		return null;
	}

	/**
	 * Copies every stored header onto the current request. It does nothing before executeTask
	 * creates the table, or when no request is open.
	 */
	private void applyHeaders() {
		if ((this.httpRequest != null) && (this.headers != null)) {
			Set keys = this.headers.keySet();
			for (Iterator i = keys.iterator(); i.hasNext(); ) {
				String key = (String)i.next();
				this.httpRequest.setHeader(key, (String)this.headers.get(key));
			}
		}
	}
	
	/**
	 * Segmented counterpart of sendFileContent. Each REQTBLK reply names a segment id in nsp_fid
	 * and a range relative to that segment; the range is shifted by the segment's start from
	 * segmentMap before those bytes are posted to up_blk. When the reply is no longer REQTBLK, it
	 * goes to sendBigFilePart, which carries on the exchange.
	 */
	private synchronized void sendBigFileContent(JsonObject jsonUpstat) throws IOException, JsonException {

		if (this.cancelled) {
			Log.i("AlbumUploadFileTask", "sendBigFileContent cancel throw IOException");
			throw new IOException();
		}
		
		if (jsonUpstat == null) {
			Log.i("AlbumUploadFileTask", "sendBigFileContent ob==null throw IOException");
			throw new IOException();
		}

		{
		    String value = jsonUpstat.getString("nsp_upcmd");
		
			File file = new File(this.filePath);
			if (!file.exists()) {
				Log.e("AlbumUploadFileTask", "文件不存在");
				throw new IOException();
			}
			long partUploadedSize =0;
			String result;
			do{
				if (this.cancelled) {
					Log.i("AlbumUploadFileTask", "sendBigFileContent cancel throw IOException_1");
					throw new IOException();
				}
				String ts = String.valueOf(AppConfig.getElapsedSeconds());
				String range = jsonUpstat.getString("nsp_range");
				String clientid = jsonUpstat.getString("nsp_fid");
				// When nsp_fid changes, the previous segment counts as done and its full length is
				// added. Moving on from segment "0-3" adds 4. partUploadedSize is local, so it
				// restarts at 0 on each call.
				if((lastPartId!=null)&&!clientid.equals(lastPartId)){
					String last = (String) segmentMap.get(lastPartId);
					Object[] s = last.split("-");
					partUploadedSize  = partUploadedSize + (Integer.parseInt(((String)s[1]))-Integer.parseInt(((String)s[0])) +1);
					Log.w("partUploadedSize",partUploadedSize+"");
				}
				lastPartId = clientid;
				// An id missing from segmentMap yields null here, and the split throws
				// NullPointerException.
				String posString =(String) segmentMap.get(clientid); 
				Object[] p = posString.split("-");
				int sizeStart = Integer.parseInt(((String)p[0]));
				long thisPartSize =(Integer.parseInt(((String)p[1]))-sizeStart +1);
				Object[] t = range.split("-");
				// Segment "4-7" with range "0-1" posts absolute bytes 4 to 5.
				int start =  sizeStart+Integer.parseInt(((String)t[0]));
				int end = sizeStart+Integer.parseInt(((String)t[1]));
				if(jsonUpstat.has("nsp_fstat")){
                    // Combines the server's RSIZE with the lengths of segments completed during
                    // this call.
                    this.uploadedSize =Long.parseLong(jsonUpstat.getJsonObject("nsp_fstat").getString("RSIZE"))+partUploadedSize;
                    Log.w("uploadedSize",uploadedSize+"");
                }
				this.partSize =(end-start+1);
				// Signs the segment as a file of its own (nsp_fid, nsp_fsize) with the whole file
				// as parent (nsp_pfid, nsp_pfsize), again in sorted name order.
				String baseStrValue = "nsp_app1nsp_fid" + clientid + "nsp_filename" + this.fileBaseName + "nsp_fmtJSONnsp_fsize" + thisPartSize + "nsp_pfid" + this.fileId + "nsp_pfsize" + this.fileSize + "nsp_range" + jsonUpstat.getString("nsp_range") + "nsp_tconnsp_ts" + ts + "nsp_tstr" + tokenStr + "nsp_ver1.0";
				String sigValue = SignUtil.sign(appSecret + baseStrValue);
				if (this.cancelled) {
					Log.i("AlbumUploadFileTask", "sendBigFileContent cancel throw IOException_2");
					throw new IOException();
				}
				List postParams = new ArrayList();
				postParams.add(new BasicNameValuePair("nsp_app", "1"));
				postParams.add(new BasicNameValuePair("nsp_ts", ts));
				postParams.add(new BasicNameValuePair("nsp_fmt", "JSON"));
				postParams.add(new BasicNameValuePair("nsp_ver", "1.0"));
				postParams.add(new BasicNameValuePair("nsp_tcon", ""));
				postParams.add(new BasicNameValuePair("nsp_tstr", tokenStr));
				postParams.add(new BasicNameValuePair("nsp_filename", this.fileName));
				postParams.add(new BasicNameValuePair("nsp_range", range));
				postParams.add(new BasicNameValuePair("nsp_fid", clientid));
				postParams.add(new BasicNameValuePair("nsp_pfid", this.fileId));
				postParams.add(new BasicNameValuePair("nsp_fsize", Long.toString(thisPartSize)));
				postParams.add(new BasicNameValuePair("nsp_pfsize", Long.toString(this.fileSize)));
				postParams.add(new BasicNameValuePair("nsp_key", sigValue));
				HashMap files = new HashMap();
				files.put(this.filePath, file);
				UUID uuid = UUID.randomUUID();
				this.boundary = ("7b" + uuid.toString().substring(uuid.toString().length() - 10));
				this.tempFilePath = HttpUtil.buildMultipartBody(postParams, files, this.boundary, start, end);
				this.uploadUrl = (this.uploadHost + "/up/up_blk");
				this.postParams = postParams;
				if (this.cancelled) {
					Log.i("AlbumUploadFileTask", "sendBigFileContent cancel throw IOException_3");
					throw new IOException();
				}
				this.progress =(int)(80*this.uploadedBytes/this.fileSize)+15;
				notifyStatus(1);
				result = doPost();
                if (result == null) {
                    Log.i("AlbumUploadFileTask", "sendBigFileContent result==null throw IOException");
                    throw new IOException();
                }
                this.uploadedBytes = (this.uploadedBytes + (end-start+1));
                this.progress =(int)(80*this.uploadedBytes/this.fileSize)+15;
                notifyStatus(1);
                Log.e("start-end",start+"-"+end);
                Log.e("uploadurl",this.uploadUrl);
                Log.e("/up/up_blk",result);
                this.tempFilePath = null;
                JsonObject ob2 = new JsonObject(result);
                value =ob2.getString("nsp_upcmd");
                jsonUpstat=ob2;
			}while(value.trim().equals("REQTBLK"));
			if (this.cancelled) {
				Log.i("AlbumUploadFileTask", "sendBigFileContent cancel throw IOException_4");
				throw new IOException();
			}
			// result holds the last reply, so it is parsed again rather than reusing jsonUpstat.
			JsonObject jsonObject = new JsonObject(result);
			
			sendBigFilePart(jsonObject);
		}
	}

	/**
	 * Handles the UPSTAT reply, given either as JSON text or as a parsed object. It keeps the
	 * reply in responseObject, because sendMakeCloudDirRequest later reads nsp_path, nsp_sig,
	 * nsp_ts and nsp_fid from it. It then asks the REST service for the target folder's attributes
	 * (nsp.vfs.getattr) and passes the reply on. A command other than UPSTAT does nothing.
	 */
	private void handleUploadResponse(Object response) {
		if (this.cancelled) {
			Log.e("AlbumUploadFileTask", "uploadRespone::cancel");
			notifyStatus(4);
			return;
		}
		try {
			JsonObject jsonObject = null;
			if ((response instanceof String)) {
				String jsonStr = (String)response;
				jsonObject = new JsonObject(jsonStr);
			}
			else {
				jsonObject = (JsonObject)response;
			}
			this.responseObject = jsonObject;
			String upcmd = jsonObject.getString("nsp_upcmd");
			if (upcmd.equals("UPSTAT")) {
				this.postParams = new ArrayList();
				// HttpUtil.splitPath turns the folder path into the JSON array sent as the files
				// parameter.
				JsonArray files = HttpUtil.splitPath(this.remoteDir);
				this.postParams.add(new BasicNameValuePair("files", files.toString()));
				this.postParams.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
				this.postParams.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.getattr"));
				this.postParams.add(new BasicNameValuePair("nsp_ts", String.valueOf(AppConfig.getElapsedSeconds())));
				// HttpUtil.signParams signs the parameters added so far, so nsp_key is appended
				// last and is never part of its own input.
				String signValue = HttpUtil.signParams(AppConfig.serverTime, this.postParams);
				this.postParams.add(new BasicNameValuePair("nsp_key", signValue));
				this.uploadUrl = "https://api.cloud-drive.example/rest.php";
				String result = null;
				if (this.cancelled) {
					notifyStatus(4);
				}
				else {
					this.progress = 95;
					notifyStatus(1);
					result = doPost();
					if(result == null){
						notifyStatus(4);
					}
				}
				if (result == null) {
					Log.e("AlbumUploadFileTask", "uploadRespone::result==null");
					notifyStatus(4);
				}
				else {
					JsonObject ob = new JsonObject(result);
					sendMakeCloudDirRequest(ob);
				}
			}
		}
		catch (JsonException e) {
			Log.e("AlbumUploadFileTask", "uploadRespone::JSONException e");
			notifyStatus(4);
			e.printStackTrace();
		}
	}

	/**
	 * Aborts the open request, if any, and clears httpRequest. doPost calls it after every post;
	 * abort, onStateChanged and checkProgressStalled call it from outside to interrupt a running
	 * post.
	 */
	final void cancelRequest() {
		try {
			if (this.httpRequest != null)
				this.httpRequest.abort();
		}		
		catch (Exception e) {
			LogWriter.log("AlbumUploadFileTask" + "clear net Exception:", e.toString());
		}	
		finally {
			this.httpRequest = null;
		}
	}

	/**
	 * Dispatcher for the segmented path. REQTBLK goes to sendBigFileContent. REQTCON sends a range
	 * of one segment inline through up_retcon and recurses with the reply. UPSTAT goes to
	 * handleUploadResponse. Errors are thrown as IOException to handleInitResponse, which reports
	 * status 4; any other command returns without a status.
	 */
	private synchronized void sendBigFilePart(JsonObject jsonUpstat) throws IOException, JsonException {
		if (this.cancelled) {
			Log.i("AlbumUploadFileTask", "sendBigFilePart:cancel throw IOException");
			throw new IOException();
		}
		if (jsonUpstat == null) {
			Log.i("AlbumUploadFileTask", "sendBigFilePart:ob==null throw IOException");
			throw new IOException();
		}
		String result = jsonUpstat.getString("nsp_upcmd");
		if (result.trim().equals("REQTBLK")) {
			sendBigFileContent(jsonUpstat);
		}
		else if (result.trim().equals("REQTCON")) {

			if (this.cancelled) {
				Log.i("AlbumUploadFileTask", "sendBigFilePart:REQTCON cancel throw IOException_1");
				throw new IOException();
			}
			File file = new File(this.filePath);
			if (!file.exists()) {
				Log.e("AlbumUploadFileTask", "文件不存在");
				throw new IOException();
			}
			if (this.cancelled) {
				Log.i("AlbumUploadFileTask", "sendBigFilePart:REQTCON cancel throw IOException_2");
				throw new IOException();
			}
			String ts = String.valueOf(AppConfig.getElapsedSeconds());
			String range = jsonUpstat.getString("nsp_range");
			String clientid = jsonUpstat.getString("nsp_fid");
			String posString =(String) segmentMap.get(clientid); 
			Object[] p = posString.split("-");
			int sizeStart = Integer.parseInt(((String)p[0]));
			long thisPartSize =(Integer.parseInt(((String)p[1]))-sizeStart +1);
			Object[] t = range.split("-");
			int start = sizeStart+Integer.parseInt(((String)t[0]));
			// As in sendBigFileContent, the segment-relative range is shifted by the segment's
			// start to get file offsets.
			int end = sizeStart+Integer.parseInt(((String)t[1]));
			this.partSize =(end-start+1);
			
			// Recording the segment here lets a later sendBigFileContent call see when the server
			// moves on to another segment.
			this.lastPartId = clientid;
			if(jsonUpstat.has("nsp_fstat")){
                // On this path uploadedSize is the segment's start offset plus RSIZE.
                this.uploadedSize =sizeStart+Long.parseLong(jsonUpstat.getJsonObject("nsp_fstat").getString("RSIZE"));
            }
			// Reads the bytes at absolute offsets start..end, while nsp_range in the request stays
			// segment-relative.
			String content = FileUtils.getRangeContent(file, start, end);
			
			if (this.cancelled) {
				Log.i("AlbumUploadFileTask", "sendBigFilePart:REQTCON cancel throw IOException_3");
				throw new IOException();
			}
			String baseStrValue = appSecret + "nsp_app1nsp_fcon" + content + "nsp_fid" + clientid + "nsp_filename" + this.fileBaseName + "nsp_fmtJSONnsp_fsize" + thisPartSize + "nsp_pfid" + this.fileId + "nsp_pfsize" + this.fileSize + "nsp_range" + range + "nsp_tconnsp_ts" + ts + "nsp_tstr" + tokenStr + "nsp_ver1.0";
			List postParams = new ArrayList();
			postParams.add(new BasicNameValuePair("nsp_app", "1"));
			postParams.add(new BasicNameValuePair("nsp_ts", ts));
			postParams.add(new BasicNameValuePair("nsp_fmt", "JSON"));
			postParams.add(new BasicNameValuePair("nsp_ver", "1.0"));
			postParams.add(new BasicNameValuePair("nsp_tcon", ""));
			postParams.add(new BasicNameValuePair("nsp_tstr", tokenStr));
			postParams.add(new BasicNameValuePair("nsp_filename", this.fileName));
			postParams.add(new BasicNameValuePair("nsp_fid", clientid));
			postParams.add(new BasicNameValuePair("nsp_pfid", this.fileId));
			postParams.add(new BasicNameValuePair("nsp_fsize", Long.toString(thisPartSize)));
			postParams.add(new BasicNameValuePair("nsp_pfsize", Long.toString(this.fileSize)));
			postParams.add(new BasicNameValuePair("nsp_key", SignUtil.sign(baseStrValue)));
			postParams.add(new BasicNameValuePair("nsp_range", range));
			postParams.add(new BasicNameValuePair("nsp_fcon", content));
			this.uploadUrl = (this.uploadHost + "/up/up_retcon");
			this.postParams = postParams;
			if (this.cancelled) {
				Log.i("AlbumUploadFileTask", "sendBigFilePart:REQTCON cancel throw IOException_4");
				throw new IOException();
			}
			this.progress =(int)(80*this.uploadedBytes/this.fileSize)+15;
			notifyStatus(1);
			String reponse = doPost();
			if (reponse == null) {
				Log.i("AlbumUploadFileTask", "sendBigFilePart:REQTCON result==null throw IOException");
				throw new IOException();
			}
			if (this.cancelled) {
				Log.i("AlbumUploadFileTask", "sendBigFilePart:REQTCON cancel throw IOException_5");
				throw new IOException();
			}
			this.uploadedBytes = (this.uploadedBytes + this.partSize);
            this.progress =(int)(80*this.uploadedBytes/this.fileSize)+15;
            notifyStatus(1);
			JsonObject jsonObject = new JsonObject(reponse);
			
			sendBigFilePart(jsonObject);
		}
		else if (result.equals("UPSTAT")) {
			if (this.cancelled) {
				Log.i("AlbumUploadFileTask", "sendBigFilePart:UPSTAT cancel throw IOException_1");
				throw new IOException();
			}
			handleUploadResponse(jsonUpstat);
		}
	}

	// Called periodically by the watchdog: aborts the upload when the progress has not moved since the last check.
	static void checkProgressStalled(AlbumUploadFileTask task) {
		Log.d("AlbumUploadFileTask", "Old = " + task.previousProgress + " -- Cur = " + task.progress);
		// Only the integer percentage is compared, so two checks with the same value count as a
		// stall. The stop sets cancelled, so the next step of the chain reports failure, and the
		// watchdog is cancelled so it fires no more.
		if (task.previousProgress == task.progress) {
			task.cancelRequest();
			task.cancelled = true;
			if (task.watchdog != null) {
				task.watchdog.cancel();
				task.watchdog = null;
			}
		} else {
			task.previousProgress = task.progress;
		}
	}

	/**
	 * Registers the uploaded content as a file entry in remoteDir through nsp.vfs.mkfile.
	 * jsonObject is the getattr reply, whose fail list marks a missing parent folder. The entry's
	 * url, sig, ts and md5 come from responseObject, which must already hold the UPSTAT reply. On
	 * error code 301 or 302, it lists the folder, and parseDirListing calls back here with null
	 * under a new name.
	 */
	private void sendMakeCloudDirRequest(JsonObject jsonObject) {
		if (this.cancelled) {
			Log.e("AlbumUploadFileTask", "sendMakeCloudDirRequest cancel");
			notifyStatus(4);
			return;
		}
		JsonArray failArray = null;
		try {
			if (jsonObject != null)
				failArray = jsonObject.getJsonArray(AppConfig.failListKey);
		} catch (JsonException e) {
			Log.e("AlbumUploadFileTask", "sendMakeCloudDirRequest JSONException e1");
			e.printStackTrace();
		}
		
		JsonArray array = new JsonArray();
		long date = System.currentTimeMillis();
		try {
			// A non-empty fail list restarts album backup through AlbumBackupManager, waiting one
			// second between stop and trigger. The mkfile call below still goes ahead.
			if ((failArray != null) && (failArray.length() != 0)) {
				Log.e("AlbumUploadFileTask", "sendMakeCloudDirRequest 云端父目录不存在");
				AlbumBackupManager.getInstance().stopBackup();
				try {
	                Thread.sleep(1000);
	            } catch (Exception e) {
	            }
				AlbumBackupManager.getInstance().triggerAutoBackup();
			}

			File file = new File(this.filePath);
			if (!file.exists()) {
				Log.e("AlbumUploadFileTask", "sendMakeCloudDirRequest 文件不存在");
				notifyStatus(4);
				return;
			}
			JsonObject object = new JsonObject();
			object.putOpt("type", "File");
			// The entry name is remoteDir plus fileName, which parseDirListing may have replaced
			// with a unique name.
			object.putOpt("name", this.remoteDir + this.fileName);
			object.putOpt("size", Long.toString(file.length()));
			object.putOpt("url", this.responseObject.getString("nsp_path"));
			object.putOpt("sig", this.responseObject.getString("nsp_sig"));
			object.putOpt("ts", this.responseObject.getString("nsp_ts"));
			object.putOpt("createTime", HttpUtil.formatDate(file.lastModified()));
			object.putOpt("modifyTime", HttpUtil.formatDate(file.lastModified()));
			object.putOpt("accessTime", HttpUtil.formatDate(date));
			object.putOpt("md5", this.responseObject.getString("nsp_fid"));
			object.putOpt("dbank.Status", "0");
			object.putOpt("merge", Boolean.valueOf(true));
			array.put(object);
		} catch (JsonException e) {
			Log.e("AlbumUploadFileTask", "sendMakeCloudDirRequest JSONException e_1");
			e.printStackTrace();
			notifyStatus(4);
			return;
		}
		String string = array.toString();

		this.postParams = new ArrayList();
		this.postParams.add(new BasicNameValuePair("files", string));
		this.postParams.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
		this.postParams.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.mkfile"));
		this.postParams.add(new BasicNameValuePair("nsp_ts", String.valueOf(AppConfig.getElapsedSeconds())));
		String signValue = HttpUtil.signParams(AppConfig.serverTime, this.postParams);
		this.postParams.add(new BasicNameValuePair("nsp_key", signValue));
		this.uploadUrl = "https://api.cloud-drive.example/rest.php";

		String makeFileResult = null;
		if (this.cancelled) {
			Log.e("AlbumUploadFileTask", "setMakeFile cancel");
			notifyStatus(4);
		} else {
			makeFileResult = doPost();
			if (makeFileResult == null) {
				Log.e("AlbumUploadFileTask", "setMakeFile makeFileResult=null");
				notifyStatus(4);
			}
		}

		if (makeFileResult == null) {
			Log.e("AlbumUploadFileTask", "sendMakeCloudDirRequest:setMakeFile makeFileResult=null");
			notifyStatus(4);
			return;
		}

		try {
			JsonObject resultObject = new JsonObject(makeFileResult);

			// Success means a non-empty success list: the remote path is queued for an attribute
			// update and status 2 ends the task.
			if ((resultObject.has(AppConfig.successListKey)) && (resultObject.getJsonArray(AppConfig.successListKey).length() != 0)) {
				String remoteFilePath = this.remoteDir + this.fileName;
				SetUpdateAttrRequest.getInstance().enqueue(remoteFilePath);
				Log.i("AlbumUploadFileTask", "sendMakeCloudDirRequest:setMakeFile makeFileResult success FINISHUPLOAD");
				notifyStatus(2);
				return;
			}
			else if (resultObject.has("error")) {
				Log.e("AlbumUploadFileTask", "sendMakeCloudDirRequest:setMakeFile makeFileResult=error");
				notifyStatus(4);
				return;
			}
			else {
				int errorCode = AppUtil.parseErrorCode(resultObject);
				// Only 301 and 302 lead to a rename and retry. 206 also broadcasts the disk-full
				// action before failing; every other code fails with status 4.
				if ((errorCode != 301) && (errorCode != 302)) {
					if (errorCode == 206) {
						Log.e("AlbumUploadFileTask", "sendMakeCloudDirRequest:setMakeFile SPACE_LARGE_OF_MAX error");
						notifyStatus(4);
						Intent intent = new Intent();
						intent.setAction("com.huawei.dbank.netdiskfull");
						AppConfig.appContext.sendBroadcast(intent);
						return;
					}
					Log.e("AlbumUploadFileTask", "sendMakeCloudDirRequest:setMakeFile other error");
					notifyStatus(4);
					return;
				}

				if (this.cancelled) {
					Log.e("AlbumUploadFileTask", "sendMakeCloudDirRequest cancel-1");
					notifyStatus(4);
					return;
				}
				String path = this.remoteDir;
				this.postParams = new ArrayList();
				if (!"".equals("")) {
					this.postParams.add(new BasicNameValuePair("fields", "[\"dirinfo\"]"));
				}

				this.postParams.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
				this.postParams.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.lsdir"));
				this.postParams.add(new BasicNameValuePair("nsp_ts", String.valueOf(AppConfig.getElapsedSeconds())));
				this.postParams.add(new BasicNameValuePair("path", path));
				signValue = HttpUtil.signParams(AppConfig.serverTime, this.postParams);
				this.postParams.add(new BasicNameValuePair("nsp_key", signValue));

				// uploadUrl still holds the REST endpoint set for mkfile, so the lsdir request
				// goes there too.
				String result = doPost();
				if (result == null) {
					Log.e("AlbumUploadFileTask", "sendMakeCloudDirRequest getFileInfoContent result=null");
					notifyStatus(4);
					return;
				}

				JsonObject dirObject = new JsonObject(result);
				parseDirListing(dirObject);
			}
		}
		catch (JsonException e) {
			Log.e("AlbumUploadFileTask", "sendMakeCloudDirRequest:JSONObject(makeFileResult) JSONException e");
			e.printStackTrace();
			notifyStatus(4);
			return;
		}
	}

	/**
	 * Sends one POST to uploadUrl and returns the response body as text, or null on failure. The
	 * body is the multipart temp file when tempFilePath is set, otherwise the URL-encoded
	 * postParams. A 401 returns null without a status. Being offline, a network error,
	 * cancellation, or a 403, 500, 502 or 503 sends status 5. Other status codes and exceptions
	 * send status 4.
	 */
	private String doPost() {
		File requestEntityFile = null;
		String result = null;

		try {

			if (!DBankApplication.getInstance().isNetworkConnected()) {
				Log.i("AlbumUploadFileTask", "doPost: 网络未连接 throw InterruptedException");
				throw new InterruptedException("Connection canceled");
			}
			this.httpRequest = new HttpPost(this.uploadUrl);

			// With neither a temp file nor postParams, the POST has no body.
			if (this.tempFilePath == null) {
				if (this.postParams != null) {
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(this.postParams, "UTF-8");
					((HttpPost)this.httpRequest).setEntity(entity);
				}
			}
			else {
				requestEntityFile = new File(this.tempFilePath);
				this.postProgress = 0L;
				this.startTime =(System.currentTimeMillis());
				this.contentLength = requestEntityFile.length();

				ProgressFileEntity fileEntity = new ProgressFileEntity(requestEntityFile, "multipart/form-data; boundary=----------" + this.boundary, this.listener);
				((HttpPost)this.httpRequest).setEntity(fileEntity);
				// Cleared at once so a later form post does not pick up this file. The file itself
				// is deleted in finally.
				this.tempFilePath = null;
			}
			applyHeaders();
			this.statusCode = 0;
			HttpResponse response = null;
			// reconnectCount starts at 1 and is decremented before the attempt, so the loop
			// condition fails after the first pass and exactly one request is made.
			int reconnectCount = 1;
			do {
				if (this.cancelled) {
					Log.i("AlbumUploadFileTask", "doPost: cancel throw InterruptedException");
					throw new InterruptedException("Connection canceled");
				}

				try {
					reconnectCount--;

					if (this.httpClient == null) {
						this.httpClient = HttpClientFactory.createHttpClient();
					}

					response = this.httpClient.execute(this.httpRequest);
					statusCode = response.getStatusLine().getStatusCode();
				}
				catch (ConnectTimeoutException e) {
					Log.i("AlbumUploadFileTask", "doPost: reconnectCount <= 0 throw InterruptedException");
					throw new InterruptedException("ConnectTimeoutException");
				}
				catch (SocketException e) {
					Log.i("AlbumUploadFileTask", "doPost: reconnectCount <= 0 throw InterruptedException-1");
					throw new InterruptedException("SocketException");
				}
				catch (SocketTimeoutException e) {
					Log.i("AlbumUploadFileTask", "doPost: reconnectCount <= 0 throw InterruptedException-2");
					throw new InterruptedException("SocketTimeoutException");
				}
				finally {
					// A cancel that lands during execute becomes InterruptedException, so a
					// cancelled post reports status 5.
					if (this.cancelled) {
						Log.i("AlbumUploadFileTask", "doPost: cancel throw InterruptedException-1");
						throw new InterruptedException("Connection error");	
					}
				}
			} while ((reconnectCount > 0) && (statusCode != 200));

			switch (statusCode) {
			case 200:
				// An empty body makes readResponseBytes return null; the String constructor then
				// throws NullPointerException, which the last catch reports as status 4.
				result = response != null ? new String(readResponseBytes(response)) : null;
				break;
			case 401:
				break;
			case 403:
			case 500:
			case 502:
				throw new InterruptedException("Connection bad request");
			case 503:
				throw new InterruptedException("Connection busy");
			default:
				throw new IOException("Connection response error:" + statusCode);
			}
			
		}
		catch (IOException e) {
			Log.i("AlbumUploadFileTask", "doPost catch IOException");
			e.printStackTrace();
			notifyStatus(4);
			result = null;
		}
		catch (InterruptedException e) {
			Log.i("AlbumUploadFileTask", "doPost catch InterruptedException");
			e.printStackTrace();
			notifyStatus(5);
			result = null;
		}
		catch(Exception e) {
			Log.i("AlbumUploadFileTask", "doPost catch Exception");
			e.printStackTrace();
			notifyStatus(4);
			result = null;
		}
		finally {
			// Runs on every outcome: the temp body is removed and the request cleared, so
			// httpRequest is null between posts.
			if (requestEntityFile != null)
			{
				requestEntityFile.delete();
			}
			cancelRequest();
		}
		return result;
	}

	/**
	 * Collects the name of each child in the folder listing, picks a name not among them with
	 * AppUtil.generateUniqueName, and calls sendMakeCloudDirRequest again with null to retry
	 * mkfile under the new fileName. A listing without childList throws JsonException, which the
	 * caller reports as status 4.
	 */
	private void parseDirListing(JsonObject results) throws JsonException {
		if (!results.has("childList")) {
			Log.i("AlbumUploadFileTask", "parseJSONResponse: throw JSONException");
			throw new JsonException("error get lsdir");
		}
		ArrayList set = new ArrayList();

		JsonArray newAppArray = results.getJsonArray("childList");
		LogWriter.log("newAppArray", newAppArray.length() + "");
		int length = newAppArray.length();
		for (int i = 0; i < length; i++) {
			JsonObject newAppObject = newAppArray.optJsonObject(i);

			if (newAppObject != null) {
				String fileName = newAppObject.getString("name");
				set.add(fileName);
			}
		}
		
		this.fileName = AppUtil.generateUniqueName(this.fileName, set);

		sendMakeCloudDirRequest(null);
	}

	// status 1: progress update, 2: upload finished, any other value: failure
	protected final void notifyStatus(int status) {

		// Progress is capped at 99, so 100 reaches AlbumBackupManager only with status 2. A drop
		// below lastProgress is only logged.
		if (1 == status) {
			if (this.progress < this.lastProgress) {
				Log.e("AlbumUploadFileTask", "sendMessage lastProg:" + this.lastProgress + " progress:" + this.progress);
			}

			if (this.progress >= 100) {
				Log.e("AlbumUploadFileTask", "sendMessage error:progress" + this.progress);
				this.progress = 99;
			}

			if (this.handler != null) {
				this.handler.sendMessage(this.handler.obtainMessage(1, this.progress, 0, String.valueOf(this.fileSize)));
			}
			AlbumBackupManager.getInstance().onFileProgress(taskId,this.progress);
		} else {
			// A final status reports 100 or -1 to AlbumBackupManager and sends the status to the
			// handler. It then drops the handler, so later messages reach only AlbumBackupManager.
			if(2 == status){
				AlbumBackupManager.getInstance().onFileProgress(taskId,100);
				Log.i("AlbumUploadFileTask", "sendMessage MSG_ID_UPLOAD_SUCCESS");
			}else{
				AlbumBackupManager.getInstance().onFileProgress(taskId,-1);
				Log.i("AlbumUploadFileTask", "sendMessage failed -1");
			}
			if (this.handler != null) {
				this.handler.sendMessage(this.handler.obtainMessage(status));
			}
			this.handler = null;
			this.lastProgress = 0;
		}
	}

	@Override
	public final void setTimerTask(TimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public final void onStateChanged(int controlType) {
		switch (controlType) {
		case 1:
		case 2:
			// cancelling marks the task cancelled, then aborts the request like a pause
			this.cancelled = true;
		case 0:
			cancelRequest();
			break;
		default:
			break;
		}
	}

	@Override
	public final void executeTask() {

		if (this.fileSize == 0L) {
			Log.e("AlbumUploadFileTask", "fileSize == 0");

			notifyStatus(4);
			return;
		}

		// When offline, it waits 100 ms before reporting failure.
		if (!DBankApplication.getInstance().isNetworkConnected()) {
			Log.e("AlbumUploadFileTask", "runTask, 网络未连接");
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
			notifyStatus(4);
			return;
		}
		cancelTimer();

		// First check after 30 s, then every 30 s.
		watchdog = new ProgressTimerTask(this);
		AppConfig.heartbeatTimer.schedule(watchdog, 30000L, 30000L);

		this.postParams = new ArrayList();
		this.postParams.add(new BasicNameValuePair("cname", AppConfig.osVersionName));
		this.postParams.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
		this.postParams.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.upauth"));
		this.postParams.add(new BasicNameValuePair("nsp_ts", String.valueOf(AppConfig.getElapsedSeconds())));
		String signValue = HttpUtil.signParams(AppConfig.serverTime, this.postParams);
		this.postParams.add(new BasicNameValuePair("nsp_key", signValue));
		if(this.headers==null){
		    this.headers = new Hashtable();
		}
		this.headers.put("Accept-Language", "zh-cn");
		this.headers.put("Accept", "*/*");
		this.headers.put("Cache-Control", "no-cache");
		this.headers.put("User-Agent", AppConfig.sessionCookie);
		this.headers.put("DI", AppConfig.pendingUploadPath);
		this.uploadUrl = "https://api.cloud-drive.example/rest.php";
		
		this.progress = 0;
		this.uploadedBytes = 0;
		notifyStatus(1);
		String authResult = doPost();
		// Cleared before parsing, so a failed or unreadable auth reply leaves appSecret null and
		// the task stops below. tokenStr and uploadHost then keep their earlier values.
		appSecret = null;
		if(authResult == null){
		    Log.e("AlbumUploadFileTask", "init_auth:authResult==null");
		}else{
		    try {
		        appSecret =null;
                JsonObject json = new JsonObject(authResult);
                appSecret = json.getString("secret");
                tokenStr = json.getString("nsp_tstr");
                uploadHost = "https://"+ json.getString("nsp_host");
            } catch (JsonException e) {
                Log.e("AlbumUploadFileTask", "init_auth:JSONException e");
                e.printStackTrace();
                appSecret = null;
            }
		}
		if(appSecret==null){
		    Log.e("AlbumUploadFileTask", "runTask, appSecret==null");
	        notifyStatus(4);
	        if(watchdog != null) {
                watchdog.cancel();
                watchdog = null;
        }
	        return;
		}
		File uploadFile = new File(this.filePath);
		if (!uploadFile.exists()) {
			Log.e("AlbumUploadFileTask", "upload_init 文件不存在");

			notifyStatus(4);
		} else {
		
			String ts = String.valueOf(AppConfig.getElapsedSeconds());
			
			// fileId, computed by FileUtils.getFileId, identifies the whole file as nsp_fid here
			// and as nsp_pfid on the segmented path.
			this.fileId = FileUtils.getFileId(uploadFile);
			String baseStrValue = appSecret + "nsp_app1nsp_fid" + this.fileId + "nsp_filename" + fileBaseName + "nsp_fmtJSONnsp_fsize" + uploadFile.length() + "nsp_tconnsp_ts" + ts + "nsp_tstr" + tokenStr + "nsp_ver1.0";
			
			List postParams = new ArrayList();
			postParams.add(new BasicNameValuePair("nsp_app", "1"));
			postParams.add(new BasicNameValuePair("nsp_ts", ts));
			postParams.add(new BasicNameValuePair("nsp_fmt", "JSON"));
			postParams.add(new BasicNameValuePair("nsp_ver", "1.0"));
			postParams.add(new BasicNameValuePair("nsp_tcon", ""));
			postParams.add(new BasicNameValuePair("nsp_tstr", tokenStr));
			postParams.add(new BasicNameValuePair("nsp_filename", this.fileName));
			postParams.add(new BasicNameValuePair("nsp_fid", this.fileId));
			postParams.add(new BasicNameValuePair("nsp_fsize", Long.toString(uploadFile.length())));
			postParams.add(new BasicNameValuePair("nsp_key", SignUtil.sign(baseStrValue)));
			this.uploadUrl = (this.uploadHost + "/up/up_init");
			this.postParams = postParams;
			
			if (this.cancelled) {
				Log.e("AlbumUploadFileTask", "upload_init:cancel");

				notifyStatus(4);
			} else {
			
				this.uploadUrl = (this.uploadHost + "/up/up_init");
				// The progress value at this point is 10.
				this.progress =10;
				notifyStatus(1);
				String initResult = doPost();
				if (initResult == null) {
					Log.e("AlbumUploadFileTask", "upload_init:initResult == null");
					notifyStatus(4);
				} else {
					LogWriter.log("AlbumUploadFileTask" + "upload", initResult + "error");
					handleInitResponse(initResult);
				}
			}
		}

		if (watchdog != null) {
            watchdog.cancel();
            watchdog = null;
        }
	}
	
	@Override
	public final void abort() {
		cancelRequest();

		cancelTimer();

		this.cancelled = true;
	}

	@Override
	public final void scheduleTimer() {
		// Schedules timerTask once, after connectTimeout ms; it does nothing while timer is null.
		// A java.util.Timer that cancelTimer has cancelled rejects new schedules with
		// IllegalStateException.
		if (this.timer != null)
			this.timer.schedule(this.timerTask, connectTimeout);
	}

	@Override
	public final void cancelTimer() {
		if (this.timer != null)
			this.timer.cancel();
	}
}
