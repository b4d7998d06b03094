/*
 * Exercises the PDF reader activity on a three-page PDF that setUp writes with PDFBox. setUp also
 * stores one offline voice model as selected and downloaded, so reading aloud needs no download.
 * open starts the activity as the bookshelf does and gives its window a real size, which page
 * views and touches need. Speech runs through TtsPlayer's player queue: awaitSpeech waits until
 * the queue's head plays, and finishSentence moves the clock to that player's end and starts the
 * next player. assertSpoken checks the activity's current sentence against HighlightResult's
 * boxes, and every helper needs open to have set activity first.
 */
package com.zenvivo.velvenor.seltenia;

import static app.testing.MainLooper.idleAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.artifex.view.PageView;
import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.entity.book.Book;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import app.db.book.BookDao;
import app.pdfview.HighlightResult;
import app.synthesis.player.TtsPlayer;
import app.testing.AppTestState;
import app.update.FileUtils;
import app.velvenor.OfflineModelStore;
import standin.AppServer;

/** The PDF reader as the bookshelf opens it: pages shown one at a time, read aloud with the spoken sentence boxed. */
@RunWith(RobolectricTestRunner.class)
public class PdfReaderTest {

    /** Each page's lines, one sentence a line (splitText ends a sentence at ! or ?, not at a full stop), written 40 points apart from y = 100 (from the top). */
    private static final String[][] PAGES = {
            {"Alpha one!", "Bravo two?", "Charlie three!"},
            {"Delta four!", "Echo five!"},
            {"Foxtrot six!"}};

