/*
 * Runnable queued by OfflineDownloadListener.onFailure. It first sends the model info, as reset
 * there, to the play view's callback with an empty path, so the UI shows the reset. Then it asks
 * the view to download the model again.
 */
package app.playback.offline;

import com.zenvivo.velvenor.customview.manuscript.SelteNiaOperationView;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;

public class RedownloadTask implements Runnable {

    public final OfflineDownloadListener listener;
    public final OffLinePlayModelInfo modelInfo;

    public RedownloadTask(OfflineDownloadListener listener, OffLinePlayModelInfo modelInfo) {
        this.listener = listener;
        this.modelInfo = modelInfo;
    }

    @Override
    public void run() {
        if (SelteNiaOperationView.getModelDownloadCallback(listener.playView) != null) {
            SelteNiaOperationView.getModelDownloadCallback(listener.playView).onModelDownload(modelInfo, "");
        }
        SelteNiaOperationView.requestRedownload(listener.playView, modelInfo);
    }

}
