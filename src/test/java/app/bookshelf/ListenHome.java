package app.bookshelf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zenvivo.velvenor.activity.MainActivity;
import com.zenvivo.velvenor.download.DownLoadService;
import com.zenvivo.velvenor.play.RecordPlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Opens the home screen on its listen tab, as the app does after the splash, and waits on the main looper.
 * As the host, it creates the services the tab starts (DownLoadService) and binds (RecordPlayService).
 */
public final class ListenHome {

    /**
     * The services are set up before the activity. Its setup starts DownLoadService and binds
     * RecordPlayService, and it must reach these instances.
     */
    public final DownLoadService downloads = Robolectric.setupService(DownLoadService.class);
    public final RecordPlayService playService = bindable(Robolectric.setupService(RecordPlayService.class));
    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final MainActivity activity = controller.get();
    public final VelveNorFragment fragment = (VelveNorFragment) activity.fragments.get(MainActivity.TAB_LISTEN);

    private static RecordPlayService bindable(RecordPlayService service) {
        Application app = RuntimeEnvironment.getApplication();
        // Registers this service's binder, so bindService from the activity connects to this
        // instance instead of a new one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecordPlayService.class), service.onBind(null));
        return service;
    }

    /**
     * Both tabs load as the home screen starts: the listen home once the bookshelf has shown its first page
     * (IdleState). Waits until the listen home holds its collections.
     */
    public ListenHome loaded() {
        waitFor(() -> fragment.collectionModel != null);
        return this;
    }

    public static void waitFor(BooleanSupplier condition) {
        // Fails after 10 s. It idles the main looper every 20 ms so callbacks that are posted from
        // background work can run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last pass runs the work that the final step posted before the caller asserts.
        // waitFor(() -> true) is used as just this pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public int pages() {
        return fragment.adapter.getCount();
    }

    /** The page fragment of the given collection (talk_set_id), or the first page with null. */
    public <T extends Fragment> T page(String collectionId) {
        return page(fragment, collectionId);
    }

    /** The page fragment of the given collection in a listen home (the pages are its own fragments). */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(VelveNorFragment listen, String collectionId) {
        for (Fragment page : listen.getChildFragmentManager().getFragments()) {
            // A null id picks the EmptyCollectionFragment page. Returns null while the wanted page
            // is not created yet, so callers wait on it.
            if (collectionId == null ? page instanceof EmptyCollectionFragment
                    : page instanceof CollectionFragment && collectionId.equals(((CollectionFragment) page).getCollectionInfo().talk_set_id)) {
                return (T) page;
            }
        }
        return null;
    }

    public void close() {
        // The activity goes first so it unbinds while the service is still alive.
        controller.pause().stop().destroy();
        playService.onDestroy();
        downloads.onDestroy();
    }
}
