/*
 * Tests MainActivity, the page viewer that setUp reaches through launcher, splash and main. setUp
 * keeps the WebView and its WebViewClient, so tests call the client's callbacks directly as a
 * loading page would. They cover the first URL, progress, the loading and error views, the
 * question before an apk download, the back-key exit question and cancelled certificate errors.
 * Dialog buttons are clicked on the most recent AlertDialog, with the main looper idled afterwards
 * so posted work runs before any assert.
 */
package cn.zenrevik.hsyplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The exact first URL the test expects MainActivity to load, query string included.
     */
    private static final String PAGE = "http://www.player.example/hsy/old?from=mobile";

    private Activity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() throws InterruptedException {
        // Resets the static flag shared across tests so each run starts from a fresh splash.
        EntryActivity.isInited = false;
        AppLauncher.preparePhone(true);
        activity = AppLauncher.followSplash(AppLauncher.startLauncher());
        webView = activity.findViewById(R.id.webView);
        // Taken from the shadow so tests can call the client's callbacks without a real page load.
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * Always acts on the latest dialog, so each test must show a dialog right before clicking.
     */
    private void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Lets work that the click posts to the main looper run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsPageAndShowsProgressAndLoading() {
        assertTrue(activity instanceof MainActivity);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // Calls the chrome client's progress callback directly; the idle lets any update posted to
        // the main thread reach the bar, which should then read 40.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.web_view_progress_bar)).getProgress());

        View loading = activity.findViewById(R.id.loading);
        // The loading view must be visible after page start and gone after page finish, with
        // nothing idled in between.
        client.onPageStarted(webView, PAGE, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageFinished(webView, PAGE);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void loadErrorShowsErrorViewAndReloadHidesIt() {
        View error = activity.findViewById(R.id.error);
        assertEquals(View.GONE, error.getVisibility());
        // ERROR_HOST_LOOKUP on PAGE stands for an unreachable host, and it must show the error
        // view.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", PAGE);
        assertEquals(View.VISIBLE, error.getVisibility());

        // The reload button must hide the error view and call reload exactly once.
        activity.findViewById(R.id.webView_reload).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void apkPageAsksThenHandsUrlToBrowser() {
        String apk = "http://www.player.example/hsy/player.apk";
        // Starting the apk URL must bring up the alert_msg_tip question instead of loading on.
        client.onPageStarted(webView, apk, null);
        assertEquals(activity.getString(R.string.alert_msg_tip),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A negative answer must start no activity.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        client.onPageStarted(webView, apk, null);
        click(DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(apk, view.getDataString());
        // The VIEW intent must carry the apk URL and FLAG_ACTIVITY_NEW_TASK.
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // checkActivities(true) makes a start that no activity resolves throw, standing in for a
        // phone without a browser; the app must then show a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.onPageStarted(webView, apk, null);
        click(DialogInterface.BUTTON_POSITIVE);
        // The toast's exact text is compared, so changing that string breaks this test.
        assertEquals("晕，没有浏览器，无法下载！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyAsksBeforeEndingProcess() {
        // Keys other than back are not consumed and open no dialog.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.alert_msg_exit_tip),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling leaves the process alive; ShadowProcess only records a kill, it doesn't
        // perform it.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        click(DialogInterface.BUTTON_POSITIVE);
        // Confirming must kill this process's own pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void certificateErrorIsCancelled() {
        // Shadow.newInstanceOf builds a handler whose shadow records whether cancel was called.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        // A null SslError is enough, since the client must cancel whatever the error.
        client.onReceivedSslError(webView, handler, null);
        assertTrue(shadowOf(handler).wasCancelCalled());
    }
}
