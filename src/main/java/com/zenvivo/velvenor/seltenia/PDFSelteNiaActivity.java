/*
 * An activity that shows a PDF book one page at a time and plays it aloud sentence by sentence,
 * highlighting the sentence being played. For each page, MuPDFCore's text words are flattened,
 * sorted and joined into one page string, which the presenter splits into sentences. Each word is
 * also cut into evenly sized character boxes, so buildSentenceRects can give every sentence its
 * boxes by counting characters in order. The page index and sentence index are shared with
 * operationView through initPlayback and through the onSentenceChanged and canPlayPage callbacks,
 * and highlightCurrentSentence pushes the current sentence's boxes to the page adapter. Voice
 * model lists reach the activity from the presenter through showOfflineModels, showPlayList and
 * showLoadError. initData relies on book, readerView, core and operationView having been set up in
 * initViews.
 */
package com.zenvivo.velvenor.seltenia;

import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import app.seltenia.PdfSelteNiaModelListener;
import app.seltenia.PdfBookReaderView;
import app.obsalor.SelteNiaPresenter;
import app.obsalor.SelteNiaView;
import app.obsalor.PdfSelteNiaPresenter;
import app.databinding2.ScrollLayoutBinding;
import app.pdfview.HighlightResult;
import app.pdfview.PdfPageAdapter;
import app.state.BookLocalIdHolder;
import app.state.LoadingState;
import app.state.SuccessState;
import app.velvenor.SynthesisManager;
import app.update.PdfFileUtil;
import app.util.CollectionUtil;
import app.util.StringUtil;
import app.thread.MainThreadBase;
import app.thread.MainThreadPoster;

import com.artifex.mupdflib.MuPDFCore;
import com.artifex.mupdflib.TextWord;
import com.artifex.view.MuPDFReaderView;
import com.zenvivo.base.mvvm.view.BasePresenterActivity;
import com.zenvivo.velvenor.MyApplication;
import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.customview.manuscript.SelteNiaOperationView;
import com.zenvivo.velvenor.customview.voice.VoiceModelView;
import com.zenvivo.velvenor.entity.book.Book;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;
import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view and as the listener for page checkout, model selection and model
 * download events coming from its child views.
 */
public class PDFSelteNiaActivity extends BasePresenterActivity<SelteNiaPresenter> implements SelteNiaView, View.OnClickListener, SelteNiaOperationView.PageCheckoutListener, VoiceModelView.OnModelSelectListener, SelteNiaOperationView.ModelDownloadCallback {

    //region 属性
    public ScrollLayoutBinding binding;
    /**
     * Found inside borderLayout in initViews; it lists the voice models and reports selections
     * back through onModelSelected.
     */
    public VoiceModelView voiceModelView;
    /**
     * Playback control bound to firstView; it receives the page's sentences through initPlayback
     * and reports progress back through onSentenceChanged.
     */
    public SelteNiaOperationView operationView;

    public Book book;
    public PdfPageAdapter pageAdapter;

    /**
     * Zero-based index of the page being shown and played; it is changed by restoreReadingState,
     * updateAfterPageChange and onSentenceChanged.
     */
    public int currentPageIndex = 0;

    /**
     * Stays null until the first page with text is processed; after that, entry i lines up with
     * entry i of sentenceRects.
     */
    public List<String> sentences;
    public String pageContent;
    public MuPDFCore core;
    public MuPDFReaderView readerView;
    /**
     * One list of character boxes per sentence, in the same order as sentences; a blank sentence
     * gets an empty list so that the indexes stay aligned.
     */
    public List<List<RectF>> sentenceRects = new ArrayList<>();
    /**
     * Every word of the current page, sorted with TextWord's natural ordering before the page text
     * is built.
     */
    public List<TextWord> words = new ArrayList<>();
    /**
     * One box per character of pageContent, in the same order, produced by splitWordIntoChars.
     */
    public List<TextWord> singleWords = new ArrayList<>();
    public int currentSentenceIndex = 0;

    public OffLinePlayModelInfo currentModelInfo;
    public List<OffLinePlayModelInfo> modelInfoList;

    /**
     * Static accessors for code that holds an activity reference; each one only reads or writes
     * the field it names.
     */
    public static MuPDFReaderView getReaderView(PDFSelteNiaActivity activity) {
        return activity.readerView;
    }

