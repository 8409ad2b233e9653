/*
 * Synchronises local photo album directories with a cloud directory listing and records which
 * local images already exist in the cloud. startSync first pairs each existing local album
 * directory with a key taken from, or written to, that directory. It then sets the request headers
 * and lists destPath. It picks the child directory whose devid matches this device with isdevdir
 * 1, and hands that path to syncCloudDirs. syncCloudDirs lists two levels deep, matches cloud
 * directories to local paths by their localpath key and fills dirRecords, while collectPhotos
 * fills uploadedFiles; startSync writes both through AlbumLogic and broadcasts completion. Every
 * executeRequest must be preceded by buildListParams, and stopSync, called at the end or by
 * SyncTimeoutTask after 60 seconds, sets canceled and aborts the in-flight request.
 */
package com.huawei.dbank.v7.logic.album;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.service.http.client.HttpClientFactory;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.cache.AlbumFileCache;
import com.huawei.dbank.v7.logic.model2.MediaInfo;
import com.huawei.dbank.v7.logic.model2.Placement;
import com.huawei.dbank.v7.logic.model2.ResourceInfo;
import com.huawei.dbank.v7.logic.model2.TaskInfo;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 相册同步逻辑类
 */
public final class AlbumSync {
	private static AlbumSync instance;
	/**
	 * Created and filled only by startSync; applyHeaders iterates it on every request, so no
	 * request may run before startSync has reached the header setup.
	 */
	private Hashtable headers = null; // 请求头数据
	private DefaultHttpClient httpClient = null;
	/**
	 * Guarded by this object's monitor in executeRequest and abortRequest, so stopSync on the
	 * timer thread can abort a request while another thread is executing it.
	 */
	private HttpRequestBase request = null; // 当前请求
	/**
	 * Replaced by buildListParams before each request; executeRequest form-encodes whatever list
	 * is current.
	 */
	public List requestParams = null;
	protected int statusCode;
	/**
	 * Written by stopSync, possibly from the timer thread, and polled by syncCloudDirs between
	 * steps and between children.
	 */
	private volatile boolean canceled = false; // 同步取消标志
	/**
	 * Set by executeRequest when the server status is 109; each caller clears it, rebuilds the
	 * parameters and retries exactly once.
	 */
	private boolean needRetry; // 错误码109 表明接口请求不合法 时，需要自动重试
	private boolean sessionExpired; // 错误码9005时结束同步
	/**
	 * -1 makes startSync skip all work; otherwise it is copied into the X offset of every
	 * Placement collected.
	 */
	private int albumType; // 相册类型
	SyncTimeoutTask timeoutTask = null; // 同步超时任务
	
	// 已上传的图片链表
	private List uploadedFiles = new ArrayList();
	
	// 已上传的图片目录
	private List dirRecords = new ArrayList();

	private Context context;
	
	public static AlbumSync getInstance() {
		if (instance == null) {
			instance = new AlbumSync();
		}
		return instance;
	}
	
	/**
	 * 收集图片文件信息
	 * @param parent
	 * @param dirPath
	 */
	private void collectPhotos(JsonObject parent, String dirPath) {
		// Keeps children whose lower-cased name ends in .jpeg, .jpg, .png or .bmp. Each one is
		// matched against the local records of dirPath by MediaInfo equality, using a probe that
		// carries the cloud name as label and the cloud size as stamp. Only matched files produce
		// a Placement.
		boolean hasChild = parent.has("childList");
		try {
			if (hasChild) {
				JsonArray childList = parent.getJSONArray("childList");
				if (childList.length() > 0) {
					JsonObject node = null;
					String name = "";
					Placement place = null;
					MediaInfo matchFile = null;
					
					// 本地的目录所有图片数据
					List matchedFiles = AlbumLogic.getInstance().getFilesForAlbum(dirPath);

					for (int i = 0; i < childList.length(); i++) {
						node = (JsonObject) childList.get(i);
						name = node.getString("name").toLowerCase();

						if (!name.endsWith(".jpeg") && !name.endsWith(".jpg") &&
								!name.endsWith(".png") && !name.endsWith(".bmp")) {
							continue;
						}
						
						matchFile = new MediaInfo();
						matchFile.setLabel(node.getString("name"));
						matchFile.setStamp(node.getLong("size"));

						if (!matchedFiles.contains(matchFile)) {
							continue;
						}
						
						place = new Placement();
						// The local record, not the probe, supplies width and height, which go
						// into the Y and Z offsets.
						matchFile = (MediaInfo) matchedFiles.get(matchedFiles.indexOf(matchFile));
						place.setYOffset(matchFile.getWidth());
						place.setZOffset(matchFile.getHeight());
						place.setXOffset(albumType);
						place.setVisible(true);
						uploadedFiles.add(place);
					}
				}
			}
		} catch (JsonException e) {
			// A JSON error stops the remaining children; placements added before it stay in
			// uploadedFiles.
			e.printStackTrace();
		}
	}
	
