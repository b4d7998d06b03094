package com.zenvivo.velvenor.seltenia;

import static app.testing.MainLooper.idleAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.customview.manuscript.ManuscriptTextView;
import com.zenvivo.velvenor.customview.manuscript.SelteNiaOperationView;
import com.zenvivo.velvenor.entity.book.Book;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import app.db.book.BookDao;
import app.state.LoadingState;
import app.state.PendingState;
import app.storage.KvStore;
import app.synthesis.player.SynthesizeConfig;
import app.synthesis.player.TtsPlayer;
import app.testing.AppTestState;
import app.toast.ToastDialog;
import app.update.FileUtils;
import app.update.TextFileUtil;
import app.velvenor.OfflineModelStore;
import app.velvenor.SynthesisManager;

/** The text reader as the bookshelf opens it, reading aloud through the offline engine (its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SelteNiaActivityTest {

    /**
     * Every sentence's WAV is reported as 5000 ms long, so finishSentence advances the looper
     * clock by at most this much per sentence.
     */
    private static final int SENTENCE_MS = 5000;
    /**
     * The second page's whole text, since the 300 sentences before it fill the first page exactly.
     */
    private static final String LAST_PAGE = "翻到第二页了。这是最后一句。";

    private Book book;
    private File modelDir;
    private ActivityController<SelteNiaActivity> controller;
    private long lastPlayTap;
    private SelteNiaActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestState.reset();
        // the host's part: the device plays the temporary WAV files
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SENTENCE_MS, 0));
        // the selected voice, downloaded and unpacked where the reader looks for it
        modelDir = new File(FileUtils.getOfflineModelDir(), "xiaoyu");
        modelDir.mkdirs();
        write(new File(modelDir, "fastspeech2_quant.all.ort"), "acoustic model");
        write(new File(modelDir, "mbmelgan.all.ort"), "vocoder");
        OffLinePlayModelInfo model = new OffLinePlayModelInfo();
        model.model_code = "xiaoyu";
        model.model_name = "小雨";
        model.isSelect = true;
        model.isDownloadModelFile = true;
        model.downloadProcess = 100;
        model.offlineModePath = modelDir.getPath();
        OfflineModelStore.getInstance().saveOfflineModels(new ArrayList<>(Collections.singletonList(model)));
        // a book of two pages (3000 characters a page), as the bookshelf keeps it
        StringBuilder text = new StringBuilder();
        // Each sentence is 10 characters (第, three digits, 句文字内容。), so 300 of them make 3000, one
        // full page.
        for (int i = 0; i < 300; i++) {
            text.append(String.format("第%03d句文字内容。", i));
        }
        text.append(LAST_PAGE);
        TextFileUtil.writeTextFileUtf8(text.toString(), FileUtils.getTextFilesDir(), "book.txt");
        book = new Book();
        book.bookTitle = "book";
        book.dataType = "book";
        book.filePath = FileUtils.getTextFilesDir() + File.separator + "book.txt";
        // Taken from the file as written, so it matches the text the reader pages through.
        book.contentLength = TextFileUtil.getTextFileContentLength(book.filePath);
        book.uploadToServer = 1;
        BookDao.getInstance().createOrUpdate(book);
    }

    @After
    public void tearDown() {
        // Some tests destroy the activity themselves, and it must not be destroyed twice.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static void write(File file, String content) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
    }

    /** As BookshelfFragment.onBookClick starts the reader. */
    private void open(Book book) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelteNiaActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("book", book);
        intent.putExtra("parameter", bundle);
        controller = Robolectric.buildActivity(SelteNiaActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Reloads the book from BookDao, so the reader opens at the progress it stored, not at this
     * test's copy of the book.
     */
    private void reopen() {
        controller.pause().stop().destroy();
        open(BookDao.getInstance().queryForId(book.bookLocalId));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ManuscriptTextView manuscript() {
        return activity.binding.manuscriptTextView;
    }

    private SelteNiaOperationView playBar() {
        return activity.operationView;
    }

    private void click(int id) {
        playBar().findViewById(id).performClick();
        idle();
    }

    /** Copied under the queue's lock: the synthesis thread adds to it meanwhile. */
    private List<MediaPlayer> players() {
        // Taken from the player the activity uses, which is the same one the synthesis thread
        // fills.
        Deque<MediaPlayer> queue = TtsPlayer.getInstance(activity).playerQueue;
        synchronized (queue) {
            return new ArrayList<>(queue);
        }
    }

    /** Waits until the engine has made the players of the sentences to come, the first one playing. */
    private void awaitSpeech(int sentences) throws Exception {
        // Synthesis runs off the main thread, so this polls while idling the looper instead of
        // idling once.
        idleAfter(sentences + " sentences", () -> players().size() >= sentences);
        assertTrue(players().get(0).isPlaying());
    }

    /** Plays the current sentence to its end; the device then starts the next player, as setNextMediaPlayer asks. */
    private void finishSentence() {
        MediaPlayer playing = players().get(0);
        // Runs the looper for the rest of the current sentence, so its completion callback fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(playing.getDuration() - playing.getCurrentPosition()));
        List<MediaPlayer> players = players();
        // The shadow player does not chain to the next player itself; the queue is empty once the
        // last sentence has played.
        if (!players.isEmpty() && !players.get(0).isPlaying()) {
            players.get(0).start();
        }
        idle();
    }

    /** What ManuscriptTextView reports for a tap on a sentence (text layout is not simulated here). */
    private void tapSentence(int index) {
        manuscript().sentenceClickListener.onSentenceClick(index);
        idle();
    }

    /** The play button ignores a second tap within 500 ms. */
    private void tapPlay() throws InterruptedException {
        // 600 ms leaves 100 ms over the 500 ms window. On the first tap lastPlayTap is 0, so there
        // is no wait.
        long wait = lastPlayTap + 600 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        lastPlayTap = System.currentTimeMillis();
        click(R.id.book_play_continer);
    }

    private static View item(RecyclerView list, int position) {
        // The RecyclerView binds view holders only after a measure and layout; 2000 px is tall
        // enough for the wanted position.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Book stored(long id) {
        return BookDao.getInstance().queryForId(id);
    }

    @Test
    public void theAppsStartUnpacksTheSpeechEnginesData() throws Exception {
        idleAfter("ttsdata", () -> new File(FileUtils.getTtsDataDir(), "frontend.txt").isFile());
    }

    @Test
    public void opensTheBookOnItsFirstPage() {
        open(book);

        assertEquals(300, manuscript().sentences.size());
        assertEquals("第000句文字内容。", manuscript().sentences.get(0));
        assertTrue(manuscript().getText().toString().startsWith("第000句文字内容。第001句文字内容。"));
        assertEquals(0, manuscript().highlightIndex);
        assertEquals(2, playBar().pageCount);
        assertEquals("xiaoyu", activity.selectedModel.model_code);
        assertEquals("0", stored(book.bookLocalId).recentlyReadPageIndexList);
    }

    @Test
    public void readsFromTheTappedSentenceInOrderTurnsThePageAndResumesThereNextTime() throws Exception {
        open(book);
        // Two sentences before the page's end, so reading crosses into page 2 after two finished
        // sentences.
        tapSentence(298);
        assertEquals(298, manuscript().highlightIndex);

        tapPlay();
        // The current sentence and the one after it are synthesized before the first one plays.
        awaitSpeech(2);
        assertEquals(298, manuscript().highlightIndex);
        // Play state 1 while reading; the other tests show 2 when paused and -1 on an error or at
        // the end.
        assertEquals(1, SynthesisManager.getInstance().getPlayState());

        finishSentence();
        assertEquals(299, manuscript().highlightIndex);

        finishSentence();
        // the page's end turns to the next page, which is read from its first sentence
        assertEquals(1, activity.pageIndex);
        assertEquals(List.of("翻到第二页了。", "这是最后一句。"), manuscript().sentences);
        awaitSpeech(2);
        assertEquals(0, manuscript().highlightIndex);
        finishSentence();
        assertEquals(1, manuscript().highlightIndex);
        // Progress is stored asynchronously, so this polls until it appears.
        idleAfter("progress saved", () -> stored(book.bookLocalId).lastPlaySentenceIndex == 1);
        assertEquals(1, stored(book.bookLocalId).lastPlayPageIndex);
        // The recently read pages, most recent first.
        assertEquals("1,0", stored(book.bookLocalId).recentlyReadPageIndexList);

        reopen();
        assertEquals(1, activity.pageIndex);
        assertEquals(LAST_PAGE, manuscript().getText().toString());
        assertEquals(1, manuscript().highlightIndex);
        assertEquals(1, playBar().currentSentenceIndex);
    }

    @Test
    public void pausesAndResumes() throws Exception {
        open(book);
        tapPlay();
        awaitSpeech(1);

        tapPlay();
        assertEquals(2, SynthesisManager.getInstance().getPlayState());
        assertFalse(players().get(0).isPlaying());
        // Three sentences' worth of time pass while paused, and the highlight must not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * SENTENCE_MS));
        assertEquals(0, manuscript().highlightIndex);

        tapPlay();
        assertEquals(1, SynthesisManager.getInstance().getPlayState());
        assertTrue(players().get(0).isPlaying());
        finishSentence();
        assertEquals(1, manuscript().highlightIndex);
    }

    @Test
    public void tappingASentenceWhileReadingReadsFromThere() throws Exception {
        open(book);
        tapPlay();
        awaitSpeech(1);

        tapSentence(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        awaitSpeech(1);
        assertEquals(5, manuscript().highlightIndex);
        finishSentence();
        assertEquals(6, manuscript().highlightIndex);
    }

    @Test
    public void turnsToTheNextAndPreviousPage() {
        open(book);

        click(R.id.iv_controller_next);
        assertEquals(LAST_PAGE, manuscript().getText().toString());
        assertEquals(1, stored(book.bookLocalId).lastPlayPageIndex);

        click(R.id.iv_controller_pre);
        assertEquals(0, activity.pageIndex);
        assertEquals("第000句文字内容。", manuscript().sentences.get(0));
        // Page 0 is now the most recent, ahead of page 1.
        assertEquals("0,1", stored(book.bookLocalId).recentlyReadPageIndexList);
    }

    @Test
    public void thePagePickerOpensThePagePicked() {
        open(book);
        click(R.id.book_play_controller_continer);
        assertTrue(playBar().pagePopup.isShowing());
        TextView count = playBar().pagePopup.contentView.findViewById(R.id.tv_book_page_count);
        assertEquals("共2页", count.getText().toString());

        RecyclerView pages = playBar().pagePopup.contentView.findViewById(R.id.rv_book_page_numbers);
        View secondPage = item(pages, 1);
        assertEquals("第2页", ((TextView) secondPage.findViewById(R.id.page_number_text)).getText().toString());
        secondPage.performClick();
        idle();

        assertFalse(playBar().pagePopup.isShowing());
        assertEquals(1, activity.pageIndex);
        assertEquals(LAST_PAGE, manuscript().getText().toString());
        assertEquals(1, playBar().pagePopup.adapter.selectedIndex);

        click(R.id.book_play_controller_continer);
        RecyclerView recent = playBar().pagePopup.contentView.findViewById(R.id.rv_book_page_recently_read);
        // Recent pages are listed as "1,0", so position 1 is the first page.
        View firstPage = item(recent, 1);
        assertEquals("第1页", ((TextView) firstPage).getText().toString());
        firstPage.performClick();
        idle();
        assertEquals(0, activity.pageIndex);
    }

    @Test
    public void theSpeedPickedIsKept() {
        open(book);
        TextView label = playBar().findViewById(R.id.tv_speed);
        assertEquals("1.0X", label.getText().toString());

        click(R.id.tv_play_speed);
        RecyclerView speeds = playBar().speedPopup.contentView.findViewById(R.id.rv_book_page_numbers);
        // Position 4 of the speed list is 1.5X.
        View fast = item(speeds, 4);
        assertEquals("1.5X", ((TextView) fast.findViewById(R.id.menu_title)).getText().toString());
        fast.performClick();
        idle();

        assertEquals("1.5X", label.getText().toString());
        // The speed is kept under this key and passed to the synthesis parameters, which is why it
        // survives reopen.
        assertEquals(1.5f, KvStore.getStore().getFloat("offline_audioPlaySpeed", 1f), 0f);
        assertEquals(1.5f, SynthesizeConfig.getInstance(activity).getParams().getSpeed(), 0f);

        reopen();
        assertEquals("1.5X", ((TextView) playBar().findViewById(R.id.tv_speed)).getText().toString());
        assertEquals(1.5f, playBar().playSpeed, 0f);
    }

    @Test
    public void aVoiceModelFileMissingOrUnreadableStopsReading() throws Exception {
        open(book);
        // unreadable: the engine cannot load the vocoder and says so
        write(new File(modelDir, "mbmelgan.all.ort"), "");
        tapPlay();
        idleAfter("the engine's error", () -> SynthesisManager.getInstance().getPlayState() == -1);
        assertTrue(players().isEmpty());

        // missing: the reader does not start the engine
        assertTrue(new File(modelDir, "mbmelgan.all.ort").delete());
        tapPlay();
        assertEquals(-1, SynthesisManager.getInstance().getPlayState());
        assertEquals("播放错误！", ((ToastDialog) ShadowDialog.getLatestDialog()).content);
    }

    @Test
    public void sentencesWithNothingToReadAreSkippedAndTheLastPageEndsTheReading() throws Exception {
        // Splits into "只有一句。" and "* * *"; the second has nothing to synthesize, and this book has
        // only one page.
        TextFileUtil.writeTextFileUtf8("只有一句。* * *", FileUtils.getTextFilesDir(), "book.txt");
        book.contentLength = TextFileUtil.getTextFileContentLength(book.filePath);
        open(book);
        tapSentence(1);

        tapPlay();
        assertEquals("无有效内容，无法合成", ((ToastDialog) ShadowDialog.getLatestDialog()).content);
        // Enough time passes for the skip to reach the book's end and show its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("没有更多了", ((ToastDialog) ShadowDialog.getLatestDialog()).content);
        assertEquals(-1, SynthesisManager.getInstance().getPlayState());
        assertTrue(players().isEmpty());
    }

    @Test
    public void theSentencesSoundFilesGoWhenTheReaderCloses() throws Exception {
        open(book);
        tapPlay();
        awaitSpeech(2);
        // Copied before destroy, since the player's own list may be cleared when the reader
        // closes.
        List<File> sounds = new ArrayList<>(TtsPlayer.getInstance(activity).tempFiles);
        assertFalse(sounds.isEmpty());

        controller.pause().stop().destroy();
        for (File sound : sounds) {
            assertFalse(sound.exists());
        }
    }

    /**
     * Stands for another player in the app that listens for PendingState on the default EventBus.
     */
    public static class NewsPlayer {
        final List<Object> told = new ArrayList<>();

        @Subscribe
        public void onEvent(PendingState state) {
            told.add(state);
        }
    }

    @Test
    public void pausesForTheNewsPlayerAndCallsAndPausesTheNewsPlayer() throws Exception {
        open(book);
        NewsPlayer newsPlayer = new NewsPlayer();
        EventBus.getDefault().register(newsPlayer);
        try {
            tapPlay();
            awaitSpeech(1);
            // Starting to read posts exactly one PendingState.
            assertEquals(1, newsPlayer.told.size());

            // Another player starting is announced as a LoadingState, which pauses reading.
            EventBus.getDefault().post(new LoadingState());
            idle();
            assertEquals(2, SynthesisManager.getInstance().getPlayState());
            assertFalse(players().get(0).isPlaying());

            tapPlay();
            assertTrue(players().get(0).isPlaying());
            // A phone state change pauses reading in the same way.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
            idle();
            assertEquals(2, SynthesisManager.getInstance().getPlayState());
            assertFalse(players().get(0).isPlaying());
        } finally {
            // The default EventBus outlives this test, so leaving the subscriber registered would
            // carry it into later tests.
            EventBus.getDefault().unregister(newsPlayer);
        }
    }
}
