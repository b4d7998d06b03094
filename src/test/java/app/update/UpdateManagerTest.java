/*
 * Drives the update check end to end through the home screen under Robolectric. setUp gives the
 * server's "version_high" and "version_low" entries defaults, and each test may override them
 * before starting. startHome builds MainActivity into the shared main field and waits for the
 * update dialog, so it must run before text, answerPermissions or any click. The tests then take
 * different paths: they close the optional dialog, hit a forced dialog that cannot be dismissed,
 * download and hand over the APK, or pass through the storage and install-source permission steps.
 * The server field comes from the base class and is shared by every test.
 */
package app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import app.permission.PermissionType;
import app.storage.KvStore;
import app.testing.StandInServerTest;

/** The update check as the home screen's bookshelf makes it when it loads (app 1.3.1), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest extends StandInServerTest {

    /**
     * The update dialog's content text. updateDialog matches on it to tell that dialog from any
     * other dialog on screen.
     */
    private static final String MESSAGE = "1. 书架同步更稳定\n2. 修复若干问题";
    private MainActivity main;

    @Before
    public void setUp() {
        // With version_high above the running version, an update dialog appears. version_low stays
        // below it, so the dialog is the optional one unless a test raises version_low.
        server.setUpdateVersion("version_high", "1.3.2");
        server.setUpdateVersion("version_low", "1.0.0");
    }

    /** Runs the main looper until the condition holds (the answers come on other threads), at most 5 s. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each idle, so a condition that already holds returns at
        // once. After 100 rounds of 50 ms the loop simply stops without failing, which leaves the
        // verdict to the caller's assertions.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Starts the home screen, whose bookshelf checks for an update as it loads, and finds the update dialog once
     * the listen home has loaded too (its one-time swipe guide would otherwise come up among the update's dialogs).
     */
    private Dialog startHome() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> updateDialog() != null && KvStore.getStore().getBoolean("listen_page_slide_guide", false));
        return updateDialog();
    }

    private static Dialog updateDialog() {
        // Scans every dialog shown so far and returns the first one that is still showing and
        // whose tv_content TextView holds MESSAGE. It returns null when no dialog matches, which
        // lets a test prove that no dialog came up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View content = dialog.findViewById(R.id.tv_content);
            if (dialog.isShowing() && content instanceof TextView && MESSAGE.equals(((TextView) content).getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Assumes the view exists and is a TextView. Otherwise the cast or the getText call throws.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionShowsItsMessageAReminderClosesAndTheSameVersionShowsNone() throws Exception {
        Dialog reminder = startHome();
        assertEquals("关闭", text(reminder, R.id.tv_cancel));
        // On the optional dialog, cancel only dismisses it and leaves the activity running.
        reminder.findViewById(R.id.tv_cancel).performClick();
        assertFalse(reminder.isShowing());
        assertFalse(main.isFinishing());

        // Once version_high equals the running version, a second check on the same activity must
        // show nothing. idleUntil then runs its full 5 s because updateDialog stays null, which
        // gives a late dialog every chance to appear.
        server.setUpdateVersion("version_high", "1.3.1");
        UpdateManager.getInstance().checkUpdate(main);
        idleUntil(() -> updateDialog() != null);
        assertNull(updateDialog());
    }

    @Test
    public void aVersionWithATwoDigitPartIsNewer() throws Exception {
        // Parts are compared as numbers: 10 > 3, so 1.10.0 is newer than 1.3.1, although the text
        // "1.10.0" sorts below "1.3.1". The optional dialog's cancel label confirms it was
        // offered.
        server.setUpdateVersion("version_high", "1.10.0");
        assertEquals("关闭", text(startHome(), R.id.tv_cancel));
    }

    @Test
    public void forcedUpdateCannotBeCancelledAndExitLeavesTheApp() throws Exception {
        // Raising version_low to the running version makes the update forced. The cancel label
        // changes, back is ignored and cancel finishes the activity.
        server.setUpdateVersion("version_low", "1.3.1");
        Dialog forced = startHome();
        assertEquals("退出", text(forced, R.id.tv_cancel));
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        forced.findViewById(R.id.tv_cancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateDownloadsTheApkWithProgressAndHandsItToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting storage and install-source permission first lets the OK click go straight to
        // the download, with no permission dialogs.
        shadowOf(app).grantPermissions(PermissionType.STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        startHome().findViewById(R.id.tv_ok).performClick();
        // Starting the installer is the last step, so waiting for it also waits for the download
        // to finish.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        ProgressDialog progress = null;
        // Keeps the last ProgressDialog shown. If there is none, progress stays null and the next
        // assertion throws a NullPointerException.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            progress = dialog instanceof ProgressDialog ? (ProgressDialog) dialog : progress;
        }
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI is decoded because the file name's non-ASCII characters are percent-encoded in
        // it.
        assertEquals("content://com.zenvivo.velvenor.fileProvider/apk/出门听听.apk", Uri.decode(install.getDataString()));
        // The saved file must be a zip whose first entry is AndroidManifest.xml with the server's
        // exact bytes. This proves the body was written to the cache directory as it was served.
        try (ZipInputStream saved = new ZipInputStream(new FileInputStream(FileUtils.getApkCacheDir(app) + "/出门听听.apk"))) {
            assertEquals("AndroidManifest.xml", saved.getNextEntry().getName());
            assertEquals("stand-in update 1.3.2", new String(saved.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Answers the app's permission request as the system's permission screen returns it. */
    private void answerPermissions(int result) {
        // Robolectric records the permission request as a started activity. This takes that
        // intent, checks that it asks for exactly PermissionType.STORAGE, and answers every name
        // with the same result.
        Intent request = shadowOf(main).getNextStartedActivity();
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(PermissionType.STORAGE, names);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Runs the result callbacks so the next dialog is on screen before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateAsksForStorageAgainAfterADenialThenForInstallSources() throws Exception {
        // The install-source permission is withheld, so after storage is granted the flow must go
        // on to the settings screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        startHome().findViewById(R.id.tv_ok).performClick();
        // The OK here is on the dialog shown between the update dialog and the system permission
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        answerPermissions(PackageManager.PERMISSION_DENIED);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("未授权使用存储", text(hint, R.id.tv_title));
        // Cancelling the denial hint brings the update dialog back, and its content text is
        // checked below.
        hint.findViewById(R.id.tv_cancel).performClick();

        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(MESSAGE, text(again, R.id.tv_content));
        again.findViewById(R.id.tv_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Also grants storage in the shadow, so later permission checks agree with the granted
        // result sent next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionType.STORAGE);
        answerPermissions(PackageManager.PERMISSION_GRANTED);

        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.zenvivo.velvenor", settings.getDataString());
        // The flag is read from the singleton and must already be set when the settings intent has
        // been started.
        assertTrue(UpdateManager.getInstance().installPermissionPending);
    }
}
