/*
 * Unpacks a downloaded zip into a folder beside it and reports that folder to an ExtractCallback.
 * The constructor fixes the folder as the zip path without its extension and creates it.
 * doInBackground then runs extractZip, which writes each file entry through copyStream into an
 * ExtractOutputStream that adds to the shared extractedLength and publishes the running total. The
 * returned folder path, or null after an error already sent to onError, decides in onPostExecute
 * whether onSuccess is called. Progress values are published, but onProgressUpdate does nothing
 * with them.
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
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 解压路径为下载路径去除.zip
 */

public class ZipExtractor extends AsyncTask<Void, Integer, String> {

    public final String TAG = "ZipExtractorTask";
    public final File zipFile;
    public final File targetDir;
    /**
     * Counts bytes written across all entries so far, not per entry; ExtractOutputStream is its
     * only writer.
     */
    public int extractedLength = 0;
    public ExtractCallback callback;
    public OffLinePlayModelInfo modelInfo;

    @Override
    public void onPreExecute() {
    }

    @Override
    public String doInBackground(Void... voids) {
        return extractZip();
    }

    @Override
    public void onProgressUpdate(Integer... values) {

    }

    @Override
    public void onPostExecute(String filePath) {
        // A null path means extractZip failed and has already called onError.
        if (callback != null && filePath != null) {
            callback.onSuccess(filePath, modelInfo);
        }
    }

    public ZipExtractor(String zipPath, OffLinePlayModelInfo modelInfo, ZipExtractor.ExtractCallback callback) {
        zipFile = new File(zipPath);
        this.modelInfo = modelInfo;
        // 获取到压缩包名称
        String dirName = zipPath.substring(0, zipPath.lastIndexOf("."));
        targetDir = new File(dirName);
        // 检测文件夹，不存在则创建
        if (!targetDir.exists()) {
            boolean flag = targetDir.mkdirs();
            // A failure here is only logged, and the constructor carries on.
            if (!flag) {
                Log.e(TAG, "Failed to make directories:" + targetDir.getAbsolutePath());
            }
        }
        this.callback = callback;
    }

    public final String extractZip() {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            long totalSize = computeTotalSize(zip);
            // 展示解压进度条
            publishProgress(new Integer[]{0, (int) totalSize});

            // The trailing separator makes the prefix test exact: with "/data/A1/", an entry
            // resolving to "/data/A1x/f" is rejected, which a bare "/data/A1" prefix would accept.
            String targetPath = targetDir.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                File temp = new File(targetDir, zipEntry.getName());
                // Canonical paths resolve ".." and links, so an entry named "../x" resolves
                // outside the target, and the whole extraction is abandoned through the
                // ZipException handler.
                if (!temp.getCanonicalPath().startsWith(targetPath)) {
                    throw new ZipException("Entry is outside of the target dir: " + zipEntry.getName());
                }
                // Entries can list files without their directories, so each file's parent folder
                // is created on demand.
                if (!temp.getParentFile().exists()) {
                    // 创建
                    Log.e(TAG, "make=" + temp.getParentFile().getAbsolutePath());
                    temp.getParentFile().mkdirs();
                }
                // 批量写入流
                ExtractOutputStream fout = new ExtractOutputStream(temp);
                copyStream(zip.getInputStream(zipEntry), fout);
                // copyStream has already closed this stream through its wrapper. If copyStream
                // throws instead, the IOException handler below ends the extraction.
                fout.close();
            }

        } catch (ZipException ze) {
            ze.printStackTrace();
            if (callback != null) {
                callback.onError(ze.getMessage());
            }
            // Returning from inside the try still runs the finally block, which closes the zip.
            return null;
        } catch (IOException ie) {
            ie.printStackTrace();
            if(callback!=null){
                callback.onError(ie.getMessage());
            }
            return null;
        }finally {
            try {
                if (zip != null) {
                    zip.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A close failure is reported through onError but does not change the returned
                // value, so a finished extraction can still reach onSuccess.
                if (callback!=null) {
                    callback.onError(e.getMessage());
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                if (callback!=null) {
                    callback.onError(e.getMessage());
                }
            }
        }

        // Reached only after every file entry was copied; the path names the folder, not a file.
        return targetDir.getPath();
    }

    /**
     * Entries of unknown size report -1 and are left out, e.g. sizes 100, -1 and 50 total 150.
     */
    public final long computeTotalSize(ZipFile zip) {
        long totalSize = 0;
        Enumeration<? extends ZipEntry> e = zip.entries();
        while (e.hasMoreElements()) {
            ZipEntry ze = e.nextElement();
            if (ze.getSize() < 0) {
                // 该包长度未知
                continue;
            }
            totalSize += ze.getSize();
        }
        return totalSize;
    }

    /**
     * Returns the number of bytes copied. It rethrows read and write errors so extractZip can
     * stop, while errors on closing are only printed.
     */
    public final int copyStream(InputStream ins, OutputStream os) throws IOException {
        int count = 0;
        byte[] bytes = new byte[8192];
        BufferedInputStream bis = new BufferedInputStream(ins, 8192);
        BufferedOutputStream bos = new BufferedOutputStream(os, 8192);
        try {
            int c;
            while ((c = bis.read(bytes, 0, 8192)) != -1) {
                bos.write(bytes, 0, c);
                count += c;
            }
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * 自定义outputstream，用于解压进度回调
     */
    private final class ExtractOutputStream extends FileOutputStream {
        public ExtractOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            super.write(buffer, byteOffset, byteCount);
            extractedLength += byteCount;
            // Publishes the running total across all entries, not a per-entry count or a
            // percentage.
            publishProgress(new Integer[]{extractedLength});
        }
    }

    public interface ExtractCallback {
        /**
         * 调用成功回调
         */
        void onSuccess(String filePath, OffLinePlayModelInfo modelInfo);

        /**
         * 调用失败回调
         */
        void onError(String error);
    }
}