    public static PdfPageAdapter getPageAdapter(PDFSelteNiaActivity activity) {
        return activity.pageAdapter;
    }

    public static int getCurrentPageIndex(PDFSelteNiaActivity activity) {
        return activity.currentPageIndex;
    }

    public static void setCurrentPageIndex(PDFSelteNiaActivity activity, int pageIndex) {
        activity.currentPageIndex = pageIndex;
    }

    public static void setCurrentSentenceIndex(PDFSelteNiaActivity activity, int sentenceIndex) {
        activity.currentSentenceIndex = sentenceIndex;
    }

    /**
     * Returns -1 when no sentence box contains the point.
     */
    public static int getSentenceAt(PDFSelteNiaActivity activity, float x, float y) {
        return activity.findSentenceAt(x, y);
    }

    public static SelteNiaOperationView getOperationView(PDFSelteNiaActivity activity) {
        return activity.operationView;
    }

    public static VoiceModelView getVoiceModelView(PDFSelteNiaActivity activity) {
        return activity.voiceModelView;
    }

    public static OffLinePlayModelInfo getCurrentModelInfo(PDFSelteNiaActivity activity) {
        return activity.currentModelInfo;
    }

    public static void setCurrentModelInfo(PDFSelteNiaActivity activity, OffLinePlayModelInfo model) {
        activity.currentModelInfo = model;
    }

    public static SelteNiaPresenter getPresenter(PDFSelteNiaActivity activity) {
        return activity.p;
    }

    @Override
    public void showOfflineModels(List<? extends OffLinePlayModelInfo> data) {
        // Unchecked cast; the list passed in is kept as it is rather than copied, and the
        // presenter then picks the current model from it.
        this.modelInfoList = (List<OffLinePlayModelInfo>) data;
        voiceModelView.setModels(modelInfoList, this, false);
        currentModelInfo = p.findPlayModel(modelInfoList);
        operationView.setModelInfo(currentModelInfo, false);
    }

    @Override
    public void showPlayList(List<? extends OffLinePlayModelInfo> models) {
        // When both the new list and the known list are empty, two built-in default models are
        // shown with the first one selected; modelInfoList stays empty and currentModelInfo is
        // left unchanged.
        if (CollectionUtil.isEmpty(models) && CollectionUtil.isEmpty(modelInfoList)) {
            //模型列表为空时显示默认模型
            List<OffLinePlayModelInfo> offLinePlayModelInfos = new ArrayList<>();
            OffLinePlayModelInfo infoXH = new OffLinePlayModelInfo();
            infoXH.model_name = "甜美小花";
            infoXH.isSelect = true;
            infoXH.model_code = "test_xiaohua";
            infoXH.isDefault = true;
            offLinePlayModelInfos.add(infoXH);
            OffLinePlayModelInfo infoXT = new OffLinePlayModelInfo();
            infoXT.model_name = "沉稳小天";
            infoXT.isSelect = false;
            infoXT.model_code = "test_xiaotian";
            infoXT.isDefault = true;
            offLinePlayModelInfos.add(infoXT);
            voiceModelView.setModels(offLinePlayModelInfos, this::onModelSelected, false);
            return;
        }


        // Only new models: take them as they are. Only known models: keep a copy. Both present:
        // the presenter merges the two lists.
        if (CollectionUtil.isNotEmpty(models) && CollectionUtil.isEmpty(modelInfoList)) {
            modelInfoList = (List<OffLinePlayModelInfo>) models;
        } else if (CollectionUtil.isEmpty(models) && CollectionUtil.isNotEmpty(modelInfoList)) {
            modelInfoList = new ArrayList<>(modelInfoList);
        } else {
            modelInfoList = p.mergePlayModels(modelInfoList, models);
        }

        currentModelInfo = p.findPlayModel(modelInfoList);
        operationView.setModelInfo(currentModelInfo, false);
        voiceModelView.setModels(modelInfoList, this, false);
    }

    @Override
    public void showBook(Book book) {
        this.book = book;
        // A null book closes the screen and then fails loudly instead of carrying on without a
        // book.
        if (this.book == null) {
            finish();
            throw new IllegalArgumentException("打开播放页面携带的实体为null");
        }

        // A book whose uploadToServer is 0 is saved through the presenter.
        if (this.book.uploadToServer == 0) {
            p.saveBook(this.book);
        }
    }
    //endregion

