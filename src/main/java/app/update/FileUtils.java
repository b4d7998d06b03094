/*
 * Lays out the app's storage under a HxVelveNor folder in external files storage and offers file
 * helpers. The sub-folders sit in SUB_DIRS, and each getter reads one by fixed index through
 * getDirByIndex, which creates it on demand. Other helpers give an apk cache folder, delete files
 * under a path, extract a zip stream and format byte counts.
 */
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
    /**
     * Computed once when the class loads, so BaseApplication.appContext must be set before
     * FileUtils is first used.
     */
    public static final String ROOT_DIR = (BaseApplication.appContext.getExternalFilesDir(null) + File.separator + "HxVelveNor");
    /**
     * The getters rely on this order: audio 0, modelend 1, textFiles 2, offline_model 3, ttsdata
     * 4, online_log 5.
     */
    public static final String[] SUB_DIRS = {ROOT_DIR + File.separator + "audio", ROOT_DIR + File.separator + "modelend", ROOT_DIR + File.separator + "textFiles", ROOT_DIR + File.separator + "offline_model", ROOT_DIR + File.separator + "ttsdata", ROOT_DIR + File.separator + "online_log", ROOT_DIR + File.separator + "crashFiles"};

    public static String getApkCacheDir(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        // No external cache gives an empty string. mkdir makes only the last level, which is
        // enough under an existing cache folder.
        if (externalCacheDir == null) {
            return "";
        }
        String path = externalCacheDir.getPath() + File.separator + "apk";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getPath();
    }

    public static void ensureDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    // Deletes the files below the given path; the folders themselves are kept.
    public static void deleteRecursively(String path) {
        if (!StringUtil.isBlankOrNull(path)) {
            File file = new File(path);
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                } else {
                    for (File child : file.listFiles()) {
                        if (child != null && child.exists()) {
                            if (child.isFile()) {
                                child.delete();
                            } else {
                                deleteRecursively(child.getPath());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false without reading when targetDir isn't a folder or the stream is null, and true
     * once all entries are written. An entry outside the target or a failed mkdirs throws
     * IOException.
     */
    public static boolean unzip(InputStream inputStream, String targetDir) throws IOException {
        File file = new File(targetDir);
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
            // Example: with target /t, an entry named ../x resolves to /x, which doesn't start
            // with /t/, so extraction stops with an exception.
            String entryPath = file.getAbsolutePath() + File.separator + nextEntry.getName();
            // Reject entries that would be written outside the target folder.
            if (!new File(entryPath).getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                throw new IOException("Entry outside target folder: " + nextEntry.getName());
            }
            // Names ending in the separator are folder entries, created with their parents; other
            // entries are copied in 1 KB chunks.
            if (nextEntry.getName().charAt(nextEntry.getName().length() - 1) == File.separatorChar) {
                File dir = new File(entryPath);
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IOException("Unable to create folder " + dir);
                }
            } else {
                FileOutputStream fileOutputStream = new FileOutputStream(entryPath);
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

    public static String getDirByIndex(int index) {
        // Indexes past the end give ROOT_DIR without creating it.
        if (index >= SUB_DIRS.length) {
            return ROOT_DIR;
        }
        String dir = SUB_DIRS[index];
        ensureDir(dir);
        return dir;
    }

    public static String getDayPartFileName(String modelCode, int talkSetType) {
        // Example: code A1 with type 1 gives <modelend>/A1_morning; any other type gives
        // A1_evening.
        return getModelEndDir() + File.separator + modelCode + "_" + (talkSetType == 1 ? "morning" : "evening");
    }

    public static String getAudioDir() {
        return getDirByIndex(0);
    }

    /**
     * Thresholds are strict and division truncates: 1024 gives 1024B, 1536 gives 1K, and 1048576
     * gives 1024K.
     */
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
