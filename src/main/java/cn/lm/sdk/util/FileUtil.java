/*
 * Reads and writes text files kept under a shared directory, passing text through
 * AesUtil.getEncString on write and AesUtil.getDesString on read. initCacheDirPath sets the static
 * INFO_DIR from getCacheDirectory, which tries the external cache, then the internal cache, then a
 * fixed path under external storage. getUserInfo calls initCacheDirPath first, but the UTMA
 * helpers do not; they rely on INFO_DIR having been set earlier, or else they use its default.
 * writeString and readString both require mounted external storage and call init so the file and
 * its parent directories exist before opening it. Errors are printed and turned into false or null
 * returns instead of being thrown.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cn.lm.sdk.entry.UserInfo;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {

    public static final String TAG = FileUtil.class.getSimpleName();

    /**
     * Returns true only when the storage state equals MEDIA_MOUNTED; an exception from the query
     * also yields false.
     */
    private static boolean sdcardAvailable() {
        try {
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                return true;
            }
            else {
                LmGameLogger.d(TAG, "SDCard无法正常使用...");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates the parent directory and an empty file when they are missing, so later readers and
     * writers find a file. dirPaht keeps everything up to and including the last '/': for
     * "/a/b/c.txt" it is "/a/b/". Callers ignore the return value.
     */
    private static boolean init(String fileName) {
        try {
            LmGameLogger.d(TAG, "fileName =" + fileName);
            String dirPaht = fileName.substring(0,
                    fileName.lastIndexOf("/") + 1);

            File dir = new File(dirPaht);
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
            File file = new File(fileName);
            if (!(file.exists()) && !(file.isFile())) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Must run before paths are built from INFO_DIR. A null path makes getCacheDirectory choose
     * the plain cache directories, and the added trailing slash lets callers append bare file
     * names.
     */
    public static void initCacheDirPath(Context context) {
        File file = getCacheDirectory(context, null);
        INFO_DIR = file.getAbsolutePath() + "/";
        LmGameLogger.d("新版公共用户数据 INFO_DIR=" + INFO_DIR);
    }

    public static void installPackage(Context context, File file) {
        LmGameLogger.d("安装包 ---> " + file);
        if (context != null && file != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns the text after the last separator, so "/a/b/c.txt" gives "c.txt". A path without a
     * separator is returned whole because lastIndexOf gives -1 and substring starts at 0. Returns
     * "" when StrUtil.isNullOrEmpty holds.
     */
    public static String getFileName(String filePath) {
        return StrUtil.isNullOrEmpty(filePath) ? "" : (filePath.substring(filePath.lastIndexOf(File.separator) + 1));
    }

    /**
     * 加密后写入文件
     *
     * @param msg
     *            写入的信息
     * @param fileName
     *            存放的路径及文件名
     *            e.g. FileUitl.INFO_DIR + "xxx.txt"
     */
    public static boolean writeString(String msg, String fileName) {
        // Overwrites the file, since append is false, with the encrypted form of msg. Returns true
        // only after flush succeeds, and the finally block closes the writer on both the success
        // and the failure path. Returns false when storage is not mounted or any step throws.
        FileWriter fw = null;
        if (sdcardAvailable()) {
            init(fileName);
            try {
                fw = new FileWriter(new File(fileName), false);
                String enStr = new AesUtil().getEncString(msg);
                fw.write(enStr);
                fw.flush();

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 在SDcard上读取名为fileName的文件内容并解密
     *
     * @return String
     */
    public static String readString(String fileName) {
        // Joins all lines with their line breaks dropped before decrypting. An empty file returns
        // "" without decryption, and null is returned when storage is not mounted. If decryption
        // throws, msg still holds the joined, undecrypted content, and that is what is returned.
        String msg = null;
        if (sdcardAvailable()) {
            // init creates the file when it is absent, so a missing file reads as empty rather
            // than failing on open.
            init(fileName);
            BufferedReader br = null;
            try {
                StringBuffer content = new StringBuffer();
                br = new BufferedReader(new FileReader(new File(fileName)));
                String line;
                while ((line = br.readLine()) != null) {
                    content.append(line);
                }
                msg = content.toString();
                if (msg != null && !msg.equals("")) {
                    msg = new AesUtil().getDesString(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return msg;
    }

    /**
     * Default path used until initCacheDirPath replaces it with an absolute cache directory ending
     * in '/'.
     */
    public static String INFO_DIR = "/Android/data/lm/";

    /**
     * <b>Title:</b>从sdcard中获取用户相关信息。
     */
    public static UserInfo getUserInfo(Context context) {
        // Prefers the older lm_user_info.properties file, read through getUser. USER.DAT, read
        // through getUserNew, is tried only when the old file is absent. Returns null when neither
        // file exists or storage is not mounted.
        initCacheDirPath(context);
        String user_info_old = INFO_DIR + "lm_user_info.properties";
        if (sdcardAvailable()) {
            // 旧版用户数据
            if (new File(user_info_old).exists()) {
                return UserFileUtil.getInstance(user_info_old).getUser(context);
            } else {
                LmGameLogger.d("新版公共用户数据");
                String user_info = INFO_DIR + "USER.DAT";
                if (new File(user_info).exists()) {
                    // 新版用户数据
                    return UserFileUtil.getInstance(user_info).getUserNew(context);
                }
            }
        }
        return null;
    }

    // UTMA
    public static String getUtmaInfo(Context context) {
        // Returns the decrypted contents of UTMA.DAT from INFO_DIR, or null when storage is not
        // mounted or the file does not exist.
        if (sdcardAvailable()) {
            String utma_info = INFO_DIR + "UTMA.DAT";
            if (new File(utma_info).exists()) {
                return readString(utma_info);
            }
        }
        return null;
    }

    /**
     * Stores value in UTMA.DAT under INFO_DIR through writeString, whose init call creates missing
     * directories. Any exception is swallowed, and the context argument is not used.
     */
    public static void saveUtmaInfo(Context context, String value) {
        try {
            if (sdcardAvailable()) {
                String utma_info = INFO_DIR + "UTMA.DAT";
                File file = new File(FileUtil.INFO_DIR);
                if (file.exists()) {
                    file.mkdirs();
                }
                writeString(value, utma_info);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Falls back from the external cache to the internal cache. It ends at <external
     * storage>/Android/data/<package>/lmCache when neither can be used or created. With path null,
     * the external step uses getExternalCacheDir and the internal step uses getCacheDir.
     */
    private static File getCacheDirectory(Context context, String path) {
        File appCacheDir = getExternalCacheDirectory(context, path);
        if (appCacheDir == null) {
            appCacheDir = getInternalCacheDirectory(context, path);
        }
        if (appCacheDir == null) {
            LmGameLogger.d("getCacheDirectory", "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        } else {
            if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                LmGameLogger.d("getCacheDirectory", "getCacheDirectory fail ,the reason is make directory fail !");
            }
        }
        // The mkdirs call here is a second attempt; the fixed external path is used only if the
        // directory is still missing after it.
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            String extPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/lmCache";
            appCacheDir = new File(extPath);
            if (!appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }
        }
        return appCacheDir;
    }

    /**
     * Returns null when external storage is not mounted, so getCacheDirectory moves on to internal
     * storage. A non-empty path selects getExternalFilesDir(path). If the platform returns null, a
     * directory under Android/data/<package>/LmCache/ is built by hand with path appended.
     */
    private static File getExternalCacheDirectory(Context context, String path) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (TextUtils.isEmpty(path)) {
                appCacheDir = context.getExternalCacheDir();
            } else {
                appCacheDir = context.getExternalFilesDir(path);
            }
            if (appCacheDir == null) {
                appCacheDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/LmCache/" + path);
            }
            if (appCacheDir == null) {
                LmGameLogger.d("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard unknown exception !");
            } else {
                if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                    LmGameLogger.d("getExternalDirectory", "getExternalDirectory fail ,the reason is make directory fail !");
                }
            }
        }
        return appCacheDir;
    }

    /**
     * Uses getCacheDir when path is empty and otherwise a subdirectory of getFilesDir. A failure
     * to create the directory is only logged, so the returned File may not exist.
     */
    private static File getInternalCacheDirectory(Context context, String path) {
        File appCacheDir = null;
        if (TextUtils.isEmpty(path)) {
            appCacheDir = context.getCacheDir();
        } else {
            appCacheDir = new File(context.getFilesDir(), path);
        }
        if (appCacheDir == null) {
            LmGameLogger.d("getInternalDirectory", "getInternalDirectory fail ,the reason is sdCard unknown exception !");
        } else {
            if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                LmGameLogger.d("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
            }
        }
        return appCacheDir;
    }
}
