/*
 * Launches the app from its launcher intent, then polls every 100 ms for eight seconds and never
 * stops early. On each pass it idles the main looper, switches to any activity just started, and
 * passes the current one to dump. dump records a showing dialog in place of its activity and skips
 * any screen already recorded. AppServer is stopped in a finally block even when a launch throws.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import app.testing.AppTestState;
import standin.AppServer;

/**
 * The start: runs the app as Android would, under Robolectric (its host here): the manifest's application
 * class and LAUNCHER activity, with the stand-in server running and the test environment selected through
 * the app's own setting "environment_state". It runs the main looper and follows the activities the app
 * starts, and leaves a PNG and a text dump of each screen it reaches under target/start/. It taps nothing.
 * Run it with: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final File out = new File("target/start");
    /**
     * Counts the recorded screens. Its pre-increment numbers the files from 01.
     */
    private int screens;
    /**
     * Holds the activities and dialogs already written, so a screen that stays on top is recorded
     * once.
     */
    private final List<Object> seen = new ArrayList<>();

    @Test
    public void start() throws Exception {
        out.mkdirs();
        AppServer server = AppServer.start(8510);
        try {
            AppTestState.reset();
            AppTestState.useTestEnvironment();
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = launch(launch);
            long end = System.currentTimeMillis() + 8000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(activity).getNextStartedActivity();
                // Intents without a component, such as implicit ones, are not followed, because
                // launch needs a class name.
                if (next != null && next.getComponent() != null) {
                    activity = launch(next);
                }
                dump(activity);
                Thread.sleep(100);
            }
        } finally {
            server.stop();
        }
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name. asSubclass throws ClassCastException
        // for a class that is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void dump(Activity activity) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing replaces the activity. A dismissed latest dialog is
        // ignored.
        boolean dialogShown = dialog != null && dialog.isShowing();
        Object screen = dialogShown ? dialog : activity;
        if (seen.contains(screen)) {
            return;
        }
        seen.add(screen);
        View root = dialogShown ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        // For example, the third screen, a dialog over an activity of class X, is named
        // 03-X-dialog.
        String name = String.format("%02d-%s%s", ++screens, activity.getClass().getSimpleName(), dialogShown ? "-dialog" : "");
        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out still
        // gets a 1 × 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter text = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            text.println(activity.getClass().getName() + (dialogShown ? " with a dialog" : ""));
            write(root, "", text);
        }
    }

    private static void write(View view, String indent, PrintWriter text) {
        // GONE and INVISIBLE views are left out together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        // Only positive ids are looked up. An id with no resource entry throws, and the line is
        // then written without a name.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        text.println(line);
        // Children are written in index order, and each level is indented two more spaces.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                write(((ViewGroup) view).getChildAt(i), indent + "  ", text);
            }
        }
    }
}