    //region Activity 生命周期相关
    @Override
    public boolean initBinding() {
        // The layout comes from data binding here, which is why getLayoutId returns 0.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pdf_book_play);
        return true;
    }

    @Override
    public SelteNiaPresenter createPresenter() {
        return new PdfSelteNiaPresenter(this);
    }

    /**
     * Sticky main-thread subscriber. SuccessState always pauses playback, while LoadingState
     * pauses only when the synthesis play state is 0 or 1, and that pause is posted to run later.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getEventBus(MainThreadBase mainThreadBase) {
        if (mainThreadBase instanceof SuccessState) {
            if (operationView != null) {
                operationView.pausePlayback();
            }
        } else if (mainThreadBase instanceof LoadingState) {
            if (operationView != null &&
                    (SynthesisManager.getInstance().getPlayState() == 1 ||
                            SynthesisManager.getInstance().getPlayState() == 0)) {
                MainThreadPoster.post(() -> operationView.pausePlayback());
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Without a book nothing is loaded; initViews has already called finish in that case.
        if (book == null) {
            return;
        }
        // Has to be set before restoreReadingState, because moveToPage ignores any page index at
        // or above totalPages.
        totalPages = PdfFileUtil.getPageCount(book.filePath);
        p.loadOfflineModels();
        p.requestPlayList();
        restoreReadingState();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {
        super.initViews();
        binding.imageView.setOnClickListener(this);
        voiceModelView = binding.borderLayout.findViewById(R.id.voice_model_selection_view);
        voiceModelView.setItemStyle(2131099696, 2131099704, R.drawable.model_bg_gradient);
        operationView = (SelteNiaOperationView) binding.firstView;
        operationView.setPageCheckoutListener(this);
        operationView.setModelDownloadCallback(this::onModelDownload);
        book = getIntent().getParcelableExtra("EXTRA_BOOK");
        if (book == null) {
            finish();
            return;
        }

        readerView = new PdfBookReaderView(this, this);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        binding.contentLayout.addView(readerView, lps);
        // If MuPDFCore cannot open the file, the exception is only printed and core stays null
        // when it is passed to the adapter.
        try {
            core = new MuPDFCore(MyApplication.instance, book.filePath);
            HighlightResult.setCurrent(null);//清空当前高亮
        } catch (Exception e) {
            e.printStackTrace();
        }

        pageAdapter = new PdfPageAdapter(this, core);
        readerView.setAdapter(pageAdapter);
        readerView.setKeepScreenOn(true);
        readerView.setScrollingDirectionHorizontal(true);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.imageView) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the MuPDF document, and clears the field so that the release happens only once.
        if (core != null) {
            core.onDestroy();
            core = null;
        }
        if (operationView != null) {
            operationView.onDestroy();
        }
        if (book != null) {
            // Announces the closed book's local id on the default EventBus.
            EventBus.getDefault().post(new BookLocalIdHolder(book.bookLocalId));
        }
    }
    //endregion

    public int totalPages;

    /**
     * Starts a new page from its first sentence: saves the position, re-parses the page text,
     * highlights the first sentence and gives operationView the new sentence list. It always
     * returns true.
     */
    public final boolean updateAfterPageChange(int pageIndex) {
        Log.d("PDFSelteNiaActivity", "CMTT_1.3.0_updateAfterChangePage. pageIndex=" + pageIndex + ", currentPageIndex=" + currentPageIndex);
        currentPageIndex = pageIndex;
        currentSentenceIndex = 0;
        p.setBookPosition(currentPageIndex, book);
        moveToPage(currentPageIndex);
        highlightCurrentSentence();
        operationView.initPlayback(this, sentences, totalPages, p.parseIndexes(book.recentlyReadPageIndexList), currentPageIndex, currentSentenceIndex);
        return true;
    }

