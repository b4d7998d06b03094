/*
 * Drives the listen home tab through a ListenHome helper against the AppServer that
 * StandInServerTest provides as the field server on port 8510, then checks views, KvStore entries
 * and downloaded files. Each test builds a new ListenHome and uses waitFor to poll until the
 * asynchronous loading reaches the awaited state. tearDown closes whatever home is still assigned.
 * Tests that stop the server or replace its data start it again on the same port in a finally
 * block, so the next test finds it running even after a failed assertion.
 */
package app.bookshelf;

import static app.bookshelf.ListenHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.recorder.modules.debug.DebugActivity;
import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.activity.MainActivity;
import com.zenvivo.velvenor.customview.stretch.StretchPager;
import com.zenvivo.velvenor.entity.collection.InformationInfo;
import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.storage.KvStore;
import app.testing.StandInServerTest;
import app.update.FileUtils;
import standin.AppServer;

/** The listen home tab against the stand-in server: collections, voices, paging, error page, cache. */
@RunWith(RobolectricTestRunner.class)
public class ListenHomeTest extends StandInServerTest {

    /**
     * The home under test. The restored-state test tears down its own parts and sets this to null,
     * so tearDown closes only a home that is still live.
     */
    private ListenHome home;

    @After
    public void tearDown() {
        if (home != null) {
            home.close();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Fakes a right-to-left drag from x 300 to x 50 at the pager's vertical middle, as four events
     * 10 ms apart. On the last page this is the pull that asks for more collections.
     */
    private static void pullPastEnd(StretchPager pager) {
        long t = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 270, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y, 0));
    }

    @Test
    public void showsTheServersCollectionsAndVoicesWithTheSavedOneSelected() {
        // Saving "xiaofeng" before the load makes the second voice row the selected one in the
        // checks below.
        KvStore.getStore().encode("select_model_code", "xiaofeng");
        // The model ending files are removed first, so the later file wait proves that this load
        // fetched them.
        FileUtils.deleteRecursively(FileUtils.getModelEndDir());
        home = new ListenHome().loaded();
        // 21 pages means the empty-collection page plus 20 collections; the paging test shows all
        // 21 collections need 22 pages.
        waitFor(() -> home.pages() == 21 && home.page("103") != null);

        // The pager opens on item 1, the first collection, not on the empty page at item 0.
        assertEquals(1, home.fragment.binding.viewPager.getCurrentItem());
        // page(null) picks the page with no collection id, the empty-collection page.
        View first = home.<EmptyCollectionFragment>page(null).getView();
        assertEquals("05", text(first, R.id.tv_month));
        assertEquals("04", text(first, R.id.tv_day));
        assertEquals("早间谈资将于", text(first, R.id.tv_time_section));
        // Five clicks on the month label open DebugActivity, the same five-tap rule the error
        // page's debug label follows.
        for (int i = 0; i < 5; i++) {
            first.findViewById(R.id.tv_month).performClick();
        }
        // getNextStartedActivity removes the intent it returns, so later checks see only
        // activities started after this point.
        assertEquals(DebugActivity.class.getName(), shadowOf(home.activity).getNextStartedActivity().getComponent().getClassName());
        View collection = home.page("103").getView();
        assertEquals("晚间资讯", text(collection, R.id.collection_title_tv));
        assertEquals("3条", text(collection, R.id.collection_number_tv));
        RecyclerView talks = collection.findViewById(R.id.title_recycler);
        // Rows are bound only after the talks arrive and a layout pass runs, so the count is
        // polled rather than read once.
        waitFor(() -> talks.getChildCount() == 3);
        assertEquals("城市夜间公交新增三条线路", text(talks.getChildAt(0), R.id.content_text));

        RecyclerView voices = home.activity.findViewById(R.id.rv_model_list);
        waitFor(() -> voices.getChildCount() == 2);
        assertEquals("小雨", text(voices.getChildAt(0), R.id.tv_model_name));
        assertEquals(View.INVISIBLE, voices.getChildAt(0).findViewById(R.id.iv_select_bg).getVisibility());
        // The saved "xiaofeng" is the second row, and only that row shows its selection
        // background.
        assertEquals(View.VISIBLE, voices.getChildAt(1).findViewById(R.id.iv_select_bg).getVisibility());

        // the voices' endings are downloaded in the background
        waitFor(() -> new File(FileUtils.getDayPartFileName("xiaoyu", 1)).exists() && new File(FileUtils.getDayPartFileName("xiaoyu", 2)).exists()
                && new File(FileUtils.getDayPartFileName("xiaofeng", 1)).exists() && new File(FileUtils.getDayPartFileName("xiaofeng", 2)).exists());

        // the one-time swipe guide
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // Clicking the known button closes the guide and stores listen_page_slide_guide as true,
        // which is what makes the guide one-time.
        guide.findViewById(R.id.known).performClick();
        assertFalse(guide.isShowing());
        assertTrue(KvStore.getStore().getBoolean("listen_page_slide_guide", false));
    }

