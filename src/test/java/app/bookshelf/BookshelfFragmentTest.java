/*
 * Drives the home screen's bookshelf tab under Robolectric against the server the base class runs.
 * Each test seeds books in the local BookDao and records on the server through BookConfigApi, then
 * checks the list, the server and the database after taps, pulls, scrolls and drags. The helpers
 * share the controller and shelf fields that openShelf sets, so a test must call openShelf before
 * any row, list or tap helper. Loads and network calls finish asynchronously, so every step waits
 * through advanceUntil or by idling the main looper for a set time.
 */
package app.bookshelf;

import static app.testing.MainLooper.advanceUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.activity.ContentInputActivity;
import com.zenvivo.velvenor.activity.MainActivity;
import com.zenvivo.velvenor.entity.book.Book;
import com.zenvivo.velvenor.seltenia.PDFSelteNiaActivity;
import com.zenvivo.velvenor.seltenia.SelteNiaActivity;
import com.zenvivo.velvenor.webview.WebViewActivity;
import com.zenvivo.velvenor.widget.recycleview.SwipeRefreshRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.api.BookConfigApi;
import app.db.book.BookDao;
import app.network.RetrofitClient;
import app.recycler.RefreshListener;
import app.testing.StandInServerTest;
import app.update.DeviceInfoUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import standin.AppServer;