    /**
     * 恢复上次播放的页码和句子
     */
    public final void restoreReadingState() {
        // Page and sentence come from the book's saved last-play fields.
        currentPageIndex = book.lastPlayPageIndex;
        currentSentenceIndex = book.lastPlaySentenceIndex;
        readerView.setDisplayedViewIndex(currentPageIndex);
        moveToPage(currentPageIndex);
        // Highlighting is deferred by 500 ms while sentences and boxes are already built
        // synchronously by moveToPage.
        MainThreadPoster.postDelayed(() -> highlightCurrentSentence(), 500L);
        // A book with no recently-read pages records page 0 before that list is parsed for
        // operationView.
        if (StringUtil.isEmpty(book.recentlyReadPageIndexList)) {
            p.setBookPosition(0, book);
        }
        operationView.initPlayback(this, sentences, totalPages, p.parseIndexes(book.recentlyReadPageIndexList), currentPageIndex, currentSentenceIndex);
    }

    /**
     * 更新当前播放的句子并高亮
     */
    public void updateSentenceIndex(int sentenceIndex) {
        // Also tells operationView to play from the chosen sentence, after the highlight has
        // moved.
        currentSentenceIndex = sentenceIndex;
        highlightCurrentSentence();

        if (operationView != null) {
            operationView.clickSentencePlay(currentSentenceIndex);
        }
    }

    @Override
    public boolean canPlayPage(int pageIndex) {
        // Accepting a page always re-initialises playback on it, so this answers true for every
        // page.
        return updateAfterPageChange(pageIndex);
    }

    @Override
    public void onSentenceChanged(int pageIndex, int sentenceIndex) {
        Log.d("PDFSelteNiaActivity", "pageIndex=" + pageIndex + ", sentenceIndex=" + sentenceIndex);
        long startTime = System.currentTimeMillis();
        // The page text is re-parsed only when the sentence belongs to a different page; otherwise
        // the current sentences and boxes are kept.
        if (pageIndex != currentPageIndex) {
            currentSentenceIndex = 0;
            currentPageIndex = pageIndex;
            moveToPage(currentPageIndex);
        }
        currentSentenceIndex = sentenceIndex;
        // The highlight is posted to run later, and progress is saved on a new background thread
        // so the callback returns without waiting on storage.
        MainThreadPoster.post(() -> {
            highlightCurrentSentence();
        });
        new Thread(() -> {
            p.setBookProgress(pageIndex, sentenceIndex, book);
        }).start();
        long endTime = System.currentTimeMillis();
        Log.d("PDFSelteNiaActivity", "playSuccess. cost time =" + (endTime - startTime) + "ms.");
    }

    public final void moveToPage(int pageIndex) {
        Log.d("PDFSelteNiaActivity", "onMoveToPage.pageIndex=" + pageIndex);
        // Out-of-range pages return before any parsing, so the previous page's sentences and boxes
        // stay in place; negative indexes are not checked here.
        if (pageIndex >= totalPages) {
            Log.d("PDFSelteNiaActivity", "onMoveToPage.pageIndex >=totalPages. return.");
            return;
        }
        int displayPageIndex = readerView.getDisplayedViewIndex();
        Log.d("PDFSelteNiaActivity", "displayPageIndex=" + displayPageIndex);
        // The reader view is moved only when it shows another page, which avoids resetting a view
        // that is already in place.
        if (pageIndex != displayPageIndex) {
            readerView.setDisplayedViewIndex(pageIndex);
        }

        processPageWords(pageIndex);
    }