    @Test
    public void pickingAVoiceSavesItAndHandsItToTheCollectionPages() {
        home = new ListenHome().loaded();
        RecyclerView voices = home.activity.findViewById(R.id.rv_model_list);
        waitFor(() -> home.page("103") != null && voices.getChildCount() == 2);
        CollectionFragment page = home.page("103");
        // Nothing is saved for select_model_code in this test, and the page starts with xiaoyu,
        // the first voice row.
        assertEquals("xiaoyu", page.getVoiceModelInfo().model_code);

        // Picking the second row must both store the code and push the new voice into pages that
        // already exist.
        voices.getChildAt(1).findViewById(R.id.root_view).performClick();
        waitFor(() -> true);
        assertEquals("xiaofeng", KvStore.getStore().decodeString("select_model_code", ""));
        assertEquals("xiaofeng", page.getVoiceModelInfo().model_code);
        assertEquals(View.VISIBLE, voices.getChildAt(1).findViewById(R.id.iv_select_bg).getVisibility());
    }

    @Test
    public void pullingPastTheLastPageLoadsTheNextCollections() {
        home = new ListenHome().loaded();
        waitFor(() -> home.pages() == 21);
        StretchPager pager = home.fragment.binding.viewPager;
        // Jumps to item 20, the last of the 21 pages, without animation, so the pull below starts
        // from the end.
        pager.setCurrentItem(20, false);
        waitFor(() -> true);

        pullPastEnd(pager);
        // One pull appends exactly one page, from 21 to 22. The pager moves onto it at index 21,
        // and that page holds collection "83".
        waitFor(() -> home.pages() == 22);
        assertEquals(21, pager.getCurrentItem());
        waitFor(() -> home.page("83") != null);
        assertEquals("早间资讯", text(home.page("83").getView(), R.id.collection_title_tv));

        // all 21 are loaded now: another pull only says so
        pullPastEnd(pager);
        waitFor(() -> true);
        // The count stays at 22, so the second pull added no page.
        assertEquals(22, home.pages());
    }

