/*
 * Checks the figures on the main screen's summary for a quit set three days back at 10 cigarettes
 * a day and 5.00 a pack. Each value is read as plain text from its view.
 */
package com.jalravia.health.goodbyesmoking.summary;

import android.widget.TextView;

import com.jalravia.health.goodbyesmoking.AppState;
import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.core.MainActivity;
import com.jalravia.health.goodbyesmoking.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SummaryFragmentTest {

    @Test
    public void showsTheFiguresSinceTheQuitDate() throws Exception {
        // 3 days at 10 a day: 30 cigarettes, 1.5 packs at 5.00, 150 minutes of life.
        AppState.quitAgo(3 * AppState.DAY, 10, 5f, true);
        MainActivity main = AppState.startMain();

        // The expected quit date is read back from settings and formatted with the default
        // locale's medium date and short time, so it matches whenever the test runs.
        Date stop = new Date(Settings.getLongValue(Settings.CONFIG_STOP_DATE, 0));
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(stop),
                text(main, R.id.txt_quit_date));
        assertEquals("3 days", text(main, R.id.txt_time));
        assertEquals("30", text(main, R.id.txt_num_cigs));
        // The dollar sign and two decimals come from the runner's default locale.
        assertEquals("$7.50", text(main, R.id.txt_money_saved));
        // The 150 minutes are spelled out as hours and minutes, unlike the widget's short form.
        assertEquals("2 hours and 30 minutes", text(main, R.id.txt_life_saved));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
