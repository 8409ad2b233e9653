/*
 * Holds process-wide mutable state as public static fields, which the rest of the program reads
 * and writes directly. The field initializers and the static block run once, in the order they
 * appear in the source, when the class is first used. Fields the block never touches keep Java
 * defaults of null, 0 or false. The preference helpers open the private SharedPreferences file
 * named by rememberPasswordKey through topActivity, so topActivity must be set before either
 * helper is called. getElapsedSeconds measures from startTime, which also has to be set first.
 */
package com.huawei.dbank.v7.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.huawei.dbank.v7.ui.download.DownloadMessageHandler;
import com.huawei.dbank.v7.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public final class AppConfig
{
  public static int downloadCount = 0;
  /**
   * Constructing a java.util.Timer starts its background thread. That thread therefore exists from
   * the moment this class is loaded.
   */
  public static Timer heartbeatTimer = new Timer();
  public static String channelId;
  public static String deviceId;
  public static String deviceName;
  public static String appVersion;
  public static boolean exitRequested;
  public static int screenWidth;
  public static int screenHeight;
  public static int maxRetries;
  public static int screenDpi;
  public static DownloadMessageHandler downloadHelper;
  public static String sessionId;
  public static boolean autoRefresh;
  public static String mobileNetwork;
  public static float density;
  public static String logDirectory;
  public static String thumbnailDirectory;
  /**
   * Starts as null. loadPreference and savePreference call through it and throw
   * NullPointerException until it is assigned.
   */
  public static Activity topActivity = null;
  public static String myFilesFolder;
  public static String receivedFilesFolder;
  public static String myPhoneFolder;
  public static String pathSeparator;
  public static String rememberPasswordKey;
  public static String screenResolution;
  public static float fontScale;
  public static String screenResolutionSuffix;
  public static int currentIndex;
  public static String osVersionName;
  public static String deviceModel;
  public static Context appContext;
  public static String userAgent;
  public static String authToken;
  public static String nickName;
  public static String uid;
  public static String phoneNumber;
  /**
   * The static block sets this to 0. Until it is reassigned, getElapsedSeconds just divides the
   * raw AppUtil.currentTimeMillis value by 1000.
   */
  public static long startTime;
  public static int networkType;
  public static int timeoutSeconds;
  public static boolean shouldShowTips;
  public static DialogInterface.OnKeyListener backKeyListener;
  public static long lastUploadTime;
  public static long lastDownloadTime;
  public static boolean isPending;
  public static int pageNumber;
  public static String searchKeyword;
  public static String currentPath;
  public static String rootPath;
  public static String targetPath;
  public static int albumUserId;
  public static Activity mainActivity;
  public static int selectedCount;
  public static String versionName;
  public static Hashtable taskTable;
  public static String operationTypeKey;
  public static int operationCount;
  public static List selectedItems;
  public static boolean isFirstLaunch;
  public static String dirTypeKey;
  public static String unknownValue;
  public static int listItemHeight;
  public static int listItemHeightLarge;
  public static int iconSize;
  public static int iconSizeLarge;
  public static int thumbnailSize;
  public static int smallIconSize;
  public static String downloadDirectory;
  public static String sessionCookie;
  public static String lastRequestUrl;
  public static String serverTime;
  public static String uploadTicket;
  public static String shareCode;
  /**
   * loggedIn and localPinPassed are boxed Boolean objects, both set to false in the static block.
   * Unboxing either one in a condition throws NullPointerException if it is ever set to null.
   */
  public static Boolean loggedIn;
  public static Boolean localPinPassed;
  public static boolean autoStartEnabled;
  public static boolean isUpgrading;
  public static String successListKey;
  public static String failListKey;
  public static String retCodeKey;
  public static String spaceKey;
  public static String nspStatusKey;
  public static String dateKey;
  public static int threadCount;
  public static boolean cacheEnabled;
  public static long maxCacheSize;
  public static long maxDownloadSize;
  public static String currentAlbumId = "";
  public static String currentFolderId;
  public static String currentFileId;
  public static int pendingTaskCount;
  public static String netdiskPhotoDirectory;
  public static String netdiskFilePhotoDirectory;
  public static String netdiskPhotoBackupDirectory;
  public static String pendingUploadPath;
  public static String pendingDownloadPath;
  public static int serverPort;
  public static Hashtable thumbnailCache = new Hashtable();
  public static boolean thumbnailsEnabled;
  public static String sdCardRoot;
  public static boolean wifiOnlyTransfer;
  public static Hashtable albumCache = new Hashtable();
  public static int albumLoadedCount = 0;
  public static int uploadedCount = 0;
  public static String mediaScanAction;
  public static String externalStorageRoot;
  public static String cameraDirectory;
  public static Map albumMap;
  public static Map photoMap;
  public static HashMap uploadStatusMap;
  public static long lastScanTime;
  public static boolean isScanEnabled;
  public static String currentUsername;
  public static boolean isSearching;
  public static boolean isCancelled;
  public static HashSet selectedPaths;
  public static HashSet failedPaths;
  public static long totalBytes;
  public static List uploadQueue;
  public static int requestCode;
  public static String validCharSet;
  public static boolean isLoadingAlbums;
  public static boolean isLoadingPhotos;
  public static boolean isBusy;
  /**
   * True while one of the app's activities is in the foreground (set in onResume, cleared in
   * onPause).
   */
  public static boolean inForeground;

  /**
   * Integer division truncates. For example, a startTime of 1000 and a current time of 62500 give
   * 61500 / 1000 = 61 seconds, not 61.5.
   */
  public static long getElapsedSeconds()
  {
    return (AppUtil.currentTimeMillis() - startTime) / 1000L;
  }

  /**
   * Reads from the rem_password preference file. A key that was never saved returns the default ""
   * rather than null.
   */
  public static String loadPreference(String key) {
    return topActivity.getSharedPreferences(rememberPasswordKey, Context.MODE_PRIVATE).getString(key, "");
  }

  /**
   * Checks each character of input against charset with indexOf and stops at the first one not
   * found. An empty input returns true because the loop never runs. For example, checking "pa ss"
   * against validCharSet fails at index 2, since space is not in that set.
   */
  public static boolean containsOnlyChars(String input, String charset) {
    for (int i = 0; i < input.length(); i++) {
      if (charset.indexOf(input.charAt(i)) == -1) {
        return false;
      }
    }

    return true;
  }

  /**
   * Writes to the same file that loadPreference reads, so a value saved under a key is what
   * loadPreference later returns for that key. commit writes to storage synchronously before
   * returning.
   */
  public static void savePreference(String key, String value) {
    SharedPreferences.Editor editor = topActivity.getSharedPreferences(rememberPasswordKey, Context.MODE_PRIVATE).edit();
    editor.putString(key, value);
    editor.commit();
  }

  /**
   * Runs after the field initializers above it. By this point downloadCount, heartbeatTimer,
   * topActivity, currentAlbumId and the two Hashtables are already set. Fields assigned here hold
   * Java defaults only until this block runs.
   */
  static
  {
    sessionId = "";
    myFilesFolder = "我的文件";
    receivedFilesFolder = "我收到的文件";
    myPhoneFolder = "我的手机";
    pathSeparator = "/";
    rememberPasswordKey = "rem_password";
    // These are default screen values held as strings. screenWidth and screenHeight are not set
    // here, so they stay 0.
    screenResolution = "240*320";
    screenResolutionSuffix = "-240-320";
    exitRequested = false;
    currentIndex = -1;
    maxRetries = 3;
    autoRefresh = true;
    logDirectory = "/sdcard/dbank/Log/";

    thumbnailDirectory = "/sdcard/DBank/.dbank_album_thumbnails/";

    channelId = "";
    deviceId = "";
    deviceName = "";
    appVersion = "";
    osVersionName = "android 3.0";
    deviceModel = "";
    userAgent = "";
    mobileNetwork = "";
    authToken = "";
    nickName = "";
    uid = "";
    phoneNumber = "";
    startTime = 0L;
    networkType = -1;
    timeoutSeconds = 60;
    shouldShowTips = true;
    // A single shared DialogKeyListener instance. Any dialog given this listener closes on the
    // back or search key.
    backKeyListener = new DialogKeyListener();
    lastUploadTime = -1L;
    lastDownloadTime = -1L;
    isPending = false;
    pageNumber = 1;
    searchKeyword = "";
    currentPath = "";
    rootPath = "";
    targetPath = "";
    selectedCount = 0;
    versionName = null;
    taskTable = new Hashtable();
    operationTypeKey = "operationType";
    operationCount = 0;
    isFirstLaunch = true;
    dirTypeKey = "dir";
    unknownValue = "unknow";
    listItemHeight = 66;
    listItemHeightLarge = 74;
    iconSize = 52;
    iconSizeLarge = 58;
    thumbnailSize = 48;
    smallIconSize = 38;
    downloadDirectory = "/sdcard/DBank/DownLoad";
    sessionCookie = "";
    lastRequestUrl = "";
    serverTime = "";
    uploadTicket = "";
    shareCode = "";
    loggedIn = Boolean.valueOf(false);
    localPinPassed = Boolean.valueOf(false);
    autoStartEnabled = true;
    isUpgrading = false;
    successListKey = "successList";
    failListKey = "failList";
    retCodeKey = "retcode";
    spaceKey = "space";
    nspStatusKey = "NSP_STATUS";
    dateKey = "Date";
    threadCount = 1;
    cacheEnabled = true;
    // 209715200 equals 200 × 1024 × 1024. maxDownloadSize on the next line gets the same value.
    maxCacheSize = 209715200L;
    maxDownloadSize = 209715200L;
    currentFolderId = "";
    currentFileId = "";
    pendingTaskCount = 0;
    netdiskPhotoDirectory = "/Netdisk/照片/";
    netdiskFilePhotoDirectory = "/网盘文件/照片/";
    netdiskPhotoBackupDirectory = "/网盘文件/照片/";
    pendingUploadPath = "";
    pendingDownloadPath = "";
    serverPort = 6666;
    thumbnailsEnabled = true;
    sdCardRoot = "/sdcard/";
    wifiOnlyTransfer = true;
    mediaScanAction = "android.action.scan.ok";
    externalStorageRoot = "/sdcard";
    // This must come after the externalStorageRoot assignment, because the concatenation uses that
    // field's value at this moment and gives "/sdcard/DCIM/". Reassigning externalStorageRoot
    // later does not update cameraDirectory.
    cameraDirectory = (externalStorageRoot + "/DCIM/");
    // albumMap and photoMap are declared as Map but created as Hashtable, which throws
    // NullPointerException on a null key or value.
    albumMap = new Hashtable();
    photoMap = new Hashtable();
    uploadStatusMap = new HashMap();
    lastScanTime = 0L;
    isScanEnabled = true;
    currentUsername = "";
    isSearching = false;
    isCancelled = false;
    selectedPaths = new HashSet();
    failedPaths = new HashSet();
    totalBytes = 0L;
    uploadQueue = new ArrayList();
    requestCode = 111;
    // A charset string in the form that containsOnlyChars takes: letters, digits and a set of
    // punctuation. It contains no space, '$', '&', backslash or backtick.
    validCharSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#%^*()-_+={}[];:\"'|/,.<>?";

    isLoadingAlbums = false;
    isLoadingPhotos = false;
  }
}