	/**
	 * 列表请求参数
	 * @param path
	 * @param levels
	 */
	private void buildListParams(String path, int levels) {
		// With levels above 1 the listing also returns size and name, which collectPhotos reads,
		// and a recursive depth; levels 0 or 1 ask for dirinfo only.
		requestParams = new ArrayList();
		if (levels > 1) {
			requestParams.add(new BasicNameValuePair("fields", "["
					+ "\"size\",\"name\", \"dirinfo\""
					+ "]"));
		} else {
			requestParams.add(new BasicNameValuePair("fields", "["
					+ "\"dirinfo\""
					+ "]"));
		}
		
		// Retries call this method again instead of reusing the list, so the timestamp and the
		// signature are recomputed.
		String tsStr = String.valueOf(AppConfig.getElapsedSeconds());
		requestParams.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
		requestParams.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.lsdir"));
		requestParams.add(new BasicNameValuePair("nsp_ts", tsStr));
		requestParams.add(new BasicNameValuePair("path", path));
		if (levels > 1) {
			requestParams.add(new BasicNameValuePair("recursive", Integer.toString(levels)));
		}
		// The signature is computed from the parameters added so far, so it has to be appended
		// last.
		requestParams.add(new BasicNameValuePair("nsp_key", AppUtil.signParams(AppConfig.serverTime,
				requestParams)));
	}
	
