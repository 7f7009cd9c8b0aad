package com.mitanix.bestgameload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoadingClassTest {
    private Activity activity;
    private LoadingClass loading;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        loading = new LoadingClass();
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private int progress() {
        return ((ProgressBar) dialog().findViewById(R.id.xlcw_loading_best_progressbar)).getProgress();
    }

    private String tip() {
        return ((TextView) dialog().findViewById(R.id.tip_label)).getText().toString();
    }

    /** The presets run on wall-clock deadlines, so the ticks are run while real time passes. */
    private void runTicksFor(long millis) throws InterruptedException {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @Test
    public void opensShowsTipsFollowsPresetsAndTrueProgressThenCloses() throws Exception {
        loading.setPercentAndTime("20,50", "1,1", "first tip#second tip");
        loading.openLoading(activity, false);
        ShadowLooper.idleMainLooper();
        assertTrue(dialog().isShowing());
        assertEquals("first tip", tip());
        assertEquals(0, progress());

        // Before the first preset point only the game moves the bar, and it never goes back.
        loading.setTrueProgress("25.5");
        ShadowLooper.idleMainLooper();
        assertEquals(2550, progress());
        loading.setTrueProgress("10");
        ShadowLooper.idleMainLooper();
        assertEquals(2550, progress());

        // Past the first point the preset drives the bar towards 50% within its second.
        runTicksFor(2300);
        assertEquals(5000, progress());

        loading.setTrueProgress("100");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(10000, progress());

        loading.closeLoading(activity);
        ShadowLooper.idleMainLooper();
        assertFalse(dialog().isShowing());
        assertEquals("", tip());
    }

    @Test
    public void badPresetsAreIgnoredAndLoopModeRestartsWithTheNextTip() {
        loading.openLoading(activity, true);
        // Not increasing, so the preset is refused; the tips still apply.
        loading.setPercentAndTime("50,20", "1,1", "a#b");
        ShadowLooper.idleMainLooper();
        loading.setTrueProgress("40");
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(4000, progress());

        loading.setPercentAndTime("10,30", "1,1", "a#b");
        loading.setTrueProgress("100");
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        // At the end a loop starts again from the first preset point with the next tip.
        assertEquals("b", tip());
        assertTrue(progress() < 10000);

        // Refused presets at the end of a loop: the next cycle starts at 0.
        loading.setPercentAndTime("30,30", "1,1", "a#b");
        loading.setTrueProgress("100");
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        assertEquals(0, progress());
    }

    @Test
    public void openingAgainFromANewActivityShowsTheDialogOnIt() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        loading.openLoading(first.get(), false);
        ShadowLooper.idleMainLooper();
        loading.closeLoading(first.get());
        ShadowLooper.idleMainLooper();
        first.pause().stop().destroy();

        loading.openLoading(activity, false);
        ShadowLooper.idleMainLooper();
        assertTrue(dialog().isShowing());
        assertSame(activity, ((ContextWrapper) dialog().getContext()).getBaseContext());
    }
}
