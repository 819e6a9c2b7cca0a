/*
 * Exercises the Health tab of MainActivity: each milestone row's progress, the per-second refresh
 * and its end when the screen goes, and the countdown dialog a row opens. It also covers that
 * dialog's share button and its return after the activity is rebuilt. The list() helper reaches
 * the tab's list through fragment index 1, while donut() and text() read a row's progress and a
 * dialog's fields. Rewriting the quit date between looper steps shows whether a row or dialog
 * still reads the settings on each tick.
 */
package com.jalravia.health.goodbyesmoking.health;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.jalravia.health.goodbyesmoking.AppState;
import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.core.MainActivity;
import com.jalravia.health.goodbyesmoking.stubs.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import uk.co.belrevan.edgeeffectoverride.ListView;

import static com.jalravia.health.goodbyesmoking.AppState.DAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HealthFragmentTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void rowsShowTheSharePassedAndTickUntilTheScreenGoes() throws Exception {
        AppState.quitAgo(2 * HOUR, 20, 5f, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs what setup posted to the main looper, so the list has its rows before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = list(controller.get());
        // Fifteen milestones; row 14 is the last, the 15-year mark used in the countdown test.
        assertEquals(15, list.getAdapter().getCount());
        // Row 0 is the twenty-minute mark, which two hours have passed, so it shows full.
        assertEquals(100, donut(list.getChildAt(0)).getProgress());
        // 2 of the 8 hours to the second mark: 25 %; the next tick reads a quit date 4 hours back.
        assertEquals(25, donut(list.getChildAt(1)).getProgress());
        AppState.quitAgo(4 * HOUR, 20, 5f, true);
        // Running the looper one second ahead lets the row's tick fire; 4 of 8 hours is 50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(50, donut(list.getChildAt(1)).getProgress());

        // Rows of a destroyed screen stop ticking: a later quit date no longer reaches them.
        DonutProgress row = donut(list.getChildAt(1));
        // The activity is torn down in platform order, which should stop every row's timer.
        controller.pause().stop().destroy();
        AppState.quitAgo(6 * HOUR, 20, 5f, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A live tick would now show 75, since 6 of 8 hours have passed.
        assertEquals(50, row.getProgress());
    }

    @Test
    public void tapOpensTheCountdownAndReachedMilestonesShare() throws Exception {
        // Three hundred days back: early marks are passed, the 15-year mark is far off.
        AppState.quitAgo(300 * DAY, 20, 5f, true);
        MainActivity main = AppState.startMain();
        ListView list = list(main);

        // The 15-year mark is 5400 days from the quit date: just under 5100 days to go, which is 14
        // years of 360 days, 1 month and 29 days.
        list.performItemClick(list.getChildAt(14), 14, 14);
        // performItemClick goes through the list's click listener, and the dialog it opens is the
        // latest one shown.
        HealthCountDownDialog dialog = (HealthCountDownDialog) ShadowDialog.getLatestDialog();
        // Lets the dialog fill its fields before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getContext().getString(R.string.fifteen_years), text(dialog, R.id.desc));
        assertEquals("14", text(dialog, R.id.year_field));
        assertEquals("1", text(dialog, R.id.month_field));
        assertEquals("29", text(dialog, R.id.day_field));
        // A mark not yet reached offers no share button.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_share).getVisibility());
        dialog.dismiss();

        // Row 0, the twenty-minute mark, passed long ago at 300 days.
        list.performItemClick(list.getChildAt(0), 0, 0);
        dialog = (HealthCountDownDialog) ShadowDialog.getLatestDialog();
        // One second of looper time lets the dialog's progress update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(100, ((DonutProgress) dialog.findViewById(R.id.progress)).getProgress());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_share).getVisibility());
        // Once a mark is reached, the countdown fields are hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.count_down_field_container).getVisibility());

        // The provider is registered just before sharing, which stores the image.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        dialog.findViewById(R.id.btn_share).performClick();
        // The next started activity is the chooser; the send intent sits inside it.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the milestone's own wording.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getString(R.string.twenty_minutes)));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void countdownRatioStaysAtZeroBeforeTheQuitDate() throws Exception {
        // A negative span puts the quit date one day ahead.
        AppState.quitAgo(-DAY, 20, 5f, true);
        ListView list = list(AppState.startMain());
        // Before the quit date, progress is held at 0 rather than going negative.
        assertEquals(0, donut(list.getChildAt(0)).getProgress());
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((DonutProgress) ShadowDialog.getLatestDialog().findViewById(R.id.progress)).getProgress());
    }

    @Test
    public void openCountdownComesBackAfterRecreation() throws Exception {
        AppState.quitAgo(3 * DAY, 20, 5f, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = list(controller.get());
        // Row 4 is the three-day mark, which the check after recreation expects.
        list.performItemClick(list.getChildAt(4), 4, 4);
        HealthCountDownDialog before = (HealthCountDownDialog) ShadowDialog.getLatestDialog();

        // Below target 28 the platform saves the state before it stops the activity.
        Bundle state = new Bundle();
        // The bundle carries the open dialog's milestone into the new activity.
        controller.pause().saveInstanceState(state).stop().destroy();
        // setup(state) hands the bundle to onCreate and onRestoreInstanceState.
        Robolectric.buildActivity(MainActivity.class).setup(state);
        shadowOf(Looper.getMainLooper()).idle();
        HealthCountDownDialog after = (HealthCountDownDialog) ShadowDialog.getLatestDialog();
        // The rebuilt activity shows a new dialog object, not the old one.
        assertNotSame(before, after);
        assertTrue(after.isShowing());
        assertEquals(after.getContext().getString(R.string.three_days), text(after, R.id.desc));
    }

    @Test
    public void listGlowTakesTheDefaultColour() throws Exception {
        AppState.quitAgo(3 * DAY, 20, 5f, true);
        ListView list = list(AppState.startMain());
        // getTopEdgeEffectColor exists from API 29, where this ListView also hands the colour to
        // the platform glow.
        assertEquals(list.getResources().getColor(uk.co.belrevan.edgeeffectoverride.R.color.default_edgeeffect_color),
                list.getTopEdgeEffectColor());
    }

    static ListView list(MainActivity main) {
        // Fragment index 1 is taken to be the Health tab.
        Fragment health = main.getSupportFragmentManager().getFragments().get(1);
        return (ListView) health.getView().findViewById(R.id.list_view);
    }

    private static DonutProgress donut(View row) {
        return (DonutProgress) row.findViewById(R.id.progress);
    }

    private static String text(HealthCountDownDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
