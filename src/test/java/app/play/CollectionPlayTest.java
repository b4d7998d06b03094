/*
 * Drives the listen home's play widget against the test server and checks what the player service,
 * the playback manager, the widget, the server's traces and the notification report afterwards.
 * setUp gives each item a ten-second, instantly prepared media length, loads page "103" and waits
 * for the widget's service binder, so that every test can begin by tapping the toggle. The helpers
 * read shared singletons (CollectionPlaybackManager, the service's player, the server traces), and
 * they take no arguments of state. playOn and the fixed idle times are derived from the ten-second
 * length that setUp sets.
 */
package app.play;

import static app.bookshelf.ListenHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.activity.MainActivity;
import com.zenvivo.velvenor.customview.CirCleProgressView;
import com.zenvivo.velvenor.entity.book.Book;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;
import com.zenvivo.velvenor.play.PlayWidgetView;
import com.zenvivo.velvenor.seltenia.SelteNiaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import app.bookshelf.ListenHome;
import app.db.book.BookDao;
import app.network.EnvironmentConfig;
import app.storage.KvStore;
import app.testing.StandInServerTest;
import app.velvenor.CollectionPlaybackManager;
import app.update.FileUtils;
import app.update.TextFileUtil;
import app.velvenor.ModelCacheStore;
import app.velvenor.OfflineModelStore;
import app.velvenor.SynthesisManager;

/** Playing a news collection from its page of the listen home, through RecordPlayService. */
@RunWith(RobolectricTestRunner.class)
public class CollectionPlayTest extends StandInServerTest {

    /**
     * Created anew in setUp and closed in tearDown; its page "103" holds the widget and the talk
     * list that the tests tap.
     */
    private ListenHome home;
    /**
     * The widget must be looked up only after page "103" exists, and tapping it is only meaningful
     * once its binder to the service is set.
     */
    private PlayWidgetView widget;

    @Before
    public void setUp() {
        // Storage permissions are granted before the home loads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the host's media: each talk and ending lasts ten seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The order matters: the page is awaited before its view is searched, and the binder is
        // awaited before any test taps the widget.
        home = new ListenHome().loaded();
        waitFor(() -> home.page("103") != null);
        widget = home.page("103").getView().findViewById(R.id.play_widget_ll);
        waitFor(() -> widget.mBinder != null);
    }

    @After
    public void tearDown() {
        home.close();
    }

    /** Whether the player's source is the stand-in server's audio of this talk item and voice. */
    private boolean playing(String talkAndVoice) {
        // Builds the server's URL for one voice file, e.g. "1031_xiaofeng" gives base URL 0 +
        // "/talk-server/static/voice/1031_xiaofeng.wav", and compares it with the shadow player's
        // current data source.
        String url = EnvironmentConfig.getInstance().getBaseUrl(0) + "/talk-server/static/voice/" + talkAndVoice + ".wav";
        return DataSource.toDataSource(url).equals(shadowOf(home.playService.player).getDataSource());
    }

    /** The player plays, and the app's own play state (which the widget's toggle reads) says so. */
    private boolean started() {
        // The checks short-circuit, so shadowOf is never called on a null player; the app's play
        // state must be 1 as well, because the widget's toggle reads that state and not the
        // player.
        return home.playService.player != null
                && shadowOf(home.playService.player).getState() == ShadowMediaPlayer.State.STARTED
                && CollectionPlaybackManager.getInstance().getCurrentPlayInfo().mPlayerState == 1;
    }

