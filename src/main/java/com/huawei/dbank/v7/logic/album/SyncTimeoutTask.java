/*
 * Timer task that calls stopSync on its AlbumSync; startSync schedules it 60 seconds ahead.
 */
package com.huawei.dbank.v7.logic.album;

import java.util.TimerTask;

/**
 * 同步通讯任务超时清理类
 */
final class SyncTimeoutTask extends TimerTask {

	@Override
	public void run() {
	    syncer.stopSync();
	}
	
	final AlbumSync syncer;
	SyncTimeoutTask(AlbumSync https) {
	    syncer = https;
	}
	
}