	/**
	 * 同步所有的图片目录
	 * @param destPath
	 */
	private boolean syncCloudDirs(String destPath) {
		// Returns true only when the listing was parsed and every child was visited without
		// cancellation or exception.
		boolean isSucc = false;
		List cloudData = AlbumLogic.getInstance().getScanDirectories();
		ResourceInfo resInfo = null;
		String localPath = null;
		// Maps each stored key to its local path, built from AlbumLogic's scan directories.
		Map pathMap = new HashMap();
		// 保存本地与云端已对应好的Map
		String strMsg = "本地云端数据库数据：";
		if (cloudData != null && cloudData.size() > 0) {
			for(int i = 0; i < cloudData.size(); i++) {
				resInfo = (ResourceInfo) cloudData.get(i);
				pathMap.put(resInfo.getKey(), resInfo.getUrl());
				strMsg += " key:"+ resInfo.getKey() + " localPath:"+ resInfo.getUrl();
			}
		}
		Log.v("AlbumSync", strMsg + "\r\n");
		
		// 获取子目录列表
		String key = "";
		String name = "";
		JsonObject root = null;
		JsonArray childList = null;
		JsonObject child = null;
		Object dirObj = null;
		// Depth 2 makes each child directory's entry carry its own childList of files with name
		// and size, which collectPhotos needs.
		buildListParams(destPath, 2);

		String data = null;
		try {
			// 如果已经停止请求，直接返回false
			if (canceled) {
				return false;
			}
			
			data = executeRequest();
			
			// 处理错误码109，再次尝试处理
			if (needRetry) {
				needRetry = false;
				buildListParams(destPath, 2);
				data = executeRequest();
			}
		} catch (IOException e) {
			Log.v("AlbumSync", "同步异常结束！3");
			e.printStackTrace();
			return false;
		}

		// Empty data arises, for example, on HTTP 401 or when the single retry also answers 109,
		// since the body is then not read.
		if (data == null || "".equals(data)) {
			return false;
		}

		try {
			if (canceled) {
				return false;
			} else {
				root = new JsonObject(data);
				
				if (!root.has("childList")) {
					return false;	
				}
				
				childList = root.getJSONArray("childList");
				
				strMsg = "云端图片目录数据：";
			    // 遍历子目录，找寻本地目录数据
				for (int i = 0; i < childList.length(); i++) {
					if (canceled) {
						return false;
					}
					child = (JsonObject) childList.optJSONObject(i);
					if (child != null && child.getString("type").equals("Directory") && child.has("dirinfo")) {
						dirObj = child.opt("dirinfo");
						
						// A JSON null dirinfo is detected through its string form "null".
						if (dirObj == null || dirObj.toString().equals("null")) {
							continue;
						}
						
						key = ((JsonObject) dirObj).getString("localpath");
						name = child.getString("name");
						strMsg += " key:"+ key + " name:"+ name;
						if (key == null || "".equals(key)) {
							continue;
						}
						// A cloud directory is kept only if its localpath key was paired with a
						// local path by startSync's reconciliation.
						localPath = pathMap.size() > 0 ? (String) pathMap.get(key) : null;
						if (localPath != null && !localPath.equals("")) {
							strMsg += "\r\n该目录本地和云端匹配上";
							// 将云端已处理的文件放到已处理链表中
							resInfo = new ResourceInfo();
							resInfo.setMime(name);
							// For destPath "/Netdisk/照片/Phone/" and name "Camera" the author
							// becomes "/Netdisk/照片/Phone/Camera/".
							resInfo.setAuthor(destPath + name + "/");
							resInfo.setKey(key);
							resInfo.setName(new File(localPath).getName());
							resInfo.setUrl(localPath);
							dirRecords.add(resInfo);
							
							collectPhotos(child, localPath);
						}
					}
				}
				Log.v("AlbumSync", strMsg + "\r\n");
				
				isSucc = true;	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSucc;
	}

	/**
	 * 执行请求
	 * @return
	 */
	private String executeRequest() throws IOException {
		// Returns the body only for HTTP 200 with no 109 status; returns null on 401 or a 109
		// retry, and throws IOException for the other error codes.
		String data = null;
		HttpRequestBase current = null;
		try {
			// The request is built and published under the lock so abortRequest never sees a
			// half-configured request. The local copy survives abortRequest clearing the field.
			synchronized (this) {
				request = new HttpPost("https://api.storage.example/rest.php");
				if (requestParams != null) {
					UrlEncodedFormEntity postEntity = new UrlEncodedFormEntity(requestParams, "UTF-8");
					((HttpPost) request).setEntity(postEntity);
				}
				// 设置相关请求头
				applyHeaders();
				current = request;
			}
			// 创建HTTP客户端
			if (httpClient == null) {
				httpClient = HttpClientFactory.getClient();
			}
			// Executed outside the lock so that stopSync can call abortRequest and interrupt it.
			HttpResponse response = httpClient.execute(current);
			statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {
				case HttpStatus.SC_OK:
					// 处理响应头部信息
					if (response.containsHeader(AppConfig.nspStatusKey)) {
						statusCode = Integer.parseInt(response
								.getLastHeader(AppConfig.nspStatusKey)
								.getValue());
						// session过期
						if (statusCode == 6) {
							Log.v("AlbumSync", "seesion expire 跳转到login:"+statusCode);
							AppConfig.loggedIn = false;
						}
						Log.v("AlbumSync", "responseCode:"+statusCode);
						// 请求非法需要重试
						if (statusCode == 109) {
							needRetry = true;
						}
						// 错误码9005
						if (statusCode == 9005) {
							sessionExpired = true;
						}
					}

					// 修正时间
					if (response.containsHeader(AppConfig.dateKey)) {
						long dt = AppUtil
								.parseHttpDate(response.getLastHeader(
										AppConfig.dateKey).getValue()
										.trim());
						// When the date parses to a positive value, startTime becomes the local
						// clock minus the server date.
						if (dt > 0) {
							AppConfig.startTime = AppUtil
									.currentTimeMillis() - dt;
						}
					}

					// 请求非法 重试请求
					if (!needRetry) {
						data = new String(AppUtil.readResponseBytes(response));
					}
					break;
				// Unauthorized is not an exception here; data stays null and callers treat it as
				// an empty result.
				case HttpStatus.SC_UNAUTHORIZED:
					break;
				case HttpStatus.SC_FORBIDDEN:
				case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				case HttpStatus.SC_BAD_GATEWAY:
					// These InterruptedExceptions are turned into a plain IOException by the catch
					// below, so callers see only IOException.
					throw new InterruptedException("Connection bad request");
				case HttpStatus.SC_SERVICE_UNAVAILABLE:
					throw new InterruptedException("Connection busy");
				default:
					throw new IOException("Connection response error:"
							+ statusCode);
			}
		} catch (IOException e) {
			Log.v("AlbumSync", "同步结束！--网络错误0");
			throw e;
		} catch (InterruptedException e) {
			Log.v("AlbumSync", "同步结束！--网络错误-1");
			throw new IOException();
		} finally {
			// Runs after every request, so the request field is always null between requests.
			abortRequest();
		}

		return data;
	}
	
	/**
	 * 为请求设置请求头
	 */
	private void applyHeaders() {
		// Assumes headers is non-null, which holds only after startSync has created it.
		if (request != null) {
			Iterator ite = headers.keySet().iterator();
			String key = null;
			while (ite.hasNext()) {
				key = (String) ite.next();
				request.setHeader(key, (String) headers.get(key));
			}
		}
	}
	
	/**
	 * 终止HTTP请求
	 */
	private synchronized void abortRequest() throws IOException {
		// The field is cleared even when abort throws, so the next request starts from null.
		try {
			if (request != null) {
				request.abort();
			}
		} catch (Exception e) {
			throw new IOException("");
		} finally {
			request = null;
		}
	}
	
	/**
	 * 开始同步
	 * @param destPath
	 * @param context
	 * @return
	 */
	public final boolean startSync(String destPath, Context context) {
		// Returns true on a completed sync or on server status 9005. Returns false when albumType
		// is -1, the listing is empty or lacks childList, or syncCloudDirs or any later step
		// fails.
		Log.v("AlbumSync", "同步开始,先整理本地云端对应关系数据库数据");
		// Reset so that a stop from an earlier run does not end this one immediately.
		canceled = false;
		timeoutTask = new SyncTimeoutTask(this);
		// If the whole sync takes longer than 60 seconds, the timer calls stopSync, which cancels
		// and aborts the request.
		AppConfig.heartbeatTimer.schedule(timeoutTask, 60000L);
		albumType = AlbumLogic.getInstance().getUserIdByName(AppConfig.userAgent);
		this.context = context;

		String deviceIMEI = "";
		if (albumType != -1) {
			// 数据库待同步或待添加本地目录地址集合
			List diffDirs = null;
			// 本地同步图片目录集合
			List syncDirs = AlbumLogic.getInstance().getAlbumList();
			File file = null;
			String[] files = null;
			ResourceInfo dirInfo = null;
			String localPath;
			String dirListKey = "";
			List oldAlbumtList = AlbumLogic.getInstance().getBackedUpAlbums(albumType); // 本地已有数据的相册
			// 先整理本地和数据库的对应关系
			for (int i = 0; i < syncDirs.size(); i++) {
				TaskInfo dirInfo1 = (TaskInfo) syncDirs.get(i);
				localPath = dirInfo1.getTitle();
				file = new File(localPath);
				if (file.exists()) {
					// The filter's second test looks at the directory path, not the entry name, so
					// a non-empty path key lets every entry through.
					files = file.list(new AlbumFileFilter(this));
					if (files != null && files.length > 0) {
						dirInfo = new ResourceInfo();
						dirListKey = AlbumFileCache.readDbankFile(localPath);
						dirInfo.setKey(dirListKey);
						dirInfo.setUrl(localPath);
						dirInfo.setName(dirInfo1.getPath());
						if (diffDirs == null) {
							diffDirs = new ArrayList();
						}
						diffDirs.add(dirInfo);
						continue;
					} 
					
					// Relies on TaskInfo equality to find the directory among the albums already
					// backed up for albumType.
					if (oldAlbumtList.contains(dirInfo1)) {
						dirInfo = new ResourceInfo();
						dirListKey = AlbumFileCache.writeDbankFile(localPath);
						dirInfo.setKey(dirListKey);
						dirInfo.setUrl(localPath);
						dirInfo.setName(dirInfo1.getPath());
						if (diffDirs == null) {
							diffDirs = new ArrayList();
						}
						diffDirs.add(dirInfo);
					}
				} 
			}
			// 更新本地和数据库的对应关系
			AlbumLogic.getInstance().deleteScanDirectories(diffDirs);
			Log.v("AlbumSync", "整理本地云端对应关系数据库数据完毕");
			// 初始化请求头
			if (headers == null) {
				headers = new Hashtable();
			}
			headers.put("Accept-Language", "zh-cn");
			headers.put(
					"Accept",
					"*/*");
			headers.put("Cache-Control", "no-cache");
			headers.put("User-Agent", AppConfig.sessionCookie);
			deviceIMEI = AppConfig.pendingUploadPath;
			headers.put("DI", deviceIMEI);
			headers.put("Accept-Encoding",
					"gzip, deflate");

			// Level 0 lists destPath itself without recursion, returning only dirinfo for each
			// child.
			buildListParams(destPath, 0);
			String data = null;
			try {
				data = executeRequest();
				
				// 处理错误码109，再次尝试处理
				if (needRetry) {
					needRetry = false;
					buildListParams(destPath, 0);
					data = executeRequest();
				}

				// Status 9005 ends the sync early with stopSync and counts as a normal finish.
				if (sessionExpired) {
					sessionExpired = false;
					stopSync();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("AlbumSync", "同步异常结束！1");
				stopSync();
				return false;
			}
			
			if (data != null && !"".equals(data)) {
				JsonObject root = null;
				JsonArray childList = null;
				JsonObject child = null;
				Object dirObj = null;
				String devId = "";
				int isDevDir = 0;
			    try {
					root = new JsonObject(data);
					if (!root.has("childList")) {
						return false;	
					}
					childList = root.getJSONArray("childList");
					// Results are cleared before parsing so an earlier run's records never reach
					// the database.
					uploadedFiles.clear();
					dirRecords.clear();
					
					// 解析存放设备
					for (int i = 0; i < childList.length(); i++) {
						child = (JsonObject) childList.optJSONObject(i);
						if (child != null && child.getString("type").equals("Directory") && child.has("dirinfo")) {
							dirObj = child.opt("dirinfo");
							if (dirObj == null || dirObj.toString().equals("null")) {
								continue;
							}
							devId = ((JsonObject) dirObj).getString("devid");
							isDevDir = ((JsonObject) dirObj).getInt("isdevdir");
							// Only the first child that matches this device and is flagged as a
							// device directory is synced; the break skips the rest.
							if (devId.equals(AppConfig.pendingDownloadPath) && isDevDir == 1) {
								Log.v("AlbumSync", "device_imei:"+ devId +"==== name:"+child.getString("name"));
								uploadedFiles.clear();
								dirRecords.clear();
								// The chosen cloud path is stored globally and becomes destPath
								// for syncCloudDirs.
								AppConfig.netdiskPhotoDirectory = "/Netdisk/照片/" + child.getString("name") + "/";
								try {
									if (!syncCloudDirs(AppConfig.netdiskPhotoDirectory)) {
										return false;
									}
								} catch (Exception e) {
									Log.v("AlbumSync", "同步异常结束！4");
									return false;
								}
								break;	
							}
						} 
					}
			            
			    	// Reached with empty lists if no device directory matched. The updates then
			    	// run in this order: directory states, per-image backup marks, then
			    	// backupAllAlbums.
			    	long enterTme = System.currentTimeMillis();
					//把云端中匹配上的目录信息存入数据库中。				
					AlbumLogic.getInstance().syncDirectoryStates(dirRecords);
					// 更新所有的已上传图片数据
					AlbumLogic.getInstance().markBackupState(uploadedFiles, albumType);
					AlbumLogic.getInstance().backupAllAlbums(albumType);
					long outeTme = System.currentTimeMillis();
					Log.v("AlbumSync", "更新数据库数据所花时间为："+ (outeTme - enterTme));
					
					// 发送相册同步结束广播通知
					Intent intent = new Intent();
					intent.setAction("com.huawei.dbank.albumSynFinish");
					// The broadcast is sent only on this successful path.
					context.sendBroadcast(intent);
					
					Log.v("AlbumSync", "同步正常结束！");
					return true;
			    } catch (Exception e) {
			    	Log.v("AlbumSync", "同步异常结束！");
			    	e.printStackTrace();
			    	return false;
			    } finally {
			    	// Every exit from this try, including the early return for a missing
			    	// childList, stops the sync and cancels the timeout.
			    	stopSync();
			    }
			    
			}
		}
		
		// Reached when albumType is -1 or the root listing returned no data.
		stopSync();
		return false;
	}
	
	/**
	 * 停止同步
	 */
	public final void stopSync() {
		// May run on the timer thread as well as the caller's. The timeout task is cleared so a
		// repeated call only sets the flag and aborts.
		canceled = true;
		try {
			abortRequest();
			if (timeoutTask != null) {
				timeoutTask.cancel();
				timeoutTask = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
