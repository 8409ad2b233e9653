/*
 * Downloads one file to local storage in two steps. initDownload starts a DownloadUrlRequest that
 * resolves the real file URL and size, and that request calls back startDownload. startDownload
 * runs the transfer and registers the item with TaskManager. createTask resumes from the bytes
 * already on disk by sending a RANGE header. The DownloadTask then drives the listener callbacks,
 * and each one forwards a handler message carrying the DownloadItem; the end, error and pause
 * callbacks also clear the request. A paused flag stops initDownload and startDownload from
 * starting anything.
 */
package com.huawei.dbank.v7.logic.request;

import android.util.Log;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.exception.FileException;
import com.huawei.dbank.base.exception.NotEnoughSpaceException;
import com.huawei.dbank.base.exception.SDNotEnoughSpaceException;
import com.huawei.dbank.base.service.http.ConnectionTask;
import com.huawei.dbank.base.service.http.DownloadListener;
import com.huawei.dbank.base.service.http.DownloadTask;
import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.download.TaskManager;
import com.huawei.dbank.v7.logic.model.DownloadItem;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 下载文件Request
 */
public final class DownloadFileRequest extends BaseRequest implements DownloadListener {

    /**
     * 获取下载URL的请求
     */
    DownloadUrlRequest urlRequest;

    /**
     * Must be set with setDownloadTask before a download starts, because openFile, createTask,
     * onProgress and onFinish use it without a null check; clearRequest sets it to null.
     */
    private DownloadItem downloadTask;

    /**
     * Keeps the constructor URL as the endpoint for the URL lookup, because startDownload replaces
     * url with the document URL.
     */
    private String path = "";
    /**
     * Nothing in this class sets it back to false once pause or onPause has set it.
     */
    private boolean paused = false;
    
    public DownloadFileRequest(String url) {
        super(url);
        path = url;
    }

    /**
     * <p>
     * <strong>功能描述：</strong> 清空Request。<br>
     */
    private void clearRequest() {
        Log.i("DownloadFileRequest", "clearRequest:connectTask:" + task);

        // Drops the item first, then cancels the running connection task through the base class if
        // one exists.
        downloadTask = null;

        if (task != null) {
            super.cancel();
        }
    }

    /**
     * <p>
     * <strong>功能描述：</strong> 文件写入打开<br>
     */
    @Override
    public RandomAccessFile openFile(long offset) throws SDNotEnoughSpaceException,
            FileException {
        AppUtil.ensureDirectories();
        RandomAccessFile raf = null;
        try {
            // saveDir holds the full file path; its directory part is kept up to and including the
            // last "/", so "/sdcard/a/b.txt" gives "/sdcard/a/", and saveName is created inside
            // it.
            File file = FileUtils.prepareDir(offset, downloadTask.saveDir.substring(0,
                    downloadTask.saveDir.lastIndexOf("/") + 1));
            file = FileUtils.createFile(file, downloadTask.saveName);
            raf = new RandomAccessFile(file, "rw");
        } catch (IOException e) {
            // On IOException the failure is only logged and null is returned; a space shortage
            // also reports error 1014 through onError, which clears the request.
            LogWriter.log("ConnectionTask:  ", e.getMessage());
        }
        catch (NotEnoughSpaceException e) {
        	onError(1014, "NotEnoughSpaceException");
            LogWriter.log("ConnectionTask:  ", e.getMessage());
        }

        return raf;
    }

    /**
     * 可被取消的Request回调
     */

    @Override
    public void onCancel() {
        Log.i("DownloadFileRequest", "canceledCallback:connectTask:" + task);
        clearRequest();
    }

    /**
     * <p>
     * <strong>功能描述：</strong> 错误回调<br>
     */
    @Override
    public void onError(int errNo, String msg) {
        Log.i("DownloadFileRequest", "onError");

        if (handler != null) {
        	// The message's what is the error number, arg1 is messageArg and obj is the item.
        	handler.sendMessage(handler.obtainMessage(errNo, this.messageArg, 0, this.downloadTask));
        }
        clearRequest();

    }

    /**
     * <p>
     * <strong>功能描述：</strong>下载进度回调。<br>
     * 
     * @param downloadedBytes Download的字节数
     * @param connectTask 下载任务
     */
    @Override
    public void onProgress(long lastUpdate, long downloadedBytes, DownloadTask connectTask) {
        Log.i("DownloadFileRequest", "onProgressChanged:connectTask:" + task);
        // Ignores callbacks that no longer belong to this item: if the item has status 4, or its
        // current transfer task is not connectTask, that connection is aborted.
        if (downloadTask.status == 4 || downloadTask.getTransfer() == null
                || downloadTask.getTransfer().getTask() == null
                || !downloadTask.getTransfer().getTask().equals(connectTask)) {
                        connectTask.abort();
            return;
        }
        this.downloadTask.downloadedBytes = downloadedBytes;
        downloadTask.lastUpdate = lastUpdate;

        // Progress message 1 is sent only while the status is 1, which onStart sets.
        if (downloadTask.status == 1
                && handler != null) {
        	Log.i("DownloadFileRequest", "downloading");
        	handler.sendMessage(handler.obtainMessage(1,
        			downloadTask));
        }
    }

