/*
 * Finds image albums on storage and fills three maps: scanned directories, directory modification
 * times, and albums keyed by TaskInfo holding lists of SyncState files. scanRoot runs a native
 * breadth-first scan that writes dir.txt and img_path.txt into the app cache directory, then
 * parses them. scanTree builds the same maps with a Java queue walk. Both skip a fixed set of
 * system paths, anything under DBANK_DIR, and directories holding ".nomedia". Each scan replaces
 * the maps, so the getters return null until the first scan.
 */
package com.huawei.dbank.v7.logic.album;

import android.content.Context;
import android.os.Environment;

import com.huawei.dbank.v7.logic.album.cache.AlbumFileCache;
import com.huawei.dbank.v7.logic.model2.SyncState;
import com.huawei.dbank.v7.logic.model2.TaskInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class JniScanner {
	public static final String DBANK_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/Dbank";
	private HashSet dirSet;
	private HashMap albumMap;
	private HashMap modifiedMap;

	private Context context;

	private String cacheDir;

	static {
		// The native methods below come from this library, so it must load before any scan runs.
		System.loadLibrary("scandir-jni");
	}

	public JniScanner(Context context) {
		this.context = context;
		this.cacheDir = AlbumFileCache.getAppDataPath(context);
	}

	/**
	 * Writes the directories it finds to foundFileName and the image groups to foundImgName,
	 * skipping excludeDir, and returns the image count that scanRoot logs.
	 */
	public static native int scanBreadthFirst(String scanDir,
			String foundFileName, String foundImgName, String excludeDir);

	/**
	 * Each line holds a directory path before the first '>'. The path goes into dirSet, and its
	 * current modification time is read from disk into modifiedMap. Read errors end parsing early
	 * and keep the lines already read. The maps must be created by a scan first.
	 */
	private void readDirFile(File file) {
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "utf-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				String[] arr = line.split(">");
				// 添加到dirSet
				dirSet.add(arr[0]);
				// 添加到modifiedMap
				File dir = new File(arr[0]);
				modifiedMap.put(arr[0], dir.lastModified());
			}
		} catch (FileNotFoundException e) {
			// ignored; the reader is closed below
		} catch (IOException e) {
			// ignored; the reader is closed below
		} catch (Exception e) {
			// ignored; the reader is closed below
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static native String listFilesPath(String dirPath);

	/**
	 * Plain string equality, so "/data" matches only itself and not "/data/x" or "/data/".
	 */
	private static boolean isSamePath(String fileName, String p) {
		boolean same = false;
		if (p.equals(fileName)) {
			same = true;
		}

		return same;
	}

	public final HashMap getAlbums() {
		return albumMap;
	}

	/**
	 * The maps are replaced before the skip check, so a skipped root still leaves empty, non-null
	 * maps.
	 */
	public final void scanRoot(String rootDir) {
		dirSet = new HashSet();
		albumMap = new HashMap();
		modifiedMap = new HashMap();

		// A root is skipped when it is null, equals one of the listed system paths exactly,
		// contains DBANK_DIR anywhere, or holds a ".nomedia" file.
		if (rootDir == null || isSamePath(rootDir, "/osh") || isSamePath(rootDir, "/vendor") || isSamePath(rootDir, "/proc") || isSamePath(rootDir, "/config") || isSamePath(rootDir, "/sbin") || isSamePath(rootDir, "/res") || isSamePath(rootDir, "/etc") || isSamePath(rootDir, "/dev") || isSamePath(rootDir, "/d") || isSamePath(rootDir, "/data") || isSamePath(rootDir, "/sbin") || isSamePath(rootDir, "/cache")
				|| isSamePath(rootDir, "/acct") || isSamePath(rootDir, "/system") || isSamePath(rootDir, "/sys") || isSamePath(rootDir, "/mnt/secure")
				|| isSamePath(rootDir, "/mnt/asec") || isSamePath(rootDir, "/mnt/obb") || isSamePath(rootDir, "/mnt/sdcard/Android")
				|| (rootDir.indexOf(DBANK_DIR) >= 0) || new File(rootDir + "/.nomedia").exists()) {
			return;
		}

		long beginTime = System.currentTimeMillis();

		String dirFileName = cacheDir + "dir.txt";
		String imgFileName = cacheDir + "img_path.txt";

		System.out.println("----C扫描开始---root-->" + rootDir);

		// C扫描移动端设备存储卡的图片
		int imgCount = scanBreadthFirst(rootDir, dirFileName, imgFileName,
				DBANK_DIR);

		float time = (float) (System.currentTimeMillis() - beginTime) / 1000;
		System.out.println("C扫描耗时==" + time + " s" + "   图片张数:" + imgCount);

		// Directories are read before images. Both files must be the ones the native scan just
		// wrote into cacheDir.
		readDirFile(new File(cacheDir + "dir.txt"));
		readImageFile(new File(cacheDir + "img_path.txt"));

		System.out.println("C扫描目录个数--" + dirSet.size());
		System.out.println("C扫描相册个数--" + albumMap.size());

	}

	public final HashMap getModifiedMap() {
		return modifiedMap;
	}

	/**
	 * Returns the text after the last separator. For example "/a/b.jpg" gives "b.jpg", and a path
	 * with no separator comes back whole, because lastIndexOf returns -1 and the cut starts at 0.
	 */
	private static String fileNameOrNull(String path) {
		if (path == null) {
			return null;
		} else {
			return path
					.substring(path.lastIndexOf(File.separator) + 1, path.length());
		}
	}

	private static String fileName(String path) {
		return path
				.substring(path.lastIndexOf(File.separator) + 1, path.length());
	}

	/**
	 * Lines gather into a group until ":END". The group's last line is its image count and the
	 * line before it is the album directory. For example "/a/1.jpg>100", "/a", "1", ":END" makes
	 * an album titled "/a", with path "a", page 1 and one file.
	 */
	private void readImageFile(File file) {

		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "utf-8"));
			String line = null;
			List<SyncState> dataList = new ArrayList<SyncState>();
			while ((line = reader.readLine()) != null) {
				if (!":END".equals(line)) {
					SyncState file2 = new SyncState();
					String[] arr = line.split(">");
					file2.setName(arr[0]);
					file2.setUrl(fileNameOrNull(arr[0]));
					try {
						if (arr.length > 1) {
							// The second field, when present, becomes the offset. A non-numeric
							// value is logged and the offset stays unset.
							file2.setOffset(Integer.parseInt(arr[1]));
						}
					} catch (NumberFormatException e) {
						System.out.println(e.getMessage());
					}
					File imgFile = new File(arr[0]);
					// The length field holds the file's modification time, not its size.
					file2.setLength(imgFile.lastModified());
					dataList.add(file2);
				} else {
					// :END这里
					int size = dataList.size();
					// Groups of two lines or fewer are dropped. The count line is removed first,
					// so index size - 2 is then the last element, the directory line. The
					// remaining lines are the album's files.
					if (size > 2) {
						SyncState file2 = dataList.remove(size - 1);
						// Throws NumberFormatException if the last line is not a number. That is
						// not caught here, so parsing stops.
						int count = Integer.parseInt(file2.getName());
						String path = dataList.remove(size - 2).getName();
						TaskInfo taskInfo = new TaskInfo();
						taskInfo.setTitle(path);
						taskInfo.setPath(fileNameOrNull(path));
						taskInfo.setPage(count);
						albumMap.put(taskInfo, dataList);
					}

					dataList = new ArrayList<SyncState>();
				}
			}
		} catch (FileNotFoundException e) {
			// ignored; the reader is closed below
		} catch (IOException e) {
			// ignored; the reader is closed below
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Breadth-first walk in Java: each directory's subdirectories are queued, and its plain files
	 * become one album, keyed by the directory.
	 */
	public final void scanTree(String rootDir) {
		dirSet = new HashSet();
		albumMap = new HashMap();
		modifiedMap = new HashMap();
		Queue<String> dirQueue = new LinkedList<String>();
		// Both names refer to the same queue.
		Queue<String> bakDirQueue = dirQueue;

		String path = rootDir;
		bakDirQueue.add(path);
		do {
			// 取出父目录
			String parentPath = (String) dirQueue.poll();
			// Same skip rules as scanRoot, applied to every directory taken from the queue. A null
			// from poll is caught here too.
			if (parentPath == null || isSamePath(parentPath, "/osh") || isSamePath(parentPath, "/vendor") || isSamePath(parentPath, "/proc") || isSamePath(parentPath, "/config") || isSamePath(parentPath, "/sbin") || isSamePath(parentPath, "/res") || isSamePath(parentPath, "/etc") || isSamePath(parentPath, "/dev") || isSamePath(parentPath, "/d") || isSamePath(parentPath, "/data")
					|| isSamePath(parentPath, "/sbin") || isSamePath(parentPath, "/cache") || isSamePath(parentPath, "/acct") || isSamePath(parentPath, "/system") || isSamePath(parentPath, "/sys")
					|| isSamePath(parentPath, "/mnt/secure") || isSamePath(parentPath, "/mnt/asec") || isSamePath(parentPath, "/mnt/obb")
					|| isSamePath(parentPath, "/mnt/sdcard/Android") || (parentPath.indexOf(DBANK_DIR) >= 0) || new File(parentPath + "/.nomedia").exists()) {
				// In a do-while loop, continue jumps to the size check, so the walk ends once the
				// queue is empty.
				continue;
			}
			// 取出父目录下的子目录和文件
			File parentFile = new File(parentPath);
			if (!parentFile.exists() || parentFile.isHidden()) {
				continue;
			}
			// Every visited, non-hidden directory gets a modification time, even if it holds no
			// files.
			modifiedMap.put(parentPath, parentFile.lastModified());
			List<SyncState> list = new ArrayList<SyncState>();
			File[] files = parentFile.listFiles(new AlbumFileFilter(null));
			if (files != null && files.length > 0) {
				for (int i = 0, len = files.length; i < len; i++) {
					File file = files[i];
					if (file.isDirectory()) {
						dirQueue.add(file.getAbsolutePath());
					} else {
						SyncState file2 = new SyncState();
						String name = file.getAbsolutePath();
						file2.setName(name);
						file2.setUrl(fileName(name));
						// Here offset is the byte size and length is the modification time, while
						// scanRoot sets offset from the native output.
						file2.setOffset(file.length());
						file2.setLength(file.lastModified());
						list.add(file2);
					}
				}

				// Only directories with at least one file become albums. The page field is set to
				// the file count.
				if (list.size() > 0) {
					new TaskInfo();
					TaskInfo taskInfo = new TaskInfo();

					taskInfo.setTitle(parentPath);
					taskInfo.setPath(fileName(parentPath));
					taskInfo.setPage(list.size());
					albumMap.put(taskInfo, list);
				}
			}
		} while (dirQueue.size() > 0);
	}
}
