/*
 * Static helpers for an Android client: size and percent formatting, date arithmetic and parsing,
 * file-type codes and their icons, per-account preference reads and writes, error-message dialogs,
 * HTTP body reading, and device and environment queries. Several helpers share mutable static
 * state. The icon bitmaps stay null until loadIcons or loadDefaultIcons fills them, so
 * getFileIconSmall and getFileIcon must run after the matching loader. Per-account preference keys
 * and file names are built by appending AppConfig.userAgent, so that field must hold the account
 * before those calls. isAutoBackupOn and getAutoBackupTime fill it from the remembered account
 * when it is empty, and getAccount always overwrites it. Most dialog and preference helpers go
 * through AppConfig.topActivity, so they need a live activity.
 */
package com.huawei.dbank.v7.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.dbank.base.service.http.ResponseTask;
import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.base.service.util.SignUtil;
import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.AlbumSync;
import com.huawei.dbank.v7.logic.device.AesUtil;
import com.huawei.dbank.v7.logic.download.DownloadManager;
import com.huawei.dbank.v7.logic.storage.FileDataManager;
import com.huawei.dbank.v7.logic.transfer.TransferManager;
import com.huawei.dbank.v7.logic.filemanager.FileManager;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;
import com.huawei.dbank.v7.service.data.DBankProvider;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.util.encode.StringEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Every member is static. The public fields are plain mutable statics with no synchronization, so
 * each reader sees whatever value was last written by any helper or caller.
 */
public final class AppUtil {

    /** resources */
    public static Resources resources;

    /** backslash */
    public static String backslash = "\\";

    /** regex matching a literal pipe */
    public static String backslashPipeRegex = "\\|";

    /** path separator */
    public static String separator = "/";

    /** a DecimalFormat instance */
    public static DecimalFormat decimalFormat = null;

    private static float cachedDensity = -1.0f;

    // icons returned by getFileIconSmall()
    public static Bitmap iconUnknownSmall = null;

    /**
     * Filled by loadIcons and returned by getFileIconSmall for code 16.
     */
    public static Bitmap iconFolderSmall = null;

    /**
     * Returned by getFileIconSmall for code 1; loadIcons decodes it from the same resource id as
     * iconListFolder, but as a separate Bitmap instance.
     */
    public static Bitmap iconFolder = null;

    /**
     * Returned by getFileIconSmall for code 10.
     */
    public static Bitmap iconListFolder = null;

    public static Bitmap iconAudio = null;

    public static Bitmap iconVideo = null;

    public static Bitmap iconDoc = null;

    public static Bitmap iconPdf = null;

    public static Bitmap iconText = null;

    public static Bitmap iconArchive = null;

    public static Bitmap iconOther = null;

    public static Bitmap iconExcel = null;

    public static Bitmap iconPpt = null;

    public static Bitmap iconWord = null;

    public static Bitmap iconApk = null;

    /**
     * Filled only by loadIcons, yet getFileIcon also returns it for code 18, so the large-icon
     * lookup for that code needs loadIcons to have run.
     */
    public static Bitmap iconZip = null;

    /**
     * Filled only by loadIcons and returned by both getFileIconSmall and getFileIcon for code 17.
     */
    public static Bitmap iconImage = null;

    // icons returned by getFileIcon()
    public static Bitmap iconGridFolder = null;

    /**
     * Filled by loadDefaultIcons from the same resource id as iconGridDoc, so codes 1, 2 and 3 in
     * getFileIcon draw the same image.
     */
    public static Bitmap iconGridAudio = null;

    public static Bitmap iconGridImage = null;

    public static Bitmap iconGridDoc = null;

    public static Bitmap iconGridVideo = null;

    public static Bitmap iconGridPdf = null;

    public static Bitmap iconGridText = null;

    public static Bitmap iconGridArchive = null;

    public static Bitmap iconGridApk = null;

    public static Bitmap iconGridOther = null;

    public static Bitmap iconGridExcel = null;

    public static Bitmap iconGridPpt = null;

    public static Bitmap iconGridWord = null;

    /**
     * Filled by loadDefaultIcons and returned by getFileIcon for code 15.
     */
    public static Bitmap iconGridZip = null;

    /**
     * 将dp转换为像素
     *
     * @param dp dp
     * @return int
     */
    public static int dpToPx(final float dp) {
        // Multiplies by AppConfig.fontScale and adds 0.5 before the cast truncates, which rounds
        // non-negative results to the nearest pixel: 3 dp at scale 1.5 gives 4.5 + 0.5 = 5.0, so
        // 5.
        return (int) (dp * AppConfig.fontScale + 0.5f);
    }

    /**
     * 计算百分比，除数为0时返回0
     *
     * @param top top
     * @param bottom bottom
     * @return int
     */
    public static int percent(final long top, final long bottom) {
        int result;
        // A zero divisor returns 0 instead of throwing ArithmeticException.
        if (bottom == 0) {
            result = 0;
        } else {
            // The multiplication happens in long before the division, so the result truncates (1
            // of 3 gives 33) and is not clamped (5 of 4 gives 125).
            result = (int) (top * 100 / bottom);
        }
        return result;
    }

