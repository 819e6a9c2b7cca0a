/*
 * Fills every widget instance passed to onUpdate with the same Time statistics that the summary
 * screen shows, and makes a tap on its container open MainActivity. Subclasses choose the layout
 * by setting layoutRes before the shared loop runs; until they do, it stays at its default of 0.
 */
package com.jalravia.health.goodbyesmoking.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.core.MainActivity;
import com.jalravia.health.goodbyesmoking.core.Time;

import java.text.NumberFormat;

public class WidgetUpdateHelper extends AppWidgetProvider {
    /**
     * Package-private so that the provider subclasses can set it.
     */
    int layoutRes;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];

            Intent intentMainActivity = new Intent(context, MainActivity.class);
            // Request code 0 and no flags give the same PendingIntent for every widget instance.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentMainActivity, 0);

            RemoteViews views = new RemoteViews(context.getPackageName(), layoutRes);
            views.setOnClickPendingIntent(R.id.container, pendingIntent);
            views.setTextViewText(R.id.txt_time_not_smoked, Time.getDurationNotSmokedSoFar(context));
            final double numCigarettesNotSmoked = Time.getNumCigarettesNotSmoked();
            // Truncates to whole cigarettes, so 7.6 shows as "7".
            views.setTextViewText(R.id.txt_num_cigs, NumberFormat.getInstance().format((long)numCigarettesNotSmoked));
            // Passes true here, whereas the summary screen passes false for the same value.
            views.setTextViewText(R.id.txt_life_saved, Time.formatDuration(context, Time.getSavedLife(), true));
            views.setTextViewText(R.id.txt_money_saved, Time.getSavedMoney());
            // Each instance gets its own RemoteViews, pushed by its id.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
