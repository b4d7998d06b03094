/*
 * Relays FileDownloader events for an offline model into its OffLinePlayModelInfo and on to the
 * play view's model-download callback. Progress from 90 to 100 is shown as 89, so 90 comes only
 * from onSuccess, and the path passed on stays empty until then. onFailure sets the shared
 * cancelled flag, which stops later progress updates. It also resets the play state if it was 0,
 * deletes the partial file and posts a RedownloadTask through MainThreadPoster.
 */
package app.playback.offline;

import android.util.Log;

import app.thread.MainThreadPoster;
import app.util.StringUtil;
import app.update.FileUtils;
import app.download3.FileDownloader;
import app.velvenor.SynthesisManager;

import com.zenvivo.velvenor.customview.manuscript.SelteNiaOperationView;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;

public class OfflineDownloadListener implements FileDownloader.DownloadCallback {

    public final SelteNiaOperationView playView;
    /**
     * A one-element array, so the flag is shared by reference with whoever built the listener;
     * onFailure sets it and onProgress reads it.
     */
    public final boolean[] cancelled;

    public OfflineDownloadListener(SelteNiaOperationView playView, boolean[] cancelled) {
        this.playView = playView;
        this.cancelled = cancelled;
    }

    @Override
    public void onProgress(int progress, OffLinePlayModelInfo offLinePlayModelInfo) {
        // Once a failure has happened, late progress events are dropped, so they can't overwrite
        // the reset to 0.
        if (cancelled[0]) {
            return;
        }
        // 进度达到90及以上时固定显示为89
        if (progress >= 90 && progress < 100) {
            offLinePlayModelInfo.downloadProcess = 89;
        } else if (progress == 100) {
            offLinePlayModelInfo.downloadProcess = 89;
        } else {
            // Below 90 the value passes through, with negatives clamped to 0: -5 shows 0 and 45
            // shows 45, while 95 and 100 went to the branches above and show 89.
            offLinePlayModelInfo.downloadProcess = (progress < 0) ? 0 : progress;
        }
        offLinePlayModelInfo.isDownloadModelFile = false;
        offLinePlayModelInfo.offlineModePath = "";
        // The callback may be null; then the update stays only in the model info.
        if (SelteNiaOperationView.getModelDownloadCallback(playView) != null) {
            SelteNiaOperationView.getModelDownloadCallback(playView).onModelDownload(offLinePlayModelInfo, "");
        }
    }

    @Override
    public void onSuccess(String path, OffLinePlayModelInfo offLinePlayModelInfo) {
        Log.d("onPostExecute", "path :" + path);
        // A blank path is ignored, which leaves the model info at its last progress value.
        if (StringUtil.isBlankOrNull(path)) {
            return;
        }
        offLinePlayModelInfo.isDownloadModelFile = false;
        offLinePlayModelInfo.downloadProcess = 90;
        offLinePlayModelInfo.offlineModePath = "";
        if (SelteNiaOperationView.getModelDownloadCallback(playView) != null) {
            SelteNiaOperationView.getModelDownloadCallback(playView).onModelDownload(offLinePlayModelInfo, path);
        }
    }

    @Override
    public void onFailure(int status, OffLinePlayModelInfo offLinePlayModelInfo, String filePath) {
        cancelled[0] = true;
        offLinePlayModelInfo.isDownloadModelFile = false;
        offLinePlayModelInfo.downloadProcess = 0;
        offLinePlayModelInfo.offlineModePath = "";

        // Only a play state of exactly 0 is switched to -1 with the icon redrawn; any other state
        // is left as is.
        if (SynthesisManager.getInstance().getPlayState() == 0) {
            SynthesisManager.getInstance().setPlayState(-1);
            SelteNiaOperationView.refreshPlayIcon(playView);
        }

        // The partial file is removed before the retry is queued, so the next download starts from
        // nothing.
        FileUtils.deleteRecursively(filePath);
        MainThreadPoster.post(new RedownloadTask(this, offLinePlayModelInfo));
    }
}
