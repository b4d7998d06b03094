/*
 * Runs on a worker thread started by ModelCacheStore.clearExpiredCache. It deletes a folder named
 * HxVelveNor under external storage, then deletes entries in the audio directory whose last
 * modification is older than three days.
 */
package app.velvenor;

import android.os.Environment;

import java.io.File;

import app.update.FileUtils;

public final class CacheCleanTask implements Runnable {

    private final ModelCacheStore modelCacheStore;

    public CacheCleanTask(ModelCacheStore modelCacheStore) {
        this.modelCacheStore = modelCacheStore;
    }


    @Override
    public void run() {
        FileUtils.deleteRecursively(Environment.getExternalStorageDirectory() + File.separator + "HxVelveNor");

        // 1000 × 60 × 60 × 24 × 3 = 259,200,000 ms, which is three days. A file modified four days
        // ago has lastModified below timeNow - time, so it is deleted.
        long time = 1000L * 60 * 60 * 24 * 3;
        long timeNow = System.currentTimeMillis();
        //缓存文件超过3天进行删除
        File file1 = new File(FileUtils.getAudioDir());
        if (file1.exists()) {
            // listFiles returns null when the path is not a readable directory. Only direct
            // children are checked, and File.delete removes a subdirectory only if it is empty.
            File[] files = file1.listFiles();
            if (files != null && files.length > 0) {
                for (int k = 0; k < files.length; k++) {
                    File file2 = files[k];
                    if (file2.exists() && timeNow - time > file2.lastModified()) {
                        file2.delete();
                    }
                }
            }
        }

        File file2 = new File(FileUtils.getAudioDir());
        if (file2.exists()) {
            File[] files = file2.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File target = files[i];
                    if (target.exists() && timeNow - time > target.lastModified()) {
                        target.delete();
                    }
                }
            }
        }
    }
}
