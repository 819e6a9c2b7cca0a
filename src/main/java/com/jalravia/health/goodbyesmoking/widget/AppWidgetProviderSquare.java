/*
 * Widget provider that picks the square layout, setting layoutRes before super.onUpdate reads it.
 */
package com.jalravia.health.goodbyesmoking.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.jalravia.health.goodbyesmoking.R;

public class AppWidgetProviderSquare extends WidgetUpdateHelper {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        layoutRes = R.layout.widget_square_pink;
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
