/*
 * Creates the horizontal and square home-screen widgets after a quit set three days back at 10 a
 * day. It then checks that both show the same four figures: time, cigarettes, life saved and money
 * saved.
 */
package com.jalravia.health.goodbyesmoking.widget;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.jalravia.health.goodbyesmoking.AppState;
import com.jalravia.health.goodbyesmoking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void bothWidgetsShowTheFourFigures() throws Exception {
        AppState.quitAgo(3 * AppState.DAY, 10, 5f, true);
        // The shadow manager lets the test create widgets and read their views without a launcher.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));

        // createWidget binds the provider to the given layout and returns an id. getViewFor
        // returns the view that the provider's update filled in.
        View horizontal = widgets.getViewFor(widgets.createWidget(AppWidgetProviderHorizontal.class, R.layout.widget_horizontal_pink));
        View square = widgets.getViewFor(widgets.createWidget(AppWidgetProviderSquare.class, R.layout.widget_square_pink));
        for (View widget : new View[] {horizontal, square}) {
            assertEquals("3 days", text(widget, R.id.txt_time_not_smoked));
            assertEquals("30", text(widget, R.id.txt_num_cigs));
            // The 150 minutes use the short form here, unlike the summary screen's spelled-out
            // text.
            assertEquals("2h and 30min", text(widget, R.id.txt_life_saved));
            // 30 cigarettes make 1.5 packs, which at 5.00 a pack gives 7.50.
            assertEquals("$7.50", text(widget, R.id.txt_money_saved));
        }
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