    /**
     * 获取屏幕方向，0为横屏，1为竖屏
     *
     * @param activity activity
     * @return int
     */
    public static int getScreenOrientation(final Activity activity) {

        // A fixed landscape or portrait request is returned as is. Any other requested value, such
        // as unspecified or sensor-driven, is replaced by one worked out from the display.
        int orientation =
            activity.getRequestedOrientation();

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // nothing
        } else {
            Display display =
                activity.getWindowManager().getDefaultDisplay();

            // The display is portrait only when it is strictly taller than wide; a square display
            // is reported as landscape. The ActivityInfo constants are 0 for landscape and 1 for
            // portrait.
            if (display.getWidth() < display.getHeight()) {
                orientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                orientation =
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    /**
     * 返回失败列表中最后一个错误码
     *
     * @param results results
     * @return error_code
     */
    public static int parseErrorCode(final JsonObject results) {
        // Stays 0 when the failure list is empty.
        int errorCode = 0;
        try {
            JsonArray tc = results
                .getJsonArray(AppConfig.failListKey);
            int tcSize = tc.length();
            // Each entry overwrites errorCode, so the last entry wins: a list holding 101 then 302
            // yields 302. showErrorToast works the other way and takes the first code it knows.
            for (int j = 0; j < tcSize; j++) {
                JsonObject jsn = tc.getJsonObject(j);
                int errCode = jsn.getInt("errCode");
                errorCode = errCode;
            }
        } catch (JsonException e) {
            // If a JsonException is thrown partway, for example by an entry without errCode, the
            // code read from the entries before it is returned.
            e.printStackTrace();
        }

        return errorCode;
    }

    /**
     * 解析升级XML，保存升级信息并返回是否强制升级
     *
     * @param input input
     * @return int
     * @throws IOException IOException
     * @throws ParserConfigurationException ParserConfigurationException
     * @throws SAXException SAXException
     */
    public static int parseUpdateXml(final InputStream input) throws IOException,
        ParserConfigurationException,
        SAXException {
        // Builds a DOM for the update descriptor. It reads a force flag from the first Product
        // element and copies texts from the first File element into AppConfig fields.
        DocumentBuilderFactory factory =
            DocumentBuilderFactory.newInstance();
        // 禁止DOCTYPE声明，不解析外部实体
        try {
            // This feature makes the parser reject any DOCTYPE declaration. If the parser does not
            // support it, entity-reference expansion is turned off instead.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            factory.setExpandEntityReferences(false);
        }
        DocumentBuilder docBuilder =
            factory.newDocumentBuilder();
        Document doc =
            docBuilder.parse(input);
        // Normalizing merges adjacent text nodes, so item(0) of each element's children below
        // holds that element's whole text.
        doc.getDocumentElement().normalize();
        NodeList productList =
            doc.getElementsByTagName(
                "Product");
        // Only the first Product element is read. A missing element or ForceUpgrade attribute
        // throws NullPointerException, and a non-numeric value throws NumberFormatException, both
        // before any AppConfig field is written.
        Node first =
            productList.item(0);
        NamedNodeMap attrs =
            first.getAttributes();
        Node forceUpgrade =
            attrs.getNamedItem("ForceUpgrade");
        int forceUp =
            Integer.parseInt(forceUpgrade.getNodeValue());

        NodeList fileList =
            doc.getElementsByTagName("File");
        // Only the first File element is used. Its child elements are found with
        // getElementsByTagName, which searches all descendants, not only direct children.
        Node fileNode =
            fileList.item(0);
        if (fileNode.getNodeType() == Node.ELEMENT_NODE) {
            Element file =
                (Element)fileNode;
            Element md5 =
                (Element)file.getElementsByTagName(
                    "FILEMD5").item(0);
            Element downUrl =
                (Element)file.getElementsByTagName(
                    "URL").item(0);
            Element version =
                (Element)file.getElementsByTagName(
                    "VersionCode").item(0);
            Element info =
                (Element)file.getElementsByTagName(
                    "UpdateInfo").item(0);

            // Stores the trimmed texts: FILEMD5 into targetPath, URL into searchKeyword and
            // VersionCode into currentPath. An empty element has no child text node, so item(0) is
            // null and the call throws.
            AppConfig.targetPath =
                md5.getChildNodes().item(0).getNodeValue().trim();
            AppConfig.searchKeyword =
                downUrl.getChildNodes().item(
                    0).getNodeValue().trim();
            AppConfig.currentPath =
                version.getChildNodes().item(
                    0).getNodeValue().trim();

            NodeList nodes =
                info.getChildNodes();

            // rootPath starts as the version text, and each semicolon-separated piece of
            // UpdateInfo's first text node is appended with a newline. Version 12 with info "a;b"
            // gives "12a\nb\n".
            AppConfig.rootPath =
                "" + AppConfig.currentPath + "";

            String messageString =
                nodes.item(0).getNodeValue();

            String[] version_info =
                messageString.split(";");

            for (int k = 0; k < version_info.length; k++) {
                AppConfig.rootPath =
                    AppConfig.rootPath
                        + version_info[k]
                        + "\n";
            }
        }

        // The force value is returned even when the File node is not an element, in which case the
        // AppConfig fields keep their old values.
        return forceUp;
    }

    /**
     * 计算两个日期相差的天数
     *
     * @param firstDate firstDate
     * @param twoDate twoDate
     * @return int
     */
    public static int daysBetweenDates(final String firstDate, final String twoDate) {
        int days = 0;

        // Both strings are first parsed with the seconds pattern, in the default time zone and
        // locale.
        SimpleDateFormat sdf =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 精确到秒
        Date d1 = null;
        Date d2 = null;

        try {
            d1 =
                sdf.parse(firstDate);
            // If firstDate parses but twoDate does not, the catch below retries only twoDate with
            // the minutes pattern. d1 keeps the date already parsed.
            d2 =
                sdf.parse(twoDate);
        } catch (Exception e) {
            // 格式化到分
            SimpleDateFormat netDiskSdf =
                new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                d2 =
                    netDiskSdf.parse(twoDate);
            } catch (ParseException e1) {
                // When twoDate fits neither pattern, 0 days is returned without any calendar work.
                return days;
            }
        }
        Calendar c1 =
            Calendar.getInstance();
        c1.setTime(d1);
        Calendar c2 =
            Calendar.getInstance();
        c2.setTime(d2);

        // calendarDaysBetween orders its arguments itself, so the result does not depend on which
        // string comes first and is never negative. Times of day are ignored: 23:59 on one day and
        // 00:01 on the next count as 1.
        days =
            AppUtil.calendarDaysBetween(c2, c1);
        return days;
    }

    /**
     * 计算两个日历相差的天数
     *
     * @param c1
     *            日历一
     * @param c2
     *            日历二
     * @return 结果天数
     */
    private static int calendarDaysBetween(final Calendar c1, final Calendar c2) {
        // Difference in calendar days between two instants.
        Calendar c = c1;
        Calendar cc = c2;
        // Swaps so that c is the later calendar, or c2 when both are equal.
        if (!c.after(c2)) {
            c = c2;
            cc = c1;
        }
        // Starts from the day-of-year difference, which goes negative when the later date falls
        // earlier in its own year.
        int days =
            c.get(Calendar.DAY_OF_YEAR) - cc.get(Calendar.DAY_OF_YEAR);
        int y2 =
            c.get(Calendar.YEAR);
        if (cc.get(Calendar.YEAR) != y2) {
            // Clones the earlier calendar so that stepping it forward leaves the caller's instance
            // unchanged.
            cc =
                (Calendar)cc.clone();
            // Adds the real length of each year passed (365 or 366) until the years match. Day 360
            // of a 365-day year to day 5 of the next year gives 5 - 360 + 365 = 10. The loop ends
            // because cc is always in an earlier year than c here.
            do {
                days +=
                    cc.getActualMaximum(Calendar.DAY_OF_YEAR);
                cc.add(Calendar.YEAR, 1);
            } while (cc.get(Calendar.YEAR) != y2);

        }
        return days;
    }

    /**
     * 计算文件夹大小
     *
     * @param f f
     * @return long
     */
    public static long getFolderSize(final File f) {
        // Sums file lengths recursively, descending into subdirectories. Directory entries add
        // nothing themselves.
        long size = 0;
        if (f.exists()) {
            File flist[] = f.listFiles();
            // listFiles returns null for a plain file or an unreadable directory, so passing a
            // regular file yields 0, not its length.
            if (flist == null) {
                return size;
            }
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size =
                        size + AppUtil.getFolderSize(flist[i]);
                } else {
                    size =
                        size + flist[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 根据文件类型返回大图标
     *
     * @param filetype filetype
     * @return bitmap
     */
    public static Bitmap getFileIcon(final int filetype) {
        Bitmap iconBitmap = null;
        // Maps this method's type codes to the large icons from loadDefaultIcons. Codes 2 and 3
        // share the document icon; 9, 16 and any unknown code fall back to iconGridOther.
        switch (filetype) {
            case 1 :
                iconBitmap =
                    AppUtil.iconGridAudio;
                break;

            case 2 :
                iconBitmap =
                    AppUtil.iconGridDoc;
                break;

            case 3 :
                iconBitmap =
                    AppUtil.iconGridDoc;
                break;

            case 4 :
                iconBitmap =
                    AppUtil.iconGridVideo;
                break;

            case 5 :
                iconBitmap =
                    AppUtil.iconGridPdf;
                break;

            case 6 :
                iconBitmap =
                    AppUtil.iconGridText;
                break;

            case 7 :
                iconBitmap =
                    AppUtil.iconGridArchive;
                break;

            case 8 :
                iconBitmap =
                    AppUtil.iconGridApk;
                break;

            case 10 :
                iconBitmap =
                    AppUtil.iconGridImage;
                break;

            case 11 :
                iconBitmap =
                    AppUtil.iconGridFolder;
                break;

            case 12 :
                iconBitmap =
                    AppUtil.iconGridExcel;
                break;

            case 13 :
                iconBitmap =
                    AppUtil.iconGridPpt;
                break;

            case 14 :
                iconBitmap =
                    AppUtil.iconGridWord;
                break;

            case 15 :
                iconBitmap =
                    AppUtil.iconGridZip;
                break;

            // Codes 17 and 18 return icons from the small set, which loadIcons fills and
            // loadDefaultIcons does not.
            case 17 :
                iconBitmap =
                    AppUtil.iconImage;
                break;

            case 18 :
                iconBitmap = AppUtil.iconZip;
                break;
            default :
                iconBitmap = AppUtil.iconGridOther;
                break;
        }

        return iconBitmap;
    }

    /**
     * <文件大小转化>
     *
     * @param filesize
     *            filesize
     * @return String
     */
    public static String formatFileSize(final double filesize) {
        double fileSize =
            filesize;
        int index =
            0;
        BigDecimal bg;
        String[] unit =
            {
                "", "", "",
                "", "", ""};

        // Divides by 1024 until the value is below 1024, counting the steps in index to pick the
        // unit. 1536 becomes 1.5 with index 1.
        while (fileSize >= 1024.0) {
            fileSize =
                fileSize / 1024.0;
            index++;
        }
        // The double passes through BigDecimal so it can be rounded half-up to two places.
        bg =
            new BigDecimal(fileSize); // 转为bigDeciMal类型

        // Converting back to double drops trailing zeros, so 1.5 prints as 1.5 and 1024 as 1.0.
        // Input of 1024 to the sixth power or more pushes index past the six-entry unit array and
        // throws.
        String filesizeString =
            bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + unit[index];
        return filesizeString;
    }

    /**
     * 格式化文件大小，小于等于0时返回空串
     *
     * @param size size
     * @return String
     */
    public static String formatSize(final long size) {
        // The shared format is created lazily here, but formatSizeShort replaces it on every call.
        // The pattern ".##" shows at most two fraction digits and no integer zero before the
        // point.
        if (decimalFormat == null) {
            decimalFormat =
                new DecimalFormat(".##");
        }
        String filesize =
            "";
        Long sz =
            size;
        // Zero and negative sizes give an empty result.
        if (sz <= 0) {
            filesize =
                "";
        } else if (sz < 1024L) {
            filesize =
                String.valueOf(decimalFormat.format(sz.doubleValue())) + "";
        } else if (sz / 1024L < 1024L) {
            double tmpSize =
                sz.doubleValue() / 1024.0;
            filesize =
                String.valueOf(decimalFormat.format(tmpSize)) + "";
        } else if (sz / 1048576L < 1024L)// 小于1G时
        {
            double tmpSize =
                sz.doubleValue() / 1024.0;
            filesize =
                String.valueOf(decimalFormat.format(tmpSize / 1024.0)) + "";
        } else if (sz / 1073741824L < 1024L)// 小于1T时
        {
            double tmpSize =
                sz.doubleValue() / 1024.0;
            filesize =
                String.valueOf(
                    decimalFormat.format(tmpSize / 1024.0
                        / 1024.0)) + "";
        } else { // 大于或者等于1T时
            double tmpSize =
                sz.doubleValue() / 1024.0;
            filesize =
                String.valueOf(
                    decimalFormat.format(tmpSize / 1024.0
                        / 1024.0 / 1024.0))
                    + "";
        }

        // The ".##" pattern leaves out the leading integer zero, so a value below 1 is given one
        // here.
        if (filesize.startsWith(".")) {
            filesize =
                "0" + filesize;
        }
        return filesize;
    }

    /**
     * 获取当前网络类型，未连接时返回null
     *
     * @param context
     *            Context
     * @return String
     */
    public static String getNetworkType(final Context context) {
        // Stays null unless there is an active network that is available and in the CONNECTED
        // state.
        String netType = null;

        try {
            android.net.ConnectivityManager mConnectivity =
                (android.net.ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (mConnectivity != null) {
                android.net.NetworkInfo networkInfo =
                    mConnectivity.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    if (networkInfo.getState() == android.net.NetworkInfo.State.CONNECTED) {
                        switch (networkInfo.getType()) {
                            // For mobile data the subtype name is returned instead of the type
                            // name.
                            case android.net.ConnectivityManager.TYPE_MOBILE :
                                netType =
                                    networkInfo.getSubtypeName();
                                break;
                            case android.net.ConnectivityManager.TYPE_WIFI :
                                netType =
                                    networkInfo.getTypeName();
                                break;
                            case android.net.ConnectivityManager.TYPE_MOBILE_MMS :
                                netType =
                                    "MMS";
                                break;
                            case android.net.ConnectivityManager.TYPE_MOBILE_SUPL :
                                netType =
                                    "SUPL";
                                break;
                            case android.net.ConnectivityManager.TYPE_MOBILE_DUN :
                                netType =
                                    "";
                                break;
                            case android.net.ConnectivityManager.TYPE_MOBILE_HIPRI :
                                netType =
                                    "HIPRI";
                                break;
                            case android.net.ConnectivityManager.TYPE_WIMAX :
                                netType =
                                    "WIMAX";
                                break;
                            default :
                                netType =
                                    "UNKNOW";
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing permission, is printed and the value reached so far
            // is returned.
            e.printStackTrace();
        }
        return netType;
    }

    /**
     * 生成不在列表中的文件名
     *
     * @param oldFileName
     *            oldFileName
     * @param stringSet
     *            stringSet
     * @return String
     */
    public static String generateUniqueName(final String oldFileName,
        final ArrayList<String> stringSet) {
        // The suffix runs from the last dot and includes it. A name without a dot gets no suffix
        // and keeps the whole name as prefix.
        final String suffix =
            oldFileName.contains(".")
                ? oldFileName.substring(oldFileName.lastIndexOf("."))
                : "";
        final String prefix =
            oldFileName.contains(".")
                ? oldFileName.substring(0, oldFileName.lastIndexOf("."))
                : oldFileName;
        int num =
            1;
        // Tries prefix(1)suffix, prefix(2)suffix and so on, and returns the first candidate not in
        // the list. The original name is never returned even when it is free. For "a.txt" with
        // "a(1).txt" taken, the result is "a(2).txt". Each try scans the whole list.
        while (true) {
            String name =
                prefix
                    + "("
                    + num++
                    + ")"
                    + suffix;
            if (!AppUtil.containsString(name, stringSet)) {
                return name;
            }
        }
    }

    /**
     * 签名参数
     *
     * @param privateKey
     *            签名前缀
     * @param params
     *            参数
     * @return 签名结果
     */
    public static String signParams(final String privateKey, final List params) {
        // The string to sign starts with privateKey, followed by each name and value joined with
        // no separators, in list order. Key k with a=1 and b=2 gives "ka1b2", so callers must
        // build the list in the order the verifier expects.
        StringBuffer originalString =
            new StringBuffer(privateKey);
        for (Iterator iterator = params.iterator(); iterator.hasNext();) {
            org.apache.http.NameValuePair param =
                (org.apache.http.NameValuePair)iterator.next();
            String key =
                param.getName();
            // Pairs with an empty name are skipped. A null value is appended as the text "null" by
            // StringBuffer.
            if (!"".equals(key)) {
                String value =
                    param.getValue();
                originalString.append((key)).append(value);
            }
        }
        String srcStr =
            originalString.toString();
        // The digest is upper-cased, so any hex letters in it come out as capitals.
        String sig =
            SignUtil.digest(srcStr).toUpperCase();
        return sig;
    }

    /**
     * 加载小图标
     */
    public static void loadIcons() {
        // Resources are taken from the top activity if neither loader has set them yet, so this
        // call needs AppConfig.topActivity to be non-null.
        if (AppUtil.resources == null) {
            AppUtil.resources =
                AppConfig.topActivity.getResources();
        }
        // Only iconUnknownSmall is checked because all 17 small icons are decoded together. Later
        // calls reuse the decoded bitmaps.
        if (iconUnknownSmall == null) {
            AppUtil.iconUnknownSmall =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837673);
            AppUtil.iconFolderSmall =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837674);
            AppUtil.iconFolder =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837675);
            AppUtil.iconListFolder =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837675);
            iconAudio =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837684);
            iconVideo =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837686);
            AppUtil.iconDoc =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837679);
            AppUtil.iconPdf =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837680);
            AppUtil.iconText =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837678);
            AppUtil.iconArchive =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837677);
            AppUtil.iconOther =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837844);
            AppUtil.iconExcel =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837685);
            AppUtil.iconPpt =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837681);
            AppUtil.iconWord =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837683);
            AppUtil.iconApk =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837682);
            AppUtil.iconZip =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837678);
            AppUtil.iconImage =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837676);
        }
    }

    /**
     * 根据失败列表中的错误码提示，无匹配时使用传入的提示
     *
     * @param error error
     * @param results results
     */
    public static void showErrorToast(final int error,
        final JsonObject results) {
        // Looks for a failure code with its own message. If none is found, the caller's message id
        // is shown.
        try {
            JsonArray tc =
                results.getJsonArray(AppConfig.failListKey);
            final int length =
                tc.length();
            int errorId =
                error;

            // Stops at the first entry whose code is 101, 102, 103, 301 or 302 and uses that
            // code's message. Other codes are passed over.
            for (int j = 0; j < length; j++) {
                JsonObject jsn =
                    tc.getJsonObject(j);
                int errCode =
                    jsn.getInt("errCode");

                if (errCode == 301) {
                    errorId =
                        2131296351;
                    break;
                } else if (errCode == 302) {
                    errorId =
                        2131296352;
                    break;
                } else if (errCode == 102) {
                    errorId =
                        2131296605;
                    break;
                } else if (errCode == 101) {
                    errorId =
                        2131296606;
                    break;
                } else if (errCode == 103) {
                    errorId =
                        2131296607;
                    break;
                }
            }

            // Because the dialog call is inside the try, a JsonException, such as a missing
            // failure list, means no dialog is shown at all.
            MessageDialogs.showMessage(AppConfig.topActivity, errorId, 1);
        } catch (JsonException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存自动备份时间
     *
     * @param context context
     * @param date date
     */
    public static void saveAutoBackupTime(final Context context, final long date) {
        // The file name ends with the current userAgent, so each account keeps its own backup
        // time. getAutoBackupTime reads the same file and key.
        SharedPreferences autoBackupTime =
            context.getSharedPreferences("auto_backup_time_sp" + AppConfig.userAgent,
                Context.MODE_PRIVATE);
        if (autoBackupTime != null) {
            SharedPreferences.Editor editor =
                autoBackupTime.edit();
            editor.putLong("auto_backup_time_sp", date);
            // commit writes synchronously before returning.
            editor.commit();
        }

    }

    /**
     * 扫描给定目录下的所有子目录，并将所有子目录的路径添加到给定的JsonArray对象
     *
     * @param parentPath
     *            待扫描的父目录
     * @param jsonArr
     *            保存扫描后的子目录路径
     */
    private static void scanSubDirs(final String parentPath, final JsonArray jsonArr) {
        // Adds each direct subdirectory of parentPath; it does not recurse and skips plain files.
        File[] subDirs =
            new File(parentPath).listFiles();
        if (subDirs == null || subDirs.length == 0) {
            return;
        }
        for (File file : subDirs) {
            if (!file.isDirectory()) {
                continue;
            }

            // The path is built by plain concatenation, so parentPath must end with a slash.
            jsonArr.add(parentPath + file.getName());
        }
    }

    /**
     * 设置本地密码状态
     *
     * @param status status
     */
    public static void setLocalPasswordStatus(final boolean status) {
        // The status is stored per account in the MyPrefsFile file; isLocalPasswordOn reads it
        // back from there.
        Context mContext =
            AppConfig.topActivity;
        SharedPreferences settings =
            mContext.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =
            settings.edit();
        editor.putBoolean("setting_local_password_status" + AppConfig.userAgent, status);
        editor.commit();
    }

    /**
     * 是否隐藏文件（以.开头）
     *
     * @param filename
     *            filename
     * @return boolean
     */
    public static boolean isHiddenFile(final String filename) {
        // The name is trimmed before the check, so " .x" counts as hidden. Null and all-blank
        // names do not.
        return (filename != null && !filename.trim().equals("") && filename.trim().startsWith("."));
    }

    /**
     * 检查文件大小是否超过上限，超过时弹出提示
     *
     * @param fileName
     *            文件名
     * @param fileSize
     *            文件大小
     * @return 是否超过上限
     */
    public static boolean checkFileSizeLimit(final String fileName, final long fileSize) {
        // Only sizes strictly over the limit are refused; a size equal to
        // AppConfig.maxDownloadSize passes. When refusing, a dialog naming the file is shown and
        // true is returned.
        if (fileSize > AppConfig.maxDownloadSize) {
            MessageDialogs.showMessage(AppConfig.topActivity, AppConfig.topActivity.getString(
                2131296758, fileName), 0);
            return true;
        }
        return false;
    }

    /**
     * 读取响应内容，支持gzip；内容为空时返回null
     *
     * @param response response
     * @return byte[]
     */
    public static final byte[] readResponseBytes(final HttpResponse response) {
        // Reads the whole entity into memory and returns null both for a missing entity and for an
        // empty body.
        HttpEntity entity =
            response.getEntity();
        ByteArrayOutputStream buffer =
            new ByteArrayOutputStream();

        byte[] body = null;
        try {
            if (entity != null) {
                InputStream in = null;
                try {
                    in =
                        entity.getContent();
                    try {
                        // A response without a Content-Encoding header makes getContentEncoding
                        // return null. The resulting exception is caught just below, and the body
                        // is read as is.
                        if (response.getEntity().getContentEncoding().getValue().contains("gzip")) {
                            in =
                                new GZIPInputStream(in);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The body is copied in 4 KB chunks until end of stream.
                    byte[] buf =
                        new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        buffer.write(buf, 0, n);
                    }
                    // A zero-length body leaves body null instead of an empty array.
                    if (buffer.size() > 0) {
                        body =
                            buffer.toByteArray();
                    }
                } finally {
                    // Closing in finally releases the stream even if reading fails. When gzip was
                    // detected this closes the wrapper, which closes the stream it wraps.
                    if (in != null) {
                        in.close();
                    }
                }
            }
            buffer.close();
        } catch (IOException e) {
            // IOException is rethrown unchanged through sneakyThrow, so it reaches callers even
            // though this method declares no checked exceptions.
            throw AppUtil.<RuntimeException>sneakyThrow(e);
        }
        return body;
    }

    /**
     * 根据文件类型返回小图标
     *
     * @param filetype filetype
     * @return Bitmap
     */
    public static Bitmap getFileIconSmall(final int filetype) {
        Bitmap iconBitmap = null;
        // Small-icon mapping with its own numbering: 1 is the folder, 2 and 3 audio, 10 the list
        // folder, 11 the unknown icon, 16 the small folder. Code 9 and any unknown code fall back
        // to iconOther.
        switch (filetype) {
            case 1 :
                iconBitmap =
                    AppUtil.iconFolder;
                break;

            case 2 :
                iconBitmap =
                    AppUtil.iconAudio;
                break;

            case 3 :
                iconBitmap =
                    AppUtil.iconAudio;
                break;

            case 4 :
                iconBitmap =
                    AppUtil.iconVideo;
                break;

            case 5 :
                iconBitmap =
                    AppUtil.iconDoc;
                break;

            case 6 :
                iconBitmap =
                    AppUtil.iconPdf;
                break;

            case 7 :
                iconBitmap =
                    AppUtil.iconText;
                break;

            case 8 :
                iconBitmap =
                    AppUtil.iconArchive;
                break;

            case 10 :
                iconBitmap =
                    AppUtil.iconListFolder;
                break;

            case 11 :
                iconBitmap =
                    AppUtil.iconUnknownSmall;
                break;

            case 12 :
                iconBitmap =
                    AppUtil.iconExcel;
                break;

            case 13 :
                iconBitmap =
                    AppUtil.iconPpt;
                break;

            case 14 :
                iconBitmap =
                    AppUtil.iconWord;
                break;

            case 15 :
                iconBitmap =
                    AppUtil.iconApk;
                break;

            case 16 :
                iconBitmap =
                    AppUtil.iconFolderSmall;
                break;

            case 17 :
                iconBitmap =
                    AppUtil.iconImage;
                break;

            case 18 :
                iconBitmap =
                    AppUtil.iconZip;
                break;

            default :
                iconBitmap =
                    AppUtil.iconOther;
                break;
        }

        return iconBitmap;
    }

    /**
     * 这是短格式的文件大小格式，文件大小是0时返回资源中的提示文字
     *
     * @param size
     *            文件大小
     * @return 文件大小
     */
    public static String formatSizeShort(final long size) {
        // A new format is created on every call and stored in the shared static field. formatSize
        // then keeps using the instance left here.
        decimalFormat =
            new DecimalFormat(".##");
        long sz =
            size;
        String filesize =
            "";

        // Zero is shown as a resource string only while a top activity exists. Without one, zero
        // goes through the numeric branches.
        if (sz == 0l && AppConfig.topActivity != null) {

            filesize =
                AppConfig.topActivity.getResources().getString(2131296458);
        } else {

            // Negative sizes give an empty result.
            if (sz < 0) {
                filesize =
                    "";
            } else if (sz < 1024L) {
                filesize =
                    String.valueOf(decimalFormat.format((double)sz)) + "";
            } else if (sz / 1024L < 1024L) {
                double tmpSize =
                    sz / 1024.0;
                filesize =
                    String.valueOf(decimalFormat.format(tmpSize)) + "";
            } else {
                double tmpSize =
                    sz / 1024.0;
                filesize =
                    String.valueOf(decimalFormat.format(tmpSize / 1024.0))
                        + "";
            }

            if (filesize.startsWith(".")) {
                filesize =
                    "0" + filesize;
            }
        }

        return filesize;
    }

    /**
     * 删除字符串中与模式匹配的部分
     *
     * @param value
     *            需要处理的字符串
     * @return 处理后的字符串
     */
    public static String removeMatches(final String value) {
        // Deletes every backslash, slash, colon, asterisk, question mark, double quote, angle
        // bracket and pipe, so "a/b:c" becomes "abc". A null value throws.
        return value.replaceAll(ILLEGAL_NAME_CHARS, "");
    }

    /** 文件名中不允许的字符 */
    private static final String ILLEGAL_NAME_CHARS = "[\\\\/:*?\"<>|]";

    /**
     * 字符串中是否有与模式匹配的部分（文件名中不允许的字符）
     *
     * @param value 需要检查的字符串
     * @return boolean
     */
    public static boolean hasIllegalChars(final String value) {
        // find succeeds on the first forbidden character anywhere in the string. The pattern is
        // compiled again on every call.
        return Pattern.compile(ILLEGAL_NAME_CHARS).matcher(value).find();
    }

    /**
     * 用密钥对编码后的字符串做异或加密
     *
     * @param originalStr originalStr
     * @param keyStr keyStr
     * @return String
     */
    public static String xorEncrypt(final String originalStr, final String keyStr) {
        // The input is first transformed by StringEncoder, and the XOR is applied to that result
        // rather than to the raw text.
        String unicoded =
            StringEncoder.encode(originalStr);
        KeyDeriver keyDeriver =
            new KeyDeriver(keyStr);
        String key =
            keyDeriver.derive();
        String result =
            "";
        int keyIndex =
            0;
        // Each character is XORed with the key character at keyIndex. The key repeats cyclically:
        // with a two-character key, input positions 0, 1 and 2 use key positions 0, 1 and 0.
        for (int i =
            0; i < unicoded.length(); i++) {
            // Wraps to the start of the key. If derive returned an empty string, charAt(0) would
            // throw here.
            if (keyIndex == key.length()) {
                keyIndex =
                    0;
            }
            // Building the result by string concatenation copies it on every step, so cost grows
            // with the square of the length. Applying the same key again restores the encoded
            // string, since XOR undoes itself.
            result =
                result
                    + (char)(unicoded.charAt(i) ^ key.charAt(keyIndex));
            keyIndex++;
        }
        return result;
    }

    /**
     * 加载大图标
     */
    public static void loadDefaultIcons() {
        // Resources come from the application instance, so this loader works without a top
        // activity. If loadIcons ran first, its activity resources are kept.
        if (AppUtil.resources == null) {
            AppUtil.resources =
                DBankApplication.getInstance().getResources();
        }
        // Only iconGridFolder is checked because all 14 large icons are decoded together.
        if (iconGridFolder == null) {
            AppUtil.iconGridFolder =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837675);
            AppUtil.iconGridAudio =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837684);
            AppUtil.iconGridImage =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837676);
            AppUtil.iconGridDoc =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837684);
            iconGridVideo =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837686);
            AppUtil.iconGridPdf =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837679);
            AppUtil.iconGridText =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837680);
            AppUtil.iconGridArchive =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837678);
            AppUtil.iconGridApk =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837677);
            AppUtil.iconGridOther =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837844);
            AppUtil.iconGridExcel =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837685);
            AppUtil.iconGridPpt =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837681);
            AppUtil.iconGridWord =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837683);
            AppUtil.iconGridZip =
                BitmapFactory.decodeResource(AppUtil.resources, 2130837682);
        }
    }

    /** defaultScanDirs */
    public static String[] defaultScanDirs =
        {"/mnt/sdcard/ShootMe", "/mnt/sdcard/ScreenCapture", "/mnt/sdcard/Pictures", "",
            "/mnt/sdcard/sina/weibo", "/sdcard/DCIM", "/sdcard/DCIM/Camera",
            "/mnt/ext_sdcard/dcim/camera", "/mnt/sdcard2/DCIM/Camera", "/mnt/external/DCIM/Camera"};

    public static boolean firstLaunch = true;

    /**
     * 自动备份开关是否打开
     *
     * @param context context
     * @return boolean
     */
    public static boolean isAutoBackupOn(final Context context) {
        boolean status =
            false;
        // When no account is set, userAgent is filled from the remembered account so the
        // per-account file name below is right. If nothing is remembered, userAgent becomes empty.
        if (AppConfig.userAgent == null || AppConfig.userAgent.equals("")) {
            SharedPreferences rememberPasswordSetting =
                AppConfig.appContext.getSharedPreferences(AppConfig.rememberPasswordKey,
                    Context.MODE_PRIVATE);
            if (rememberPasswordSetting != null) {
                AppConfig.userAgent =
                    rememberPasswordSetting.getString("account", "");
            }

        }
        SharedPreferences mPreferences =
            context.getSharedPreferences("auto_backup_switch_sp" + AppConfig.userAgent,
                Context.MODE_PRIVATE);
        if (mPreferences != null) {
            // Defaults to off when the switch was never saved.
            status =
                mPreferences.getBoolean("auto_backup_switch_sp", false);
        }
        return status;
    }

    /**
     * 列表中是否包含给定字符串
     *
     * @param name name
     * @param lists lists
     * @return boolean
     */
    private static boolean containsString(final String name, final ArrayList<String> lists) {
        boolean flag =
            false;
        // Compares every element and does not stop at the first match. A null element throws
        // NullPointerException.
        for (Iterator iterator = lists.iterator(); iterator.hasNext();) {
            String element =
                (String)iterator.next();
            if (element.equals(name)) {
                flag =
                    true;
            }
        }
        return flag;
    }

    /**
     * @param context
     *            用于读取配置
     * @return 返回的日期格式为毫秒数，aBackupTime = 0,代表未设置自动备份。
     */
    public static long getAutoBackupTime(final Context context) {
        long aBackupTime =
            0;
        // Fills userAgent from the remembered account in the same way as isAutoBackupOn.
        if (AppConfig.userAgent == null || AppConfig.userAgent.equals("")) {
            SharedPreferences rememberPasswordSetting =
                AppConfig.appContext.getSharedPreferences(AppConfig.rememberPasswordKey,
                    Context.MODE_PRIVATE);
            if (rememberPasswordSetting != null) {
                AppConfig.userAgent =
                    rememberPasswordSetting.getString("account", "");
            }

        }
        SharedPreferences autoBackupTime =
            context.getSharedPreferences("auto_backup_time_sp" + AppConfig.userAgent,
                Context.MODE_PRIVATE);
        if (autoBackupTime != null) {
            // Returns 0 when no time was ever saved for this account.
            aBackupTime =
                autoBackupTime.getLong("auto_backup_time_sp", 0);
        }
        return aBackupTime;
    }

    /**
     * 时间oCurrentTime=yyyy-MM-dd HH:mm:ss
     *
     * @return 返回当前时间
     */
    public static String getCurrentTime() {
        // Formatted in the default time zone and locale; a new formatter is made on every call.
        SimpleDateFormat df =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String oCurrentTime =
            df.format(new Date()).toString();
        return oCurrentTime;
    }

    /**
     * 根据错误码提示
     *
     * @param code code
     */
    public static void showErrorCodeToast(final int code) {
        // Any code not listed below gets this general message.
        int strErrorId =
            2131296603;
        switch (code) {
            case 10062 :
                strErrorId =
                    2131296725;
                break;

            case 10058 :
                strErrorId =
                    2131296724;
                break;
            case 10057 :
                strErrorId =
                    2131296723;
                break;
            case 10056 :
                strErrorId =
                    2131296722;
                break;
            case 10051 :
                strErrorId =
                    2131296726;
                break;
            default :
                strErrorId =
                    2131296603;
                break;
        }
        // Shown through the top activity, which must be non-null.
        MessageDialogs.showMessage(AppConfig.topActivity, strErrorId, 1);
    }

    /**
     * 是否图片扩展名
     *
     * @param file file
     * @return boolean
     */
    public static boolean isImageFile(final String file) {
        // The list is rebuilt on every call, so the isEmpty check always passes.
        ArrayList<String> picFormatStr =
            new ArrayList<String>();
        if (picFormatStr.isEmpty()) {
            picFormatStr.add("jpeg");

            picFormatStr.add("jpg");

            picFormatStr.add("bmp");

            picFormatStr.add("gif");

            picFormatStr.add("png");

            picFormatStr.add("JPEG");

            picFormatStr.add("JPG");

            picFormatStr.add("BMP");

            picFormatStr.add("GIF");

            picFormatStr.add("PNG");
        }

        // Checks for an exact whole-string match against bare extensions. "jpg" and "JPG" match,
        // while mixed case such as "Jpg" and full names such as "a.jpg" do not.
        if (picFormatStr.contains(file)) {
            return true;
        }
        return false;
    }

    /**
     * <Get screen point.>
     * 
     * @param context
     *            a context
     * @return a point. The x is width, the y is
     *         height.
     */
    public static Point getScreenSize(final Context context) {
        Point point =
            new Point();

        // Reads raw width and height from the default display, so the values swap when the device
        // rotates.
        WindowManager wm =
            (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        Display display =
            wm.getDefaultDisplay();

        point.x =
            display.getWidth();
        point.y =
            display.getHeight();

        return point;

    }

    /**
     * 超过25个字符时截取前22个字符并加上省略号
     *
     * @param source source
     * @return string
     */
    public static String ellipsize(final String source) {
        String result =
            source;
        // Strings over 25 characters are cut to 22 plus three dots, 25 in total; a 25-character
        // string is left alone. Length counts UTF-16 units, so a surrogate pair can be split.
        if (source.length() > 25) {
            result =
                source.substring(0, 22) + "...";
        }
        return result;
    }

    /**
     * 创建所需的目录
     *
     * @return 是否全部创建成功
     */
    public static boolean ensureDirectories() {
        boolean result =
            true;

        // 检查下载文件夹是否存在，不存在则创建
        File downloadDirectory =
            new File(AppConfig.downloadDirectory);
        if (!FileUtils.fileExists(downloadDirectory)) {
            // The &= assignment does not short-circuit, so every missing directory is still
            // attempted after a failure. Only a failed mkdirs makes the result false; directories
            // that already exist leave it true.
            result &= downloadDirectory.mkdirs();
        }

        final File dbankTmpDir =
            new File("/sdcard/DBank/temp/");
        if (!FileUtils.fileExists(dbankTmpDir)) {
            result &= dbankTmpDir.mkdirs();
        }

        final File dbankUpdateDir =
            new File("/sdcard/dbank/update/");
        if (!FileUtils.fileExists(dbankUpdateDir)) {
            result &= dbankUpdateDir.mkdirs();
        }

        // 检测是否存在用来存放日志文件的文件夹，若不存在则创建。
        File logDirectory =
            new File(AppConfig.logDirectory);
        if (!FileUtils.fileExists(logDirectory)) {
            result &= logDirectory.mkdirs();
        }

        // 检查缩略图文件夹是否存在，不存在则创建
        File thumbnailDirectory =
            new File(AppConfig.thumbnailDirectory);
        if (!FileUtils.fileExists(thumbnailDirectory)) {
            result &= thumbnailDirectory.mkdirs();
        }

        return result;
    }

    /**
     * 根据文件的扩展名返回文件类型
     *
     * @param extName
     *            文件的扩展名
     * @return 文件类型代号
     */
    public static final int getFileTypeCode(final String extName) {
        // Code 9 is the fallback for null and for any extension not listed.
        int type = 9;
        if (extName == null) {
            return type;
        }

        // Lower-casing makes "JPG" and "jpg" equal. The branches are tested in order and the first
        // match wins: txt gives 2, pdf 15, jpg 6, avi 4, wav 5, apk 17, zip 8.
        String tp = extName.toLowerCase();
        // 文本文档
        if (tp.equals("txt") || tp.equals("java")) {
            type = 2;
        } else if (tp.equals("doc") || tp.equals("")) {
            type = 12;
        } else if (tp.equals("") || tp.equals("")) {
            type = 13;
        } else if (tp.equals("") || tp.equals("")) {
            type = 14;
        } else if (tp.equals("pdf")) {
            type = 15;
        } else if (tp.equals("html") || tp.equals("") || tp.equals("") || tp.equals("xml")) {
            type = 3;
        }
        // 图片文件
        else if (tp.equals("jpeg") || tp.equals("jpg") || tp.equals("bmp") || tp.equals("gif")
            || tp.equals("png")) {
            type = 6;
        } else if (tp.equals("") || tp.equals("") || tp.equals("avi") || tp.equals("")
            || tp.equals("") || tp.equals("") || tp.equals("")) {
            type = 4;
        } else if (tp.equals("") || tp.equals("wav") || tp.equals("") || tp.equals("flac")
            || tp.equals("")) {
            type = 5;
        }
        // Android安装包文件
        else if (tp.equals("apk")) {
            type = 17;
        } else if (tp.equals("")) {
            type = 18;
        }
        // 压缩文件
        else if (tp.equals("zip") || tp.equals("") || tp.equals("bar") || tp.equals("")
            || tp.equals("") || tp.equals("") || tp.equals("")) {
            type = 8;
        }
        return type;
    }

    /**
     * 读取当前账号
     *
     * @param context context
     * @return String
     */
    public static String getAccount(final Context context) {
        // Always overwrites AppConfig.userAgent with the stored account, or with an empty string
        // when none is stored, and returns that field.
        SharedPreferences rememberPasswordSetting =
            context.getSharedPreferences(AppConfig.rememberPasswordKey, Context.MODE_PRIVATE);
        if (rememberPasswordSetting != null) {
            AppConfig.userAgent =
                rememberPasswordSetting.getString("account", "");
        }

        return AppConfig.userAgent;
    }

    /**
     * 清除保存的client和secret
     */
    public static void clearInitClient() {
        SharedPreferences prefs =
            AppConfig.topActivity.getSharedPreferences("init_client", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =
            prefs.edit();
        // The keys are set to empty strings rather than removed, so they still exist in the file
        // after this call.
        editor.putString("client", "");
        editor.putString("secret", "");
        editor.commit();
    }

    /**
     * 获取WiFi的MAC地址，获取不到时返回空串
     * 
     * @return MAC地址
     */
    public static String getMacAddress() {
        // The Wi-Fi service must be available, or getConnectionInfo throws.
        WifiManager wifiMgr =
            (WifiManager)AppConfig.appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo =
            wifiMgr.getConnectionInfo();

        // An empty string stands for both no connection info and no address.
        if (wifiInfo == null) {
            return "";
        }

        if (wifiInfo.getMacAddress() == null) {
            return "";
        }
        String wifiMac =
            wifiInfo.getMacAddress();
        return wifiMac;
    }

    /**
     * 是否匹配模式
     *
     * @param value
     *            value
     * @return boolean
     */
    public static boolean matchesPattern(final String value) {
        // Accepts only whole strings made of word characters, optionally joined by dashes, pluses
        // or dots, then an at-sign, then a host that has at least one dot-separated part.
        String regex =
            "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        String input =
            value;
        Pattern p =
            Pattern.compile(regex);
        Matcher m =
            p.matcher(input);
        boolean result =
            m.matches();
        return result;
    }

    /**
     * 生成设备信息字符串
     *
     * @return String
     */
    public static String getDeviceInfo() {
        TelephonyManager tm =
            (TelephonyManager)AppConfig.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is stored in AppConfig.pendingDownloadPath, and the imei part below reads
        // that field.
        String deviceId =
            tm.getDeviceId();
        AppConfig.pendingDownloadPath =
            deviceId;
        if (deviceId == null || deviceId.trim().equals("")) {
            // For a blank id, initDeviceId is called; the imei part reads the field again after
            // this call.
            DeviceIdHelper.initDeviceId();
        }
        String simSN =
            tm.getSimSerialNumber();
        if (simSN == null) {
            simSN =
                "";
        }

        int version = AppUtil.getChannelId();

        String deviceModelName =
            android.os.Build.MODEL;
        // sessionCookie is rewritten on every call from a fixed client tag, the version name and
        // the channel id, and it opens the result.
        AppConfig.sessionCookie =
            "DBank_Android/" + AppConfig.versionName + ",Channel=" + version;

        // imei/model/mac/sim/size 等用逗号分隔
        StringBuffer result =
            new StringBuffer();
        // The parts are joined with commas: the sessionCookie text, then imei, model, mac, sim and
        // size entries, then the OS release with no key.
        result.append(AppConfig.sessionCookie + ",");
        result.append("imei=" + AppConfig.pendingDownloadPath + ",");
        result.append("model=" + deviceModelName + ",");
        result.append("mac=" + AppUtil.getMacAddress() + ",");
        result.append("sim=" + simSN + ",");
        result.append("size=" + getDisplayMetrics() + ",");
        result.append("" + android.os.Build.VERSION.RELEASE);

        return result.toString();
    }

    /**
     * 是否匹配另一模式
     *
     * @param value
     *            value
     * @return boolean
     */
    public static boolean matchesOtherPattern(final String value) {
        // Matches exactly eleven digits with the first digit being 1; matches() requires the whole
        // string to fit.
        String regex =
            "1\\d{10}";
        String input =
            value;
        Pattern p =
            Pattern.compile(regex);
        Matcher m =
            p.matcher(input);
        boolean result =
            m.matches();
        return result;
    }

    /**
     * 获取apk文件中设置的渠道ID
     *
     * @return 成功返回渠道ID, 失败或未设置则返回0
     */
    public static int getChannelId() {
        int version = 0;
        try {
            // Reads the integer meta-data entry "channel" from the application info; a missing
            // entry makes getInt return 0.
            version =
                AppConfig.appContext.getPackageManager().getApplicationInfo(
                    AppConfig.appContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("channel");
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return version;
    }

    /**
     * 检查文件是否存在，不存在时弹出提示
     *
     * @param path path
     * @return boolean
     */
    public static boolean checkFileExists(final String path) {
        boolean flag =
            true;
        File file =
            new File(path);
        // A missing path shows a dialog and returns false; an existing path returns true with no
        // dialog.
        if (!file.exists()) {
            MessageDialogs.showMessage(AppConfig.topActivity, 2131296657, 0);
            flag =
                false;
        }
        return flag;
    }

    /**
     * <将GMT时间转换成本地时间> <功能详细描述>
     * 
     * @param gmt 时间
     * @return 将GMT时间转换成本地时间
     */
    public static String formatTimestamp(final String gmt) {
        String formattedDate =
            "";
        // parseGmtTime reads the text as GMT, and this formatter writes it in the default zone: a
        // midnight GMT time prints as 08:00:00 in a zone eight hours ahead. Unparsable input
        // becomes 0 and prints as the epoch in local time.
        SimpleDateFormat dateFormat1 =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat1.setTimeZone(TimeZone.getDefault());

        // 先格式GMT格式后的时间
        formattedDate =
            dateFormat1.format(new Date(parseGmtTime(gmt)));

        return formattedDate;
    }

    /**
     * <判断是否存在快捷方式> <功能详细描述>
     * 
     * @return 是否存在快捷方式
     */
    public static boolean isShortcutExists() {
        // Queries the launcher favourites provider for rows whose title equals the app's trimmed
        // title string.
        Cursor c =
            AppConfig.topActivity.getContentResolver().query(
                Uri.parse("content://com.android.launcher.settings/favorites?notify=true"),
                new String[] {"title", "iconResource"},
                "title=?", new String[] {AppConfig.topActivity.getString(2131296256).trim()}, null);
        // A null cursor, as when the provider is not available, gives false.
        if (c != null && c.getCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * <退出登录要清除的内容> <功能详细描述>
     */
    public static void logoutClearAll() {
        // Transfers and their stored data are stopped and cleared first, then backup, cached file
        // data, pending responses and album sync. The loading flag is cleared last.
        DownloadManager.getInstance().cancelDownloadingTasks();
        DownloadManager.getInstance().clearAllData();
        FileManager.getInstance().clear();
        com.huawei.dbank.v7.logic.download2.DownloadManager.getInstance().cancelAll();

        AlbumBackupManager.getInstance().stopBackup();

        Activity activity =
            AppConfig.topActivity;
        FileDataManager.reset();
        FileDataManager.clear();

        TransferManager.getInstance().reset();

        ResponseTask.cancelAllPending();
        AlbumSync.getInstance().stopSync();


        AppConfig.isLoadingAlbums = false;
    }

    /**
     * 文件名是否以图片扩展名结尾（忽略大小写）
     *
     * @param fileName
     *            fileName
     * @return boolean
     */
    public static boolean isImageName(final String fileName) {
        String lowerName =
            fileName.toLowerCase();
        // Only .jpg, .png and .bmp count, ignoring case; .jpeg and .gif return false here, unlike
        // in isImageFile.
        return (lowerName.endsWith(".jpg") || lowerName.endsWith(".png") || lowerName.endsWith(".bmp"));
    }

    /**
     * GMT 所转换成的Date类型仍为GMT，必须使用SimpleDateFormat对格式进行转换
     *
     * @param gmt
     *            GMT时间字符串
     * @return 返回解析后的时间
     */
    private static long parseGmtTime(final String gmt) {
        SimpleDateFormat formatter =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The text is read as GMT; a parse failure returns 0, the epoch.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date date =
                formatter.parse(gmt);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * SIM卡是否就绪
     *
     * @return boolean
     */
    public static boolean isSimReady() {
        boolean ready;
        try {
            // Any exception, such as a missing telephony service, is treated as not ready.
            ready =
                TelephonyManager.SIM_STATE_READY == ((TelephonyManager)AppConfig.appContext
                    .getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        } catch (Exception e) {
            e.printStackTrace();
            ready =
                false;
        }
        return ready;
    }

    /**
     * <解析http时间> 解析HTTP格式的时间，如： Sat, 29 Oct 1994 19:43:31 GMt
     * <功能详细描述>
     * 
     * @param httpDate httpDate
     * @return 解析后的毫秒数，失败时为0
     */
    public static long parseHttpDate(final String httpDate) {

        // The formatter uses the locale made from empty language and country. The z field reads
        // zone names such as GMT, and a failed parse returns 0.
        Locale locale =
            new Locale("", "");
        SimpleDateFormat formatter =
            new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", locale);
        Date date = null;
        long timestamp =
            0;
        try {
            date =
                formatter.parse(httpDate);
            timestamp =
                date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 初始化数据库，并在网盘照片路径后加上机型
     */
    public static void initNetdiskPaths() {
        // The database is initialised before the directory fields are adjusted.
        DBankProvider.initDatabase();
        // The model name is appended only while the path still equals its default literal, so a
        // second call does not append it again.
        if (AppConfig.netdiskPhotoDirectory.equals("/Netdisk/\u7167\u7247/")) {
            AppConfig.netdiskPhotoDirectory =
                "/Netdisk/\u7167\u7247/" + Build.MODEL + "/";
        }

        // Appended only while the file photo path equals the backup path. After appending they
        // differ, so repeated calls leave it unchanged.
        if (AppConfig.netdiskFilePhotoDirectory.equals(AppConfig.netdiskPhotoBackupDirectory)) {
            AppConfig.netdiskFilePhotoDirectory +=
                Build.MODEL + "/";
        }
    }

    /**
     * 省略字符串的中间部分、
     * 
     * @param name
     *            文件名
     * @return 省略后的str
     */
    public static String abbreviateMiddle(final String name) {
        String str =
            name;
        // Null and empty input both return null.
        if (str == null || "".equals(str)) {
            str =
                null;
        } else if (str.length() > 15) {
            int fstNum =
                8;
            int endNum =
                7;
            String newString =
                "";
            newString += str.substring(0, fstNum);
            newString += "...";
            newString += str.subSequence((str.length() - endNum), str.length());
            str =
                newString;
        }
        return str;
    }

    /**
     * 扫描相册目录并保存到配置中
     */
    public static void scanChoiceDirs() {
        JsonArray jsonArr =
            new JsonArray();
        String scanRootPath =
            null;

        // If the storage root cannot be listed, the name DCIM is assumed.
        File[] childDirs =
            new File("/mnt/sdcard/").listFiles();
        if (childDirs == null) {
            scanRootPath =
                "DCIM";
        } else {
            for (File file : childDirs) {
                if (!file.isDirectory()) {
                    continue;
                }

                // The directory name is matched in any case and its real spelling is kept. If
                // several variants exist, the last one listed wins.
                if (file.getName().toLowerCase().equals("dcim")) {
                    scanRootPath =
                        file.getName();
                }
            }
        }

        // When no such directory was found, both the upper-case and lower-case spellings are
        // scanned.
        if (scanRootPath == null) {
            // 在SD卡根目录下没有找到DCIM文件夹，从/mnt/sdcard/DCIM/下搜索子文件夹
            scanSubDirs("/mnt/sdcard/DCIM/", jsonArr);

            // 在SD卡根目录下没有找到DCIM文件夹，从/mnt/sdcard/dcim/下搜索子文件夹
            scanSubDirs("/mnt/sdcard/dcim/", jsonArr);

        } else {
            scanSubDirs("/mnt/sdcard/" + scanRootPath + "/", jsonArr);
        }

        // 添加已列出的其他文件夹
        for (String scanDir : AppUtil.defaultScanDirs) {
            jsonArr.add(scanDir);
        }

        SharedPreferences scanChoice =
            AppConfig.topActivity.getSharedPreferences("scan_choice_dirs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =
            scanChoice.edit();
        // The combined list is stored as one JSON array string, replacing any earlier value.
        editor.putString("scanChoiceDirs", jsonArr.toString());
        editor.commit();
    }

    /**
     * 设置本地密码
     *
     * @param password password
     */
    public static void setLocalPassword(final String password) {
        Context mContext =
            AppConfig.topActivity;
        SharedPreferences settings =
            mContext.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =
            settings.edit();
        // All three values are keyed by the current userAgent. The is_new flag tells
        // getLocalPassword to decrypt the stored value.
        editor.putBoolean("setting_local_password_status" + AppConfig.userAgent, true);
        editor.putString("local_password" + AppConfig.userAgent, AesUtil.encrypt(password));
        editor.putBoolean("is_new" + AppConfig.userAgent, true);
        editor.commit();
    }

    /**
     * 是否Vip用户
     *
     * @return boolean
     */
    public static boolean isVipUser() {
        boolean isVip =
            false;
        String folderid =
            AppConfig.currentFolderId;
        // An empty folder id gives false, and a null field throws. Otherwise the check is a
        // case-insensitive search for VIP anywhere in the id.
        if (folderid.length() != 0) {
            folderid =
                folderid.toUpperCase();
            if (folderid.contains("VIP")) {
                isVip =
                    true;
            } else {
                isVip =
                    false;
            }
        }
        return isVip;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 字符串是否为null或空串
     *
     * @param param param
     * @return boolean
     */
    public static boolean isNullOrEmpty(final String param) {
        // Only null and the empty string count; whitespace such as " " returns false.
        if (param == null || param.equalsIgnoreCase("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 读取本地密码，新格式的密码先解密
     *
     * @return 本地密码，未登录时返回空串
     */
    public static String getLocalPassword() {
        String password;
        // Returns an empty string when no account is set.
        if (AppConfig.userAgent != null && !AppConfig.userAgent.equals("")) {
            SharedPreferences settings =
                AppConfig.topActivity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            password =
                settings.getString("local_password" + AppConfig.userAgent, "");
            // Values saved without the is_new flag are returned exactly as stored, without
            // decryption.
            if (settings.getBoolean("is_new" + AppConfig.userAgent, false)) {
                password =
                    AesUtil.decrypt(password);
            }
        } else {
            password =
                "";
        }
        return password;
    }

    /**
     * 本地密码是否开启
     *
     * @return boolean
     */
    public static boolean isLocalPasswordOn() {
        if (AppConfig.userAgent != null && !AppConfig.userAgent.equals("")) {
            // Uses the application context rather than the top activity; both open the same
            // MyPrefsFile preferences.
            return AppConfig.appContext.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
                .getBoolean("setting_local_password_status" + AppConfig.userAgent, false);
        }
        return false;
    }

    /**
     * <add card reachrged label > <功能详细描述>
     */
    public static void setCardRecharged() {
        SharedPreferences prefs =
            AppConfig.topActivity.getSharedPreferences("init_client", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =
            prefs.edit();
        // The flag lives in the shared init_client file, not under an account key, and
        // clearInitClient does not reset it.
        editor.putBoolean("card_is_recharged", true);
        editor.commit();
    }

    /**
     * <Get the card if is recharged> <功能详细描述>
     * 
     * @return if is recharged.
     */
    public static boolean isCardRecharged() {
        SharedPreferences prefs =
            AppConfig.topActivity.getSharedPreferences("init_client", Context.MODE_PRIVATE);
        // Defaults to false when the flag was never written.
        return prefs.getBoolean("card_is_recharged", false);
    }

    /**
     * 获取屏幕尺寸，格式为 宽*高，无界面时返回空串
     *
     * @return display
     */
    private static String getDisplayMetrics() {

        int widthPixels =
            0;
        int heightPixels =
            0;

        // Without a top activity, size is given as an empty string.
        if (AppConfig.topActivity == null) {
            return "";
        }
        DisplayMetrics displayMetrics =
            new DisplayMetrics();
        AppConfig.topActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        widthPixels =
            displayMetrics.widthPixels;
        heightPixels =
            displayMetrics.heightPixels;

        // Formatted as width*height in pixels, such as 720*1280.
        return widthPixels + "*" + heightPixels;
    }

    /**
     * 不声明受检异常而将其原样抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException. Because the cast is erased, the
        // original checked exception is thrown unchanged. The method never returns; its return
        // type only lets callers write throw in front of the call.
        throw (T)thrown;
    }

}
