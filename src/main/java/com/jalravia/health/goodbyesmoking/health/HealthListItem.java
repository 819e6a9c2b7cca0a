/*
 * Draws one milestone row: its text and a donut showing how much of the milestone's time has
 * passed since the stored stop date, refreshed each second. A handler reposts the worker every
 * 1000 ms. setItem and becoming visible start it, while any other visibility or detaching stops
 * it. startTicking first removes any pending worker, so repeated calls never leave two running.
 */
package com.jalravia.health.goodbyesmoking.health;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.settings.Settings;

public class HealthListItem extends LinearLayout {

    private DonutProgress progress;
    private HealthData healthData;
    private final Handler handler = new Handler();

    private final Runnable worker = new Runnable() {
        @Override
        public void run() {
            update();
            // 1 sec
            handler.postDelayed(worker, 1000);
        }
    };

    public HealthListItem(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    private void startTicking() {
        handler.removeCallbacks(worker);
        handler.post(worker);
    }

    private void stopTicking() {
        handler.removeCallbacks(worker);
    }

    public void setItem(HealthData data) {
        healthData = data;
        setDescription();
        // progress is looked up before startTicking, since the worker's update draws into it.
        progress = (DonutProgress) findViewById(R.id.progress);
        startTicking();
    }

    private void setDescription() {
        TextView description = (TextView) findViewById(R.id.description);
        description.setText(healthData.text);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == View.VISIBLE)
            startTicking();
        else
            stopTicking();

    }

    // Detaching, as when the screen is destroyed, stops the ticking; a row attached again starts
    // it through onVisibilityChanged.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTicking();
    }

    private void update() {
        long stopDate = Settings.getLongValue("stopDate", System.currentTimeMillis());
        long delta = System.currentTimeMillis() - stopDate;
        // Same percentage as the dialog's: 3 days elapsed of a 2-day milestone gives 150, clamped
        // to 100. A stop date in the future gives 0.
        int ratio = Math.max(0, (int) (((double) delta / healthData.time) * 100));
        ratio = Math.min(ratio, 100);
        progress.setProgress(ratio);
    }
}
