/*
 * Downloads one file from a URL into a folder and reports each stage to a DownloadListener.
 * Callers set downloadUrl, downloadDir, downloadFileName and the listener on the shared instance,
 * then call start. From the main thread, start runs doDownload on a new thread; from any other
 * thread it runs it directly. doDownload posts each stage as a Message with a fixed what code to
 * DownloadHandler, which calls the matching listener method. The downloading flag stops a second
 * run while one is active.
 */
package app.download3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.screen.log.AppLog;

import com.zenvivo.velvenor.utils.download.NullTextException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader implements Downloadable {

    public static ApkDownloader instance;
    //分发下载状态
    public ApkDownloader.DownloadHandler handler = new ApkDownloader.DownloadHandler();
    //下载地址
    public String downloadUrl = "";
    //下载目录
    public String downloadDir = "";
    //下载的文件名
    public String downloadFileName = "";
    //下载状态回调
    public DownloadListener listener = null;
    //是否正在下载,避免重复下载
    public Boolean downloading = false;

    /**
     * 获取实例
     */
    public static ApkDownloader getInstance() {
        if (instance == null) {
            //同步锁
            synchronized (ApkDownloader.class) {
                if (instance == null) {
                    instance = new ApkDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * 开始下载
     */
    public void start() {
        //检查参数合法性
        requireNotEmpty(this.downloadFileName);
        requireNotEmpty(this.downloadDir);
        requireNotEmpty(this.downloadUrl);
        // The checks above come first, so empty settings throw NullTextException even while a
        // download runs; otherwise a repeat call just returns.
        if (downloading) {
            return;
        }
        // Network reads are not allowed on the main thread, so from there doDownload moves to a
        // new thread via DownloadStarter.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            //主线程,新建子线程执行下载任务
            new Thread(new DownloadStarter(this)).start();
        } else {
            //子线程,直接执行任务
            this.doDownload();
        }
    }


    public final void doDownload() {
        if (downloading) {
            return;
        }
        // The outer finally clears this flag on every exit, including the early returns below, so
        // a failed attempt never blocks the next one.
        downloading = true;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            int fileSize;
            AppLog.info("xiazai", "下载地址: " + downloadUrl);
            URL url = new URL(downloadUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestProperty("Connection", "close");
            httpURLConnection.setRequestProperty("Content-Type", "application/vnd.android.package-archive");
            httpURLConnection.connect();
            inputStream = httpURLConnection.getInputStream();
            fileSize = httpURLConnection.getContentLength();//文件大小
            AppLog.info("xiazai", "当前文件长度 = " + fileSize);
            // getContentLength returns -1 when the length is unknown, and the percentage needs a
            // size, so a zero or unknown size ends with an error status and no file is opened.
            if (fileSize <= 0) {
                sendStatusMessage("未获取到文件大小", -1);
                return;
            }
            File file = new File(downloadDir);
            // mkdir returns false both on failure and when the folder already exists; the exists
            // check tells the two apart.
            if (!file.mkdir() && !file.exists()) {
                sendStatusMessage("创建文件夹失败", -1);
                return;
            }
            sendStatusMessage("", 0);
            outputStream = new FileOutputStream(downloadDir + File.separator + downloadFileName);
            int bufferSize = 1024 * 1024 * 10;
            byte[] buffer = new byte[bufferSize];
            int len;//本次读取长度
            int total = 0;//当前下载位置
            int progress;
            AppLog.info("xiazai", "开始下载\n mDownloadUrl=" + downloadUrl);
            AppLog.info("xiazai", "开始下载\n mDownloadName=" + downloadFileName);
            AppLog.info("xiazai", "开始下载\n mDownloadPath=" + downloadDir);
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                //计算百分比
                total += len;
                // Widening to long avoids int overflow; e.g. 5,000,000 of 20,000,000 bytes gives
                // 500,000,000 / 20,000,000 = 25. One progress message is posted per read.
                progress = (int) (total * 100L / fileSize);
                ApkDownloader.this.sendProgressMessage(total, progress);
                AppLog.info("xiazai", "当前下载进度" + progress + "%");
            }
            AppLog.info("xiazai", "下载完毕");
            ApkDownloader.this.sendCompleteMessage();
        } catch (Exception e) {
            e.printStackTrace();
            ApkDownloader.this.sendStatusMessage("异常" + e.getMessage(), -1);
            AppLog.error("xiazai", e.getMessage());
        } finally {
            try {
                // A close failure is only logged; the inner finally still clears downloading.
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error("xiazai", e.getMessage());
            } finally {
                downloading = false;
            }
        }
    }

    /**
     * 发送进度
     *
     * @param current 已下载长度
     * @param percent 下载百分比
     */
    public final void sendProgressMessage(int current, int percent) {
        Message handlerMsg = Message.obtain();
        handlerMsg.arg1 = current;
        handlerMsg.arg2 = percent;
        handlerMsg.what = 2;
        handler.sendMessage(handlerMsg);
    }

    /**
     * 发送完成通知
     */
    public final void sendCompleteMessage() {
        Message handlerMsg = Message.obtain();
        handlerMsg.what = 3;
        handler.sendMessage(handlerMsg);
    }

    /**
     * status becomes the message's what, so it must be a code DownloadHandler knows (0 or -1 in
     * this class); any other value makes handleMessage throw IllegalStateException.
     */
    public final void sendStatusMessage(String message, int status) {
        AppLog.debug("xiazai", "状态=" + status + "\n内容" + message);
        Message handlerMsg = Message.obtain();
        handlerMsg.obj = message;
        handlerMsg.what = status;
        handler.sendMessage(handlerMsg);
    }

    /**
     * Each case calls listener directly, so setListener must run before start.
     */
    class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //下载开始
                case 0: {
                    listener.onStart();
                    break;
                }
                //不处理
                case 1: {
                    break;
                }
                //下载中
                case 2: {
                    listener.onProgress(msg.arg1, msg.arg2);
                    break;
                }
                //完成
                case 3: {
                    listener.onComplete();
                    break;
                }
                //错误
                case -1: {
                    listener.onError((String) msg.obj);
                    break;
                }
                default: {
                    throw new IllegalStateException("Unexpected value: " + msg.what);
                }
            }
        }
    }

    public final boolean requireNotEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new NullTextException("name or path or url is null text!");
        }
        return true;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
