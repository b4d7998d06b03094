/*
 * Runs the content-input screen under Robolectric against a server whose book and listen configs
 * differ from the app's defaults, and checks the file tab's requirements, the text tab's counter
 * and clear button, saving typed text as a book through play, the back button and the keyboard
 * watcher. serveTestData sets the configs once for the class; setUp waits until ConfigManager
 * holds them, since the app reads them at its start, and only then builds the activity so the tabs
 * show those values. Each test gets a new activity, and tearDown destroys it unless the test
 * already has.
 */
package app.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.activity.ContentInputActivity;
import com.zenvivo.velvenor.entity.BookRecords;
import com.zenvivo.velvenor.entity.book.Book;
import com.zenvivo.velvenor.seltenia.SelteNiaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.api.BookConfigApi;
import app.db.book.BookDao;
import app.keyboard.KeyboardWatcher;
import app.network.EnvironmentConfig;
import app.network.RetrofitClient;
import app.storage.KvStore;
import app.testing.StandInServerTest;
import app.toast.ToastDialog;
import app.update.DeviceInfoUtils;
import app.update.FileUtils;
import app.update.TextFileUtil;
import app.velvenor.ConfigManager;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The content-input screen as the bookshelf's add button opens it: its file and text tabs. */
@RunWith(RobolectricTestRunner.class)
public class ContentInputTest extends StandInServerTest {

    /**
     * 12 characters: five, a newline, then six ending in a full stop; twice over is 24, above the
     * limit of 20.
     */
    private static final String TEXT = "春眠不觉晓\n处处闻啼鸟。";

    private ActivityController<ContentInputActivity> controller;
    private ContentInputActivity activity;

    @BeforeClass
    public static void serveTestData() throws Exception {
        // configs other than the app's defaults, which the app reads at its start
        server.setData("book_config", Map.of("file_format", List.of("txt", "epub"), "max_file_size", 20971520L, "is_support_pdf", true));
        // max_length 20 is the text tab's limit, shown as "/20".
        server.setData("listen_config", Map.of("max_length", 20, "file_format", List.of("txt"), "max_file_size", 10485760L));
    }