    public void setDownloadTask(DownloadItem downloadTask) {
        this.downloadTask = downloadTask;
    }

    /**
     * <p>
     * <strong>功能描述：</strong> 初始化Download连接<br>
     */
    public void initDownload(String filePath) {
    	// The resolved URL arrives later through DownloadUrlRequest.parseResult calling
    	// startDownload.
    	if(!paused){
    		Log.i("DownloadFileRequest", "initDownload:" + paused);
	        urlRequest = new DownloadUrlRequest(this, path);
	        urlRequest.setFilePath(filePath);
	        urlRequest.setHandler(handler);
	        urlRequest.execute();
    	}else{
    		Log.i("DownloadFileRequest", "initDownload:" + paused);
    		urlRequest = null;
    		// When paused, the item is unlinked from this request and nothing is sent.
    		downloadTask.request = null;
    	}
    }
    
    /**
     * <p>
     * <strong>功能描述：</strong> 开始Download文件<br>
     */
    public void startDownload(String docUrl, String fileSize) {
    	if(!paused){
    		Log.i("DownloadFileRequest", "startDownload:" + paused);
	        this.url = docUrl;
	        // fileSize must be a decimal long, or Long.parseLong throws; totalSize is assigned
	        // first because createTask reads it to build the range.
	        downloadTask.totalSize = Long.parseLong(fileSize);
	        downloadTask.setTransfer(execute());
	        TaskManager.getInstance().addTask(downloadTask);
	        urlRequest = null;
    	}else{
    		Log.i("DownloadFileRequest", "startDownload:" + paused);
    		urlRequest = null;
    		if (downloadTask != null) {
    			downloadTask.request = null;
    		}
    	}
    }

    /**
     * <p>
     * <strong>功能描述：</strong> 可被暂停的Request回调<br>
     */
    @Override
    public void onPause() {

        Log.i("DownloadFileRequest", "pausedCallback");
        paused = true;
        if (handler != null) {
        	// Message 4 reports the pause; paused stays true, so later initDownload or
        	// startDownload calls only drop references.
        	handler.sendMessage(handler.obtainMessage(4, this.downloadTask));
        }
        clearRequest();
    }

    @Override
    protected ConnectionTask createTask() {
        ConnectionTask mConnectionTask = new DownloadTask(this, url);
        mConnectionTask.setPriority(7);

        // Resumes from the size of the existing file. With totalSize 1000 and 400 bytes on disk,
        // the offset is 400 and the header is "bytes=400-999". When offset is 999 or more the file
        // is deleted and the download restarts with no range; with offset 0 no range is sent.
        long offset = FileUtils.getFileSize(downloadTask.saveDir);
        if (offset != 0 && offset < downloadTask.totalSize - 1) {
            mConnectionTask.setOffset(offset);

            long end = downloadTask.totalSize - 1;
            StringBuffer val = new StringBuffer("bytes=").append(offset).append("-").append(end);
            headers.put("RANGE", val.toString());
        } else if (offset != 0 && offset >= downloadTask.totalSize - 1) {
            FileUtils.deleteFile(downloadTask.saveDir);
        }
        // The start time and retry count are reset each time a task is created, including on the
        // re-execute in onFinish.
        this.downloadTask.downloadTime = AppUtil.getCurrentTime();  //添加文件下载时间
        this.downloadTask.retries = 0;

        return mConnectionTask;
    }

	@Override
	public void onWarning(int errNo, String msg) {
		// Warnings are reported as message 520, then the request is cleared.
		Log.i("DownloadFileRequest", "onTimeOut");

		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					520, this.messageArg, 0,
					this.downloadTask));
		}
		clearRequest();
		
	}

	@Override
	public void onStart() {
		if (handler != null && downloadTask != null) {
			// The status becomes 1 only when a handler exists; message 6 announces the start.
			downloadTask.status = 1;
			handler.sendMessage(handler.obtainMessage(
					6, this.downloadTask));
		}
	}

	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", AppConfig.uploadTicket));
        params.add(new BasicNameValuePair("cname", AppConfig.osVersionName));
	}

	@Override
	public void onInfo(int errNo, String msg) {
		// Connection errors are reported as message 505; DownloadUrlRequest forwards its own
		// connection errors here too.
		Log.i("DownloadFileRequest", "onConnError");
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(505, this.messageArg, 0,
					this.downloadTask));
		}
		clearRequest();

	}

	@Override
	public void onFinish() {
		Log.i("DownloadFileRequest", "successDownloadCallback");
		File f = new File(downloadTask.saveDir);

		// A file still shorter than totalSize starts another transfer, which resumes through
		// createTask's range; otherwise message 2 reports success and the request is cleared.
		if (f.length() < downloadTask.totalSize) {
			downloadTask.setTransfer(execute());
		} else {
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(
						2, this.downloadTask));
			}
			clearRequest();
		}
	}

	public DownloadItem getDownloadTask() {
		return this.downloadTask;
	}
	
	public void pause(){
		// Only sets the flag; a transfer that is already running is not stopped here.
		paused = true;
		Log.i("DownloadFileRequest", "initDownload:" + paused);
	}
}
