/*
 * Takes typed or pasted text, limits it to the configured maximum length and, when play is tapped,
 * turns it into a txt book. submitText writes the trimmed text to a file, stores a Book through
 * BookDao with uploadToServer 0 and sends it to the server's saveBook call. Success and failure of
 * that upload both end in openBook, which stores the book again, posts it on EventBus as a
 * BookHolder and starts SelteNiaActivity with it.
 */
package app.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.BookConfigApi;
import app.core.feature.bookplay2.BookPlayPresenterImpl;
import app.db.book.BookDao;
import app.keyboard.KeyboardWatcher;
import app.network.RetrofitClient;
import app.state.BookHolder;
import app.thread.MainThreadBase;
import app.thread.fragment.BaseFragment;
import app.update.DeviceInfoUtils;
import app.update.FileUtils;
import app.update.TextFileUtil;
import app.velvenor.ConfigManager;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.entity.book.Book;
import com.zenvivo.velvenor.seltenia.SelteNiaActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文字输入标签（FileImportFragment 的第 1 页）：输入或粘贴文字，显示字数与上限（listen_config 的 max_length），
 * 清空；点击播放把文字存为书籍（本地和服务器 save_book_record），然后打开朗读页
 */
public final class SearchFragment extends BaseFragment {

    public static final String TAG = "SearchFragment";

    // 书名取文字的第一行，最多这么多字
    public static final int TITLE_LENGTH = 30;

    /**
     * Holds only the saving flag, so isReady is false from the start of an upload until openBook
     * runs.
     */
    public final Presenter presenter = new Presenter();

    // 正在保存的文字
    public String text = "";

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_input;
    }

    public String getLogTag() {
        return TAG;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getInputText() {
        // Returns an empty string when the edit text cannot be found, for example before the
        // fragment has a view.
        EditText editText = (EditText) findView(R.id.mEditText);
        return editText == null ? "" : editText.getText().toString();
    }

    /**
     * Looks the id up in cache first and searches the fragment's view only on a miss. While
     * getView is null it returns null and caches nothing. A null search result is cached as null,
     * so the next call searches again.
     */
    public View findView(int id) {
        if (cache == null) {
            cache = new HashMap();
        }
        View view = (View) cache.get(id);
        if (view == null && getView() != null) {
            view = getView().findViewById(id);
            cache.put(id, view);
        }
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The same maximum both limits input through LengthFilter, which also cuts pasted text,
        // and is shown after a slash: with max_length 5000 the label reads "/5000".
        int maxLength = ConfigManager.getInstance().getFileUploadConfig().getMax_length();
        EditText editText = (EditText) findView(R.id.mEditText);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(new SearchTextWatcher(this));
        editText.setOnClickListener(TextInputClickListener.INSTANCE);
        ((TextView) findView(R.id.mMaxLengthLimit)).setText("/" + maxLength);
        findView(R.id.mTvClear).setOnClickListener(new ClearClickListener(this));
        findView(R.id.mPlayBtn).setOnClickListener(new SubmitClickListener(this));
        KeyboardWatcher.attach(getActivity(), new PlayStateListener(this));
    }

    public static void updateTextLength(SearchFragment fragment, int length) {
        ((TextView) fragment.findView(R.id.mTvTotalCount)).setText(String.valueOf(length));
    }

    /**
     * 把输入的文字写成 txt 书籍存入本地，再上传服务器
     */
    public static void submitText(SearchFragment fragment) {
        // Input of only spaces or newlines trims to empty, and then nothing is written, stored or
        // uploaded.
        fragment.setText(fragment.getInputText().trim());
        if (fragment.text.isEmpty()) {
            return;
        }
        Book book = new Book();
        // The title is the first line, trimmed and cut to TITLE_LENGTH: "  Chapter one  \nbody"
        // gives "Chapter one", and a 45-character first line keeps its first 30 characters.
        String title = fragment.text.split("\n")[0].trim();
        book.bookTitle = title.substring(0, Math.min(title.length(), TITLE_LENGTH));
        book.createTime = System.currentTimeMillis();
        book.updateTime = book.createTime;
        book.dataType = "book";
        // The creation time in milliseconds is the base name passed to getUniqueFileName, and
        // ".txt" is appended to what it returns; the same directory and name form filePath below.
        String fileName = TextFileUtil.getUniqueFileName(FileUtils.getTextFilesDir(), String.valueOf(book.createTime), "txt") + ".txt";
        if (!TextFileUtil.writeTextFileUtf8(fragment.text, FileUtils.getTextFilesDir(), fileName)) {
            // 文字没存下，不建书，文字留在输入框
            fragment.showToast("保存失败");
            return;
        }
        book.filePath = FileUtils.getTextFilesDir() + File.separator + fileName;
        book.fileSize = TextFileUtil.getFileSize(book.filePath);
        book.contentLength = fragment.text.length();
        book.deviceId = DeviceInfoUtils.getDeviceId(fragment.getContext());
        book.fileSuffix = "txt";
        book.uploadToServer = 0;
        BookDao.getInstance().createOrUpdate(book);

        // 上传的请求体与朗读页上传文本书籍时相同
        fragment.presenter.saving = true;
        // saving is set just before this request, and openBook clears it on both outcomes. A
        // presenter built with a null view is used here only for createRequestBody.
        RetrofitClient.getInstance()
                .create(BookConfigApi.class)
                .saveBook(new BookPlayPresenterImpl(null).createRequestBody(book))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SaveBookObserver(fragment, book));
    }

    public static void onSaveSuccess(SearchFragment fragment, Book book) {
        // Changes the flag on the object only; the createOrUpdate call inside openBook is what
        // stores it.
        book.uploadToServer = 1;
        fragment.openBook(book);
    }

    /**
     * 上传失败时书籍仍在本地，朗读页会再次上传
     */
    public static void onSaveFailed(SearchFragment fragment, Book book) {
        fragment.openBook(book);
    }

    /**
     * 书架加入这本书，朗读页打开它
     */
    public final void openBook(Book book) {
        // Cleared first, so saving ends up false even when the fragment is no longer added.
        presenter.saving = false;
        BookDao.getInstance().createOrUpdate(book);
        EventBus.getDefault().post(new BookHolder(book));
        // The book is stored and posted even after the fragment has been detached; only opening
        // the reading page is skipped, because startActivity needs an attached fragment.
        if (!isAdded()) {
            return;
        }
        Intent intent = new Intent(getContext(), SelteNiaActivity.class);
        Bundle bundle = new Bundle();
        // BasePlayPresenter.restoreState reads a Book under this same "book" key from the Bundle
        // it is given.
        bundle.putParcelable("book", book);
        intent.putExtra("parameter", bundle);
        startActivity(intent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public final void getEventBus(MainThreadBase eventBus) {
    }

    /**
     * 保存进行中时不再提交
     */
    public static final class Presenter {
        public boolean saving;

        public boolean isReady() {
            return !saving;
        }
    }
}
