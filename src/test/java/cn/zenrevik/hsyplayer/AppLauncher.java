/*
 * Drives the app under Robolectric as a phone would. preparePhone sets the storage state and
 * registers the ring's media info, and it must run before any start so the splash can prepare its
 * ring. startLauncher builds the activity the manifest marks as launcher. followSplash joins
 * EntryActivity's InitThread, advances the main looper three seconds and builds whatever activity
 * the splash asked for. start turns any intent with an explicit component into a fully set-up
 * activity, and the tests build on these same steps.
 */
package cn.zenrevik.hsyplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app on Robolectric as a phone starts it, and prints the screen that shows.
 * Run it with {@code mvn -q test -Dtest=AppLauncher}; the test run leaves it out. The tests start the app
 * through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /** The phone's part: external storage mounted or not, and the start ring's length known to the media player. */
    static void preparePhone(boolean mounted) {
        // MEDIA_REMOVED stands for the no-card case, which EntryActivityTest expects to end on
        // NoSdcardActivity.
        ShadowEnvironment.setExternalStorageState(mounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
        Context context = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer can't prepare a source it has no info for; here 300 is the duration in
        // ms and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.ring),
                new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** The intent that starts the launcher activity that the manifest names. */
    static Intent launchIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    static Activity startLauncher() {
        return start(launchIntent());
    }

    /** Waits for the splash's start thread, lets the splash's time pass and starts the activity it asked for. */
    static Activity followSplash(Activity splash) throws InterruptedException {
        // Joining first means the init work is done before the looper's clock moves.
        awaitInitThread();
        // Three seconds is the splash delay that EntryActivityTest brackets between 2.9 s and 3.0
        // s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNextStartedActivity takes the intent off the queue, and start fails if the splash
        // started nothing.
        return start(shadowOf(splash).getNextStartedActivity());
    }

    static void awaitInitThread() throws InterruptedException {
        // Scans every live thread, so no handle to the InitThread is needed; a thread that has
        // already ended isn't listed and needs no join.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof EntryActivity.InitThread) {
                thread.join();
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, postCreate, resume and visible, so the returned activity
            // has its views in place.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A component naming a class not on the test classpath is a setup error, rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws InterruptedException {
        preparePhone(true);
        Activity screen = followSplash(startLauncher());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        WebView webView = screen.findViewById(R.id.webView);
        // Only a screen whose layout has R.id.webView prints its last loaded URL.
        if (webView != null) {
            System.out.println("URL: " + shadowOf(webView).getLastLoadedUrl());
        }
    }
}