    @Before
    public void setUp() {
        // Both values must come from the server before the activity is built, or the tabs would
        // show the defaults.
        idleUntil(() -> ConfigManager.getInstance().getFileUploadConfig().getMax_length() == 20
                && ConfigManager.getInstance().getBookConfig().getMaxFileSize() == 20971520L);
        controller = Robolectric.buildActivity(ContentInputActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContentInputActivity.class)).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        // A test that made the activity finish and called tearDown itself would otherwise destroy
        // it twice.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleUntil(BooleanSupplier done) {
        // Up to 500 rounds of idling and a 10 ms sleep, about five seconds, then a failed assert
        // if the condition is still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private EditText openTextTab() {
        // Tapping the text title moves the ViewPager to page 1.
        activity.findViewById(R.id.mTVInputTitle).performClick();
        idle();
        return activity.findViewById(R.id.mEditText);
    }

    @Test
    public void fileTabOpensFirstAndShowsTheFormatsAndSizeOfTheServersBookConfig() {
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
        // The selected tab's title is white; the other is blue, as the text-tab test checks.
        assertEquals(activity.getColor(R.color.white), ((TextView) activity.findViewById(R.id.mFileInputTitle)).getCurrentTextColor());
        assertTrue(text(R.id.guide_step1_tv).contains("「用其他应用打开」"));
        assertEquals("1、导入支持文件格式：txt、epub、pdf；", text(R.id.file_type_require_tv));
        assertEquals("2、文件不能超过20M；", text(R.id.file_size_require_tv));
    }

    @Test
    public void typingShowsTheLengthAgainstTheLimitAndClearEmptiesIt() {
        EditText editText = openTextTab();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
        assertEquals(activity.getColor(R.color.white), ((TextView) activity.findViewById(R.id.mTVInputTitle)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.blue), ((TextView) activity.findViewById(R.id.mFileInputTitle)).getCurrentTextColor());
        assertEquals("/20", text(R.id.mMaxLengthLimit));
        // Clear stays disabled while the box is empty.
        assertFalse(activity.findViewById(R.id.mTvClear).isEnabled());

        editText.setText(TEXT);
        // Every character of TEXT counts, the newline too: 12.
        assertEquals("12", text(R.id.mTvTotalCount));
        assertTrue(activity.findViewById(R.id.mTvClear).isEnabled());
        // a longer paste stops at the limit
        editText.setText(TEXT + TEXT);
        // 24 characters pasted, 20 kept.
        assertEquals("20", text(R.id.mTvTotalCount));

        activity.findViewById(R.id.mTvClear).performClick();
        assertEquals("", editText.getText().toString());
        assertEquals("0", text(R.id.mTvTotalCount));
        assertFalse(activity.findViewById(R.id.mTvClear).isEnabled());
    }

    @Test
    public void playSavesTheTextAsABookOnTheServerAndOnTheShelfAndOpensTheReaderOnIt() {
        openTextTab().setText(TEXT);
        activity.findViewById(R.id.mPlayBtn).performClick();
        // a second tap while the first is saving is not taken
        activity.findViewById(R.id.mPlayBtn).performClick();
        // The save and server call finish asynchronously; waits until an activity has been
        // started.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelteNiaActivity.class.getName(), started.getComponent().getClassName());
        Book opened = started.getBundleExtra("parameter").getParcelable("book");
        List<Book> shelf = BookDao.getInstance().findPage(0, 20);
        // Only one book despite the second tap.
        assertEquals(1, shelf.size());
        Book book = shelf.get(0);
        assertEquals(book.bookLocalId, opened.bookLocalId);
        // uploaded: the reader does not send it again
        assertEquals(1, opened.uploadToServer);
        // The title is the text up to the newline.
        assertEquals("春眠不觉晓", book.bookTitle);
        assertEquals("book", book.dataType);
        assertEquals(1, book.uploadToServer);
        // The saved file holds the whole text, newline and all.
        assertEquals(TEXT, TextFileUtil.readTextFileContent(book.filePath, 0, 100));

        String device = DeviceInfoUtils.getDeviceId(activity);
        BookRecords records = RetrofitClient.getInstance().create(BookConfigApi.class).getBookRecords(RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                "{\"data_type\":\"book\",\"size\":10,\"device_id\":\"" + device + "\"}")).blockingFirst().data;
        // The server holds exactly one book record, under the same server id as the local book.
        assertEquals(1, records.getCount());
        assertEquals(book.bookServerId, records.getList().get(0).bookServerId);
        assertEquals("春眠不觉晓", records.getList().get(0).bookTitle);
    }

    @Test
    public void withoutTheServerTheBookStaysOnTheShelfToBeUploadedLaterAndTheReaderStillOpens() {
        // the release server, which this machine cannot reach
        KvStore.getStore().encode("environment_state", false);
        // Re-reads the environment and drops the cached Retrofit client, so the next request is
        // built for the release base URL.
        EnvironmentConfig.getInstance().init(activity);
        RetrofitClient.mInstance = null;
        openTextTab().setText(TEXT);
        activity.findViewById(R.id.mPlayBtn).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Book opened = shadowOf(activity).getNextStartedActivity().getBundleExtra("parameter").getParcelable("book");
        Book book = BookDao.getInstance().findPage(0, 20).get(0);
        assertEquals(book.bookLocalId, opened.bookLocalId);
        // The upload failed: the book is not marked uploaded, has no server id and is listed for a
        // later upload.
        assertEquals(0, book.uploadToServer);
        assertNull(book.bookServerId);
        assertEquals(book.bookLocalId, BookDao.getInstance().findUnuploadedBooks().get(0).bookLocalId);
    }

    @Test
    public void playWhenTheTextCannotBeSavedSaysSoAndMakesNoBook() throws Exception {
        // the storage takes no file: where the text folder was there is a file
        File dir = new File(FileUtils.getTextFilesDir());
        // Moves the text folder aside and puts a plain file at its path, so saving the text file
        // fails; the finally block restores the folder.
        File aside = new File(dir.getPath() + ".aside");
        assertTrue(dir.renameTo(aside));
        try {
            assertTrue(dir.createNewFile());
            openTextTab().setText(TEXT);
            activity.findViewById(R.id.mPlayBtn).performClick();
            idle();
            // The screen shows the "保存失败" toast and starts no reader.
            assertEquals("保存失败", ((ToastDialog) ShadowDialog.getLatestDialog()).content);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(BookDao.getInstance().findPage(0, 20).isEmpty());
            // The typed text is kept.
            assertEquals(TEXT, ((EditText) activity.findViewById(R.id.mEditText)).getText().toString());
        } finally {
            dir.delete();
            aside.renameTo(dir);
        }
    }

    @Test
    public void playWithNoTextDoesNothing() {
        // Spaces and newlines alone count as no text.
        openTextTab().setText(" \n ");
        activity.findViewById(R.id.mPlayBtn).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(BookDao.getInstance().findPage(0, 20).isEmpty());
    }

    @Test
    public void backLeavesAtOnceWithoutTextAndAsksFirstWithText() {
        // The btn_play view here leaves the screen; with no text the activity finishes at once.
        activity.findViewById(R.id.btn_play).performClick();
        assertTrue(activity.isFinishing());

        // A fresh activity for the second case.
        tearDown();
        setUp();
        openTextTab().setText(TEXT);
        activity.findViewById(R.id.btn_play).performClick();
        assertFalse(activity.isFinishing());
        // With text, a confirmation dialog comes first; its OK button finishes the activity.
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePlayButtonStepsAsideWhileTheKeyboardIsUp() {
        openTextTab();
        List<String> told = new ArrayList<>();
        KeyboardWatcher.attach(activity, new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                told.add("shown " + height);
            }

            @Override
            public void onKeyboardHidden(int height) {
                told.add("hidden " + height);
            }
        });
        View decor = activity.getWindow().getDecorView();
        // The first layout gives the watcher the full display height to compare against.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int height = ShadowDisplay.getDefaultDisplay().getHeight();

        // Display 300 px shorter: the watcher reports the keyboard shown with height 300 and the
        // play button is hidden.
        display.setHeight(height - 300);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, activity.findViewById(R.id.mPlayBtn).getVisibility());
        display.setHeight(height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // The play button comes back after the 100 ms of looper time, once the keyboard is
        // reported hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mPlayBtn).getVisibility());
        assertEquals(List.of("shown 300", "hidden 300"), told);
    }
}
