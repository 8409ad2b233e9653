/*
 * Static helpers for saving and checking transfer files: creating and sizing files, appending
 * bytes, MD5 hashing of whole files or byte ranges as lowercase hex, Base64 encoding of ranges,
 * name checks, and deleting files or directory trees. Free space comes from getFreeSdSize, which
 * picks the storage volume holding AppConfig.downloadDirectory. setSavePath and prepareDir check
 * it before a save, and appendBytes queries it again after a failed write while storage is
 * mounted. Most methods report failure by return value (0, -1, false or null); only the
 * file-creating and save-path methods declare exceptions. setSavePath records each accepted path
 * in the shared static savePath.
 */
package com.huawei.dbank.base.service.file;

import android.os.Environment;
import android.util.Base64;
import android.os.StatFs;

import com.huawei.dbank.base.exception.FileException;
import com.huawei.dbank.base.exception.SDNotEnoughSpaceException;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.cache.StorageVolumes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 文件操作的辅助类
 * 
 */
public final class FileUtils {
    /**
     * Set by setSavePath to each path it accepts; being static, one value is shared by every
     * caller in the process.
     */
    private static String savePath = null;

    /**
     * 向文件追加字节
     * 
     * @param randomFile RandomAccessFile对象
     * @param body 字节数组
     * @return 追加字节的长度
     */
    public static int appendBytes(RandomAccessFile randomFile, byte[] body) {
        // A null body returns 0 without touching the file; -1 means no file was given or the write
        // failed, otherwise the full body length is returned.
        int bodyLength = 0;
        if (null == body) {
            return bodyLength;
        }
        if (null != randomFile) {
            try {
                bodyLength = body.length;
                // Seeking to the current length makes every call append, wherever earlier reads or
                // seeks left the file pointer.
                randomFile.seek(randomFile.length());
                randomFile.write(body);
            } catch (IOException e) {
                LogWriter.log(e.getMessage(), " fail");
                // After a failed write the free space is queried again, which logs the download
                // directory and volumes when several exist.
                checkFreeSpace();
                bodyLength = -1;
            }
        } else {
            checkFreeSpace();
            bodyLength = -1;
        }

        return bodyLength;
    }

    /**
     * 获取下载目录所在存储卡的剩余容量
     * 
     * @return 剩余容量（字节），出错时为0
     */
    @SuppressWarnings("deprecation")
    public static long getFreeSdSize() {
        long sdFreeSpaceSize = 0;
        try {
            String path = null;

            // Defaults to the primary external storage; when more than one volume is listed, the
            // first volume whose path is a prefix of the download directory is used instead, so a
            // download directory on a second card selects that card.
            List<String> paths = StorageVolumes.getStoragePaths();
            path = Environment.getExternalStorageDirectory().getAbsolutePath();

            if (paths.size() > 1) {
                LogWriter.log("DOWNLOAD_PATH", AppConfig.downloadDirectory);
                for (String sdcard : paths) {
                    LogWriter.log("SD_CARDS", sdcard);
                    if (AppConfig.downloadDirectory.startsWith(sdcard)) {
                        path = sdcard;
                        break;
                    }
                }
            }
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Four blocks are held back from the reported space: 1000 available blocks of 4096
            // bytes give 996 * 4096 = 4079616 bytes. Any exception leaves the result at 0.
            sdFreeSpaceSize = (availableBlocks - 4) * blockSize;
        } catch (Exception e) {
            LogWriter.log("getFreeSD() Exception", "in FileHelper.java");
        }
        return sdFreeSpaceSize;
    }

    /**
     * 获取指定文件的大小
     * 
     * @param path 文件路径
     * @return long 文件大小
     */
    public static long getLocalFileSize2(String path) {
        File objLocalFile = null;
        long sFileSize = 0;
        try {
            // createFile makes an empty file when the path is missing, so asking about an absent
            // file creates it and reports 0; if creation fails the file stays null and 0 is
            // returned too.
            objLocalFile = createFile(path);
        } catch (SDNotEnoughSpaceException e1) {
            LogWriter
            		.log(e1.getMessage(),
                            "FileHelper.java getLocalFileSize() Exception");
        }
        if (fileExists(objLocalFile)) {
            sFileSize = objLocalFile.length();
        }
        return sFileSize;
    }

