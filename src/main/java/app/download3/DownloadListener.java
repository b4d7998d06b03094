/*
 * Callbacks ApkDownloader delivers through its handler: start, byte and percent progress, error,
 * completion.
 */
package app.download3;

/**
 * Desc：下载接口
 */
public interface DownloadListener {

  void onStart();

  void onProgress(int total, int progress);

  void onError(String message);

  void onComplete();

}