    public final void processPageWords(int pageIndex) {
        long startTime = System.currentTimeMillis();

        // A page with no text lines clears every per-page list (sentences is cleared in place) but
        // leaves pageContent unchanged.
        TextWord[][] lines = core.textLines(pageIndex);
        if (lines == null) {
            words.clear();
            if (sentences != null) {
                sentences.clear();
            }
            singleWords.clear();
            sentenceRects.clear();
            return;
        }
        words.clear();
        if (sentences != null) {
            sentences.clear();
        }

        singleWords.clear();
        sentenceRects.clear();

        if (lines != null) {
            List<TextWord> wordList = new ArrayList<>();
            for (int i = 0; i < lines.length; i++) {
                TextWord[] line = lines[i];
                wordList.clear();
                for (int j = 0; j < line.length; j++) {
                    words.add(line[j]);
                    wordList.add(line[j]);
                    if (j == line.length - 1) {
                        // Marks the last word of each line by writing to the TextWord objects that
                        // core returned.
                        line[j].newLine = true; // 标记行尾
                    }
                }
            }
        }

        // A page whose lines hold no words leaves sentences cleared but not replaced, so
        // highlighting later finds an empty list and does nothing.
        if (!words.isEmpty()) {
            Collections.sort(words);
            StringBuilder pageContentBuilder = new StringBuilder();
            for (TextWord word : words) {
                // Words with null or empty text add nothing to the page text, and
                // splitWordIntoChars returns null for them, so pageContent and singleWords stay
                // matched character for character.
                if (word.w != null && word.w.length() > 0) {
                    pageContentBuilder.append(word.w);
                }
                List<TextWord> charList = splitWordIntoChars(word);
                if (charList != null && !charList.isEmpty()) {
                    singleWords.addAll(charList);
                }
            }
            pageContent = pageContentBuilder.toString();
            // buildSentenceRects counts characters by sentence length, so it relies on the
            // sentences covering pageContent in order.
            sentences = p.splitText(pageContent);
            buildSentenceRects();
            Log.d("PDFSelteNiaActivity", "pageContent=" + pageContent);
            Log.d("PDFSelteNiaActivity", "pageContentLength=" + pageContent.length());
            Log.d("PDFSelteNiaActivity", "sentenceListSize=" + sentences.size());
            Log.d("PDFSelteNiaActivity", "mAllSingleWordsSize=" + singleWords.size());
            long endTime = System.currentTimeMillis();
            Log.d("PDFSelteNiaActivity", "processWords cost time=" + (endTime - startTime) + "ms.");
        }


    }

    public final HighlightResult createHighlight(String sentence) {
        // The boxes are looked up through currentSentenceIndex, not through the sentence argument,
        // so the two must refer to the same sentence.
        List<RectF> rectFs = sentenceRects.get(currentSentenceIndex);
        RectF[] highlightRects = null;

        if (CollectionUtil.isNotEmpty(rectFs)) {
            highlightRects = new RectF[rectFs.size()];
            for (int i = 0, size = rectFs.size(); i < size; i++) {
                RectF rect = new RectF();
                rect.left = rectFs.get(i).left;
                // Each box is copied and grown by 4 units up and down, leaving the stored boxes
                // unchanged; for example, top 100 and bottom 120 become 96 and 124.
                rect.top = rectFs.get(i).top - 4f; // 调整位置
                rect.right = rectFs.get(i).right;
                rect.bottom = rectFs.get(i).bottom + 4f; // 调整大小
                highlightRects[i] = rect;
            }
        }
        return new HighlightResult(sentence, currentPageIndex, highlightRects);
    }

    /**
     * 将当前句子高亮
     */
    public final void highlightCurrentSentence() {
        if (CollectionUtil.isEmpty(sentences)) {
            return;
        }

        // Out-of-range indexes are ignored, and this check also ends the recursion below.
        if (currentSentenceIndex < 0 || currentSentenceIndex >= sentences.size()) {
            return;
        }

        String selectSentence = sentences.get(currentSentenceIndex);
        Log.d("PDFSelteNiaActivity", "CMTT_1.3.0_hightLightSelectSentence=" + selectSentence + ",mCurrentSentenceIndex=" + currentSentenceIndex);
        // A blank sentence moves the index forward and tries again. For example, with sentences
        // "A.", " ", "B." and index 1, the index becomes 2 and "B." is highlighted; a blank last
        // sentence leaves the index past the end, and nothing is highlighted.
        if (StringUtil.notBlank(selectSentence)) {
            HighlightResult highlight = createHighlight(selectSentence);
            HighlightResult.setCurrent(highlight);
            // The page adapter only gets the boxes, while HighlightResult keeps the full result as
            // the current highlight.
            pageAdapter.setHighlight(currentPageIndex, highlight.highlightBoxes);
        } else {
            // 跳过空白语句
            currentSentenceIndex++;
            highlightCurrentSentence();
        }
    }

    //获取分割句子的位置信息
    public final void buildSentenceRects() {
        sentenceRects.clear();
        if (CollectionUtil.isNotEmpty(sentences)) {
            int index = 0;
            for (int i = 0, count = sentences.size(); i < count; i++) {
                String sentence = sentences.get(i);
                if (StringUtil.notBlank(sentence)) {
                    // Adding TextWord objects to a List<RectF> works because TextWord is a RectF
                    // subtype, so each character box is stored directly without copying.
                    List<RectF> sentenceRects = new ArrayList<>(sentence.length() + 2);
                    for (int j = 0, length = sentence.length(); j < length; j++) {
                        // 获取Rect
                        TextWord textWord = singleWords.get(index);
                        index++;
                        sentenceRects.add(textWord);
                    }
                    this.sentenceRects.add(sentenceRects);
                } else {
                    // A blank sentence still moves the character offset forward by its own length
                    // and gets an empty entry, which keeps later sentences aligned with their
                    // characters.
                    index += sentence.length();
                    this.sentenceRects.add(new ArrayList<>());
                }
            }
        }
    }


