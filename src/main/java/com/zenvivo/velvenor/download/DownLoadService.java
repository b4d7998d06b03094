/*
 * Hosts a DownloadManager in an unbound service and publishes itself through a static instance
 * that is set in onCreate and cleared in onDestroy. Callers queue downloads through it and ask, by
 * remote URL, whether one is already pending.
 */
package com.zenvivo.velvenor.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.download2.DownloadManager;

/**
 * 后台下载服务：音色的早晚安结束语和资讯音频排队下载（任务以下载地址为 id）
 */
public class DownLoadService extends Service {

    /**
     * This is null before onCreate and after onDestroy, so callers of getInstance must check for
     * null.
     */
    public static DownLoadService instance;

    public DownloadManager downloadManager;

    public static DownLoadService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        downloadManager = new DownloadManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void download(String destPath, String fileName, String remoteUrl) {
        downloadManager.download(destPath, fileName, remoteUrl);
    }

    public boolean isDownloading(String remoteUrl) {
        return downloadManager.has(remoteUrl);
    }

    @Override
    public void onDestroy() {
        // The manager is cleared while the service still exists, and only then is the static
        // reference dropped.
        downloadManager.clear();
        instance = null;
        super.onDestroy();
    }
}
