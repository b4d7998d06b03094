/*
 * Covers the splash screen's first-run consent dialog, its exit path, a later start that skips
 * consent, and a storage request that is asked again after the activity is recreated. setUp grants
 * storage and phone permissions, so consent is the only gate unless a test denies them. Consent
 * lives in the PrivacyDialog singleton, which the tests read and set directly. Dialogs are reached
 * through ShadowDialog.getLatestDialog, so the order of clicks decides which dialog each step
 * sees.
 */
package com.zenvivo.velvenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenvivo.velvenor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.permission.PermissionFragment;
import app.testing.AppTestState;
import app.ui.privacy.PrivacyDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Clears the app's saved state so nothing from one test, such as consent, carries into the
        // next.
        AppTestState.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Waits in real time, idling the main looper every 50 ms and once more at the end. This runs
     * work that background threads post while the wait lasts.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunShowsConsentAndAgreeingOpensTheTwoTabs() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView info = consent.findViewById(R.id.tv_info);
        // contains is used because the consent text holds more than the two document names.
        assertTrue(info.getText().toString().contains("《隐私政策》"));
        assertTrue(info.getText().toString().contains("《用户协议》"));

        consent.findViewById(R.id.tv_ok).performClick();
        assertTrue(PrivacyDialog.getInstance().isAgreed());
        // Four seconds covers the splash screen's wait before it opens the home screen.
        idleFor(4000);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The home screen is built from the splash screen's own intent, so any extras it set are
        // carried through.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(2, main.viewPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mSmoothListenLay).getVisibility());
        // Clicking the record tab switches the pager to TAB_BOOKSHELF and shows that tab's
        // indicator.
        main.findViewById(R.id.mListenRecordLay).performClick();
        assertEquals(MainActivity.TAB_BOOKSHELF, main.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, main.mListenRecordIndicator.getVisibility());
    }

    @Test
    public void disagreeingShowsExitDialogAndLeavingFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Cancelling consent does not exit. It opens a second dialog with the exit layout visible.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.ll_exit).getVisibility());
        assertEquals("退出应用", ((TextView) exit.findViewById(R.id.tv_cancel)).getText().toString());

        // Only the second cancel finishes the splash screen, and consent stays unrecorded.
        exit.findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(PrivacyDialog.getInstance().isAgreed());
    }

    @Test
    public void laterStartSkipsConsent() {
        PrivacyDialog.getInstance().setAgreed(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // With consent stored and permissions granted, no dialog appears and the splash screen
        // keeps running.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void turningTheScreenWhileStorageIsAskedForAsksAgain() {
        PrivacyDialog.getInstance().setAgreed(true);
        // Storage is denied so that the splash screen has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog asked = ShadowDialog.getLatestDialog();
        // OK on the explanation dialog sends a system request whose first permission is
        // READ_EXTERNAL_STORAGE.
        asked.findViewById(R.id.tv_ok).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);

        // recreate rebuilds the activity as a rotation would. The new instance has no pending
        // request and no PermissionFragment left over, shows a fresh explanation dialog, and asks
        // again when OK is clicked.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(PermissionFragment.TAG));
        Dialog askedAgain = ShadowDialog.getLatestDialog();
        assertNotSame(asked, askedAgain);
        askedAgain.findViewById(R.id.tv_ok).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
    }
}