    public final List<TextWord> splitWordIntoChars(TextWord textWord) {
        if (textWord == null) {
            return null;
        }

        // The word's width is divided equally among its characters; for example, left 10, right 40
        // and "abc" give boxes 10–20, 20–30 and 30–40, all with the word's top and bottom.
        float width = textWord.right - textWord.left;
        int length = textWord.w == null ? 0 : textWord.w.length();
        if (length > 0) {
            float perLength = width / length;
            List<TextWord> result = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                TextWord item = new TextWord();
                item.w = String.valueOf(textWord.w.charAt(i));
                item.left = textWord.left + perLength * i;
                item.right = item.left + perLength;
                item.top = textWord.top;
                item.bottom = textWord.bottom;
                result.add(item);
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Checks sentences in order and returns the first one with a box containing the point; the
     * point must use the same page coordinates as the boxes.
     */
    public final int findSentenceAt(float x, float y) {
        for (int i = 0, size = sentenceRects.size(); i < size; i++) {
            List<RectF> rects = sentenceRects.get(i);
            if (CollectionUtil.isNotEmpty(rects)) {
                for (RectF rect : rects) {
                    if (rect != null && containsPoint(rect, x, y)) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    public final boolean containsPoint(RectF rect, float x, float y) {
        // Points that lie exactly on an edge count as inside.
        return x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
    }

    @Override
    public void onModelDownload(OffLinePlayModelInfo model, String zipPath) {
        // A progress update for the selected model replaces it, so operationView sees the latest
        // download state.
        if (currentModelInfo.model_code.equals(model.model_code)) {
            currentModelInfo = model;
        }
        operationView.updateModelInfo(currentModelInfo);//更新选中模型文件

        voiceModelView.updateDownloadInfo(model);
        // The zip is unpacked only when the reported progress is exactly 90.
        if (model.downloadProcess == 90) {
            p.unzipModel(zipPath, model, new PdfSelteNiaModelListener(this));
        }
    }

    @Override
    public void onModelSelected(VoiceModelInfo model) {
        if (model instanceof OffLinePlayModelInfo) {
            if (currentModelInfo != null && currentModelInfo.model_code.equals(model.model_code)) {//判断是否是当前选中模型
                if (!this.currentModelInfo.model_code.equals(model.model_code))
                    return;
                // Choosing the current model again is ignored once it has a model file or any
                // download progress; otherwise it is selected again and saved.
                if (this.currentModelInfo.isDownloadModelFile || this.currentModelInfo.downloadProcess != 0) {
                    return;
                }
            }
            currentModelInfo = (OffLinePlayModelInfo) model;
            // The presenter stores the selection within the whole list, and operationView is then
            // told about the new model.
            p.saveSelectedModel(modelInfoList, currentModelInfo);
            operationView.setModelInfo(currentModelInfo, true);
        }
    }


    @Override
    public void showLoadError() {
        // Built-in default models are shown only when no model list has been loaded yet; these
        // defaults use the codes "1" and "2".
        if (CollectionUtil.isEmpty(modelInfoList)) {
            //模型列表为空时显示默认模型
            List<OffLinePlayModelInfo> offLinePlayModelInfos = new ArrayList<>();
            OffLinePlayModelInfo infoXH = new OffLinePlayModelInfo();
            infoXH.model_name = "甜美小花";
            infoXH.isSelect = true;
            infoXH.model_code = "1";
            infoXH.isDefault = true;
            offLinePlayModelInfos.add(infoXH);
            OffLinePlayModelInfo infoXT = new OffLinePlayModelInfo();
            infoXT.model_name = "沉稳小天";
            infoXT.isSelect = false;
            infoXT.model_code = "2";
            infoXT.isDefault = true;
            offLinePlayModelInfos.add(infoXT);
            voiceModelView.setModels(offLinePlayModelInfos, this::onModelSelected, false);
        }
    }
}
