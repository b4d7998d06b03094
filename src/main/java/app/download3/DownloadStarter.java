/*
 * Runs the given ApkDownloader's doDownload, so start can move it off the main thread.
 */
package app.download3;

/**
 * 下载开始者
 */
public class DownloadStarter implements Runnable {

  public final ApkDownloader downloader;

  public DownloadStarter(ApkDownloader downloader) {
    this.downloader = downloader;
  }

  @Override  public void run() {
    downloader.doDownload();
  }
}