/** The bookshelf tab of the home screen against the stand-in server: listing, paging, rename, delete, sync. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfFragmentTest extends StandInServerTest {

    /**
     * Set only by openShelf; it stays null in a test that fails before opening the shelf, which is
     * why tearDown checks it.
     */
    private ActivityController<MainActivity> controller;
    private BookshelfFragment shelf;
    private String device;

    @Before
    public void setUp() {
        // Every server request below carries this id, so saveOnServer creates records for this
        // install and serverTitles lists only those records.
        device = DeviceInfoUtils.getDeviceId(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static BookConfigApi api() {
        // Each call builds a new API proxy from the shared client; callers use blockingFirst, so
        // each request finishes before the test goes on.
        return RetrofitClient.getInstance().create(BookConfigApi.class);
    }

    private static RequestBody json(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /** A record this install made on the server ("book") or one the server made for it ("listen"). */
    private String saveOnServer(String type, String title) {
        // The server id from the response can be passed to localBook, which links a local book to
        // that server record.
        return api().saveBook(json("{\"device_id\":\"" + device + "\",\"title\":\"" + title + "\",\"data_type\":\"" + type + "\"}"))
                .blockingFirst().data.bookServerId;
    }

    private List<String> serverTitles(String type) {
        List<String> titles = new ArrayList<>();
        // Titles come back in the server's order, which the asserts compare exactly; after the
        // rename test's first rename this gives ["资料", "新名"].
        for (Book book : api().getBookRecords(json("{\"data_type\":\"" + type + "\",\"id\":\"\",\"size\":50,\"device_id\":\"" + device + "\"}"))
                .blockingFirst().data.getList()) {
            titles.add(book.bookTitle);
        }
        return titles;
    }

    private static Book localBook(String title, String type, String serverId, long createTime) {
        Book book = new Book();
        book.bookTitle = title;
        book.dataType = type;
        book.bookServerId = serverId;
        book.createTime = createTime;
        book.updateTime = createTime;
        // Both flags are 1, so the book counts as uploaded with its word count sent; tests that
        // need an unsynced book reset them and save again.
        book.uploadToServer = 1;
        book.contentLengthUpload2Server = 1;
        // The shelf lists local books newest createTime first: books with createTime 1000 to 1022
        // show "书22" first.
        BookDao.getInstance().createOrUpdate(book);
        return book;
    }

    /** Opens the home screen, taps its bookshelf tab and waits for the first page. */
    private void openShelf() {
        // setup() runs create, start and resume; tapping this view switches to the bookshelf tab,
        // which is fragment index 1.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.mListenRecordLay).performClick();
        shelf = (BookshelfFragment) controller.get().fragments.get(1);
        // The first page is in once the shelf clears firstLoad.
        advanceUntil(() -> !shelf.firstLoad);
    }

    private SwipeRefreshRecycleView list() {
        return shelf.binding.swipeRefreshRecycleView;
    }

    private void waitForList() {
        // Waits until the list reports state 0 and nothing is loading, then runs 600 ms of
        // main-looper time so delayed callbacks and animations finish before asserts.
        advanceUntil(() -> SwipeRefreshRecycleView.getState(list()) == 0 && !shelf.loadingData);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void pullToRefresh() {
        // Calls the refresh listener directly rather than making a pull gesture, then waits as
        // after any load.
        new RefreshListener(list()).onRefresh();
        waitForList();
    }

    /** Scrolls to the end of the list, which loads the next page, and waits for the list to hold count books. */
    private void loadMore(int count) {
        // Starts from position 0, the add row, so the smooth scroll runs to the last item and
        // reaches the end of the list, which asks for the next page.
        row(-1);
        list().sideSlipRecycleView.smoothScrollToPosition(shelf.adapter.getItemCount() - 1);
        // The wait ends only when exactly count books are held; a page that brings a different
        // number times out.
        advanceUntil(() -> titles().size() == count);
        waitForList();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Book book : shelf.adapter.books) {
            titles.add(book.bookTitle);
        }
        return titles;
    }

    /** The row of the index-th book (below the add row), scrolled into view. */
    private RecyclerView.ViewHolder row(int index) {
        RecyclerView recyclerView = list().sideSlipRecycleView;
        // Adapter positions are shifted by one because position 0 is the add row, so row(-1)
        // returns the add row itself.
        recyclerView.scrollToPosition(index + 1);
        // 100 ms of looper time lets the scrolled-to row be laid out, so the view holder lookup
        // finds it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return recyclerView.findViewHolderForAdapterPosition(index + 1);
    }

    private void tapOk(int rowButton, int index, String input) throws InterruptedException {
        Thread.sleep(600); // a row takes one tap in 500 ms
        // Opens the row's rename or delete dialog; the dialog is taken as the latest one shown.
        row(index).itemView.findViewById(rowButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A delete confirmation passes null, since only the rename dialog has a text field.
        if (input != null) {
            ((EditText) dialog.findViewById(R.id.et_content)).setText(input);
        }
        dialog.findViewById(R.id.tv_ok).performClick();
        waitForList();
    }

    @Test
    public void listsLocalBooksThenListenRecordsAndPagesThroughThemAndOpensThem() throws Exception {
        // 23 local books "书0" to "书22" with createTime 1000 to 1022, then 3 listen records on the
        // server.
        for (int i = 0; i < 23; i++) {
            localBook("书" + i, "book", null, 1000 + i);
        }
        for (int i = 0; i < 3; i++) {
            saveOnServer("listen", "听" + i);
        }
        openShelf();
        // The first page holds 20 books, all local, newest first.
        assertEquals(20, titles().size());
        assertEquals("书22", titles().get(0));
        assertEquals("书22", ((TextView) row(0).itemView.findViewById(R.id.item_book_title)).getText().toString());
        // The add row's button starts the content-input screen.
        row(-1).itemView.findViewById(R.id.btn_add).performClick();
        assertEquals(ContentInputActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        List<Integer> inserted = new ArrayList<>();
        // Records the start position of each insert so the footer's position can be checked after
        // the last page.
        shelf.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        // The second page brings the 3 remaining local books and then the 3 listen records, newest
        // first: 20 + 3 + 3 = 26.
        loadMore(26);
        assertEquals("书0", titles().get(22));
        assertEquals(List.of("听2", "听1", "听0"), titles().subList(23, 26));
        // the end of the list: the footer is inserted after the add row, the books and no load-more row
        assertTrue(inserted.toString(), inserted.contains(1 + 26));
        // One add row, 26 books and one footer: 28 items.
        assertEquals(1 + 26 + 1, shelf.adapter.getItemCount());

        saveOnServer("listen", "听3");
        localBook("书23", "book", null, 2000);
        // A refresh goes back to the first page of 20, now headed by the new local book "书23"
        // (createTime 2000).
        pullToRefresh();
        assertEquals(20, titles().size());
        assertEquals("书23", titles().get(0));
        // 24 local books and 4 listen records: 28 in all, with the listen records from index 24.
        loadMore(28);
        assertEquals(List.of("听3", "听2", "听1", "听0"), titles().subList(24, 28));

        // Index 24 is the first listen record; it opens a web page whose URL ends with the
        // record's server id.
        row(24).itemView.findViewById(R.id.item_book_container).performClick();
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBundleExtra("parameter").getString("web_url_key").endsWith("/listen-server/static/record/"
                + shelf.adapter.books.get(24).bookServerId + ".html"));
        // Waits out the row tap interval again before the second tap.
        Thread.sleep(600);
        row(0).itemView.findViewById(R.id.item_book_container).performClick();
        Intent reader = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SelteNiaActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("书23", reader.getBundleExtra("parameter").<Book>getParcelable("book").bookTitle);
        // the reader gets the intent as the system hands it over, parceled, and saves the book it holds
        Parcel parcel = Parcel.obtain();
        reader.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        delivered.setExtrasClassLoader(Book.class.getClassLoader());
        // The uploaded word-count flag (1, from localBook) survives parceling, so the reader does
        // not take the book as unsent.
        assertEquals(1, delivered.getBundleExtra("parameter").<Book>getParcelable("book").contentLengthUpload2Server);
    }

    @Test
    public void renameChangesTheTitleLocallyAndOnTheServerOrKeepsTheOldOneWhenRefused() throws Exception {
        // Linked to a server record, so the rename must reach the server as well.
        Book book = localBook("旧名", "book", saveOnServer("book", "旧名"), 1000);
        // a pdf whose full word count the next sync has yet to send
        Book pdf = localBook("资料", "pdf", saveOnServer("book", "资料"), 500);
        pdf.contentLengthUpload2Server = 0;
        BookDao.getInstance().createOrUpdate(pdf);
        String listenId = saveOnServer("listen", "听书");
        openShelf();
        assertEquals(List.of("旧名", "资料", "听书"), titles());
        List<String> changes = new ArrayList<>();
        shelf.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changes.add("changed " + positionStart);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changes.add("inserted " + positionStart);
            }
        });

        tapOk(R.id.item_book_rename, 0, "新名");
        advanceUntil(() -> "新名".equals(BookDao.getInstance().queryForId(book.bookLocalId).bookTitle));
        assertEquals(List.of("资料", "新名"), serverTitles("book"));
        // The list row shows the new title without a reload.
        assertEquals("新名", ((TextView) row(0).itemView.findViewById(R.id.item_book_title)).getText().toString());
        // the renamed book's row (below the add row) is redrawn in place
        assertEquals(List.of("changed 1"), changes);

        tapOk(R.id.item_book_rename, 1, "新资料");
        advanceUntil(() -> "新资料".equals(BookDao.getInstance().queryForId(pdf.bookLocalId).bookTitle));
        assertEquals(List.of("新资料", "新名"), serverTitles("book"));
        // Renaming leaves the pdf's word count marked unsent.
        assertEquals(0, BookDao.getInstance().queryForId(pdf.bookLocalId).contentLengthUpload2Server);

        // the server no longer knows the listen record: its title stays
        api().deleteRecord(json("{\"record_id\":\"" + listenId + "\",\"data_type\":\"listen\"}")).blockingFirst();
        tapOk(R.id.item_book_rename, 2, "改不了");
        // 500 ms lets the refused request finish and the shelf restore the title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        advanceUntil(() -> "听书".equals(shelf.adapter.books.get(2).bookTitle));
        // The local record keeps the old title too.
        assertEquals("听书", BookDao.getInstance().findByServerId(listenId).get(0).bookTitle);
    }

    @Test
    public void deleteRemovesTheBookLocallyAndOnTheServer() throws Exception {
        String listenId = saveOnServer("listen", "听");
        // A demo book with a server id of its own; deleting it is checked below.
        Book demo = localBook("样书", "demo", "demo-1", 1000);
        Book book = localBook("要删的", "book", saveOnServer("book", "要删的"), 2000);
        openShelf();
        // Order by createTime: 2000, then 1000, then the listen record.
        assertEquals(List.of("要删的", "样书", "听"), titles());

        tapOk(R.id.item_book_delete, 0, null);
        advanceUntil(() -> titles().equals(List.of("样书", "听")));
        assertNull(BookDao.getInstance().queryForId(book.bookLocalId));
        // The deleted book's server record is gone as well.
        assertEquals(List.of(), serverTitles("book"));

        // a demo book is only marked deleted
        tapOk(R.id.item_book_delete, 0, null);
        advanceUntil(() -> titles().equals(List.of("听")));
        waitForList(); // the shelf reloads when three books or fewer are left
        // The demo book stays in the database with isDeleted set to 1.
        assertEquals(1, BookDao.getInstance().queryForId(demo.bookLocalId).isDeleted);

        // a listen record the server refuses to delete stays
        api().deleteRecord(json("{\"record_id\":\"" + listenId + "\",\"data_type\":\"listen\"}")).blockingFirst();
        tapOk(R.id.item_book_delete, 0, null);
        // 600 ms lets the refused delete finish; the row and its database record remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(List.of("听"), titles());
        assertEquals(1, BookDao.getInstance().findListenBooks().size());
    }

    @Test
    public void failedCloudLoadStillShowsTheCachedListenRecords() throws Exception {
        saveOnServer("listen", "听一");
        saveOnServer("listen", "听二");
        openShelf();
        assertEquals(List.of("听二", "听一"), titles());

        // With the server down, the refresh's cloud load fails.
        server.stop();
        try {
            pullToRefresh();
            assertEquals(2, titles().size());
            // The listen records cached from the first load still show.
            assertTrue(titles().containsAll(List.of("听二", "听一")));
        } finally {
            // Restarts the server on port 8510 even when an assert fails, so later tests find it
            // running.
            server = AppServer.start(8510);
        }
    }

    @Test
    public void unsyncedBooksAreUploadedAndPdfWordCountsSentWithoutLosingAnyBookAndAPdfOpensItsReader() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File text = new File(dir, "a.txt");
        // The text book's file has content for the sync to upload.
        Files.writeString(text.toPath(), "床前明月光，疑是地上霜。");
        File neverUploaded = new File(dir, "c.pdf");
        // A pdf never uploaded; the test later checks its file is still on disk after the sync.
        Files.write(neverUploaded.toPath(), new byte[]{1, 2, 3});
        Book textBook = localBook("文章", "book", null, 1000);
        textBook.filePath = text.getPath();
        textBook.fileSuffix = "txt";
        textBook.uploadToServer = 0;
        BookDao.getInstance().createOrUpdate(textBook);
        // Uploaded already, but its word count unsent.
        Book uploadedPdf = localBook("资料", "pdf", saveOnServer("book", "资料"), 2000);
        uploadedPdf.contentLengthUpload2Server = 0;
        BookDao.getInstance().createOrUpdate(uploadedPdf);
        // Neither uploaded nor word count sent; createTime 3000 puts it first on the shelf.
        Book newPdf = localBook("新资料", "pdf", null, 3000);
        newPdf.filePath = neverUploaded.getPath();
        newPdf.uploadToServer = 0;
        newPdf.contentLengthUpload2Server = 0;
        BookDao.getInstance().createOrUpdate(newPdf);
        openShelf();

        // The refresh starts the sync of unuploaded books and unsent word counts.
        pullToRefresh();
        // Done once no book is left unuploaded and the uploaded pdf's word count is marked sent.
        advanceUntil(() -> BookDao.getInstance().findUnuploadedBooks().isEmpty()
                && BookDao.getInstance().queryForId(uploadedPdf.bookLocalId).contentLengthUpload2Server == 1);
        assertTrue(serverTitles("book").containsAll(List.of("文章", "资料", "新资料")));
        assertTrue(neverUploaded.exists());
        assertEquals(1, BookDao.getInstance().queryForId(newPdf.bookLocalId).uploadToServer);
        // No book lost in the sync: all three remain, ordered by createTime 3000, 2000, 1000.
        assertEquals(List.of("新资料", "资料", "文章"), titles());

        row(0).itemView.findViewById(R.id.item_book_container).performClick();
        Intent reader = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PDFSelteNiaActivity.class.getName(), reader.getComponent().getClassName());
        // The pdf reader gets the book as a direct extra, not inside the "parameter" bundle the
        // text reader uses.
        assertEquals("新资料", reader.<Book>getParcelableExtra("EXTRA_BOOK").bookTitle);
    }

    /** A finger on the row dragged by (dx, dy) in five moves, then lifted or taken by a parent (a cancel). */
    private void drag(View row, float dx, float dy, int end) {
        RecyclerView view = list().sideSlipRecycleView;
        // Touches start at the row's centre.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves 20 ms apart, each a fifth further: with dx = -100 the finger is at x -
            // 20, x - 40 and so on to x - 100.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        // The last event comes at 120 ms at the full offset, as ACTION_UP or ACTION_CANCEL.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, end, x + dx, y + dy, 0));
    }

    @Test
    public void aSlideTakenByAParentLeavesTheListScrollableAndWithSlipOffNoRowSlides() {
        for (int i = 0; i < 20; i++) {
            localBook("书" + i, "book", null, 1000 + i);
        }
        openShelf();
        View first = row(0).itemView;
        // A sideways drag ending in ACTION_CANCEL, as when a parent takes the gesture; the
        // vertical drag after it must still scroll.
        drag(first, -100, 0, MotionEvent.ACTION_CANCEL);
        drag(first, 0, -300, MotionEvent.ACTION_UP);
        // A 300 px upward drag moves the list's scroll offset above 0.
        assertTrue(list().sideSlipRecycleView.computeVerticalScrollOffset() > 0);

        // With slipping off, a full sideways drag leaves the row unscrolled.
        list().setSupportSlip(false);
        View row = row(5).itemView;
        drag(row, -100, 0, MotionEvent.ACTION_UP);
        assertEquals(0, row.getScrollX());
    }
}
