/*
 * Queues file downloads on a TaskQueue, whose single worker thread runs them one at a time. Each
 * download becomes a Task keyed by its remote URL, so get and has look tasks up by URL, and a URL
 * already in the queue is not added again. A Task stays in the queue until its run returns.
 */
package app.download2;

import app.download.Downloader;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadManager {
    public final TaskQueue taskQueue = new TaskQueue();

    public final void download(String destPath, String fileName, String remoteUrl) {
        Intrinsics.checkParameterIsNotNull(destPath, "destPath");
        Intrinsics.checkParameterIsNotNull(fileName, "fileName");
        Intrinsics.checkParameterIsNotNull(remoteUrl, "remoteUrl");
        taskQueue.enqueue(new TaskQueue.Task(remoteUrl, new DownloadTask(destPath, fileName, remoteUrl)));
    }

    /**
     * Shuts down the queue: pending tasks are dropped, and the worker thread stops once any
     * running task returns.
     */
    public final void clear() {
        taskQueue.shutdown();
    }

    public final TaskQueue.Task get(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        return taskQueue.get(id);
    }

    public final boolean has(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        return get(id) != null;
    }

    public final class DownloadTask implements Runnable {
        public DownloadTask(String destPath, String fileName, String remoteUrl) {
            Intrinsics.checkParameterIsNotNull(destPath, "destPath");
            Intrinsics.checkParameterIsNotNull(fileName, "fileName");
            Intrinsics.checkParameterIsNotNull(remoteUrl, "remoteUrl");
            this.destPath = "";
            this.fileName = "";
            this.remoteUrl = "";
            this.destPath = destPath;
            this.fileName = fileName;
            this.remoteUrl = remoteUrl;
        }

        public String destPath;

        public String fileName;

        public String remoteUrl;

        /**
         * Builds a new Downloader for each run, with a listener that deletes the named file if the
         * download fails.
         */
        public final void execute(String destPath, String fileName, String remoteUrl) {
            Downloader downloader = new Downloader();
            downloader.setDestDir(destPath);
            downloader.setFileName(fileName);
            downloader.setUrl(remoteUrl);
            downloader.setListener(new DeleteOnErrorCallback(fileName));
            downloader.downloadFile();
        }

        @Override
        public void run() {
            // Runs on the queue's worker thread, using the values stored at construction.
            execute(this.destPath, this.fileName, this.remoteUrl);
        }
    }
}
