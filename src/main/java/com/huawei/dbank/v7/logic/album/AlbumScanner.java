/*
 * Keeps an album database in step with the picture directories on mounted storage, running as a
 * Runnable on a worker thread. run loads the saved directory modification times. It then either
 * natively scans every storage root from scratch or, when times are known, rescans new mount
 * points plus only the directories whose times changed, are 0 or have vanished. Changes collect in
 * shared maps (new albums, images added to existing albums, whole or partial removals, changed
 * images) and a list of revisited albums. saveScanResults writes these to the DAOs, reconciles
 * marker-file records and broadcasts, after which run writes the directory times back to a file
 * under the app data path for the next run. stopScan clears a volatile flag that findChangedDirs
 * checks per directory and run checks before saving, and progressHandler receives an integer
 * message for the outcome.
 */
package com.huawei.dbank.v7.logic.album;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.cache.AlbumFileCache;
import com.huawei.dbank.v7.logic.album.cache.DirQueue;
import com.huawei.dbank.v7.logic.album.cache.StorageVolumes;
import com.huawei.dbank.v7.logic.album.dao.AlbumDao;
import com.huawei.dbank.v7.logic.album.dao.ImageDao;
import com.huawei.dbank.v7.logic.album.dao.UserAlbumDao;
import com.huawei.dbank.v7.logic.album.dao.UserImageDao;
import com.huawei.dbank.v7.logic.model2.Position;
import com.huawei.dbank.v7.logic.model2.ResourceInfo;
import com.huawei.dbank.v7.logic.model2.SyncState;
import com.huawei.dbank.v7.logic.model2.TaskInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
* Scans storage for album pictures.
*
*/
public final class AlbumScanner implements Runnable {
    private static final String TAG = "ALBUM_TraverseSdCard";
    
    /**
     * May stay null; every send below checks for that first.
     */
    private Handler progressHandler;
    
    /**
     * Cleared by stopScan from another thread, hence volatile. run also sets it false when it
     * finishes, and a later run on the same instance only reports cancellation, so each instance
     * completes at most one scan.
     */
    private volatile boolean scanning = true;

    /**
     * When false, run skips saveScanResults and the timestamp file and only sends its own handler
     * message; in this class only the initializer assigns it.
     */
    private boolean persistResults = true;    
    /**
     * Set by run: true when this instance held no directory times yet, which makes findChangedDirs
     * put every mount point from scanDirs ahead of the changed directories.
     */
    private boolean fullScan = false;
    /**
     * When true, run skips loading the timestamp file and scans rootDirs directly, then saves the
     * results.
     */
    private boolean resumeScan = false;
    /**
     * Current storage mount paths, refreshed at each run; compared with the stored mount list and,
     * in a full scan, with lower-cased directory paths.
     */
    private List scanDirs;
    private List rootDirs;
    /**
     * Absolute directory path to last-modified time in milliseconds. It outlives a run of this
     * instance, is changed in place by findChangedDirs and merged from the native scanner, and is
     * what saveDirTimestamps persists.
     */
    private HashMap dirTimestamps;
    /**
     * The four DAOs are created in run, so saveScanResults and the scan methods need run to have
     * set them first.
     */
    private AlbumDao albumDao;
    private ImageDao imageDao;
    /**
     * Used for the user-album links: getUsersOfAlbum, addUserAlbum, deleteUserAlbum and
     * insertUserAlbums.
     */
    private UserAlbumDao albumImageDao;
    private UserImageDao imageIndexDao;
    /**
     * Album TaskInfo for a directory that has no album yet, mapped to its list of SyncState
     * images; filled by scanDirectories and the native scanner and inserted through
     * albumDao.saveAlbums.
     */
    private HashMap newAlbumImages;
    /**
     * Existing album TaskInfo mapped to the SyncState images newly found in its directory.
     */
    private HashMap updatedAlbums;
    /**
     * Keyed by album path. A null value marks the whole album for removal, while a list names only
     * the image records whose files are gone; both kinds go to albumDao.removeImages in one call.
     */
    private HashMap removedAlbums;
    /**
     * Keyed by album path, holding existing image records whose file time changed; saveScanResults
     * passes each list to imageDao.updateModifiedTimes, so these images are rewritten, not
     * deleted.
     */
    private HashMap removedImages;
    /**
     * Existing albums whose directories were rescanned; their stored dates are refreshed through
     * updateModifiedDates whether or not anything inside changed.
     */
    private List albumsToAdd;
    /**
     * Set when run had to create the ser directory; saveScanResults then links the camera and
     * screenshot albums to the user and writes marker files for them.
     */
    private boolean serDirMissing = false;
    
    private Context context;
    
    /**
     * Only stores its arguments; the DAOs and result maps are created later in run, so the getters
     * return null until a scan has started.
     */
    public AlbumScanner(final Context context, final Handler progressHandler) {
        this.context = context;
        if (progressHandler != null)
            this.progressHandler = progressHandler;
    }
    
