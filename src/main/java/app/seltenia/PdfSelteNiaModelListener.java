/*
 * Handles the end of a voice model archive extraction for the PDF reader activity. On success it
 * marks the model info as fully downloaded at the extracted path and makes it the activity's
 * current model when the model codes match. It then hands the model info to the operation view,
 * the voice model view and the presenter for saving. Errors are ignored.
 */
package app.seltenia;

import app.download3.ZipExtractor;

import com.zenvivo.velvenor.seltenia.PDFSelteNiaActivity;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;

public class PdfSelteNiaModelListener implements ZipExtractor.ExtractCallback {
    public final PDFSelteNiaActivity pdfSelteNiaActivity;

    public PdfSelteNiaModelListener(PDFSelteNiaActivity activity) {
        pdfSelteNiaActivity = activity;
    }

    @Override
    public void onSuccess(String offlineModePath, OffLinePlayModelInfo resultInfo) {
        resultInfo.isDownloadModelFile = true;
        resultInfo.downloadProcess = 100;
        resultInfo.offlineModePath = offlineModePath;
        resultInfo.isUpdate = false;
        if (PDFSelteNiaActivity.getCurrentModelInfo(pdfSelteNiaActivity).model_code.equals(resultInfo.model_code)) {
            // 设置当前模型为当前选中模型
            PDFSelteNiaActivity.setCurrentModelInfo(pdfSelteNiaActivity,resultInfo);
        }
        PDFSelteNiaActivity.getOperationView(pdfSelteNiaActivity).updateModelInfo(resultInfo);
        PDFSelteNiaActivity.getVoiceModelView(pdfSelteNiaActivity).updateDownloadInfo(resultInfo);
        PDFSelteNiaActivity.getPresenter(pdfSelteNiaActivity).saveOfflineModel(resultInfo);
    }

    @Override
    public void onError(String msg) {
        // 出错时不做处理
    }
}
