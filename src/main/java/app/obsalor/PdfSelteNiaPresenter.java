/*
 * Supplies the PDF-specific parts of a play presenter. Text splitting is handed to TextFileUtil.
 * createRequestBody turns a book's metadata, plus text taken from its PDF file, into a UTF-8 JSON
 * request body. The two word lists are created empty and are not touched by the methods shown
 * here.
 */
package app.obsalor;

import app.update.DeviceInfoUtils;
import app.update.PdfFileUtil;
import app.update.TextFileUtil;

import com.artifex.mupdflib.TextWord;
import com.zenvivo.velvenor.MyApplication;
import com.zenvivo.velvenor.entity.book.Book;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PdfSelteNiaPresenter extends BasePlayPresenter {

    public final String TAG;
    public final ArrayList<TextWord> textWords;
    public final ArrayList<TextWord> searchWords;

    public PdfSelteNiaPresenter(SelteNiaView view) {
        super(view);
        TAG = "PdfSelteNiaPrecenter";
        textWords = new ArrayList<>();
        searchWords = new ArrayList<>();
    }

    @Override
    public List<String> splitText(String text) {
        return TextFileUtil.splitText(text);
    }

    @Override
    public RequestBody createRequestBody(Book book) {
        JSONObject object = new JSONObject();
        try {
            // The content field holds whatever PdfFileUtil.getFileContentPart returns for the
            // book's file path with arguments 0 and 5.
            object.put("content", PdfFileUtil.getFileContentPart(book.filePath, 0, 5));
            object.put("device_id", DeviceInfoUtils.getDeviceId(MyApplication.getInstance()));
            object.put("file_size", book.fileSize);
            object.put("file_type", book.fileSuffix);
            object.put("phone_temp_id", book.bookLocalId);
            object.put("title", book.bookTitle);
            object.put("word_num", book.contentLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This uses the okhttp3 RequestBody.create(MediaType, String) overload, which encodes the
        // JSON text in the charset named in the media type.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
    }
}
