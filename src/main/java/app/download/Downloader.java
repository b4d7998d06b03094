/*
 * Downloads a URL into destDir/fileName and reports the outcome to an optional DownloadListener.
 * Callers set fields with the chaining setters, then call download(). That method runs a Retrofit
 * streaming call: FileWriteMapper writes the response body to disk on a computation thread, and
 * FileDownloadObserver reports the result on the main thread. The observer also stores the
 * subscription here, so the next download() or dispose() can cancel it. downloadFile() is a
 * separate blocking path built on URLConnection that calls the listener on the caller's thread.
 * The static accessors let the mapper and the observer reach this object's fields.
 */
package app.download;

import android.text.TextUtils;

import app.api.StreamingDownloadApi;
import app.network.EnvironmentConfig;
import app.screen.log.AppLog;
import app.net.http.CookieInterceptor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class Downloader {

    public Retrofit retrofit;

    /**
     * Subscription of the current Retrofit download, filled in by
     * FileDownloadObserver.onSubscribe; null until the first download().
     */
    public Disposable disposable;

    public String destDir = "";

    public String fileName = "";

    /**
     * Optional; every callback site checks it for null, so a download with no listener runs
     * silently.
     */
    public DownloadListener listener;

    /**
     * An empty or null url makes download() fail at once without contacting the network.
     */
    public String url = "";

    /**
     * Every request goes through CookieInterceptor, and OkHttp retries failed connections. Connect
     * and write timeouts are 10 seconds; the read timeout is left at OkHttp's default.
     */
    public Downloader() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new CookieInterceptor());
        builder.retryOnConnectionFailure(true);

        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();

        // The base URL is read once, at construction, so a later environment change does not
        // affect an existing Downloader.
        this.retrofit = new Retrofit.Builder().baseUrl(EnvironmentConfig.getInstance().getBaseUrl(0)).client(client).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    public static final String getDestDir(Downloader downloader) {
        return downloader.destDir;
    }

    public static final String getFileName(Downloader downloader) {
        return downloader.fileName;
    }

    public static final DownloadListener getListener(Downloader downloader) {
        return downloader.listener;
    }


    /**
     * Guard first: an empty URL reports onFailure and returns without onStart. Otherwise any
     * earlier download on this instance is disposed, so at most one subscription stays active, and
     * onStart fires before the request is subscribed.
     */
    public final void download() {
        if (TextUtils.isEmpty(url)) {
            DownloadListener listener = this.listener;
            if (listener != null) {
                listener.onFailure("下载地址错误");
                return;
            }
            return;
        }
        dispose();
        DownloadListener listener = this.listener;
        if (listener != null) {
            listener.onStart();
        }
        Observable.empty();
        Observable<ResponseBody> response = retrofit.create(StreamingDownloadApi.class).downloadFile(url);
        // The request is subscribed on io. Of the two observeOn calls before map, the later one
        // wins, so map writes the file on computation. The listener is then called on the main
        // thread.
        response.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new FileWriteMapper<>(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new FileDownloadObserver(this));
    }

    

    
    /**
     * The setters return this, for example new
     * Downloader().setUrl(u).setDestDir(d).setFileName(n).setListener(l).download().
     */
    public final Downloader setDestDir(String destDir) {
        this.destDir = destDir;
        return this;
    }

    /**
     * Blocking alternative to download(). It opens url with a plain URLConnection, bypassing the
     * Retrofit client and its interceptor, and copies 1 KB at a time. It never calls onStart.
     * Because it does network I/O on the calling thread, it cannot run on Android's main thread.
     */
    public final void downloadFile() {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            long startTime = System.currentTimeMillis();
            AppLog.info("DOWNLOAD", "startTime=" + startTime);

            URLConnection connection = new URL(url).openConnection();
            connection.connect();
            inputStream = connection.getInputStream();
            // A Content-Length of 0, or an unknown one (getContentLength returns -1, as with
            // chunked responses), is treated as an error before anything is written.
            if (connection.getContentLength() <= 0) {
                throw new RuntimeException("无法获知文件大小 ");
            } else if (inputStream == null) {
                throw new RuntimeException("stream is null");
            } else {
                File file = new File(destDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // FileOutputStream truncates any existing file with this name.
                fileOutputStream = new FileOutputStream(destDir + "/" + fileName);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read != -1) {
                        fileOutputStream.write(buffer, 0, read);
                    } else {
                        AppLog.info("DOWNLOAD", "download success");
                        AppLog.info("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime));
                        inputStream.close();
                        fileOutputStream.close();
                        // The success callback runs inside the try, so an exception thrown by
                        // onSuccess is caught and also reported through onFailure.
                        if (listener != null) {
                            listener.onSuccess(new File(destDir, fileName));
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                // String.valueOf turns a null message into the text "null"; FileDownloadObserver
                // uses an empty string instead.
                listener.onFailure(String.valueOf(e.getMessage()));
            }
        } finally {
            // Streams that were opened are closed again here on every exit path; errors from close
            // are only printed.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    
    public final Downloader setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    
    public final Downloader setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Cancels the running subscription, if any. After a cancel, RxJava 2 routes late errors to the
     * global RxJavaPlugins handler, so ErrorLogConsumer is installed there to log them. That
     * handler is process-wide and stays in place.
     */
    public final void dispose() {
        Disposable disposable = this.disposable;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            RxJavaPlugins.setErrorHandler(ErrorLogConsumer.INSTANCE);
        }
    }

    /**
     * Static bridge that FileWriteMapper uses to reach saveStream.
     */
    public static final File writeStream(Downloader downloader, InputStream inputStream, String dir, String name) throws IOException {
        return downloader.saveStream(inputStream, dir, name);
    }

    /**
     * Called from FileDownloadObserver.onSubscribe so that dispose() can cancel the subscription
     * later.
     */
    public static final void setDisposable(Downloader downloader, Disposable disposable) {
        downloader.disposable = disposable;
    }

    
    public final Downloader setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Creates the directory if needed, deletes any old file with the same name, copies the stream,
     * flushes and returns the new File. The finally block also closes the input stream passed in.
     * A null inputStream reads as -1 at once, which leaves an empty file.
     */
    public final File saveStream(InputStream inputStream, String dir, String name) throws IOException {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File outFile = new File(dirFile, name);
        if (outFile.exists()) {
            outFile.delete();
        }
        // 10485760 bytes is 10 * 1024 * 1024, a 10 MB buffer allocated on each call.
        byte[] buffer = new byte[10485760];
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(outFile);
            while (true) {
                int read = -1;
                if (inputStream != null) {
                    read = inputStream.read(buffer);
                }
                if (read != -1) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    fileOutputStream.flush();
                    return outFile;
                }
            }
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
