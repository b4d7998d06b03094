/*
 * Drives WebViewActivity the way callers reach it: a plain Activity calls WebViewActivity.start,
 * and the intent that call records is read back from the caller's shadow and built into a set-up
 * activity. The tests check which bars and title each start overload shows, that back finishes the
 * page, and what each share target does. They also check that the WebView's mixed-content setting
 * holds after a certificate error. Share targets are tapped through the panel dialog's own list,
 * and the answer is read as the latest ToastDialog.
 */
package com.zenvivo.velvenor.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.velvenor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import app.testing.AppTestState;
import app.toast.ToastDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String PRIVACY = "http://www.voice-app.example/privacy.html";
    private static final String PAGE = "http://10.0.2.2/h5/listen.html?id=7";

    @Before
    public void fresh() {
        AppTestState.reset();
    }

    // the page an activity (the privacy dialog's, the bookshelf's) starts
    private static WebViewActivity started(Activity caller) {
        // Takes the intent the caller recorded. setup() carries the activity through create, start
        // and resume, so its views and WebView exist before any assertion.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebViewActivity open(String url, boolean showTitleBar, boolean showShare, boolean showTitle) {
        // A bare Activity is enough as the caller, because the started activity is only read back
        // from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(caller, url, showTitleBar, showShare, showTitle);
        return started(caller);
    }

    // opens the share panel and taps the target with this label; returns the message the app then shows
    private static ToastDialog pick(WebViewActivity activity, String label) {
        activity.shareButton.performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // The panel's content view holds the list of targets as its first child.
        RecyclerView targets = (RecyclerView) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < targets.getChildCount(); i++) {
            View target = targets.getChildAt(i);
            // Every child whose label matches is clicked. If none matches, nothing is clicked, the
            // panel stays open and the assertion below fails.
            if (label.equals(((TextView) target.findViewById(R.id.iv_activity_label)).getText().toString())) {
                target.performClick();
            }
        }
        assertFalse(panel.isShowing());
        Dialog message = ShadowDialog.getLatestDialog();
        // When a tap brings up no ToastDialog, the latest dialog is the panel or another dialog,
        // so the caller gets null.
        return message instanceof ToastDialog ? (ToastDialog) message : null;
    }

    @Test
    public void startLoadsThePageWithTheBarsItAsksFor() {
        // With the title bar off, the five-argument start hides the toolbar. The app replaces the
        // page's own title with its privacy title and shows it.
        WebViewActivity privacy = open(PRIVACY, false, true, true);
        assertEquals(PRIVACY, shadowOf(privacy.webView).getLastLoadedUrl());
        assertEquals(View.GONE, privacy.toolbar.getVisibility());
        assertEquals(View.VISIBLE, privacy.shareButton.getVisibility());
        shadowOf(privacy.webView).getWebChromeClient().onReceivedTitle(privacy.webView, "privacy");
        assertEquals("隐私政策", privacy.titleText.getText().toString());
        assertEquals(View.VISIBLE, privacy.titleText.getVisibility());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The four-argument start shows the toolbar although both flags are false. It takes the
        // page's title as sent but keeps it INVISIBLE, not GONE.
        WebViewActivity.start(caller, PAGE, false, false);
        WebViewActivity page = started(caller);
        assertEquals(PAGE, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.toolbar.getVisibility());
        assertEquals(View.GONE, page.shareButton.getVisibility());
        shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, "听书");
        assertEquals("听书", page.titleText.getText().toString());
        assertEquals(View.INVISIBLE, page.titleText.getVisibility());
    }

    @Test
    public void backFinishesThePage() {
        WebViewActivity activity = open(PAGE, true, true, true);
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void copyLinkPutsThePageUrlOnTheClipboard() {
        WebViewActivity activity = open(PAGE, true, true, true);
        ToastDialog message = pick(activity, "复制链接");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", message.content);
    }

    @Test
    public void targetsAbsentFromTheDeviceAnswerThatTheyCannotShare() {
        WebViewActivity activity = open(PAGE, true, true, true);
        // None of these apps is installed under Robolectric, so each tap ends in the cannot-share
        // message. pick reopens the panel on each pass.
        for (String target : new String[]{"微信", "朋友圈", "QQ", "QQ空间"}) {
            assertEquals("无法分享到" + target + "，请确认已安装最新版本", pick(activity, target).content);
        }
        // No target falls back to copying the link: the clipboard stays empty after all four taps.
        assertNull(activity.getSystemService(ClipboardManager.class).getPrimaryClip());
    }

    @Test
    public void pageBlocksInsecureContentAlsoAfterACertificateError() {
        WebViewActivity page = open(PAGE, true, true, true);
        // Mixed content is refused from the start. The check after onReceivedSslError shows that
        // handling the error leaves the setting unchanged.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("page", "unknown", new Date(), new Date()), PAGE);
        // Shadow.newInstanceOf builds an SslErrorHandler without calling its constructor. Only the
        // setting is checked, not whether the handler proceeds or cancels.
        shadowOf(page.webView).getWebViewClient().onReceivedSslError(page.webView, Shadow.newInstanceOf(SslErrorHandler.class), error);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
    }
}
