/*
 * Reports the result of Downloader.download() to that downloader's listener and stores the
 * subscription in the downloader for dispose(). The listener is read at each callback, so one set
 * after download() started still receives the result.
 */
package app.download;

import io.reactivex.disposables.Disposable;

import java.io.File;

public final class FileDownloadObserver extends DownloadObserver<File> {
    public final Downloader downloader;

    public FileDownloadObserver(Downloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onFailure(Throwable e) {
        DownloadListener listener = Downloader.getListener(downloader);
        if (listener != null) {
            // A null message becomes an empty string, so onFailure never receives null from this
            // path.
            String message = e.getMessage();
            if (message == null) {
                message = "";
            }
            listener.onFailure(message);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        Downloader.setDisposable(downloader, d);
    }

    @Override
    public void onData(File file) {
        DownloadListener listener = Downloader.getListener(downloader);
        if (listener != null) {
            listener.onSuccess(file);
        }
    }
}
