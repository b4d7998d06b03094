/*
 * Checks that the app's start fetches demo books from AppServer, stores them through BookDao and
 * puts them on the bookshelf. start runs SplashActivity until it finishes; demo then looks up
 * stored demos by their full download URL, and served reads the server's copy of a file so
 * contents can be compared. Each test starts its own server on 8510 and resets app state, selects
 * the test environment, marks privacy as agreed and grants permissions before any activity starts.
 * A separate test calls Downloader directly with a listener to check the success and failure
 * callbacks.
 */
package app.download;

import static app.testing.MainLooper.advanceUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.activity.MainActivity;
import com.zenvivo.velvenor.activity.SplashActivity;
import com.zenvivo.velvenor.entity.book.Book;
import com.zenvivo.velvenor.seltenia.SelteNiaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import app.bookshelf.BookshelfFragment;
import app.db.book.BookDao;
import app.testing.AppTestState;
import app.ui.privacy.PrivacyDialog;
import standin.AppServer;

/** Demo books: fetched from the stand-in server at the app's start and put on the bookshelf. */
@RunWith(RobolectricTestRunner.class)
public class DemoBookTest {

    /**
     * Demo books are stored with their full download URL under this prefix as their server id,
     * which is what demo searches by.
     */
    private static final String BOOKS = "http://localhost:8510/listen-server/static/book/";
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(8510);
        AppTestState.reset();
        AppTestState.useTestEnvironment();
        PrivacyDialog.getInstance().setAgreed(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the splash to the end of its countdown and returns the intent of the home screen it opens. */
    private static Intent start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // advanceUntil runs the main looper until the splash's countdown ends and it finishes, and
        // only then is its next started activity read.
        advanceUntil(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static Book demo(String file) {
        List<Book> books = BookDao.getInstance().findDemosByServerId(BOOKS + file);
        // Returns null both when the query gives null and when it gives an empty list, so
        // advanceUntil can poll until the demo exists.
        return books == null || books.isEmpty() ? null : books.get(0);
    }

    private static String text(String path) throws IOException {
        return Files.readString(Path.of(path));
    }

    private static String served(String file) throws IOException {
        // The server serves these files from this directory, relative to the working directory, so
        // reading it gives the expected downloaded text.
        return text("stubs/server/data/static/book/" + file);
    }

    @Test
    public void startPutsTheDemoBooksOnTheShelfOnceAndFetchesAnUpdatedOneAgainStillDeleted() throws Exception {
        Intent home = start();
        // Demo books are stored after the splash has finished, so they are polled for rather than
        // read at once.
        advanceUntil(() -> demo("jingyesi.txt") != null && demo("chunxiao.txt") != null);
        Book jingyesi = demo("jingyesi.txt");
        Book chunxiao = demo("chunxiao.txt");
        assertEquals("静夜思", jingyesi.bookTitle);
        assertEquals(served("jingyesi.txt"), text(jingyesi.filePath));
        assertEquals("春晓", chunxiao.bookTitle);
        assertEquals(served("chunxiao.txt"), text(chunxiao.filePath));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, home).setup();
        // Clicking mListenRecordLay shows fragment index 1, the bookshelf, in the MainActivity
        // that the splash's intent opened.
        controller.get().findViewById(R.id.mListenRecordLay).performClick();
        BookshelfFragment shelf = (BookshelfFragment) controller.get().fragments.get(1);
        // Waits until the shelf's first load has finished and its adapter holds exactly the two
        // demos.
        advanceUntil(() -> !shelf.firstLoad && !shelf.loadingData && shelf.adapter.books.size() == 2);
        List<String> titles = new ArrayList<>();
        for (Book book : shelf.adapter.books) {
            titles.add(book.bookTitle);
        }
        assertTrue(titles.toString(), titles.containsAll(List.of("静夜思", "春晓")));
        Thread.sleep(600); // a row takes one tap in 500 ms
        shelf.binding.swipeRefreshRecycleView.sideSlipRecycleView.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.item_book_container).performClick();
        Intent reader = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SelteNiaActivity.class.getName(), reader.getComponent().getClassName());
        // Adapter position 1 opens books.get(0), and the reader gets that book as a Parcelable
        // under "book" in the "parameter" bundle.
        assertEquals(shelf.adapter.books.get(0).filePath, reader.getBundleExtra("parameter").<Book>getParcelable("book").filePath);
        controller.pause().stop().destroy();

        // the user has deleted one demo (it is only marked) and the server has a later text of it
        jingyesi.isDeleted = 1;
        // Deleting a book only sets isDeleted and saves it, so its record and file remain and can
        // be checked after the next start.
        BookDao.getInstance().createOrUpdate(jingyesi);
        // Both files are overwritten with other text, so any new download shows up as a change in
        // content.
        Files.writeString(Path.of(jingyesi.filePath), "旧文");
        Files.writeString(Path.of(chunxiao.filePath), "旧文");
        // Only book "1" gets a new update time on the server, and the assertions below show that
        // this is the jingyesi demo.
        server.setBookUpdateTime("1", 1714608000000L);
        start();
        // The next start is over once the stored bookUpdateTime equals the server's new value.
        advanceUntil(() -> demo("jingyesi.txt") != null && demo("jingyesi.txt").bookUpdateTime == 1714608000000L);
        // The new text is fetched, but the deleted mark is kept.
        assertEquals(1, demo("jingyesi.txt").isDeleted);
        assertEquals(served("jingyesi.txt"), text(demo("jingyesi.txt").filePath));
        // the unchanged demo is not downloaded again
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // chunxiao still has the overwritten text and the same bookLocalId, so it was neither
        // downloaded again nor added again.
        assertEquals("旧文", text(chunxiao.filePath));
        assertEquals(chunxiao.bookLocalId, demo("chunxiao.txt").bookLocalId);
    }

    @Test
    public void demoWhoseDownloadFailsIsNotAdded() throws Exception {
        // Book "2", the chunxiao demo, now points at a file the server does not have, so its
        // download fails.
        server.setBookDownloadUrl("2", "/static/book/gone.txt");
        start();
        advanceUntil(() -> demo("jingyesi.txt") != null);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed download leaves no record under its URL, and the shelf query finds only the one
        // demo that did download.
        assertNull(demo("gone.txt"));
        assertEquals(1, BookDao.getInstance().findPage(0, 20).size());
    }

    @Test
    public void downloadFileTellsItsListenerOfSuccessAndOfAFailedRequest() throws Exception {
        List<String> heard = new ArrayList<>();
        // Records the file's content on success and "failed" on failure, so one list shows both
        // the order and the outcome of both calls.
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onFailure(String message) {
                heard.add("failed");
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                try {
                    heard.add(text(file.getPath()));
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
        };
        String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        new Downloader().setDestDir(dir).setFileName("a.txt").setUrl(BOOKS + "jingyesi.txt").setListener(listener).downloadFile();
        new Downloader().setDestDir(dir).setFileName("b.txt").setUrl(BOOKS + "gone.txt").setListener(listener).downloadFile();
        // The list is checked right after both downloadFile calls, so both callbacks have already
        // run by then: first the success, then the failure.
        assertEquals(List.of(served("jingyesi.txt"), "failed"), heard);
    }
}