    private Book book;
    /**
     * Set by open. tearDown uses it to destroy a reader that a test leaves running.
     */
    private ActivityController<PDFSelteNiaActivity> controller;
    private PDFSelteNiaActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestState.reset();
        // Every media source reports 3000 ms with no preparation delay, so finishing a sentence
        // advances the clock by up to 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Creates the "xiaoyu" directory with its two .ort files. It then saves a single model
        // entry pointing there, marked selected, downloaded and at 100 progress.
        File modelDir = new File(FileUtils.getOfflineModelDir(), "xiaoyu");
        modelDir.mkdirs();
        write(new File(modelDir, "fastspeech2_quant.all.ort"));
        write(new File(modelDir, "mbmelgan.all.ort"));
        OffLinePlayModelInfo model = new OffLinePlayModelInfo();
        model.model_code = "xiaoyu";
        model.model_name = "小雨";
        model.isSelect = true;
        model.isDownloadModelFile = true;
        model.downloadProcess = 100;
        model.offlineModePath = modelDir.getPath();
        OfflineModelStore.getInstance().saveOfflineModels(new ArrayList<>(Collections.singletonList(model)));

        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book.pdf");
        try (PDDocument document = new PDDocument()) {
            for (String[] lines : PAGES) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    for (int i = 0; i < lines.length; i++) {
                        content.beginText();
                        content.setFont(PDType1Font.HELVETICA, 16);
                        content.newLineAtOffset(72, page.getMediaBox().getHeight() - 100 - 40 * i);
                        content.showText(lines[i]);
                        content.endText();
                    }
                }
            }
            document.save(pdf);
        }
        book = new Book();
        book.bookTitle = "book";
        book.dataType = "pdf";
        book.fileSuffix = "pdf";
        book.filePath = pdf.getPath();
        book.uploadToServer = 1;
        // Stored through BookDao, so later queryForId(book.bookLocalId) calls read back the
        // progress the reader saves.
        BookDao.getInstance().createOrUpdate(book);
    }

    @After
    public void tearDown() {
        // Skips a test that opened nothing (controller is null) or that already destroyed its
        // reader itself.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static void write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("model".getBytes("UTF-8"));
        }
    }

    /** As BookshelfFragment.onBookClick starts the reader. */
    private void open(Book book) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFSelteNiaActivity.class);
        intent.putExtra("EXTRA_BOOK", book);
        controller = Robolectric.buildActivity(PDFSelteNiaActivity.class, intent).setup();
        activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 720×1280 gives the reader view a size. Page layout
        // and the touch coordinates below depend on it.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // Half a second of looper time lets the first page render and its first sentence be
        // selected, which assertSpoken relies on right after open.
        idleFor(500);
    }

    private static void idleFor(long ms) {
        // Advances the paused main looper's clock and runs the tasks that fall due, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Copied under the queue's lock: the synthesis thread adds to it meanwhile. */
    private List<MediaPlayer> players() {
        Deque<MediaPlayer> queue = TtsPlayer.getInstance(activity).playerQueue;
        synchronized (queue) {
            return new ArrayList<>(queue);
        }
    }

    private void awaitSpeech() throws Exception {
        idleAfter("speech", () -> !players().isEmpty() && players().get(0).isPlaying());
    }

    /** Plays the current sentence to its end; the device then starts the next player. */
    private void finishSentence() {
        // Advances by the remaining time so the player completes. If the queue's new head is not
        // playing yet, it is started here. The queue must not be empty when this is called.
        MediaPlayer playing = players().get(0);
        idleFor(playing.getDuration() - playing.getCurrentPosition());
        List<MediaPlayer> players = players();
        if (!players.isEmpty() && !players.get(0).isPlaying()) {
            players.get(0).start();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PageView shownPage() {
        return (PageView) activity.readerView.getDisplayedView();
    }

    /** The page's line i, as the page shows it: the highlight's boxes lie on it. */
    private void assertSpoken(int page, int line) {
        // Sentences are kept without spaces, so "Alpha one!" is stored as "Alphaone!" and gets 9
        // boxes, one per character. Each box must straddle line i's baseline at 100 + 40·i: its
        // top lies above it and its bottom lies less than 8 points above it.
        assertEquals(PAGES[page][line].replace(" ", ""), activity.sentences.get(activity.currentSentenceIndex));
        HighlightResult highlight = HighlightResult.get();
        assertEquals(page, highlight.pageNumber);
        assertEquals(PAGES[page][line].replace(" ", "").length(), highlight.highlightBoxes.length);
        for (RectF box : highlight.highlightBoxes) {
            assertTrue(box.top < 100 + 40 * line && box.bottom > 100 + 40 * line - 8);
        }
    }

    private void touch(float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        // A tap is a down and an up at one point. A swipe adds one move at the midpoint, and the
        // idle then lets the reader act on the gesture.
        activity.readerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        if (fromX != toX) {
            activity.readerView.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        }
        activity.readerView.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the page at a point given in page points, turned into the reader view's pixels. */
    private void tapPage(float pageX, float pageY) {
        PageView page = shownPage();
        // Treats toPageX as linear, with toPageX(0) as the offset and toPageX(1) − toPageX(0) as
        // points per pixel, and inverts it. With offset 0 and 0.5 points per pixel, page x 80
        // becomes pixel 160.
        float x = (pageX - page.toPageX(0)) / (page.toPageX(1) - page.toPageX(0));
        float y = (pageY - page.toPageY(0)) / (page.toPageY(1) - page.toPageY(0));
        touch(x, x, y);
    }

    @Test
    public void readsPageOneInOrderWithTheSentenceBoxedThenTurnsToPageTwo() throws Exception {
        open(book);
        assertEquals(0, activity.readerView.getDisplayedViewIndex());
        assertEquals(0, activity.pageAdapter.getPageView(0).getPage());
        // One entry per PDF page, matching the three PAGES.
        assertEquals(3, activity.operationView.pageCount);
        assertSpoken(0, 0);

        activity.operationView.findViewById(R.id.book_play_continer).performClick();
        awaitSpeech();
        assertSpoken(0, 0);
        finishSentence();
        assertSpoken(0, 1);
        finishSentence();
        assertSpoken(0, 2);

        // Finishing the page's last sentence turns to page 1 and starts reading it from its first
        // sentence.
        finishSentence();
        assertEquals(1, activity.readerView.getDisplayedViewIndex());
        assertEquals(1, shownPage().getPage());
        awaitSpeech();
        assertSpoken(1, 0);
        finishSentence();
        assertSpoken(1, 1);
        // The saved lastPlaySentenceIndex of 1 matches "Echo five!", the second sentence on its
        // page.
        idleAfter("progress saved", () -> BookDao.getInstance().queryForId(book.bookLocalId).lastPlaySentenceIndex == 1);
    }

    @Test
    public void readsFromTheSentenceTapped() throws Exception {
        open(book);
        activity.operationView.findViewById(R.id.book_play_continer).performClick();
        awaitSpeech();

        tapPage(80, 100 + 40 * 2 - 5);
        assertSpoken(0, 2);
        // Gives the tapped sentence's player time to be queued before waiting for it to play.
        idleFor(100);
        awaitSpeech();
        finishSentence();
        assertEquals(1, activity.readerView.getDisplayedViewIndex());
        assertSpoken(1, 0);
    }

    @Test
    public void aSwipeTurnsThePageWhichOpensAgainNextTime() throws Exception {
        open(book);
        // Dragging from x 600 to 100 goes forward a page. The sentences are reloaded for the new
        // page, and its first sentence is boxed.
        touch(600, 100, 400);
        assertEquals(1, activity.readerView.getDisplayedViewIndex());
        assertEquals(1, activity.currentPageIndex);
        assertEquals(1, activity.operationView.currentPageIndex);
        assertEquals(List.of("Deltafour!", "Echofive!"), activity.sentences);
        assertSpoken(1, 0);

        // The visits go 0,1,0,0,1,2, with the second back swipe staying on page 0. Listed newest
        // first without repeats, that gives "2,1,0".
        touch(100, 600, 400);
        touch(100, 600, 400);
        assertEquals(0, activity.readerView.getDisplayedViewIndex());
        touch(600, 100, 400);
        touch(600, 100, 400);
        assertEquals(2, activity.readerView.getDisplayedViewIndex());
        assertEquals("2,1,0", BookDao.getInstance().queryForId(book.bookLocalId).recentlyReadPageIndexList);

        controller.pause().stop().destroy();
        // Reopening with the book read back from BookDao makes the reader start on the saved page
        // 2.
        open(BookDao.getInstance().queryForId(book.bookLocalId));
        assertEquals(2, activity.readerView.getDisplayedViewIndex());
        assertEquals(2, shownPage().getPage());
        assertEquals(List.of("Foxtrotsix!"), activity.sentences);
        assertSpoken(2, 0);
    }

    /** A viewer that lays out the next page beside the shown one, as MuPDF's does, gets a page view of its own. */
    @Test
    public void eachPageAskedForHasItsOwnView() {
        open(book);
        // Page 1's view is built and attached as a neighbouring layout would be. The shown view
        // must keep page 0, and getPageView must return each page's own view.
        View next = activity.pageAdapter.getView(1, null, activity.readerView);
        activity.readerView.addView(next);

        assertEquals(0, shownPage().getPage());
        assertEquals(1, ((PageView) next).getPage());
        assertEquals(shownPage(), activity.pageAdapter.getPageView(0));
        assertEquals(next, activity.pageAdapter.getPageView(1));
    }

    @Test
    public void anEmptyVoiceListFromTheServerKeepsTheStoredVoice() throws Exception {
        // Starts a real server on port 8510, which the finally block stops so the port is freed
        // even when an assertion fails.
        AppServer server = AppServer.start(8510);
        try {
            AppTestState.useTestEnvironment();
            server.setModelFileUrl("xiaoyu", null);
            server.setModelFileUrl("xiaofeng", null);
            open(book);
            // The voice list is answered on another thread, so the test waits in real time and
            // then idles to run the answer's handling.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, activity.voiceModelView.adapter.getDataCount());
            assertEquals("xiaoyu", activity.currentModelInfo.model_code);
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutABookTheReaderCloses() {
        // The intent carries no EXTRA_BOOK, so the reader finishes during setup, and core is still
        // null after it is destroyed.
        controller = Robolectric.buildActivity(PDFSelteNiaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PDFSelteNiaActivity.class)).setup();
        activity = controller.get();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertNull(activity.core);
    }
}
