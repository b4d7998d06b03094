/*
 * Text-book variant of BasePlayPresenter. splitText delegates sentence splitting to TextFileUtil.
 * createRequestBody builds a JSON upload body describing the book, whose content field is whatever
 * TextFileUtil.readTextFileContent(book.filePath, 0, 5000) returns.
 */
package app.core.feature.bookplay2;

import app.obsalor.BasePlayPresenter;
import app.obsalor.SelteNiaView;
import app.update.TextFileUtil;

import com.zenvivo.velvenor.entity.book.Book;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本书籍朗读页的 presenter（PdfSelteNiaPresenter 的文本版）
 */
public final class BookPlayPresenterImpl extends BasePlayPresenter {

    public BookPlayPresenterImpl(SelteNiaView view) {
        super(view);
    }

    @Override
    public List<String> splitText(String text) {
        return TextFileUtil.splitText(text);
    }

    @Override
    public RequestBody createRequestBody(Book book) {
        JSONObject object = new JSONObject();
        // A JSONException here leaves the object partly filled, and the body is still built from
        // the keys put before the failure.
        try {
            object.put("content", TextFileUtil.readTextFileContent(book.filePath, 0, 5000));
            object.put("device_id", book.deviceId);
            object.put("file_size", book.fileSize);
            object.put("file_type", book.fileSuffix);
            object.put("phone_temp_id", book.bookLocalId);
            object.put("title", book.bookTitle);
            object.put("word_num", book.contentLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is sent as JSON marked with the UTF-8 charset, built from the object's string
        // form.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
    }
}
