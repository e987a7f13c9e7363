/*
 * Checks the splash with Robolectric. It must play the ring and open MainActivity after exactly
 * three seconds. Once inited, a later launch must go straight to the player. Back during the
 * splash must open nothing, and missing storage must lead to NoSdcardActivity. Every test resets
 * the static EntryActivity.isInited first, because a static outlives one test in the same JVM and
 * a leftover true changes what a launch does.
 */
package cn.zenrevik.hsyplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    @Before
    public void setUp() {
        EntryActivity.isInited = false;
    }

    @Test
    public void splashPlaysRingThenOpensPlayerAfterThreeSeconds() throws InterruptedException {
        AppLauncher.preparePhone(true);
        Activity splash = AppLauncher.startLauncher();
        assertTrue(splash instanceof EntryActivity);
        AppLauncher.awaitInitThread();
        // Reads the private mMediaPlayer by reflection after the join, once the init thread has
        // had its chance to start the ring.
        MediaPlayer ring = ReflectionHelpers.getField(splash, "mMediaPlayer");
        assertTrue(ring.isPlaying());

        // The 2900 ms and 100 ms steps bracket the delay: nothing happens at 2.9 s, and at 3.0 s
        // MainActivity is started and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // isInited is true by now, so a second launch must start MainActivity and finish at once,
        // with no idle in between.
        Activity again = AppLauncher.startLauncher();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void backDuringSplashOpensNoPlayer() throws InterruptedException {
        AppLauncher.preparePhone(true);
        ActivityController<EntryActivity> controller =
                Robolectric.buildActivity(EntryActivity.class, AppLauncher.launchIntent()).setup();
        AppLauncher.awaitInitThread();
        // Back followed by a full pause, stop and destroy is a user leaving the splash; the
        // delayed start must not fire afterwards.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Even with the full three seconds passed, the destroyed splash has started nothing.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void withoutSdcardOpensNoSdcardScreen() throws InterruptedException {
        AppLauncher.preparePhone(false);
        Activity splash = AppLauncher.startLauncher();
        Activity screen = AppLauncher.followSplash(splash);
        assertTrue(screen instanceof NoSdcardActivity);
        assertTrue(splash.isFinishing());
        // The no-card path leaves isInited false.
        assertFalse(EntryActivity.isInited);
        assertTrue(screen.findViewById(R.id.sdcard) instanceof ImageView);
        assertEquals(screen.getString(R.string.do_not_have_sdcard),
                ((TextView) screen.findViewById(R.id.sdcard_watcher_warning)).getText().toString());
    }
}
