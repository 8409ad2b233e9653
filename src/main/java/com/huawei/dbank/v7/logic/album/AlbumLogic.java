/*
 * Acts as one shared entry point to the album tables. Methods either forward to one of the six
 * DAOs built below or read a GalleryProvider cursor and turn its rows into Position, Placement,
 * SyncState or TaskInfo objects. Many methods catch any exception, print its trace and fall back
 * to -1, null or no change, so callers must check those results. Backup progress is held in the
 * Position depth codes 0, 1 and 2 and in Placement visibility flags. applyScanChoices turns
 * directory choices saved in shared preferences into new user-album and user-image rows for the
 * logged-in user.
 */
package com.huawei.dbank.v7.logic.album;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.dao.AlbumDao;
import com.huawei.dbank.v7.logic.album.dao.ImageDao;
import com.huawei.dbank.v7.logic.album.dao.LocalCloudMappingDao;
import com.huawei.dbank.v7.logic.album.dao.UserAlbumDao;
import com.huawei.dbank.v7.logic.album.dao.UserDao;
import com.huawei.dbank.v7.logic.album.dao.UserImageDao;
import com.huawei.dbank.v7.logic.model2.Placement;
import com.huawei.dbank.v7.logic.model2.Position;
import com.huawei.dbank.v7.logic.model2.ResourceInfo;
import com.huawei.dbank.v7.logic.model2.SyncState;
import com.huawei.dbank.v7.logic.model2.TaskInfo;
import com.huawei.dbank.v7.service.data.album.GalleryProvider;
import com.huawei.dbank.v7.ui.album.AlbumOrderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 相册逻辑类，封装相册数据操作
 */

public final class AlbumLogic {
    /**
     * Field initializers run in declaration order, so appContext is already set when each DAO
     * below is constructed with it.
     */
    private Context appContext = DBankApplication.getInstance().getApplicationContext();
    private UserDao albumIndex = new UserDao(appContext);
    private AlbumDao albumStore = new AlbumDao(appContext);
    private ImageDao albumEntries = new ImageDao(appContext);
    private UserImageDao albumImages = new UserImageDao(appContext);
    private UserAlbumDao albumRecords = new UserAlbumDao(appContext);
    private LocalCloudMappingDao scanDirectories = new LocalCloudMappingDao(appContext);

    // 单例
    private static AlbumLogic instance = null;

    /**
     * 单例创建对象
     *
     * @return 相册逻辑实例
     */
    public static AlbumLogic getInstance() {
        // The instance is created on first call, and later calls return the same object, so all
        // callers share the same DAO instances.
        if (instance == null) {
            instance = new AlbumLogic();
        }
        return instance;
    }

    /**
     * 获取或创建 id
     *
     * @param album 名称
     * @return id
     */
    public int getOrCreateUserId(String album) {
        int albumName;
        try {
            // A null or empty name returns -1 without touching the database, which is the same
            // value returned when an exception occurs.
            if (album == null || album.equals("")) {
                return -1;
            }
            // The membership test uses the lower-cased name, while addUser and getUserId receive
            // the name as passed. For example, "Camera" is checked as "camera" but is stored or
            // looked up as "Camera".
            if (!albumIndex.getUserNames().contains(album.toLowerCase())) {
                // 不存在，新建
                albumName = albumIndex.addUser(album);
            } else {
                // 已存在
                albumName = albumIndex.getUserId(album);
            }
        } catch (Exception e) {
            // A failure in the lookup or the insert shows up only as a stack trace and a -1
            // result.
            e.printStackTrace();
            albumName = -1;
        }
        return albumName;
    }

