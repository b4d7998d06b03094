/*
 * Imports txt and pdf files that reach MainActivity as ACTION_VIEW or ACTION_SEND, and checks the
 * shelf, the database, the server's copy of the text and the toast that results. The server's book
 * config, set once for the class, allows txt up to 4096 bytes and pdf; setUp waits until
 * ConfigManager has loaded it, since the limits and allowed formats apply only after that.
 * openWith registers bytes behind a content Uri and builds the intent, open hands it to one
 * MainActivity kept in controller, and shelved and serverContent read the result back. Some tests
 * call FileImporter.importFile directly with Uris the file manager would not produce.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import com.zenvivo.velvenor.activity.MainActivity;
import com.zenvivo.velvenor.entity.book.Book;
import com.zenvivo.velvenor.eventbus.TextFileInfoEvent;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.bookshelf.BookshelfFragment;
import app.db.book.BookDao;
import app.network.EnvironmentConfig;
import app.testing.StandInServerTest;
import app.toast.ToastDialog;
import app.velvenor.ConfigManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** A txt or pdf that another app opens with this one ("open with"): imported onto the bookshelf or refused with a toast. */
@RunWith(RobolectricTestRunner.class)
public class FileImportTest extends StandInServerTest {

    /**
     * 24 characters each, 72 bytes in UTF-8, far below the 4096-byte limit.
     */
    private static final String POEM = "床前明月光，疑是地上霜。举头望明月，低头思故乡。";
    private static final String SPRING = "春眠不觉晓，处处闻啼鸟。夜来风雨声，花落知多少。";

    /**
     * Built on the first open and reused for later intents; tearDown destroys it only if a test
     * opened one.
     */
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void serveTestData() throws Exception {
        // Set before any test's setUp, so the config that setUp waits for holds max_file_size
        // 4096.
        server.setData("book_config", Map.of("file_format", List.of("txt"), "max_file_size", 4096L, "is_support_pdf", true));
    }