    @Test
    public void withTheServerDownTheErrorPageOffersReloadWifiAndDebug() throws IOException {
        // With the server down before the first load, the initial fetch fails and the error page
        // should take the pager's place.
        server.stop();
        try {
            home = new ListenHome().loaded();
            View error = home.fragment.binding.errorLayout;
            waitFor(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, home.fragment.binding.viewPager.getVisibility());

            error.findViewById(R.id.btnWifi).performClick();
            assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(home.activity).getNextStartedActivity().getAction());
            // five quick taps open the debug screen, four do not
            View debug = error.findViewById(R.id.tvDebug);
            // One second passes before tapping, so the four taps below begin a new series of quick
            // taps.
            SystemClock.sleep(1000);
            for (int i = 0; i < 4; i++) {
                debug.performClick();
            }
            // Four taps start nothing, so the threshold is exactly five.
            assertNull(shadowOf(home.activity).getNextStartedActivity());
            debug.performClick();
            Intent opened = shadowOf(home.activity).getNextStartedActivity();
            assertEquals(DebugActivity.class.getName(), opened.getComponent().getClassName());
        } finally {
            // Restarting inside finally keeps port 8510 served for the rest of the class, even
            // when an assertion above fails.
            server = AppServer.start(8510);
        }
        // Reload only succeeds because the server is up again. It brings back all 21 pages and
        // hides the error layout.
        home.fragment.binding.errorLayout.findViewById(R.id.btnReload).performClick();
        waitFor(() -> home.pages() == 21);
        assertEquals(View.VISIBLE, home.fragment.binding.viewPager.getVisibility());
        assertEquals(View.GONE, home.fragment.binding.errorLayout.getVisibility());
    }

    @Test
    public void oneItemsBrokenVoiceListLeavesTheOtherItemsPlayable() throws IOException {
        // the first item names a voice but has no entry for it
        Map<String, Object> broken = talk("2001", Collections.singletonMap("xiaoyu", null));
        Map<String, Object> fine = talk("2002", Map.of("xiaoyu", Map.of("flag", true, "model_code", "xiaoyu",
                "voice_time", "3000", "url", "{base}/talk-server/static/voice/2002_xiaoyu.wav")));
        // The whole talk_sets data is replaced, so only collection "200" with its two items is
        // served.
        server.setData("talk_sets", List.of(Map.of("talk_set_id", "200", "talk_set_name", "早间资讯", "talk_set_type", 1,
                "talk_set_date_stamp", 1714780800000L, "push_text", "两条资讯", "listen_time", "1分钟",
                "listen_time_stamp", 3000, "talk_info_number", "2", "talk_info", List.of(broken, fine))));
        try {
            home = new ListenHome().loaded();
            waitFor(() -> home.page("200") != null);
            List<InformationInfo> talks = home.<CollectionFragment>page("200").getCollectionInfo().talk_info;
            // A null voice entry makes only its own item unplayable with xiaoyu, while the next
            // item stays playable.
            assertFalse(talks.get(0).currentModelCanPlay("xiaoyu"));
            assertTrue(talks.get(1).currentModelCanPlay("xiaoyu"));
        } finally {
            // The server is stopped and started again, so the following tests get a freshly
            // started server instead of the one holding the replaced talk_sets.
            server.stop();
            server = AppServer.start(8510);
        }
    }

    /**
     * Builds one talk item of collection "200". Its title is a fixed prefix followed by the id,
     * and the voices map is passed in as voice_flag_list.
     */
    private static Map<String, Object> talk(String id, Map<String, Object> voices) {
        return Map.of("talk_info_id", id, "talk_set_id", "200", "talk_info_title", "资讯" + id,
                "update_time", "2024-05-04 08:00", "update_time_stamp", 1714780800000L, "voice_flag_list", voices);
    }

    @Test
    public void aHomeRestoredFromItsParceledStateKeepsEachPagesTalksAndTheirVoices() {
        home = new ListenHome().loaded();
        waitFor(() -> home.page("103") != null);
        // while the app's process is gone the system keeps its saved state parceled
        Bundle saved = new Bundle();
        // Pause, stop, save, then destroy is the order the system follows before the process goes
        // away, so the saved Bundle holds what a real restore would see.
        home.controller.pause().stop().saveInstanceState(saved).destroy();
        Parcel parcel = Parcel.obtain();
        // Writing the Bundle into a Parcel and reading it back sends every saved value through its
        // Parcelable code, instead of handing back the same objects.
        saved.writeToParcel(parcel, 0);
        // The position is rewound to the start, or createFromParcel would read past the written
        // data.
        parcel.setDataPosition(0);
        // setup with the Bundle runs create with the saved state, then start and resume.
        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class).setup(Bundle.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        try {
            VelveNorFragment listen = null;
            // Of the restored fragments, the listen tab is the one of that type; if there were
            // several, the loop would keep the last.
            for (Fragment tab : restored.get().getSupportFragmentManager().getFragments()) {
                if (tab instanceof VelveNorFragment) {
                    listen = (VelveNorFragment) tab;
                }
            }
            CollectionFragment page = ListenHome.page(listen, "103");
            assertEquals(3, page.getCollectionInfo().talk_info.size());
            assertTrue(page.getCollectionInfo().talk_info.get(0).currentModelCanPlay("xiaoyu"));
        } finally {
            // home's controller was already destroyed above, so close is not called. Its play
            // service and downloads are ended directly, and home is set to null so tearDown skips
            // it.
            restored.pause().stop().destroy();
            home.playService.onDestroy();
            home.downloads.onDestroy();
            home = null;
        }
    }

    @Test
    public void theNextStartShowsTheCachedCollectionsWhileTheServerIsDown() throws IOException {
        home = new ListenHome().loaded();
        waitFor(() -> home.pages() == 21);
        // The first home runs until all 21 pages are loaded and is closed before the server stops,
        // so the second start can only use what was cached.
        home.close();

        server.stop();
        try {
            home = new ListenHome().loaded();
            waitFor(() -> home.page("103") != null);
            assertEquals("晚间资讯", text(home.page("103").getView(), R.id.collection_title_tv));
            assertEquals(21, home.pages());
            // Half a second and one more pass give a late failure from the stopped server the
            // chance to show the error layout before its visibility is checked.
            SystemClock.sleep(500);
            waitFor(() -> true);
            assertEquals(View.GONE, home.fragment.binding.errorLayout.getVisibility());
        } finally {
            server = AppServer.start(8510);
        }
    }
}
