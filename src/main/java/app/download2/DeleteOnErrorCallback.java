/*
 * Download listener that does nothing on start or success. On failure it deletes any file with the
 * given name in FileUtils' audio directory.
 */
package app.download2;

import app.download.DownloadListener;

import app.update.FileUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class DeleteOnErrorCallback implements DownloadListener {
    public final String fileName;

    public DeleteOnErrorCallback(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(File downloadFile) {
        // Only checks that the file is non-null; the downloaded file is kept.
        Intrinsics.checkParameterIsNotNull(downloadFile, "file");
    }

    @Override
    public void onFailure(String errorMsg) {
        Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
        File targetFile = new File(FileUtils.getAudioDir(), fileName);
        if (targetFile.exists()) {
            targetFile.delete();
        }
    }
}
