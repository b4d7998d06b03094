package app.update;

import android.content.Context;

import app.util.StringUtil;

import com.zenvivo.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    public static final String ROOT_DIR = (BaseApplication.appContext.getExternalFilesDir(null) + File.separator + "HxVelveNor");
    public static final String[] SUB_DIRS = {ROOT_DIR + File.separator + "audio", ROOT_DIR + File.separator + "modelend", ROOT_DIR + File.separator + "textFiles", ROOT_DIR + File.separator + "offline_model", ROOT_DIR + File.separator + "ttsdata", ROOT_DIR + File.separator + "online_log", ROOT_DIR + File.separator + "crashFiles"};

    public static String getApkCacheDir(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            return "";
        }
        String str = externalCacheDir.getPath() + File.separator + "apk";
        File file = new File(str);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getPath();
    }

    public static void ensureDir(String str) {
        File file = new File(str);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    // Deletes the files below the given path; the folders themselves are kept.
    public static void deleteRecursively(String str) {
        if (!StringUtil.isBlankOrNull(str)) {
            File file = new File(str);
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                } else {
                    for (File file2 : file.listFiles()) {
                        if (file2 != null && file2.exists()) {
                            if (file2.isFile()) {
                                file2.delete();
                            } else {
                                deleteRecursively(file2.getPath());
                            }
                        }
                    }
                }
            }
        }
    }

    public static boolean unzip(InputStream inputStream, String str) throws IOException {
        File file = new File(str);
        if (!file.isDirectory()) {
            return false;
        }
        if (inputStream == null) {
            return false;
        }
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        while (true) {
            ZipEntry nextEntry = zipInputStream.getNextEntry();
            if (nextEntry == null) {
                return true;
            }
            String str2 = file.getAbsolutePath() + File.separator + nextEntry.getName();
            // Reject entries that would be written outside the target folder.
            if (!new File(str2).getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                throw new IOException("Entry outside target folder: " + nextEntry.getName());
            }
            if (nextEntry.getName().charAt(nextEntry.getName().length() - 1) == File.separatorChar) {
                File file2 = new File(str2);
                if (!file2.exists() && !file2.mkdirs()) {
                    throw new IOException("Unable to create folder " + file2);
                }
            } else {
                FileOutputStream fileOutputStream = new FileOutputStream(str2);
                try {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = zipInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    zipInputStream.closeEntry();
                } finally {
                    fileOutputStream.close();
                }
            }
        }
    }

    public static String getDirByIndex(int i) {
        String[] strArr = SUB_DIRS;
        if (i >= strArr.length) {
            return ROOT_DIR;
        }
        String str = strArr[i];
        ensureDir(str);
        return str;
    }

    public static String getDayPartFileName(String str, int i) {
        return getModelEndDir() + File.separator + str + "_" + (i == 1 ? "morning" : "evening");
    }

    public static String getAudioDir() {
        return getDirByIndex(0);
    }

    public static String formatSize(long size) {
        if (size > 1048576) {
            return (size / 1048576) + "M";
        } else if (size > 1024) {
            return (size / 1024) + "K";
        } else {
            return size + "B";
        }
    }

    public static String getModelEndDir() {
        return getDirByIndex(1);
    }

    public static String getOfflineModelDir() {
        return getDirByIndex(3);
    }

    public static String getOnlineLogDir() {
        return getDirByIndex(5);
    }

    public static String getTtsDataDir() {
        return getDirByIndex(4);
    }

    public static String getTextFilesDir() {
        return getDirByIndex(2);
    }
}