    /**
     * 获取或创建新文件
     * 
     * @param filePath 文件路径
     * @param fileName 文件名称
     * @return File对象
     * @throws SDNotEnoughSpaceException
     */
    public static File getOrCreateFile(String filePath, String fileName)
            throws SDNotEnoughSpaceException {
        File objLocalFile = null;
        // The parts are joined with no separator, so filePath must end in one: "dir/" plus "a.txt"
        // gives "dir/a.txt".
        String fileFullName = filePath + fileName;

        objLocalFile = createFile(fileFullName);
        return objLocalFile;
    }

    /**
     * 判断空间是否能把下载内容保存下来
     * 
     * @param fileSize 文件长度
     * @param filePath 文件保存路径
     * @return String 返回文件保存路径
     * @throws SDNotEnoughSpaceException
     * @throws FileException
     */
    public static String setSavePath(long fileSize, String filePath)
            throws SDNotEnoughSpaceException, FileException {
    	//文件下载的时候，该文件保存在应用配置目录的情况
        if (filePath.startsWith("/data/data/")) {
            FileUtils.savePath = filePath;
        } else {
            // Any other path needs mounted external storage and a size no larger than
            // getFreeSdSize; a size equal to the free space is accepted, and since getFreeSdSize
            // returns 0 on error, any positive size is then refused.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                if (fileSize > FileUtils.getFreeSdSize()) {
                    throw new SDNotEnoughSpaceException(
                            "|:sd_NotEnoughSpaceAndUnload");
                } else {
                    FileUtils.savePath = filePath;
                }
            } else {
                throw new FileException("|:sd_NotEnoughSpaceAndUnload");
            }
        }
        return filePath;
    }

    /**
     * 获取从起始位置读到结束位置的部分字节的md5
     * 
     * @param file 文件
     * @param beginIndex 起始位置
     * @param endIndex 结束位置
     * @return String md5字符串
     */
    public static String getPartialMd5(File file, int beginIndex, int endIndex) {
        String md5 = null;
        RandomAccessFile raFile = null;
        try {
            raFile = new RandomAccessFile(file, "r");

            MessageDigest digest = MessageDigest.getInstance("MD5");
            raFile.seek(beginIndex);
            byte[] byteDatas = new byte[8192];
            int len = 0;
            // Starting one before beginIndex makes endIndex - index the count of bytes still
            // wanted; with begin 10 and end 20 the first block contributes 11 bytes.
            int index = beginIndex - 1;
            // 按整块读取，直到读完或已越过结束位置
            while ((len = raFile.read(byteDatas)) != -1 && index < endIndex) {
                // The block that crosses endIndex is hashed only up to endIndex, which is
                // inclusive: begin 0 and end 100 hash bytes 0..100, or up to EOF if the file is
                // shorter.
                digest.update(byteDatas, 0, Math.min(len, endIndex - index));
                index += len;
            }
            byte[] result = digest.digest();
            md5 = FileUtils.toHexString(result);
        } catch (IOException ex) {
            // A missing file, a failed seek or read, and an unavailable MD5 algorithm all yield
            // null.
            md5 = null;
        } catch (NoSuchAlgorithmException ex) {
            md5 = null;
        } finally {
            try {
                if (null != raFile) {
                    raFile.close();
                }
            } catch (IOException e) {
                // 无异常
            }
        }
        return md5;
    }

    /**
     * 将字节数组转换为16进制字符串
     * 
     * @param b 字节数组
     * @return 16进制字符串
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        // Each byte becomes two lowercase characters, high nibble first, so a 16-byte MD5 digest
        // yields 32 characters; an empty array gives an empty string.
        char[] dest = new char[2 * b.length];
        for (int i = 0; i < b.length; i++) {
            // The unsigned shift binds tighter than the mask, and the mask removes the byte's sign
            // extension: 0xAB (-85) widens to 0xFFFFFFAB, shifts to 0x0FFFFFFA and masks to 10,
            // giving 'a'; the low nibble then gives 'b'.
            dest[i * 2] = hexChar[b[i] >>> 4 & 0x0f];
            dest[i * 2 + 1] = hexChar[b[i] & 0x0f];
        }
        sb.append(dest);
        return sb.toString();
    }

    /**
     * 判断文件是否存在
     * 
     * @param file 文件
     * @return 存在为true否则为false
     */
    public static boolean fileExists(File file) {
        return (null != file && file.exists());
    }

    /**
     * 根据文件路径创建文件，该文件不存在全路径
     * 
     * @param filePath 文件路径
     * @return File文件
     * @throws SDNotEnoughSpaceException
     */
    public static File createFile(String filePath)
            throws SDNotEnoughSpaceException {
        File objFile = null;
        objFile = new File(filePath);
        if (!FileUtils.fileExists(objFile)) {
            try {
                // Only the file itself is created; if its parent directory is missing,
                // createNewFile throws and the IOException is rethrown as
                // SDNotEnoughSpaceException with the same message. An existing file is returned as
                // is, not truncated.
                objFile.createNewFile();
            } catch (IOException e) {
                throw new SDNotEnoughSpaceException(e.getMessage());
            }
        }
        return objFile;
    }

    /**
     * 获取指定位置的md5值
     * 
     * @param file 文件
     * @param start 开始位置
     * @param end 结束位置
     * @return 字节的md5
     */
    public static String getMappedMd5(File file, int start, int end) {
        FileInputStream in = null;
        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // end is inclusive here: start 0 and end 99 map 100 bytes.
            int loadSize = end - start + 1;
            MappedByteBuffer byteBuffer = in.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, start, loadSize);
            digest.update(byteBuffer);
            byte[] result = digest.digest();
            md5 = FileUtils.toHexString(result);
        } catch (IOException ex) {
            md5 = null;
        } catch (NoSuchAlgorithmException ex) {
            md5 = null;
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException e) {
                // 无异常
            }
        }
        return md5;
    }

    /**
     * 检测SD卡剩余空间
     * 
     */
    private static void checkFreeSpace() {
        // Queries space only while storage is mounted; nothing is returned, so the effect is the
        // logging done inside getFreeSdSize.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            getFreeSdSize();
        }
    }

    /**
     * 递归删除目录及其内容
     * 
     * @param file 目录对象
     * @return 删除了目录为true，文件为空、不存在或不是目录时为false
     */
    public static boolean deleteRecursively(File file) {
        boolean result = false;
        // Null, missing and plain files return false; only directories go on to be emptied.
        if (null == file || !file.exists() || file.isFile()) {
            result = false;
        } else {
            File[] files = file.listFiles();
            // listFiles gives null when the directory cannot be read, and then nothing is deleted.
            if (null == files) {
                return false;
            }
            // Children are removed first because File.delete only removes empty directories; the
            // result is true once listing succeeds, whatever each delete returns.
            for (File objFile : files) {
                if (objFile.isFile()) {
                    objFile.delete();
                } else if (objFile.isDirectory()) {
                    FileUtils.deleteRecursively(objFile);
                }
            }
            file.delete();
            result = true;
        }
        return result;
    }

    /**
     * 获取文件的MD5
     * 
     * @param file 文件对象
     * @return 文件的md5
     */
    public static String getMd5(File file) {
        String md5 = null;
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] byteDatas = new byte[8192];
            int len = 0;
            // Streams the file in 8 KB blocks, hashing only the len bytes actually read, so memory
            // use does not grow with file size.
            while ((len = in.read(byteDatas)) != -1) {
                digest.update(byteDatas, 0, len);
            }
            byte[] result = digest.digest();
            md5 = FileUtils.toHexString(result);
        } catch (IOException ex) {
            md5 = null;
        } catch (NoSuchAlgorithmException ex) {
            md5 = null;
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException e) {
                // 无异常
            }
        }
        return md5;
    }

    /**
     * 删除文件
     * 
     * @param fileName 文件路径
     * @return 成功或文件不存在为true否则为false
     */
    public static boolean deleteFile(String fileName) {
        File f = new File(fileName);
        // A missing file counts as deleted, so repeated calls keep returning true.
        if (f.exists()) {
            return f.delete();
        }
        return true;
    }

    /**
     * 判断文件名是否合法，为空或包含斜杠'/'、反斜杠'\'、问号'?'、双引号'"'、
     * 小于号'<'、大于号'>'、竖线'|'、星号'*'、冒号':'、与号'&'的为非法的文件名
     * 
     * @param fileName 文件名
     * @return 合法为true否则为false
     */
    public static boolean isValidFileName(final String fileName) {
        // Null, empty and whitespace-only names are rejected; the character check runs on the
        // trimmed name, so "a:b.txt" fails while " a.txt " passes.
        if (null == fileName || fileName.trim().equals("")) {
            return false;
        }
        String file = fileName.trim();
        if (file.contains("/") || file.contains("\\") || file.contains("?")
                || file.contains("\"") || file.contains("<")
                || file.contains(">") || file.contains("|")
                || file.contains("*") || file.contains(":")
                || file.contains("&")) {
            return false;
        }
        return true;
    }

    /**
     * 读取文件从起始位置到结束位置（含）的字节，并进行Base64编码
     * 
     * @param file 文件
     * @param start 起始位置
     * @param end 结束位置（含）
     * @return Base64字符串，出错时为null
     */
    public static String encodeRange(File file, int start, int end) {
        RandomAccessFile raFile = null;
        try {
            raFile = new RandomAccessFile(file, "r");
            // The buffer holds end - start + 1 bytes, so start 0 and end 2 read 3 bytes and give 4
            // Base64 characters. readFully throws EOFException, caught as IOException, when the
            // file ends first, so a range past the end gives null rather than a short result.
            // NO_WRAP keeps the output on one line.
            byte[] data = new byte[end - start + 1];
            raFile.seek(start);
            raFile.readFully(data);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException ex) {
            return null;
        } finally {
            try {
                if (null != raFile) {
                    raFile.close();
                }
            } catch (IOException e) {
                // 无异常
            }
        }
    }

    /**
     * 检查空间并创建保存目录
     * 
     * @param fileSize 文件长度
     * @param dirPath 目录路径
     * @return 目录File对象
     * @throws SDNotEnoughSpaceException
     * @throws FileException
     */
    public static File prepareDir(long fileSize, String dirPath)
            throws SDNotEnoughSpaceException, FileException {
        // setSavePath runs first, so the mount and space checks can throw before any directory is
        // made; mkdirs also creates missing parents.
        File dir = new File(setSavePath(fileSize, dirPath));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获取或创建目录下的文件
     * 
     * @param dir 目录
     * @param fileName 文件名称
     * @return File对象
     * @throws SDNotEnoughSpaceException
     */
    public static File createFile(File dir, String fileName)
            throws SDNotEnoughSpaceException {
        // new File(dir, fileName) inserts the separator, unlike getOrCreateFile, which joins the
        // strings as given.
        return createFile(new File(dir, fileName).getPath());
    }

    // The names below are other callers' names for the methods above.

    public static boolean exists(File file) {
        return fileExists(file);
    }

    public static boolean isValidFile(File file) {
        return fileExists(file);
    }

    public static boolean deleteRecursive(File file) {
        return deleteRecursively(file);
    }

    public static boolean deleteDir(File file) {
        return deleteRecursively(file);
    }

    public static String getFileMd5(File file) {
        return getMd5(file);
    }

    public static String md5(File file) {
        return getMd5(file);
    }

    public static String getFileId(File file) {
        return getMd5(file);
    }

    /**
     * Range identifiers use the memory-mapped hash, with end inclusive, not the block loop of
     * getPartialMd5.
     */
    public static String getRangeId(File file, int start, int end) {
        return getMappedMd5(file, start, end);
    }

    public static String getRangeContent(File file, int start, int end) {
        return encodeRange(file, start, end);
    }

    /**
     * Like getLocalFileSize2, this creates the file when it is missing.
     */
    public static long getFileSize(String path) {
        return getLocalFileSize2(path);
    }
}
