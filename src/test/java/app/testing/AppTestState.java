package app.testing;

import app.db.VelveNorDbHelper;
import app.db.book.BookDao;
import app.download3.ApkDownloader;
import app.network.EnvironmentConfig;
import app.network.RetrofitClient;
import app.recordplay.PlayServiceManager;
import app.storage.KvStore;
import app.synthesis.player.SynthesizeConfig;
import app.synthesis.player.TtsPlayer;
import app.update.UpdateManager;
import app.velvenor.CollectionPlaybackManager;
import app.velvenor.ConfigManager;
import app.velvenor.FileInfoStore;
import app.velvenor.QqShare;
import app.velvenor.SynthesisManager;
import app.velvenor.WxShare;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.schedulers.Schedulers;

/**
 * The app keeps singletons in static fields, which live on from one Robolectric test to the next
 * while each test gets a new application: tests call {@link #reset()} first.
 */
public final class AppTestState {

    private AppTestState() {
    }

    public static void reset() {
        // work that earlier tests left on RxJava's schedulers (a destroyed RecordPlayService releases its player
        // 500 ms later, clearing the current play state; a listen home's load saves its cache) would land in this
        // test through the same statics: it is cancelled
        Schedulers.shutdown();
        // shutdown stops the shared pools, and they must be started again before this test's own
        // work can be scheduled on them.
        Schedulers.start();
        // Each of these static instances may still hold the previous test's application, so it is
        // cleared for this test.
        VelveNorDbHelper.mInstance = null;
        BookDao.instance = null;
        RetrofitClient.mInstance = null;
        WxShare.instance = null;
        QqShare.instance = null;
        SynthesisManager.instance = null;
        TtsPlayer.instance = null;
        SynthesizeConfig.mInstance = null;
        // The holder is given a new manager rather than null, so flags such as
        // installPermissionPending start unset in every test.
        UpdateManager.UpdateManagerHolder.instance = new UpdateManager();
        ApkDownloader.instance = null;
        // These two are reached through getInstance and are emptied in place rather than dropped.
        FileInfoStore.getInstance().setFileInfoEvent(null);
        CollectionPlaybackManager.getInstance().clearAll();
        PlayServiceManager.instance = null;
        // screens and services that earlier tests left open would still take the events of this one
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /**
     * Selects the test environment (the stand-in server) through the app's own setting "environment_state",
     * and reads it again as the next start of the app does.
     */
    public static void useTestEnvironment() {
        // The setting is written first because the init below reads it.
        KvStore.getStore().encode("environment_state", true);
        EnvironmentConfig.getInstance().init(RuntimeEnvironment.getApplication());
        // The client is dropped after the environment is read again, so no client built for the
        // earlier environment stays in use.
        RetrofitClient.mInstance = null;
        // Configs are loaded last, from the test server; FileImportTest waits until its values
        // arrive.
        ConfigManager.getInstance().loadConfigs();
    }
}
