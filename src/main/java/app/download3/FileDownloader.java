/*
 * Downloads one URL into a zip file named after the model code and reports the outcome to a
 * DownloadCallback. The task runs download on a background thread. download opens the connection
 * and skips the transfer when a file of the same length already exists. Otherwise it pipes the
 * response through copyStream into a ProgressOutputStream, whose writes add to downloadedLength
 * and publish a percentage that onProgressUpdate forwards on the main thread. The result string
 * decides in onPostExecute whether onSuccess is called, while failures go to onFailure from the
 * background thread.
 */
package app.download3;

import android.os.AsyncTask;
import android.util.Log;

import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

public class FileDownloader extends AsyncTask<Void, Integer, String> {
    public final String TAG = "DownLoaderTask";
    // 使用URL连接进行文件下载
    public URL url;
    // 需要保存下载文件的文件
    public File mFile;
    /**
     * Running total of bytes written to the file; it starts at zero and only
     * ProgressOutputStream.write increases it, so it is never reset within one task.
     */
    public int downloadedLength = 0;
    public FileDownloader.DownloadCallback mCallback;
    public ProgressOutputStream outputStream;
    public OffLinePlayModelInfo modelInfo;

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(String result) {
        // 失败时 download() 返回空串，失败已经由 onFailure 报过
        if (mCallback != null && !result.isEmpty()) {
            mCallback.onSuccess(result, modelInfo);
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (mCallback != null) {
            // Only the first value is forwarded, so the opening publish of {0, length} reports a
            // progress of 0, and later publishes carry the percentage alone.
            mCallback.onProgress(values[0], modelInfo);
        }
    }

    @Override
    public String doInBackground(Void... params) {
        return download();
    }

    public FileDownloader(String urlStr, String out, OffLinePlayModelInfo modelInfo, FileDownloader.DownloadCallback callback) {
        this.mCallback = callback;
        this.modelInfo = modelInfo;
        try {
            this.url = new URL(urlStr);
            // For example, out "/sdcard/models" and code "A1" give "/sdcard/models/A1.zip", a path
            // from which ZipExtractor would derive the folder "/sdcard/models/A1".
            mFile = new File(out, modelInfo.model_code + ".zip");
            Log.d(TAG, "out=" + out + ", name=" + modelInfo.model_code + ",mUrl.getFile()=" + url.getFile());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    public final String download() {
        String errorMsg = "";
        boolean bFinish = false;
        try {
            URLConnection urlConn = this.url.openConnection();
            // This is -1 when the response carries no length header, and a file's length is never
            // -1, so the existence check below cannot match in that case.
            int length = urlConn.getContentLength();
            // 文件存在且长度相等(文件下载完成，不需要重新下载)
            if (mFile.exists() && length == mFile.length()) {
                Log.d(TAG, "file " + mFile.getName() + " already exits!!");
                return mFile.getPath();
            }
            // Opening a FileOutputStream truncates any existing file of a different length, so the
            // download always starts from byte zero.
            outputStream = new ProgressOutputStream(mFile, length);
            publishProgress(new Integer[]{0, length});
            // 将输入流写入输出流
            bFinish = copyStream(urlConn.getInputStream(), outputStream);

        } catch (UnknownHostException exception) {
            if (mCallback != null) {
                mCallback.onFailure(0, modelInfo, mFile.getPath());
            }
            exception.printStackTrace();
        } catch (UnknownServiceException exception) {
            if (mCallback != null) {
                mCallback.onFailure(0, modelInfo, mFile.getPath());
            }
            exception.printStackTrace();
        } catch (SocketException exception) {
            if (mCallback != null) {
                mCallback.onFailure(1, modelInfo, mFile.getPath());
            }
            exception.printStackTrace();
        } catch (IOException exception) {
            if (mCallback != null) {
                mCallback.onFailure(1, modelInfo, mFile.getPath());
            }
            exception.printStackTrace();
        } finally {
            // copyStream has already closed this stream through its buffered wrapper, and closing
            // a FileOutputStream again has no further effect.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The empty string tells onPostExecute to skip onSuccess, because onFailure has already
        // been called.
        return bFinish ? mFile.getPath() : errorMsg;
    }

    private final int BUFFER_SIZE = 8192;

    /**
     * Copies in 8192-byte chunks and returns true only when the input ended, the flush succeeded
     * and both streams closed; a close failure returns false from the finally block even after a
     * complete copy. Full-buffer writes pass straight through BufferedOutputStream, while shorter
     * reads are held until the buffer fills or is flushed.
     */
    public final boolean copyStream(InputStream ins, OutputStream os) {
        boolean bFinish = false;
        byte[] bytes = new byte[BUFFER_SIZE];
        BufferedInputStream bis = new BufferedInputStream(ins, BUFFER_SIZE);
        BufferedOutputStream bos = new BufferedOutputStream(os, BUFFER_SIZE);
        try {
            int c;
            while ((c = bis.read(bytes, 0, BUFFER_SIZE)) != -1) {
                bos.write(bytes, 0, c);
            }
            bos.flush();
            bFinish = true;
        } catch (SocketException se) {
            if (mCallback != null) {
                mCallback.onFailure(1, modelInfo, mFile.getPath());
            }
            se.printStackTrace();
        } catch (IOException ie) {
            if (mCallback != null) {
                mCallback.onFailure(1, modelInfo, mFile.getPath());
            }
            ie.printStackTrace();
        } finally {
            try {
                // Closing the buffered wrapper also closes the ProgressOutputStream underneath it.
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return bFinish;
    }

    private final class ProgressOutputStream extends FileOutputStream {
        public int mLength;

        public ProgressOutputStream(File file, int length) throws FileNotFoundException {
            super(file);
            mLength = length;
        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            super.write(buffer, byteOffset, byteCount);
            downloadedLength += byteCount;
            Log.e("DownLoaderTask", "Download incomplete mDownLength=" + downloadedLength + ", length" + mLength);
            // Gives the percentage of the expected length, e.g. 4096 of 16384 bytes gives 25;
            // dividing as doubles keeps the fraction before it is scaled.
            int progress = (int) (((double) downloadedLength / mLength) * 100);
            Log.e("DownLoaderTask", "process" + progress);
            // This runs on the background thread inside copyStream, and AsyncTask hands the value
            // to onProgressUpdate on the main thread.
            publishProgress(new Integer[]{progress});
        }
    }

    /**
     * onFailure arrives from the background thread with status 0 or 1 and the target path, while
     * onSuccess and onProgress arrive on the main thread.
     */
    public interface DownloadCallback {
        /**
         * 调用成功回调
         */
        void onSuccess(String filePath, OffLinePlayModelInfo model);

        /**
         * 调用失败回调
         */
        void onFailure(int status, OffLinePlayModelInfo model, String filePath);

        /**
         * 下载进度回调
         */
        void onProgress(int progress, OffLinePlayModelInfo model);
    }
}