    /**
     * Finds the directories whose modification time changed since the last scan.
     *
     * @param allDirHashMap
     *            All Directories on sd card(s) with modification times
     */
    @SuppressWarnings("rawtypes")
    private List findChangedDirs(final HashMap allDirHashMap) {
        Long startTime = System.currentTimeMillis();
        Log.i(TAG, "********************开始查找变化的目录, 共有目录***********" + allDirHashMap.size());
        
        // Collects the File objects for scanDirectories. Along the way it also drops entries and
        // rewrites times in allDirHashMap, and run depends on that because it passes dirTimestamps
        // itself.
        List dirArrayLists = new ArrayList();
        // 如果是第一次全盘扫描，就是将mount点路径下非法目录加入目录列表中
        if (fullScan == true) {
            // In a full scan every mount point is scanned first, so the checks below skip any
            // directory whose lower-cased path is in scanDirs, to avoid queueing it twice.
            Iterator it = scanDirs.iterator();
            while (it.hasNext()) {
                String onePathString = (String) it.next();
                dirArrayLists.add(new File(onePathString));
            }
        }

        Iterator it = allDirHashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry localEntry = (Map.Entry) it.next();
            String path = (String) localEntry.getKey();
            Long dirTime = (Long) localEntry.getValue();
           
            // A stop request ends the walk at once and returns what was gathered so far; run then
            // sees scanning false and saves nothing.
            if (scanning == true) {
            File file = new File(path);
            Long currenttime = System.currentTimeMillis();
            Long lastModified = file.lastModified();
            boolean isExists = file.exists();
           
            if (isExists) {
                Long currenttime2 = System.currentTimeMillis();
                // A time of 0 gives nothing to compare, so such a directory is always rescanned
                // and its stored time is left unchanged.
                if (lastModified == 0L) {
                   
                    Log.i(TAG, "时间为0的目录--->" + path);
                    // 时间为0的目录都需要重新扫描
                    if (fullScan == true) {
                        if (!scanDirs.contains(path.toLowerCase())) {
                            dirArrayLists.add(file);
                        }
                    } else {
                        dirArrayLists.add(file);
                    }
                    continue;
             }
           
            // Example: stored 1000, disk now 2000, so the entry becomes 2000 and the directory is
            // rescanned; the new time is what saveDirTimestamps writes later.
            if (lastModified != dirTime.longValue()) {
                localEntry.setValue(lastModified);
                // 如果是第一次全盘扫描，就是将mount点路径下非法目录加入目录列表中
                        if (fullScan == true) {
                            if (!scanDirs.contains(path.toLowerCase())) {
                                dirArrayLists.add(file);
                            }
                        } else {
                            dirArrayLists.add(file);
                        }
            }
            } else {
                // remove from hash map
                it.remove();
                // mark the album of this directory as removed
                TaskInfo info = albumDao.findAlbumByPath(path);
                // The entry for the vanished directory has already left the map through the
                // iterator, which keeps the walk valid; if an album sits at that path it is marked
                // for whole removal with a null value.
                if (info != null) {
                     removedAlbums.put(path, null);
                }
            }
            } else {
                if (progressHandler != null) {
                // 扫描被停止
                progressHandler.sendEmptyMessage(4351);
            }
            return dirArrayLists;
            }
        }
        Log.i(TAG, "====查找变化的目录耗时" + (System.currentTimeMillis() - startTime));
        return dirArrayLists;
    }
    
    /**
     * Rescans each given directory one level deep and compares its images with the album stored
     * for that path, yielding new albums and added, changed and vanished images. Subdirectories
     * that have no saved time and no .nomedia file are queued, and each is then scanned
     * recursively by a new JniScanner whose times and albums are merged into dirTimestamps and
     * newAlbumImages.
     */
    @SuppressWarnings("rawtypes")
    private void scanDirectories(final List dirArrayList) {
        
        // New albums gather here and are merged into newAlbumImages only after every listed
        // directory is done.
        HashMap addImgAndAlbumMap = new HashMap();
        
        // store directories queue
        DirQueue subDirs = new DirQueue();
        
        for (int fileIdx = 0; fileIdx < dirArrayList.size(); fileIdx++) {
            // got a directory to scan
            File sdDir = (File) dirArrayList.get(fileIdx);
            boolean imageCacheCreated = false;

            // 判断该目录是不是已经加入到相册中的目录
            TaskInfo album = albumDao.findAlbumByPath(sdDir.getAbsolutePath());
            // An album already at this path goes to albumsToAdd, so its stored dates are refreshed
            // even if nothing inside changed.
            if (album != null) {
                albumsToAdd.add(album);
            }
            
            // Stays null while the directory has no album. Otherwise it becomes the album's stored
            // image map keyed by path, and each file found on disk is removed from it, leaving
            // only the images that are gone.
            Map imageMap = null;
            
            
            List addImgAndIndexLists = new ArrayList();
            List deleteIndexList = new ArrayList();
            List updateImgAndIndexLists = new ArrayList();
            
            File[] mediaFiles = null;
            // The native lister returns image paths and subdirectory paths as one string separated
            // by '>'; a result that is null or has length 0 or 1 is treated as empty.
            String imagesPathAndSubDirs = JniScanner.listFilesPath(sdDir.getAbsolutePath());
            
            if (imagesPathAndSubDirs != null && imagesPathAndSubDirs.length() > 1) {
                imagesPathAndSubDirs.substring(0, imagesPathAndSubDirs.length() - 1);
                // Example: "/s/a.jpg>/s/Sub" gives two File entries, an image and a directory told
                // apart below by isDirectory.
                String[] imageAndSubDir = imagesPathAndSubDirs.split(">");
                
                mediaFiles = new File[imageAndSubDir.length];
                for (int i = 0; i < imageAndSubDir.length; i++)
                    mediaFiles[i] = new File(imageAndSubDir[i]);
            } else {
                Log.i(TAG, "*****目录：" + sdDir.getAbsolutePath() + "下没有图片文件和合法的子目录");
            }
            int picCount = 0;
            
            // process directory contents
            if (mediaFiles != null && mediaFiles.length != 0) {
                for (int j = 0; j < mediaFiles.length; j++) {
                    final File file = mediaFiles[j];
                    
                    // if file is a directory - add to directories for processing
                    if (file.isDirectory()) {
                    	 // 在dirTimestamps表中的曾经扫描过的目录不再加入到扫描队列中
                        if (dirTimestamps.containsKey(file.getAbsolutePath())) {
                        	continue;
                        }
                        
                        // A .nomedia file inside a subdirectory keeps it out of the scan; the
                        // separator is appended only when the path lacks one.
                        String nomediaPath = file.getAbsolutePath();
                        if (!nomediaPath.endsWith(File.separator)) {
                            nomediaPath += File.separator;
                        }
                        nomediaPath += ".nomedia";
                        if(new File(nomediaPath).exists())
                        {
                            continue;
                        }
                        
                        // Adds the subdirectories to the queue for processing later
                        subDirs.push(file);
                    } else {
                        // Anything that is not a directory is counted and handled as a picture
                        // here.
                        picCount++;
                        // 如果是目录已经存在
                        if (album != null && !imageCacheCreated) {
                            // The album's image map is loaded once per directory, using the album
                            // id from getCount, when the first picture is met.
                            imageMap = imageDao.getImageMapByAlbum(album.getCount());
                            imageCacheCreated = true;
                        }
                        
                        // With no stored images, the file becomes a new SyncState: full path as
                        // name, file name as url, modified time in ms as length and size in bytes
                        // as offset.
                        if (imageMap == null) {
                            SyncState cacheImage = new SyncState();
                            cacheImage.setName(file.getAbsolutePath());
                            cacheImage.setUrl(file.getName());
                            cacheImage.setLength(file.lastModified());
                            cacheImage.setOffset(file.length());
                            addImgAndIndexLists.add(cacheImage);
                            
                        } else {
                            // 如果目录存在，并且包含这图片文件，则查看图片文件的修改时间
                            if (imageMap.containsKey(file.getAbsolutePath())) {
                                // Stored times are compared after dividing the disk time by 1000.
                                // Example: stored 5 against 5500 ms gives 5 and matches, while
                                // 6000 ms gives 6 and flags the image as changed.
                                boolean b = (((Long) imageMap.get(file.getAbsolutePath())).longValue() != file
                                        .lastModified() / 1000 ? true : false);
                                if (b) {
                                    Log.i(TAG, "del---------file----------");
                                    // The changed record is fetched again and given the new
                                    // millisecond time; it ends up in removedImages, where it is
                                    // only rewritten.
                                    SyncState oldImage = imageDao.findImageByPath(file.getAbsolutePath());
                                    oldImage.setLength(file.lastModified());
                                    updateImgAndIndexLists.add(oldImage);
                                }
                                // Removing each matched path leaves in imageMap only the images
                                // that are missing from disk.
                                imageMap.remove(file.getAbsolutePath());
                            } else {
                                Log.i(TAG, "not exist:add new img------->" + file.getAbsolutePath());
                                SyncState cacheImage = new SyncState();
                                cacheImage.setName(file.getAbsolutePath());
                                cacheImage.setUrl(file.getName());
                                cacheImage.setLength(file.lastModified());
                                cacheImage.setOffset(file.length());
                                addImgAndIndexLists.add(cacheImage);
                            }
                        }
                    }
                }
                
                // A listing that holds only subdirectories has no pictures, so the directory's
                // album is marked for whole removal.
                if (picCount == 0 && album != null) {
                    removedAlbums.put(album.getTitle(), null);
                }

                // 新增相册或者更新相册
                if (addImgAndIndexLists.size() > 0) {
                    // With no album, a new TaskInfo for this directory carries the full path as
                    // title, the name as path, the image count as page, the scan time and the
                    // directory time; with an album, the new images are attached to that album
                    // instead.
                    if (imageMap == null) {
                        TaskInfo addAlbumInfo = new TaskInfo();
                        addAlbumInfo.setTitle(sdDir.getAbsolutePath());
                        addAlbumInfo.setPath(sdDir.getName());
                        addAlbumInfo.setPage(addImgAndIndexLists.size());
                        addAlbumInfo.setTime(System.currentTimeMillis());
                        addAlbumInfo.setSize(sdDir.lastModified());
                        addImgAndAlbumMap.put(addAlbumInfo, addImgAndIndexLists);
                    } else {
                        updatedAlbums.put(album, addImgAndIndexLists);
                    }
                }
                
                // 相册内图片的增量更新
                if (imageMap != null) {
                    // Paths still left in imageMap have no file any more. Their records go to
                    // removedAlbums as a list, so only those images are removed, while changed
                    // images go to removedImages.
                    Set localEntrySet2 = imageMap.entrySet();
                    Iterator it2 = localEntrySet2.iterator();
                    
                    while (it2.hasNext()) {
                        Map.Entry localEntry2 = (Map.Entry) it2.next();
                        deleteIndexList.add(imageDao.findImageByPath((String) localEntry2.getKey()));
        
                    }
                    if (deleteIndexList.size() > 0)
                        removedAlbums.put(album.getTitle(), deleteIndexList);
                    
                    if (updateImgAndIndexLists.size() > 0)
                        removedImages.put(album.getTitle(), updateImgAndIndexLists);
                }
            } else {
                // 目录下已没有图片和子目录，记录该相册待删除
                if (album != null) {
                    removedAlbums.put(album.getTitle(), null);
                }
            }
        }
        if (addImgAndAlbumMap.size() > 0) {
            Log.i(TAG, "addImgAndAlbumMap==大小==" + addImgAndAlbumMap.size());
            newAlbumImages.putAll(addImgAndAlbumMap);
        }
        // scan the queued subdirectories
        while (subDirs.size() > 0) {
            File dir = subDirs.pop();
            JniScanner jniScanner = new JniScanner(context);
            jniScanner.scanRoot(dir.getAbsolutePath());
        
            if (dirTimestamps != null) {
                dirTimestamps.putAll(jniScanner.getModifiedMap());
            }
            newAlbumImages.putAll(jniScanner.getAlbums());
        }
    }
    
    /**
     * 将合法目录序列化到文件中
     *
     */
    @SuppressWarnings("rawtypes")
    private void saveDirTimestamps(final HashMap hashMap) {
        // Serialises the map as one String of path:time pairs joined by '>'; for example {/a=100,
        // /b=200} becomes "/a:100>/b:200". loadDirTimestamps splits on the same two characters, so
        // both methods must change together.
        Set localSet = hashMap.entrySet();
        Iterator localIterator = localSet.iterator();
        StringBuilder dirInfos = new StringBuilder();
        ObjectOutputStream output = null;
        FileOutputStream fileoutput = null;
        while (localIterator.hasNext()) {
            Map.Entry localEntry = (Map.Entry) localIterator.next();
            if (((String) localEntry.getKey()).equalsIgnoreCase("/system")) {
                System.out.println("getKey===" + (String) localEntry.getKey() + "  getValue===" + localEntry.getValue());
            }
            dirInfos.append((String) localEntry.getKey() + ":" + localEntry.getValue() + ">");
        }
        // Drops the '>' left after the last pair; an empty map gives an empty string.
        if (dirInfos.length() > 0) {
            dirInfos.deleteCharAt(dirInfos.length() - 1);
        }
        try {
            // Writes ser/.ser under the app data path, the same file loadDirTimestamps reads; run
            // creates the ser directory before any scan.
            fileoutput = new FileOutputStream(AlbumFileCache.getAppDataPath(context) + "ser/" + ".ser");
            output = new ObjectOutputStream(fileoutput);
            
            output.writeObject(dirInfos.toString());
        } catch (Exception e) {
            System.out.println("序列化文件失败-->" + e.getMessage());
        } finally {
            // Closing the ObjectOutputStream also closes the file stream beneath it, so the file
            // stream is closed directly only when wrapping it failed.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fileoutput != null) {
                try {
                    fileoutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 保存sd卡的挂载路径，用于下次比较得到新增的挂载点
     *
     * @param mountPoints
     *            sd卡挂载的路径，可能是多个
     */
    private void saveMountPoints(final List<String> mountPoints) {
        // 将挂载点路径用json方式进行存储
        SharedPreferences settings = context.getSharedPreferences("mount_point_info_file", 0);
        // Stored as a JSON array string under the same key that loadMountPoints reads; a null list
        // writes nothing and keeps the previous value.
        JSONArray jsonArray = new JSONArray();
        if (mountPoints != null) {
            Iterator it = mountPoints.iterator();
            while (it.hasNext()) {
                jsonArray.put(it.next());
            }
            settings.edit().putString("moutn_point_key", jsonArray.toString()).commit();
        }
    }
    
    /**
     * 将扫描结果写入数据库。
     */
    private void saveScanResults() {
        // Writes go in a fixed order: refresh the dates of revisited albums, add new images to
        // existing albums, insert new albums and reconcile marker records for them, then apply
        // removals and time updates, link the first-run albums and rename the camera and
        // screenshot albums.
        if (albumsToAdd.size() > 0) {
            albumDao.updateModifiedDates(albumsToAdd);
        }

        if (updatedAlbums.size() > 0) 
            albumDao.addImagesToAlbums(updatedAlbums);
        
        if (newAlbumImages.size() > 0) {
        	// A failed insert is only logged, and the marker reconciliation below still runs for
        	// every new album.
        	try{
        		albumDao.saveAlbums(newAlbumImages);
        	}catch(Exception e){ 
        		Log.i(TAG, "album repeated insert");
        	}
        	// records are the saved directory records; albumsByPath is built from the same records
        	// and is looked up below with marker content as the key.
        	List<ResourceInfo> records = AlbumLogic.getInstance().getScanDirectories();
        	List<ResourceInfo> recordsToUpdate = new ArrayList<ResourceInfo>();
        	HashMap albumsByPath = AlbumLogic.getInstance().mapAlbumsByPath(records);
        	boolean isNewRecord;
        	
        	if (records != null) {
	    		// 根据新相册目录下的.dbank内容更新已有的相册记录
	    		for (TaskInfo tmpAlbum : (Set<TaskInfo>)newAlbumImages.keySet()) {
	    			// Only new albums whose directory yields non-empty marker content take part;
	    			// that content is matched against record keys ignoring case.
	    			String dbankContent = AlbumFileCache.readDbankFile(tmpAlbum.getTitle());
	    			if (dbankContent != null && !dbankContent.equals("")) {
	    				isNewRecord = true;
	    				for (ResourceInfo resourceInfo : records) {
	    					if (resourceInfo.getKey().equalsIgnoreCase(dbankContent)) {
	    						String url = resourceInfo.getUrl();
	    						if (!url.endsWith(File.separator)) {
	                                url += File.separator;
	                            }
	                            
	                            File dbankFile = new File(url + ".dbank");
	    						// The matching record's directory has lost its marker file, so its
	    						// identity passes to the new album: user links and images move
	    						// over and the record points at the new path.
	    						if (!dbankFile.exists()) {
	    							// 原记录目录下已没有.dbank文件，将记录和用户关联转到新扫描到的相册
	    							TaskInfo existedAlbum = (TaskInfo)albumsByPath.get(dbankContent);
	    							if (existedAlbum != null) {
	    								List<Integer> userIds = albumImageDao.getUsersOfAlbum(existedAlbum);
	    								// For each user of the old album: unlink it, link the new
	    								// album by its id, and add the new album's images for that
	    								// user.
	    								for (int userId : userIds) {
	    									// 将用户与相册的关联从原相册转到新相册
	    									albumImageDao.deleteUserAlbum(userId, existedAlbum.getCount());
	    									albumImageDao.addUserAlbum(userId, tmpAlbum.getCount());
	    									// 为用户添加新相册中的图片
	    									imageIndexDao.addImages(userId, (List<SyncState>)newAlbumImages.get(tmpAlbum));
	    								}
	    							}
	    							resourceInfo.setUrl(tmpAlbum.getTitle());
	    							resourceInfo.setName(tmpAlbum.getPath());
	    							isNewRecord = false;
	    							// continue keeps comparing the remaining records, so several
	    							// matching records can each be redirected to this album.
	    							continue;
	    						}
	    						// 原记录目录下的.dbank文件仍在，处理新相册目录下的.dbank文件
	    						String albumPath = tmpAlbum.getTitle();
	    						if (!albumPath.endsWith(File.separator)) {
	    							albumPath += File.separator;
	    						}
	    						File albumDbankFile = new File(albumPath + ".dbank");
	    						if (albumDbankFile.exists()) {
	    							albumDbankFile.delete();
	    						} else {
	    							// 相册目录下没有.dbank文件，将缓存中该相册信息删除
	    							String albumName = tmpAlbum.getTitle();
	    	                        if (albumName != null) {
	    	                            Context context = DBankApplication.getInstance();
	    	                            if (context != null) {
	    	                                SharedPreferences.Editor editor = context.getSharedPreferences(
	    	                                        "DotDbankCache", Context.MODE_PRIVATE).edit();
	    	                                editor.remove(albumName);
	    	                                editor.commit();
	    	                            }
	    	                        }
	    						}
	    						isNewRecord = false;
	    						// break stops at the first such record, unlike the redirect branch
	    						// above.
	    						break;
	    					}
	    				}
	    				// 如果dbankContent对应的相册不在已有的记录中，需要添加新的记录
	    				if (isNewRecord) {
	    					// Marker content that matches no record becomes a new record, with the
	    					// content as key, the directory name as name and the full path as url.
	    					ResourceInfo record = new ResourceInfo();
	    					record.setKey(dbankContent);
	    					record.setName(tmpAlbum.getPath());
	    					record.setUrl(tmpAlbum.getTitle());
	    					recordsToUpdate.add(record);
	    				}
	    			}
	    		} 
	    		
	    		// records were edited in place and are saved back whole, while only the new
	    		// records go through saveResources; none of this runs when getScanDirectories
	    		// returns null.
	    		AlbumLogic.getInstance().saveScanDirectories(records);
	        	AlbumLogic.getInstance().saveResources(recordsToUpdate);
        	}
        }

        if (removedAlbums.size() > 0) {
            // Null-valued entries remove whole albums and list-valued ones only the listed images.
            albumDao.removeImages(removedAlbums);
        }
             
        if (removedImages.size() > 0) {
            for (Map.Entry<String, List<SyncState>> localEntry : (Set<Map.Entry<String, List<SyncState>>>)removedImages.entrySet()) {
                // Changed images only get their stored times rewritten.
                imageDao.updateModifiedTimes(localEntry.getValue());
            }
        }
        
        // ser目录是新建的，需要将相机和截图目录也进行备份
        if (serDirMissing) {
            // 添加三个列表, 一个是相册记录列表，一个进行相册位置的存储，最后是需要备份的相册列表
            List addRecordsNeeded = new ArrayList<ResourceInfo>();
            List addPositionsNeeded = new ArrayList<Position>();
            List sdRootAlbums = new ArrayList<TaskInfo>();
            
            // The camera path is the public DCIM directory with any trailing separator cut and
            // Camera appended, and the screenshot path is Pictures plus Screenshots; for example
            // /sd/DCIM becomes /sd/DCIM/Camera. Lookups ignore case.
            String cameraAlbum = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getAbsolutePath();
            String screenShotAlbum = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath();

            // The user id for the app's user agent is fetched or created; -1 means there is none,
            // and then no album is linked.
            int rowOfSdRoot = AlbumLogic.getInstance().getOrCreateUserId(AppConfig.userAgent);
            if (rowOfSdRoot != -1) {
            	if (cameraAlbum.endsWith(File.separator)) {
                    cameraAlbum = cameraAlbum.substring(0, cameraAlbum.length() - 1);
                }

                if (cameraAlbum.toLowerCase().endsWith("dcim")) {
                    cameraAlbum += (File.separator + "Camera");
                }
                TaskInfo cameraInfo = albumDao.findAlbumIgnoreCase(cameraAlbum);
                if (cameraInfo != null) {
                    sdRootAlbums.add(cameraInfo);
                }
                
                // 把截图目录信息也备份上去
                if (screenShotAlbum.endsWith(File.separator)) {
                    screenShotAlbum = screenShotAlbum.substring(0, screenShotAlbum.length() - 1);
                }

                if (screenShotAlbum.toLowerCase().endsWith("pictures")) {
                    screenShotAlbum += (File.separator + "Screenshots");
                }
                
                TaskInfo sceenShotInfo = albumDao.findAlbumIgnoreCase(screenShotAlbum);
                if (sceenShotInfo != null) {
                    sdRootAlbums.add(sceenShotInfo);
                }
            }

            if (sdRootAlbums.size() > 0) {
                Iterator it = sdRootAlbums.iterator();
                while (it.hasNext()) {
                    TaskInfo album = (TaskInfo) it.next();
                    // 记录相册的位置关系
                    Position position = new Position();
                    // Each Position pairs an album id (row) with the user id (column) at depth 2,
                    // and the same pair then drives addImagesOfAlbum below.
                    position.setRowIndex(album.getCount());
                    position.setColIndex(rowOfSdRoot);
                    position.setDepth(2);
                    addPositionsNeeded.add(position);
                    // 生成.dbank文件
                    String stringForDbank = AlbumFileCache.writeDbankFile(album.getTitle());
                    ResourceInfo record = new ResourceInfo();
                    record.setKey(stringForDbank);
                    record.setUrl(album.getTitle());
                    record.setName(album.getPath());
                    addRecordsNeeded.add(record);
                }
            }
            
            if (addRecordsNeeded.size() > 0) {
                AlbumLogic.getInstance().saveResources(addRecordsNeeded);
            }
            
            if (addPositionsNeeded.size() > 0) {
                // The user-album links are inserted before each user's images are added.
                albumImageDao.insertUserAlbums(addPositionsNeeded);
                for (Position tmpPos : (List<Position>)addPositionsNeeded) {
                    imageIndexDao.addImagesOfAlbum(tmpPos.getColIndex(), tmpPos.getRowIndex());
                }
            }
        }

        // 保存了系统相册和截图目录的别名
        List recordsNeeded = new ArrayList<ResourceInfo>();
        // Runs on every save: the camera and screenshot albums, found by the same path rule as
        // above, get fixed display names through updateAlbumNames.
        String cameraAlbum = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath();
        String screenShotAlbum = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath();
        
        if (cameraAlbum.endsWith(File.separator)) {
            cameraAlbum = cameraAlbum.substring(0, cameraAlbum.length() - 1);
        }
    
        if (cameraAlbum.toLowerCase().endsWith("dcim")) {
            cameraAlbum += (File.separator + "Camera");
        }
    
        TaskInfo cameraInfo = albumDao.findAlbumIgnoreCase(cameraAlbum);
        if (cameraInfo != null) {
            cameraInfo.setPath("系统相机");
            recordsNeeded.add(cameraInfo);
        }
        
        if (screenShotAlbum.endsWith(File.separator)) {
            screenShotAlbum = screenShotAlbum.substring(0, screenShotAlbum.length() - 1);
        }

        if (screenShotAlbum.toLowerCase().endsWith("pictures")) {
            screenShotAlbum += (File.separator + "Screenshots");
        }

        TaskInfo sceenShotInfo = albumDao.findAlbumIgnoreCase(screenShotAlbum);
        if (sceenShotInfo != null) {
            sceenShotInfo.setPath("截屏目录");
            recordsNeeded.add(sceenShotInfo);
        }
        
        if (recordsNeeded.size() > 0) {
            albumDao.updateAlbumNames(recordsNeeded);
        }
        
        Log.i(TAG, "插入数据完成： 新增=》相册存在:" + updatedAlbums.size() + " 相册未存在："+ newAlbumImages.size() +
                "  删除相册：" + removedAlbums.size());
        // Announces that the database writes are done; run sends a second broadcast later, after
        // saving the directory times.
        Intent intent = new Intent("com.android.action.scanover");
        context.sendBroadcast(intent);
    }

    /**
     * 读取名字叫ser的目录中名字叫.ser的文件
     *
     * @return 路径到修改时间的映射，文件中每项是路径和时间，两者之间以：分隔；读取失败时可能为null
     */
    private HashMap loadDirTimestamps() {
        // Returns null if the file cannot be opened or read; if a pair fails to parse, the map
        // keeps the pairs before it. Example: "/a:100>/b:200" gives {/a=100, /b=200}.
        HashMap allDirHashMap = null;
        // 反序列化存在应用cache中的合法目录数据

        ObjectInputStream input = null;
        FileInputStream fileInput = null;
        try {
            fileInput = new FileInputStream(AlbumFileCache.getAppDataPath(context) + "ser/" + ".ser");
            input = new ObjectInputStream(fileInput);
            String oneLine = (String) input.readObject();
            String[] pathTimes = oneLine.split(">");
            allDirHashMap = new HashMap();
            for (int i = 0; i < pathTimes.length; i++) {
                String[] pathTime = pathTimes[i].split(":");
                allDirHashMap.put(pathTime[0], Long.parseLong(pathTime[1]));
            }
            
        } catch (Exception e) {
            Log.i(TAG, "反序列化文件失败-->" + e.getMessage());
        } finally {
            try {
                if (input != null) {
                    input.close();
                } else if (fileInput != null) {
                    fileInput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return allDirHashMap;
    }
    
    /**
     * 读取上一次保存的各个sd卡的挂载路径
     *
     * @return sd卡挂载的路径，可能是多个
     */
    private List<String> loadMountPoints() {
        // 挂载点路径以json方式存储
        SharedPreferences settings = context.getSharedPreferences("mount_point_info_file", 0);
        // A missing preference gives "", and anything not starting with '[' is ignored, so the
        // result is never null, only possibly empty; an element that fails to read is skipped.
        String jsonString = settings.getString("moutn_point_key", "");
        List<String> mountPoints = new ArrayList<String>();
        if (jsonString.startsWith("[")) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    try {
                        mountPoints.add(jsonArray.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return mountPoints;
    }

    /**
     * Compares the current mount paths with those saved last time and stores the current list.
     * When any path is new, every storage root is rescanned natively and its directory times and
     * albums are merged into the shared state. Example: saved [/a], current [/a, /b] finds /b and
     * rescans both /a and /b. With nothing saved yet, no path counts as new, so the first call
     * only stores the list.
     */
    private void scanNewMountPoints() {
        // 1. 获取mount点列表
        List oldMountPointsList = this.loadMountPoints();

        // 2. 开始检测是否有新的挂载点路径进行扫描
        List newMountPoints = new ArrayList();
        if (oldMountPointsList != null && oldMountPointsList.size() > 0) {
            for (int i = 0; i < scanDirs.size(); i++) {
                if (!oldMountPointsList.contains(scanDirs.get(i))) {
                    newMountPoints.add(scanDirs.get(i));
                }
            }
        }

        // 3.将新的mount点列表进行保存
        this.saveMountPoints(scanDirs);

        // 4.有新的挂载点时重新扫描所有挂载路径
        if (newMountPoints.size() > 0) {
            JniScanner jniScanner = new JniScanner(context);
            List<String> rootDirs = StorageVolumes.getStoragePaths();
            for (String tmpString : rootDirs) {
                jniScanner.scanRoot(tmpString);
                if (dirTimestamps == null) {
                    dirTimestamps = jniScanner.getModifiedMap();
                } else {
                    dirTimestamps.putAll(jniScanner.getModifiedMap());
                }
                newAlbumImages.putAll(jniScanner.getAlbums());
            }
        }
    }

    /**
     * Only clears the flag: findChangedDirs returns early at its next directory, and run then
     * skips saving, but a scanDirectories pass already under way runs to its end.
     */
    public final void stopScan() {
        scanning = false;
    }
    
    /**
     * True from construction until a run completes or stopScan is called, so it is also true
     * before run has started.
     */
    public final boolean isScanning() {
        return scanning;
    }

	/**
	 * These getters return the live maps of the current run, not copies, and each is null until
	 * run has created it.
	 */
	public final HashMap getNewAlbumImages() {
		return newAlbumImages;
	}

	public final HashMap getUpdatedAlbums() {
		return updatedAlbums;
	}

	public final HashMap getRemovedAlbums() {
		return removedAlbums;
	}

	public final HashMap getRemovedImages() {
		return removedImages;
	}
    
    /**
     * run the scanner class.
     */
    @Override
    public final void run() {
        // Does nothing at all unless primary external storage is mounted, and then the handler
        // gets no message.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            if (scanning == false) {
                if (progressHandler != null) {
                    // 扫描被停止
                    progressHandler.sendEmptyMessage(4351);
                }

                Log.i("ScannerManager", " Scan Canceled ");
            } else {
                // DAOs and result maps are fresh for each run, but dirTimestamps is kept from an
                // earlier run of this instance.
                scanDirs = StorageVolumes.getStoragePaths();

                albumDao = new AlbumDao(context);
                imageDao = new ImageDao(context);
                albumImageDao = new UserAlbumDao(context);
                imageIndexDao = new UserImageDao(context);
                
                newAlbumImages = new HashMap();
                updatedAlbums = new HashMap();
                removedAlbums = new HashMap();
                removedImages = new HashMap();
                albumsToAdd = new ArrayList();
                if (resumeScan == false) {
                    // The ser directory holds the timestamp file; finding it missing flags
                    // first-time setup for saveScanResults.
                    File file = new File(AlbumFileCache.getAppDataPath(context) + "ser");
                    if (!file.exists()) {
                        serDirMissing = true;
                        file.mkdir();
                    }
                    Long t2 = System.currentTimeMillis();
                    Log.i(TAG, "-------------------start scan task-----------------");
                    // Values come from the file, keys are limited to those already in memory, and
                    // fullScan is false, so an incremental scan follows.
                    if (dirTimestamps != null) {
                        HashMap localDirTimestamps = loadDirTimestamps();
                        // Lock in the dirTimes HashMap and remove any paths
                        // that are not in the current map
                        // This saves continual growth of the hashmap
                        Iterator iter = localDirTimestamps.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry localEntry = (Map.Entry) iter.next();
                            if (!dirTimestamps.containsKey(localEntry.getKey())) {
                                iter.remove();
                            }
                        }
                        dirTimestamps.clear();
                        dirTimestamps.putAll(localDirTimestamps);
                        fullScan = false;
                    } else {
                        // First run of this instance: the saved times, possibly null, are taken as
                        // they are, and fullScan makes findChangedDirs also queue every mount
                        // point.
                        dirTimestamps = loadDirTimestamps();
                        fullScan = true;
                        Log.i(TAG, "反序列化到Map的时间为=" + (System.currentTimeMillis() - t2));
                    }
                }
                if (resumeScan == true) {
                    // Resume mode scans rootDirs directly and saves, without reading or writing
                    // the timestamp file.
                    scanDirectories(rootDirs);
                    saveScanResults();
                    scanning = false;

                    if (progressHandler != null) {
                        progressHandler.sendEmptyMessage(4354);
                    }
                } else {
                    long time1 = System.currentTimeMillis();
                    // With no known times, every storage root is scanned natively from scratch:
                    // scanRoot first, then scanTree only if scanRoot produced no directory times
                    // at all; no stop check happens on this path.
                    if (dirTimestamps == null || dirTimestamps.size() <= 0) {
                        // A null scanDirs ends run with no message to the handler.
                        if (scanDirs == null) {
                            return;
                        }
                        List rootDirs2 = StorageVolumes.getStoragePaths();
                        
                        JniScanner jniScanner = new JniScanner(context);
                        
                        for (String str : (List<String>) rootDirs2) {
                            jniScanner.scanRoot(str);
                            if (dirTimestamps == null) {
                                dirTimestamps = jniScanner.getModifiedMap();
                            } else {
                                dirTimestamps.putAll(jniScanner.getModifiedMap());
                            }
                            newAlbumImages.putAll(jniScanner.getAlbums());
                        }
                        if (dirTimestamps == null || dirTimestamps.size() == 0) {
                            for (String str : (List<String>) rootDirs2) {
                                jniScanner.scanTree(str);
                                if (dirTimestamps == null) {
                                    dirTimestamps = jniScanner.getModifiedMap();
                                } else {
                                    dirTimestamps.putAll(jniScanner.getModifiedMap());
                                }
                                newAlbumImages.putAll(jniScanner.getAlbums());
                            }

                        }

                    } else {
                        // With known times, new mount points are rescanned first, then each
                        // directory whose time changed, is 0 or vanished is rescanned one level
                        // deep together with its new subdirectories.
                        scanNewMountPoints();

                        Log.i(TAG, "reScan allDirHashMap size is " + dirTimestamps.size());
                        List changeDirs = findChangedDirs(dirTimestamps);
                        for (int i = 0; i < changeDirs.size(); i++) {
                            Log.i(TAG, "改变的目录=" + ((File) changeDirs.get(i)).getAbsolutePath());
                        }
                        Long t6 = System.currentTimeMillis();
                        scanDirectories(changeDirs);
                        Log.i(TAG, "更新变化的目录耗时-->" + (System.currentTimeMillis() - t6));
                    }

                    Log.i(TAG, "全部扫描耗时==" + (System.currentTimeMillis() - time1) + "ms");
                    Log.i(TAG, "First scanning sd_card is finished!");

                    // Now update the database with the results of the scan
                    if (scanning == true) {
                        if (persistResults) {
                            long t5 = System.currentTimeMillis();
                            // update the database
                            saveScanResults();
                            Log.i(TAG, "插入数据库耗时-->" + ((System.currentTimeMillis() - t5) / (float) 1000) + " s");
                            
                            Long t3 = System.currentTimeMillis();
                            // Save the filenames and modified date/times to
                            // a file
                            if (dirTimestamps != null && dirTimestamps.size() > 0) {
                                saveDirTimestamps(dirTimestamps);
                            }
                            Log.i(TAG, "序列化时间=" + (System.currentTimeMillis() - t3));
                            // applyScanChoices runs after both the database and the time file are
                            // written, and scanning is cleared before the broadcast and the
                            // handler message, so isScanning already reports false to anyone they
                            // notify.
                            AlbumLogic.getInstance().applyScanChoices();
                            scanning = false;
                            if (context != null) {
                                Intent intent = new Intent();
                                intent.setAction("com.huawei.dbank.albumScanFinish");
                                context.sendBroadcast(intent);
                            }
                            if (progressHandler != null) {
                                // 扫描成功
                                progressHandler.sendEmptyMessage(4352);
                            }
                        }
                        if (persistResults == false) {
                            scanning = false;
                            if (progressHandler != null) {
                                // 扫描结果未保存
                                progressHandler.sendEmptyMessage(4353);
                            }
                        }
                    } else {
                        if (progressHandler != null) {
                            // 扫描被停止
                            progressHandler.sendEmptyMessage(4351);
                        }
                        Log.i("ScannerManager", " Scan Canceled ");
                    }
                }
            }
        }
    }
}
