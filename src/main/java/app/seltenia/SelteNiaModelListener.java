/*
 * Handles the end of a voice model archive extraction for the reading activity. On success it
 * marks the model info as downloaded, with progress 100 and the extracted path, before any view or
 * the presenter receives it.
 */
package app.seltenia;

import app.download3.ZipExtractor;

import com.zenvivo.velvenor.seltenia.SelteNiaActivity;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;

public class SelteNiaModelListener implements ZipExtractor.ExtractCallback {
    public final SelteNiaActivity selteNiaActivity;

    public SelteNiaModelListener(SelteNiaActivity activity) {
        selteNiaActivity = activity;
    }

    @Override
    public void onSuccess(String offlineModePath, OffLinePlayModelInfo resultInfo) {
        resultInfo.isDownloadModelFile = true;
        resultInfo.downloadProcess = 100;
        resultInfo.offlineModePath = offlineModePath;
        resultInfo.isUpdate = false;
        // The activity must already have a selected model, since its model_code is read without a
        // null check. On a match, the extracted info replaces the selected model.
        if (SelteNiaActivity.getSelectedModel(selteNiaActivity).model_code.equals(resultInfo.model_code)) {
            SelteNiaActivity.setSelectedModel(selteNiaActivity,resultInfo);
        }
        SelteNiaActivity.getOperationView(selteNiaActivity).updateModelInfo(resultInfo);
        SelteNiaActivity.getVoiceModelView(selteNiaActivity).updateDownloadInfo(resultInfo);
        SelteNiaActivity.getPresenter(selteNiaActivity).saveOfflineModel(resultInfo);
    }

    @Override
    public void onError(String msg) {
        // 出错时不做处理
    }
}