    @Before
    public void setUp() {
        idleUntil(() -> ConfigManager.getInstance().getBookConfig().getMaxFileSize() == 4096L);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void idleUntil(BooleanSupplier done) {
        // Up to 1000 rounds of draining the main looper and sleeping 20 ms, so background work has
        // about 20 s; the final assert fails the test if the condition still does not hold.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** The file manager's "open with" (ACTION_VIEW) or "share" (ACTION_SEND): a content Uri of its own provider. */
    private static Intent openWith(String action, String name, byte[] bytes) {
        // The content resolver's shadow serves the given bytes behind this Uri.
        Uri uri = Uri.parse("content://files.manager/share/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        // The MIME type follows the extension: .pdf gives application/pdf, .txt gives text/plain,
        // anything else application/octet-stream.
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".txt") ? "text/plain" : "application/octet-stream";
        Intent intent = new Intent(action);
        // ACTION_SEND carries the Uri in EXTRA_STREAM with only a type, while ACTION_VIEW carries
        // it as the intent's data.
        if (Intent.ACTION_SEND.equals(action)) {
            intent.setType(type).putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setDataAndType(uri, type);
        }
        return intent;
    }

    /** The activity that the system offers for the intent. */
    private static String receiver(Intent intent) {
        // Resolution with no flags goes by the intent filters the manifest declares, so this names
        // the activity the system would offer.
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    /** Starts the home screen with the intent, or hands it to the running one as it comes back to the front. */
    private BookshelfFragment open(Intent intent) {
        // The first intent starts MainActivity; later ones go through onNewIntent as the activity
        // returns to the front, the path of a running app.
        if (controller == null) {
            controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        } else {
            controller.pause().newIntent(intent).resume();
        }
        // Index 1 of the activity's fragments is the bookshelf.
        return (BookshelfFragment) controller.get().fragments.get(1);
    }

    private static Book shelved(BookshelfFragment shelf, String title) {
        // A book counts as shelved only once it has a server id, i.e. after its upload has
        // answered.
        idleUntil(() -> shelf.adapter.books != null && shelf.adapter.books.stream().anyMatch(b -> title.equals(b.bookTitle) && b.bookServerId != null));
        return shelf.adapter.books.stream().filter(b -> title.equals(b.bookTitle)).findFirst().get();
    }

    private static String serverContent(Book book) throws Exception {
        // The server keeps each uploaded text as an HTML page named by the book's server id.
        String url = EnvironmentConfig.getInstance().getBaseUrl(0) + "/listen-server/static/record/" + book.bookServerId + ".html";
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** The latest toast (the shelf's update check may show its dialog after it). */
    private static String toast() {
        // Every ToastDialog shown so far is scanned and the last one's content wins; null if none
        // was shown.
        String content = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ToastDialog) {
                content = ((ToastDialog) dialog).content;
            }
        }
        return content;
    }

    @Test
    public void aUtf8AndAGbkTxtLandOnTheShelfWithTitleSizeAndLengthAndTheirTextOnTheServer() throws Exception {
        Intent view = openWith(Intent.ACTION_VIEW, "静夜思.txt", POEM.getBytes(StandardCharsets.UTF_8));
        assertEquals(MainActivity.class.getName(), receiver(view));
        BookshelfFragment shelf = open(view);
        assertEquals(MainActivity.TAB_BOOKSHELF, controller.get().viewPager.getCurrentItem());
        Book poem = shelved(shelf, "静夜思");
        // The stored row is read back from the database rather than taken from the adapter.
        Book stored = BookDao.getInstance().queryForId(poem.bookLocalId);
        assertEquals("book", stored.dataType);
        assertEquals(1, stored.uploadToServer);
        // Exactly one row has this file path, so the file was not imported twice.
        assertEquals(1, BookDao.getInstance().findByFilePath(stored.filePath).size());
        // fileSize counts bytes (72 for POEM in UTF-8) while contentLength counts characters (24).
        assertEquals(POEM.getBytes(StandardCharsets.UTF_8).length, stored.fileSize);
        assertEquals(POEM.length(), stored.contentLength);
        assertTrue(new File(stored.filePath).exists());
        assertTrue(serverContent(poem).contains("<p>" + POEM + "</p>"));

        // The second file is sent in GBK to the running activity; its content length of 24
        // characters shows it was decoded as GBK and not read as UTF-8 bytes.
        Intent send = openWith(Intent.ACTION_SEND, "春晓.txt", SPRING.getBytes(Charset.forName("GBK")));
        assertEquals(MainActivity.class.getName(), receiver(send));
        open(send);
        Book spring = shelved(shelf, "春晓");
        assertEquals(SPRING.length(), BookDao.getInstance().queryForId(spring.bookLocalId).contentLength);
        assertTrue(serverContent(spring).contains("<p>" + SPRING + "</p>"));
        // The success toast "添加书籍成功" (book added) is the latest one after both imports.
        assertEquals("添加书籍成功", toast());
    }

    @Test
    public void aPdfLandsAsAPdfWithItsPageTextUploaded() throws Exception {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                // One line of text in a standard font, so the importer has page text to extract.
                content.setFont(PDType1Font.HELVETICA, 18);
                content.newLineAtOffset(72, 700);
                content.showText("Quiet night thoughts");
                content.endText();
            }
            document.save(pdf);
        }
        Intent view = openWith(Intent.ACTION_VIEW, "notes.pdf", pdf.toByteArray());
        assertEquals(MainActivity.class.getName(), receiver(view));
        BookshelfFragment shelf = open(view);
        Book book = shelved(shelf, "notes");
        Book stored = BookDao.getInstance().queryForId(book.bookLocalId);
        assertEquals("pdf", stored.dataType);
        // The stored text is the page text without its spaces: 18 characters for
        // "Quietnightthoughts".
        assertEquals("Quietnightthoughts".length(), stored.contentLength);
        assertTrue(serverContent(book).contains("<p>Quietnightthoughts</p>"));
    }

    @Test
    public void otherFormatsEmptyTextOversizedFilesAndBrokenPdfsAreRefusedWithTheirToast() throws Exception {
        // Four files refused in turn, each with its own toast: a docx (ZIP header bytes), a txt of
        // only whitespace, a txt of 1400 three-byte characters (4200 bytes, over 4096) and a pdf
        // with a header and nothing else.
        open(openWith(Intent.ACTION_VIEW, "report.docx", new byte[]{'P', 'K', 3, 4}));
        assertEquals("文件格式不支持", toast());
        open(openWith(Intent.ACTION_VIEW, "blank.txt", " \n ".getBytes(StandardCharsets.UTF_8)));
        assertEquals("文件内容无效", toast());
        open(openWith(Intent.ACTION_VIEW, "big.txt", "长".repeat(1400).getBytes(StandardCharsets.UTF_8)));
        assertEquals("文件大小不能超过4K", toast());
        open(openWith(Intent.ACTION_VIEW, "broken.pdf", "%PDF-1.4 no more".getBytes(StandardCharsets.UTF_8)));
        assertEquals("导入失败，非有效pdf文件", toast());

        // The refused files' copies in the text directory are removed in the background, so their
        // absence is awaited; the docx is not in this list.
        for (String name : new String[]{"blank.txt", "big.txt", "broken.pdf"}) {
            idleUntil(() -> !new File(FileUtils.getTextFilesDir(), name).exists());
        }
        // No refused file left a row in the book table.
        assertTrue(BookDao.getInstance().findPage(0, 20).isEmpty());
    }

    @Test
    public void aTextForWhichTheDetectorMatchesNoCharsetIsReadAsGb2312() throws Exception {
        // jchardet rules out every charset for these bytes and answers "nomatch"
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "日志.txt");
        // Written in GBK; the hyphen and the escape character are the two characters beyond SPRING
        // that the content length counts.
        Files.write(file.toPath(), (SPRING + "-\u001b").getBytes(Charset.forName("GBK")));
        TextFileInfoEvent event = FileImporter.importFile(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
        assertTrue(event.isNormalFile);
        assertEquals(SPRING.length() + 2, event.contentLength);
        // The first 24 characters read back as SPRING, so the GB2312 reading decoded the GBK bytes
        // correctly.
        assertEquals(SPRING, TextFileUtil.readTextFileContent(event.filePath, 0, SPRING.length()));
    }

    @Test
    public void aFileWhoseReadingBreaksOffIsNotImportedAndLeavesNoCopy() throws Exception {
        Uri uri = Uri.parse("content://files.manager/share/断开.txt");
        // A stream that throws on its first read; joined behind POEM's bytes, it lets the import
        // copy some text before the read fails.
        InputStream breaking = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("the file manager stopped serving the file");
            }
        };
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
                new SequenceInputStream(new ByteArrayInputStream(POEM.getBytes(StandardCharsets.UTF_8)), breaking));
        // importFile returns null for the failed read, and the partial copy is deleted in the
        // background, as the wait checks.
        assertNull(FileImporter.importFile(RuntimeEnvironment.getApplication(), uri));
        idleUntil(() -> !new File(FileUtils.getTextFilesDir(), "断开.txt").exists());
    }

    /** The downloads and media document providers, whose ids ("msf:12", "document:13") MediaStore resolves to a path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so the test fills it before the importer queries; the key is the number in the
         * document id, e.g. 12 from "msf:12".
         */
        static final Map<Long, String> paths = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Returns one row with the mapped path in the requested column; a missing id gives a
            // null path, and a non-numeric last segment makes Long.parseLong throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{paths.get(Long.parseLong(uri.getLastPathSegment()))});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void downloadAndMediaDocumentUrisAreReadThroughMediaStoresPath() throws Exception {
        // Registered under the authority "media", which MediaStore's Uris use.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Both document authorities are added as providers with the PROVIDER_INTERFACE filter, so
        // that checks which look up documents providers through the package manager accept their
        // Uris as document Uris.
        for (String authority : new String[]{"com.android.providers.downloads.documents", "com.android.providers.media.documents"}) {
            ComponentName provider = new ComponentName("com.android.providers", authority);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addProviderIfNotPresent(provider).authority = authority;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForProvider(provider, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        }
        Files.writeString(new File(dir, "下载.txt").toPath(), POEM);
        Files.writeString(new File(dir, "文档.txt").toPath(), SPRING);
        // Ids 12 and 13 are the numbers in the document ids "msf:12" and "document:13" used below.
        MediaStoreProvider.paths.put(12L, new File(dir, "下载.txt").getPath());
        MediaStoreProvider.paths.put(13L, new File(dir, "文档.txt").getPath());

        TextFileInfoEvent download = FileImporter.importFile(RuntimeEnvironment.getApplication(),
                DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:12"));
        TextFileInfoEvent document = FileImporter.importFile(RuntimeEnvironment.getApplication(),
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "document:13"));
        assertTrue(download.isNormalFile);
        // The file name is taken from the resolved path, without its .txt extension.
        assertEquals("下载", download.fileName);
        assertEquals(POEM.length(), download.contentLength);
        assertTrue(document.isNormalFile);
        assertEquals("文档", document.fileName);
        // The two imports get separate copies, not one shared file.
        assertFalse(download.filePath.equals(document.filePath));
    }
}
