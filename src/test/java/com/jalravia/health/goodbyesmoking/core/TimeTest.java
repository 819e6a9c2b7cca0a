/*
 * Checks Time's duration text and the figures it derives from the saved settings, using the
 * application context that Robolectric supplies.
 */
package com.jalravia.health.goodbyesmoking.core;

import android.content.Context;

import com.jalravia.health.goodbyesmoking.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.jalravia.health.goodbyesmoking.AppState.DAY;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimeTest {
    /**
     * One hour in milliseconds, to match AppState.DAY.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void formatDurationJoinsItsParts() {
        // Zero and negative spans both print as a dash.
        assertEquals("-", Time.formatDuration(context, 0, false));
        assertEquals("-", Time.formatDuration(context, -DAY, false));
        assertEquals("1 day", Time.formatDuration(context, DAY, false));
        long span = 2 * DAY + 3 * HOUR + 5 * 60 * 1000L;
        assertEquals("2 days, 3 hours and 5 minutes", Time.formatDuration(context, span, false));
        // The short form abbreviates every unit but keeps the same joining.
        assertEquals("2d, 3h and 5min", Time.formatDuration(context, span, true));
    }

    @Test
    public void formatDurationSplitsYearsMonthsAndDays() {
        // 45 days gives a 30-day month plus 15, and 364 days gives a 360-day year plus 4.
        assertEquals("1 month and 15 days", Time.formatDuration(context, 45 * DAY, false));
        assertEquals("1 year and 4 days", Time.formatDuration(context, 364 * DAY, false));
        // From a week on, hours and minutes are left out; seconds show only below a day.
        assertEquals("8 days", Time.formatDuration(context, 8 * DAY + 5 * HOUR, false));
        assertEquals("1 hour and 1 second", Time.formatDuration(context, HOUR + 1000, false));
    }

    @Test
    public void figuresFollowTheSettings() throws Exception {
        // 1.5 days at 20 a day: 30 cigarettes, 1.5 packs at 8.00, 150 minutes of life.
        AppState.quitAgo(DAY * 3 / 2, 20, 8f, false);
        // 1.5 days times 20 a day is 30; the pack size is the 20 that quitAgo saves, so 30
        // cigarettes make the 1.5 packs.
        assertEquals(30.0, Time.getNumCigarettesNotSmoked(), 1e-3);
        assertEquals("$12.00", Time.getSavedMoney());
        // Life saved counts whole cigarettes times Constants.LIFE_LOST_PER_CIGARETTE, as the next
        // case confirms.
        assertEquals(150 * 60 * 1000L, Time.getSavedLife());

        // Part cigarettes give no life: 7.9 cigarettes count as 7.
        AppState.quitAgo(DAY * 79 / 200, 20, 8f, false);
        // DAY * 79 / 200 is 0.395 days, and 0.395 times 20 is 7.9 cigarettes.
        assertEquals(7 * Constants.LIFE_LOST_PER_CIGARETTE, Time.getSavedLife());
    }
}