    /**
     * Scans every trace the server recorded for a matching item id and type ("start" or "end");
     * String.valueOf lets the id match whether the trace stores it as text or as a number. It
     * returns false while no trace has been recorded.
     */
    private static boolean traced(String talkId, String type) {
        for (Map<String, Object> trace : server.traces()) {
            if (talkId.equals(String.valueOf(trace.get("talk_info_id"))) && type.equals(trace.get("talk_info_type"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Taps a view of the play widget by its id.
     */
    private void click(int id) {
        widget.findViewById(id).performClick();
        waitFor(() -> true);
    }

    private String current() {
        return CollectionPlaybackManager.getInstance().getCurrentTalkId();
    }

    /** Plays until the current item has completed and the next one, 1.5 s later, has started. */
    private void playOn() {
        // 11600 ms is the item's 10000 ms length plus the 1500 ms gap before the next item plus
        // 100 ms of margin; the clock is advanced directly, because the looper would not come to
        // those delayed steps on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(11600));
        waitFor(this::started);
    }

    @Test
    public void playPlaysTheFirstItemAndTheWidgetShowsIt() {
        // The first tap starts the collection at its first item, 1031.
        click(R.id.rl_toggle);
        waitFor(this::started);
        assertEquals("1031", current());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.image_next).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.pv_cir).getVisibility());
        RecyclerView talks = home.page("103").getView().findViewById(R.id.title_recycler);
        // Row 0 of the talk list is the playing item, so its wave view is shown.
        assertEquals(View.VISIBLE, talks.getChildAt(0).findViewById(R.id.wave_view).getVisibility());
        waitFor(() -> traced("1031", "start"));

        // the items follow in order
        playOn();
        // After one item's length and the gap, 1031 has ended and 1032 is current.
        assertEquals("1032", current());
        waitFor(() -> traced("1031", "end") && traced("1032", "start"));
    }

    @Test
    public void nextPreviousAndATappedItemPlayTheirItemsAndReportThem() {
        click(R.id.rl_toggle);
        waitFor(this::started);
        // meanwhile the voice's items are downloaded; a downloaded item plays from its file
        File cached = new File(ModelCacheStore.getCacheFilePath("1032", "xiaoyu", "2024-05-03 19:05"));
        waitFor(() -> cached.exists() && !home.downloads.isDownloading(
                EnvironmentConfig.getInstance().getBaseUrl(0) + "/talk-server/static/voice/1032_xiaoyu.wav"));

        click(R.id.image_next);
        waitFor(() -> started() && "1032".equals(current()));
        // Playing from the cached file means the player's source is not the server URL of
        // 1032_xiaoyu.
        assertFalse(playing("1032_xiaoyu"));
        click(R.id.image_prev);
        waitFor(() -> started() && "1031".equals(current()));
        RecyclerView talks = home.page("103").getView().findViewById(R.id.title_recycler);
        // Row 2 is the third item, 1033.
        talks.getChildAt(2).findViewById(R.id.ll_container).performClick();
        waitFor(() -> started() && "1033".equals(current()));
        waitFor(() -> traced("1032", "start") && traced("1033", "start"));
    }

    @Test
    public void pauseAndResume() {
        click(R.id.rl_toggle);
        waitFor(this::started);
        // The second tap pauses; the manager then reports state 2 for collection 103, and the
        // widget hides its next button.
        click(R.id.rl_toggle);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(home.playService.player).getState());
        assertEquals(2, CollectionPlaybackManager.getInstance().getPlayerState("103"));
        assertEquals(View.GONE, widget.findViewById(R.id.image_next).getVisibility());
        int pausedAt = home.playService.getCurrentPosition();

        click(R.id.rl_toggle);
        waitFor(this::started);
        assertEquals("1031", current());
        // Resuming carries on from the paused position rather than restarting the item, so the
        // position is not below pausedAt.
        assertTrue(home.playService.getCurrentPosition() >= pausedAt);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.image_next).getVisibility());
    }

    @Test
    public void aCallPausesThePlayAndItsEndResumesIt() {
        click(R.id.rl_toggle);
        waitFor(this::started);
        ShadowAudioManager audio = shadowOf(home.playService.audioManager);
        // The listener comes from the focus request the service made when it started playing.
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        // A transient loss, as during a call, has to pause the player.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        waitFor(() -> true);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(home.playService.player).getState());
        // the focus stays requested, so that the system gives it back when the call ends
        assertNull(audio.getLastAbandonedAudioFocusRequest());
        // Gaining focus again restarts the same player.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor(this::started);
    }

    @Test
    public void stoppingWhileAnItemLoadsStopsTheLoadingSpin() {
        // A 1000 ms preparation delay keeps the item loading, so the toggle's spin animation is
        // still running when the stop broadcast arrives; setUp's delay of 0 would end the spin
        // before the check.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 1000));
        click(R.id.rl_toggle);
        ImageView toggle = widget.findViewById(R.id.image_toggle);
        assertNotNull(toggle.getAnimation());
        // The remote-control stop action is sent as an app-wide broadcast, as the notification and
        // other controls would send it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zenvivo.velvenor.remote.control.stop"));
        waitFor(() -> true);
        assertNull(toggle.getAnimation());
    }

    @Test
    public void aCollectionBoundWithoutAVoicePlays() {
        // Rebinds the same collection with a null voice; the toggle must still start playing.
        widget.bindCollection(widget.collectionInfo, null);
        click(R.id.rl_toggle);
        waitFor(this::started);
    }

    @Test
    public void aPickedSpeedIsKeptAndShown() {
        click(R.id.rl_toggle);
        waitFor(this::started);
        click(R.id.speed_view);
        RecyclerView speeds = widget.speedPopup.getContentView().findViewById(R.id.rv_book_page_numbers);
        // A RecyclerView creates its rows only when it is laid out, so the popup's list is
        // measured at 480 px wide with free height and laid out before its row 4 is tapped.
        speeds.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        speeds.layout(0, 0, 480, speeds.getMeasuredHeight());
        speeds.getChildAt(4).findViewById(R.id.container).performClick();
        // Row 4 holds the 1.5 speed; it is kept in KvStore under "audioPlaySpeed", whose default
        // is 1.
        assertEquals(1.5f, KvStore.getStore().getFloat("audioPlaySpeed", 1f), 0f);
        assertEquals("1.5X", ((TextView) widget.findViewById(R.id.tv_speed)).getText().toString());

        // the next item is played at the kept speed (set as it is prepared, on the main looper)
        playOn();
        // The speed is applied when the next item is prepared on the main looper, so it is awaited
        // rather than read right after playOn.
        waitFor(() -> home.playService.getPlaybackSpeed() == 1.5f);
        assertEquals("1.5X", ((TextView) widget.findViewById(R.id.tv_speed)).getText().toString());
    }

    @Test
    public void anotherVoicePlaysTheSameItemInThatVoice() {
        click(R.id.rl_toggle);
        waitFor(this::started);
        RecyclerView voices = home.activity.findViewById(R.id.rv_model_list);
        // Row 1 of the voice list is the xiaofeng voice; the current item 1031 is restarted from
        // that voice's file.
        voices.getChildAt(1).findViewById(R.id.root_view).performClick();
        waitFor(() -> started() && playing("1031_xiaofeng"));
        assertEquals("1031", current());
    }

    @Test
    public void afterTheLastItemTheVoicesEndingPlays() {
        click(R.id.rl_toggle);
        waitFor(this::started);
        RecyclerView talks = home.page("103").getView().findViewById(R.id.title_recycler);
        // Jumping to row 2 makes 1033 current, the collection's last item.
        talks.getChildAt(2).findViewById(R.id.ll_container).performClick();
        waitFor(() -> started() && "1033".equals(current()));

        playOn();
        // After the last item and the gap, the ending of the voice plays in place of a next item.
        assertTrue(CollectionPlaybackManager.getInstance().getCurrentPlayInfo().isPlayEndVoice());
        waitFor(() -> traced("1033", "end"));
        // 10100 ms is the ending's 10000 ms length plus 100 ms; afterwards collection 103 reports
        // state 4 and the widget hides its next button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10100));
        waitFor(() -> true);
        assertEquals(4, CollectionPlaybackManager.getInstance().getPlayerState("103"));
        assertEquals(View.GONE, widget.findViewById(R.id.image_next).getVisibility());
    }

    @Test
    public void notificationButtonsActOnThePlayerAndItOpensTheHome() {
        click(R.id.rl_toggle);
        waitFor(this::started);
        Notification notification = shadowOf(home.playService).getLastForegroundNotification();
        // With FLAG_ONLY_ALERT_ONCE, updates of the foreground notification do not alert again.
        assertTrue((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        // The notification's RemoteViews are inflated into a frame so that their buttons can be
        // tapped like ordinary views.
        View shown = notification.contentView.apply(home.activity, new FrameLayout(home.activity));
        // The title is that of item 1031, the one playing.
        assertEquals("城市夜间公交新增三条线路", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        shown.findViewById(R.id.playPause).performClick();
        waitFor(() -> true);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(home.playService.player).getState());
        assertEquals(View.GONE, widget.findViewById(R.id.image_next).getVisibility());

        // The notification's next button moves the play on to 1032.
        shown.findViewById(R.id.playNext).performClick();
        waitFor(() -> started() && "1032".equals(current()));
        shown.findViewById(R.id.play_notice).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The notification's body opens MainActivity with record index 1.
        assertEquals(1, opened.getIntExtra(MainActivity.PARAM_RECORD_INDEX, -1));
    }

    /** Opens a one-page text book in the reader, with its offline voice downloaded, as the bookshelf does. */
    private SelteNiaActivity openReader() throws IOException {
        // Writes the two model files of voice xiaoyu and records the voice as selected and fully
        // downloaded (progress 100), so that the reader can synthesise offline without a download.
        File modelDir = new File(FileUtils.getOfflineModelDir(), "xiaoyu");
        modelDir.mkdirs();
        Files.write(new File(modelDir, "fastspeech2_quant.all.ort").toPath(), "acoustic model".getBytes());
        Files.write(new File(modelDir, "mbmelgan.all.ort").toPath(), "vocoder".getBytes());
        OffLinePlayModelInfo model = new OffLinePlayModelInfo();
        model.model_code = "xiaoyu";
        model.isSelect = true;
        model.model_name = "小雨";
        model.isDownloadModelFile = true;
        model.downloadProcess = 100;
        model.modelFileUpdateTime = 1714521600000L;
        model.offlineModePath = modelDir.getPath();
        OfflineModelStore.getInstance().saveOfflineModels(new ArrayList<>(Collections.singletonList(model)));
        // A two-sentence text, saved as book.txt; its content length is read from the file before
        // the book is stored.
        TextFileUtil.writeTextFileUtf8("第一句。第二句。", FileUtils.getTextFilesDir(), "book.txt");
        Book book = new Book();
        book.bookTitle = "book";
        book.dataType = "book";
        book.filePath = FileUtils.getTextFilesDir() + File.separator + "book.txt";
        book.contentLength = TextFileUtil.getTextFileContentLength(book.filePath);
        BookDao.getInstance().createOrUpdate(book);
        Bundle parameter = new Bundle();
        // The reader takes the book from a Bundle under "parameter", itself holding the book under
        // "book".
        parameter.putParcelable("book", book);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelteNiaActivity.class).putExtra("parameter", parameter);
        return Robolectric.buildActivity(SelteNiaActivity.class, intent).setup().get();
    }

    @Test
    public void readingABookPausesTheCollectionAndPlayingItPausesTheReading() throws IOException {
        click(R.id.rl_toggle);
        waitFor(this::started);

        SelteNiaActivity reader = openReader();
        // The tap on the reader's play button is made only once the synthesis data file
        // frontend.txt exists.
        waitFor(() -> new File(FileUtils.getTtsDataDir(), "frontend.txt").isFile());
        reader.operationView.findViewById(R.id.book_play_continer).performClick();
        // Synthesis state 1 means the reading has begun; the collection's player is then paused
        // and the widget's next button hidden.
        waitFor(() -> SynthesisManager.getInstance().getPlayState() == 1);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(home.playService.player).getState());
        assertEquals(View.GONE, widget.findViewById(R.id.image_next).getVisibility());

        click(R.id.rl_toggle);
        // Tapping the widget again restarts the collection and moves the synthesis to state 2.
        waitFor(() -> started() && SynthesisManager.getInstance().getPlayState() == 2);
        reader.finish();
    }

    @Test
    public void thePlayRingDrawsItsTrackBeneathTheProgress() {
        click(R.id.rl_toggle);
        waitFor(this::started);
        CirCleProgressView ring = widget.findViewById(R.id.pv_cir);
        // The canvas is backed by a bitmap of the ring's own size, so the drawn arcs can be read
        // back through its shadow.
        Canvas canvas = new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888));
        ring.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // Two arcs are drawn: the first, a 360-degree sweep in circle_progress_bg, is the track,
        // and the progress arc drawn after it lies on top.
        assertEquals(2, drawn.getArcPaintHistoryCount());
        assertEquals(360f, drawn.getDrawnArc(0).sweepAngle, 0f);
        assertEquals(ring.getContext().getColor(R.color.circle_progress_bg), drawn.getDrawnArc(0).paint.getColor());
    }
}