    /**
     * 获取相册条目
     *
     * @param album 相册
     * @param it    id
     * @return 相册条目
     */
    public List getAlbumItems(String album, int it) {
        List dbAlbumItems = null;
        try {
            // A negative id means the name is unknown. The method then logs it and returns null,
            // which is also the result after an exception, so callers cannot tell the two cases
            // apart.
            int rowBookId = albumIndex.getUserId(album);
            if (rowBookId < 0) {
                Log.d("ALBUMLOGIC", album + " not Exist!");
            } else {
                // The second argument goes unchanged to loadImages, together with the resolved id.
                dbAlbumItems = albumImages.loadImages(rowBookId, it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbAlbumItems;
    }

    /**
     * 更新各相册的备份状态
     *
     * @param uin 账号ID
     */
    public void backupAllAlbums(int uin) {
        try {
            // Recomputes the depth of every user-album Position for this account, then writes the
            // whole list back in a single update call.
            List rowColList = albumRecords.loadUserAlbums(uin);
            Iterator iterator = rowColList.iterator();
            while (iterator.hasNext()) {
                Position mapping = (Position) iterator.next();
                int albumId = mapping.getRowIndex();
                // Depth becomes 0 once no unbacked images remain. Otherwise a depth of 1 is kept
                // and any other value becomes 2. For example, a mapping at depth 0 whose album has
                // a new unbacked image moves to 2, while one at depth 1 stays at 1.
                if (!albumImages.hasUnbackedImages(albumId, uin)) {
                    mapping.setDepth(0); // 全部备份完成
                    Log.v("devlog", "全部备份完成：" + albumId);
                } else {
                    if (mapping.getDepth() != 1) {
                        mapping.setDepth(2);
                    }
                }
            }
            // 保存关系
            albumRecords.updateUserAlbums(rowColList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新相册任务
     *
     * @param uin  账号ID
     * @param task 任务
     */
    public void updateAlbum(int uin, TaskInfo task) {
        try {
            // The task's count and total are stored as the backup progress for the given id.
            albumRecords.updateBackupStatus(uin, task.getCount(), task.getTotal());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存备份映射关系
     *
     * @param mapping 备份映射关系
     */
    public void saveResources(List mapping) {
        try {
            // All the given mappings are added as new rows, and a failure is only printed.
            scanDirectories.addNewMappings(mapping);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按给定列表更新图片的标记状态
     *
     * @param paths 路径
     * @param album 相册
     */
    public void markBackupState(List paths, int album) {
        try {
            // Every Placement of the album has its visibility set to whether paths holds an equal
            // element. Items absent from paths are hidden rather than left as they were, and the
            // whole list is written back afterwards.
            List mappings = albumImages.loadUserImages(album);
            Iterator iterator = mappings.iterator();
            while (iterator.hasNext()) {
                Placement mapping = (Placement) iterator.next();
                if (paths.contains(mapping)) {
                    ((Placement) mappings.get(mappings.indexOf(mapping))).setVisible(true);
                } else {
                    ((Placement) mappings.get(mappings.indexOf(mapping))).setVisible(false);
                }
            }
            // 保存关系
            albumImages.updateUserImages2(mappings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新 folderName 对应 id 的图片备份标记
     *
     * @param folderName 名称
     * @param mimeList   列表
     */
    public void setAlbumFiles(String folderName, List mimeList) {
        try {
            int folderId = albumIndex.getUserId(folderName);
            // An update happens only when the id is not -1, so an unknown folder name leaves the
            // table unchanged.
            if (folderId != -1) {
                // 更新表
                albumImages.updateBackupFlags(folderId, mimeList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过name更新相册任务
     *
     * @param album    名称
     * @param taskInfo 任务信息
     */
    public void updateAlbumByName(String album, TaskInfo taskInfo) {
        try {
            // When the name is unknown, getUserIdByName gives -1 and that value is passed on unchanged.
            int rowColId = this.getUserIdByName(album);
            // The id found by name takes the place of the account id that updateAlbum passes to
            // this same DAO call.
            albumRecords.updateBackupStatus(rowColId, taskInfo.getCount(), taskInfo.getTotal());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把新的图片保存到备份表
     *
     * @param album  用户id
     * @param albums 查询条件
     */
    public void addBackedUpAlbums(int album, List albums) {
        Position rowCol;
        Placement entry;
        UserAlbumDao albumRecordsDao = albumRecords;
        int dirId;
        int id;

        // Each cursor row carries a user album id in column 0 and an image _id in column 1. Rows
        // are grouped under a Position for that album and user at depth 2, and each group holds a
        // list of Placement entries.
        Cursor cursor = GalleryProvider.queryAlbumsByItems(albums);
        HashMap rowColList = new HashMap();
        // A null cursor skips the loop, and saveAlbumMapping still runs with an empty map.
        if (null != cursor) {
            while (cursor.moveToNext()) {
                dirId = cursor.getInt(0); // userAlbumId
                id = cursor.getInt(1); // _id
                rowCol = new Position();
                rowCol.setRowIndex(dirId);
                rowCol.setColIndex(album);
                rowCol.setDepth(2);
                entry = new Placement();
                entry.setZOffset(dirId);
                entry.setYOffset(id);
                entry.setXOffset(album);
                // Grouping relies on Position's equals and hashCode. For example, two rows with
                // album id 7 share one list only when their keys compare equal; otherwise each row
                // gets its own one-entry list.
                if (!rowColList.containsKey(rowCol)) {
                    List mediaList = new ArrayList();
                    mediaList.add(entry);
                    rowColList.put(rowCol, mediaList);
                } else {
                    ((List) rowColList.get(rowCol)).add(entry);
                }
            }
            cursor.close();
        }
        // 加到备份到相册表里面
        albumRecordsDao.saveAlbumMapping(rowColList);
    }

    /**
     * 判断是否已经备份了
     *
     * @param userAlbumId    相册id
     * @param userId 用户Id
     * @return 是否已全部备份
     */
    public boolean isAlbumBackupComplete(int userAlbumId, int userId) {
        // The album counts as complete when hasUnbackedImages reports none for this album and
        // user.
        return !albumImages.hasUnbackedImages(userAlbumId, userId);
    }

    /**
     * 通过相册名称获取相册id
     *
     * @param albumName 相册名字
     * @return 相册id
     */
    public int getUserIdByName(String albumName) {
        int id = -1;
        try {
            // Several ids can match one name. Only the first in the returned list is used, and an
            // empty list leaves the result at -1.
            List userAlbumIds = albumIndex.getUserIdsByName(albumName);
            // 取第一个匹配的id
            if (userAlbumIds.size() > 0) {
                id = ((Integer) userAlbumIds.get(0)).intValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        }
        return id;
    }

    /**
     * 获取相册列表
     *
     * @return 相册列表
     */
    public List getAlbumList() {
        try {
            // Returns null instead of throwing when the DAO fails.
            return albumStore.getAllAlbums();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取用户的相册
     *
     * @param userId 用户Id
     * @return 相册列表
     */
    public List getBackedUpAlbums(int userId) {
        // There is no try block here, so DAO exceptions reach the caller.
        return albumStore.getAlbumsByUser(userId);
    }

    /**
     * 更新相册关系
     *
     * @param albumId   id
     * @param rowColIds 相册备份关系
     */
    public void removeBackedUpAlbums(int albumId, List rowColIds) {
        // There is no try block here either, so a failed delete throws to the caller.
        albumRecords.deleteUserAlbums(albumId, rowColIds);
    }

    /**
     * 查询备份信息
     *
     * @param uin   用户id
     * @param order 查询参数
     * @return 图片备份信息
     */
    public List getAlbumImages(int uin, int order) {
        ImageDao albumEntriesDao = albumEntries;
        int colId;
        int userAlbumId;
        String url;
        long date;
        SyncState syncInfo;
        List albumInfo = new ArrayList();
        // Each row becomes a SyncState: album_id goes to state, _id to type, path to name and
        // date_modified to length.
        Cursor cursor = GalleryProvider.queryUserAlbumImages(uin, order);
        // A null cursor yields an empty list, never null.
        if (null == cursor) {
            return albumInfo;
        }

        while (cursor.moveToNext()) {
            syncInfo = new SyncState();
            userAlbumId = cursor.getInt(cursor.getColumnIndex("album_id"));
            syncInfo.setState(userAlbumId);
            // An is_backup value of 1 maps to done with count 0, and any other value maps to not
            // done with count 1. Summing the counts over the list therefore gives the number of
            // images still to back up.
            if (cursor.getInt(cursor.getColumnIndex("is_backup")) == 1) {
                syncInfo.setDone(true);
                syncInfo.setCount(0);
            } else {
                syncInfo.setDone(false);
                syncInfo.setCount(1);
            }
            colId = cursor.getInt(cursor.getColumnIndex("_id"));
            syncInfo.setType(colId);
            url = cursor.getString(cursor.getColumnIndex("path"));
            syncInfo.setName(url);
            date = cursor.getLong(cursor.getColumnIndex("date_modified"));
            syncInfo.setLength(date);
            albumInfo.add(syncInfo);
        }
        cursor.close();
        return albumInfo;
    }

    /**
     * 保存备份目录
     *
     * @param directories 目录
     */
    public void syncDirectoryStates(List directories) {
        try {
            // Every stored directory is kept. Directories equal to an entry in the given list take
            // that entry's mime and author, and the rest get both cleared to empty strings before
            // the whole list is written back.
            List mappings = scanDirectories.loadAll();
            Iterator iterator = mappings.iterator();
            while (iterator.hasNext()) {
                ResourceInfo mapping = (ResourceInfo) iterator.next();
                if (directories.contains(mapping)) {
                    // indexOf selects the first equal element of the caller's list as the source
                    // of the new values.
                    ResourceInfo param = (ResourceInfo) directories.get(directories.indexOf(mapping));
                    mapping.setMime(param.getMime());
                    mapping.setAuthor(param.getAuthor());
                } else {
                    mapping.setMime("");
                    mapping.setAuthor("");
                }
            }
            // 保存关系
            scanDirectories.updateAll(mappings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取全部扫描目录
     *
     * @return 目录列表
     */
    public List getScanDirectories() {
        try {
            // Returns null when loading fails.
            return scanDirectories.loadAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存扫描目录
     *
     * @param directories 扫描目录
     */
    public void saveScanDirectories(List directories) {
        // The given list is passed whole to updateAll, and errors are only printed.
        try {
            // 保存关系
            scanDirectories.updateAll(directories);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到排序的相册
     *
     * @param id 查询参数
     * @return 排序相册
     */
    public List getSortedAlbumImages(String id) {
        try {
            // The rows are sorted in place with AlbumOrderComparator before being returned, and a
            // failure while loading or sorting gives null.
            List dbAlbumItems = albumRecords.loadAlbumsByUser(id);
            Collections.sort(dbAlbumItems, new AlbumOrderComparator());
            return dbAlbumItems;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加载相册摘要，统计已备份数量
     *
     * @param userId 需要查询的用户
     * @return 相册列表
     */
    public List getAlbums(int userId) {
        AlbumDao dao = albumStore;
        int colId;
        int rowId;
        int backup;
        int check;
        String name;
        long id;
        TaskInfo summary;
        List infotList = new ArrayList();
        // The query can return several rows per album. The rows are merged into one TaskInfo per
        // title from column 1, using the list's contains check on a TaskInfo that has only its
        // title set.
        Cursor cursor = GalleryProvider.queryUserAlbumsWithBackup(userId);
        if (null == cursor) {
            return infotList;
        }
        while (cursor.moveToNext()) {
            summary = new TaskInfo();
            summary.setTitle(cursor.getString(1));

            // The first row for a title fills every field: count holds the _id, total holds
            // backup_status, checksum holds column 5, time holds date_added and page holds
            // image_num. end starts at 1 only when that row is backed up.
            if (!infotList.contains(summary)) {
                summary.setPath(cursor.getString(cursor.getColumnIndex("name")));
                rowId = (int) cursor.getLong(cursor.getColumnIndex("_id"));
                summary.setCount(rowId);
                colId = cursor.getInt(cursor.getColumnIndex("backup_status"));
                summary.setTotal(colId);
                name = cursor.getString(5);
                summary.setChecksum(name);
                id = cursor.getLong(cursor.getColumnIndex("date_added"));
                summary.setTime(id);
                backup = cursor.getInt(cursor.getColumnIndex("image_num"));
                summary.setPage(backup);
                check = cursor.getInt(cursor.getColumnIndex("is_backup"));
                if (check == 1) {
                    summary.setEnd(1);
                }
                infotList.add(summary);
            } else {
                // Later rows for the same title only add to end, so end counts the backed-up rows.
                // For example, three rows with is_backup 1, 0 and 1 give an end of 2.
                if (cursor.getInt(cursor.getColumnIndex("is_backup")) == 1) {
                    TaskInfo album = (TaskInfo) infotList.get(infotList.indexOf(summary));
                    album.setEnd(album.getEnd() + 1);
                }
            }
        }

        cursor.close();
        return infotList;
    }

    /**
     * 按目录路径查找相册，key 为目录的 key，value 为相册
     *
     * @param list 目录集合
     * @return 目录到相册的映射
     */
    public HashMap mapAlbumsByPath(List list) {
        // Each directory's url is looked up as an album path, and only directories with a matching
        // album appear in the map, keyed by getKey. A later directory with the same key replaces
        // an earlier one.
        Iterator<ResourceInfo> entries = list.iterator();
        HashMap aniList = new HashMap();
        ResourceInfo mo = null;
        TaskInfo task = null;
        while (entries.hasNext()) {
            mo = entries.next();
            String path = mo.getUrl();
            task = albumStore.findAlbumByPath(path);
            if (task != null) {
                aniList.put(mo.getKey(), task);
            }
        }

        return aniList;
    }

    /**
     * 获取目录列表
     *
     * @return 获取目录列表
     */
    public List getIgnoredPaths() {
        try {
            // Returns null when the DAO fails.
            return scanDirectories.getLocalPaths();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 查询相册
     *
     * @param aniDir 用户相册目录
     * @return 获取相册
     */
    public List getFilesForAlbum(String aniDir) {
        try {
            // Returns null when the lookup by album path fails.
            return albumEntries.getImagesByAlbumPath(aniDir);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param uin 查询参数
     * @return int 已备份图片数量
     */
    public int countAlbumImages(int uin) {
        ImageDao albumEntriesDao = albumEntries;
        int backedUpItems = 0;
        // The result is the row count of the backed-up-image query for this user, or 0 when the
        // cursor is null.
        Cursor cursor = GalleryProvider.queryBackedUpImageIds(uin);
        if (null == cursor) {
            return backedUpItems;
        }
        backedUpItems = cursor.getCount();
        cursor.close();
        return backedUpItems;
    }

    /**
     * @return List 相册列表
     */
    public List getAllAlbums() {
        TaskInfo summary;
        int rowId;
        AlbumDao dao = albumStore;
        List infotList = new ArrayList();
        // Rows are merged by title as in getAlbums, but later rows for a known title are skipped
        // and the checksum comes from column 4.
        Cursor cursor = GalleryProvider.queryAlbumImagePaths();

        if (null == cursor) {
            return infotList;
        }
        while (cursor.moveToNext()) {
            summary = new TaskInfo();
            summary.setTitle(cursor.getString(1));
            if (!infotList.contains(summary)) {
                summary.setPath(cursor.getString(cursor.getColumnIndex("name")));
                rowId = (int) cursor.getLong(cursor.getColumnIndex("_id"));
                summary.setCount(rowId);
                summary.setChecksum(cursor.getString(4));
                summary.setPage(cursor.getInt(cursor.getColumnIndex("image_num")));
                infotList.add(summary);
            }
        }
        cursor.close();
        return infotList;
    }

    /**
     * 获得相册入口
     *
     * @param path 相册路径
     * @return 相册入口
     */
    public List queryImages(String path) {
        // The path is passed unchanged, and errors reach the caller.
        return albumEntries.getOrderedImagesByAlbumPath(path);
    }

    /**
     * 替换扫描目录
     *
     * @param dirNames 目录名称
     */
    public void deleteScanDirectories(List dirNames) {
        // The names are passed as given to replaceAll, and there is no try block around the call.
        scanDirectories.replaceAll(dirNames);
    }

    /**
     * 把已经选好的相册文件夹，由已选择变为备份进程中，同时生成对应的用户相册信息
     */
    @SuppressWarnings("unchecked")
    public void applyScanChoices() {
        // The choices are read from the private scan_choice_dirs preferences under the key
        // scanChoiceDirs, and each array element is used as a directory path.
        SharedPreferences sharedPreferences = AppConfig.appContext.getSharedPreferences(
                "scan_choice_dirs", Context.MODE_PRIVATE);
        String dirs = "";
        List os = new ArrayList();
        List le = new ArrayList();
        int saveUin = -1;
        // 获取当前登陆用户
        if (AppConfig.userAgent != null) {
            // The current login name becomes the user id through getOrCreateUserId. If that gives
            // -1, nothing below runs and the stored choices stay in place.
            saveUin = getOrCreateUserId(AppConfig.userAgent);
        }
        if (saveUin != -1) {
            if (sharedPreferences != null) {
                dirs = sharedPreferences.getString("scanChoiceDirs", "");
                if (dirs != "") {
                    // Only a value beginning with "[" is parsed as a JSON array. Any other stored
                    // value has no effect and is erased by the clear below.
                    if (dirs.startsWith("[")) {
                        try {
                            JSONArray json = new JSONArray(dirs);
                            UserAlbumDao albumRecordsDao = albumRecords;
                            // The user's existing albums are loaded so that a path whose album is
                            // already in that list is skipped, using TaskInfo equality.
                            List userMapping = albumRecordsDao.loadAlbums(saveUin);
                            for (int i = 0; i < json.length(); i++) {
                                String path = json.getString(i);
                                // Each path is resolved to an album whose count holds the album
                                // id. That album becomes a Position at depth 2, and all of its
                                // images are queued for this user.
                                TaskInfo summary = albumStore.findAlbumByPath(path);
                                if (summary != null && !userMapping.contains(summary)) {
                                    Position usermap = new Position();
                                    usermap.setRowIndex(summary.getCount());
                                    usermap.setColIndex(saveUin);
                                    usermap.setDepth(2);
                                    os.add(usermap);
                                    List imgs = this.albumEntries.getImagesByAlbum(summary.getCount());
                                    le.addAll(imgs);
                                }
                            }
                        } catch (Exception e) {
                            // A parse or lookup error ends the loop but keeps the entries gathered
                            // so far, and the preferences are still cleared afterwards.
                            e.printStackTrace();
                        }
                    }
                }
                // 清理缓存数据
                sharedPreferences.edit().clear().commit();
            }
            // Inserts run only when something was gathered, with the user albums written before
            // their images.
            if (os.size() > 0) {
                UserAlbumDao albumRecordsDao = albumRecords;
                albumRecordsDao.insertUserAlbums(os);
            }
            if (le.size() > 0) {
                UserImageDao albumImagesDao = albumImages;
                albumImagesDao.addImages(saveUin, le);
            }
        }

    }
}
