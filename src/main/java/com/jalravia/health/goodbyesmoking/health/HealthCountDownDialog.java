/*
 * Shows one health milestone in a dialog: a donut animates up to the percentage of the milestone's
 * time already passed since the stored stop date, and a live countdown shows the time left. The
 * caller sets the text and duration before show(), because onCreate reads both to fill the
 * description and compute the target percentage. Two handlers on the looper of the thread that
 * builds the dialog drive the work. One steps the donut toward that percentage every millisecond;
 * the other redraws the countdown each second until the milestone is reached and the share button
 * appears. Dismissing or stopping the dialog removes both pending runnables.
 */
package com.jalravia.health.goodbyesmoking.health;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.core.MainActivity;
import com.jalravia.health.goodbyesmoking.settings.Settings;

import java.util.Date;

public class HealthCountDownDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * Delay in milliseconds between two animation steps.
     */
    private final int PROGRESS_ANIMATION_SPEED = 1;
    private final Context context;
    private final Handler countDownHandler = new Handler();
    private final Handler animationHandler = new Handler();
    /**
     * Value the animation has reached so far; it starts at 0 and climbs to ratio.
     */
    private int curProgress = 0;
    /**
     * Target percentage from 0 to 100, computed once in onCreate.
     */
    private int ratio;
    /**
     * Milliseconds from the stop date to the milestone; also the divisor in calculateRatio, so it
     * must be set before show().
     */
    private long duration;
    private String text;
    private Resources resources;
    private DonutProgress progress;
    private TextView year_field, month_field, day_field, hour_field, minute_field,
            second_field, year_label, month_label, day_label, hour_label, minute_label, second_label;
    private LinearLayout count_down_field_container;
    private ImageButton btn_share;

    /**
     * Each step adds findBestIncrementValue() and reposts itself until curProgress reaches ratio.
     * Since the step divides ratio, it stops exactly there: ratio 35 is reached in seven steps of
     * 5.
     */
    final Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            curProgress = curProgress + findBestIncrementValue();
            progress.setProgress(curProgress);
            if (curProgress >= ratio) {
                animationHandler.removeCallbacks(animationRunnable);
            } else {
                animationHandler.postDelayed(animationRunnable, PROGRESS_ANIMATION_SPEED);
            }
        }
    };
    /**
     * Counts down to stopDate + duration, the moment the milestone is reached, and reposts itself
     * each second while time remains.
     */
    final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            long stopDate = Settings.getLongValue("stopDate", System.currentTimeMillis());
            long delta = (stopDate + duration) - System.currentTimeMillis();
            progress.setProgress(calculateRatio());
            // Once the milestone time has passed, the countdown fields are hidden and the share
            // button is shown; returning before the repost ends the ticking.
            if (delta <= 0) {
                count_down_field_container.setVisibility(View.GONE);
                countDownHandler.removeCallbacks(countDownRunnable);
                btn_share.setVisibility(View.VISIBLE);
                return;
            }

            // Each unit is truncated from the next smaller one and shown modulo its range.
            // 90,061,000 ms left gives 90061 s, 1501 min, 25 h and 1 day, shown as 1 day, 1 hour,
            // 1 minute and 1 second.
            int seconds = (int) (delta / 1000);
            int minutes = seconds / 60;
            int hours = minutes / 60;
            int days = hours / 24;
            // A month counts as 30 days and a year as 360. For 400 days left this shows 1 year, 1
            // month (13 % 12) and 10 days (400 % 30).
            int months = days / 30;
            int years = days / 360;

            // A unit that has dropped to zero hides its parent row, and nothing here shows it
            // again; in a countdown the larger units only shrink.
            if (years <= 0) {
                ((View) year_field.getParent()).setVisibility(View.GONE);
            } else {
                year_field.setText(years < 0 ? "0" : String.valueOf(years));
                year_label.setText(resources.getString(years == 1 ? R.string.year : R.string.years));
            }

            if (months <= 0) {
                ((View) month_field.getParent()).setVisibility(View.GONE);
            } else {
                // months % 12 can be 0 while the row still shows: 360 days gives 1 year and 0
                // months.
                month_field.setText(months < 0 ? "0" : String.valueOf(months % 12));
                month_label.setText(resources.getString(months % 12 == 1 ? R.string.month : R.string.months));
            }

            if (days <= 0) {
                ((View) day_field.getParent()).setVisibility(View.GONE);
            } else {
                day_field.setText(days < 0 ? "0" : String.valueOf(days % 30));
                day_label.setText(resources.getString(days % 30 == 1 ? R.string.day : R.string.days));
            }


            if (hours <= 0) {
                ((View) hour_field.getParent()).setVisibility(View.GONE);
            } else {
                hour_field.setText(hours < 0 ? "0" : String.valueOf(hours % 24));
                hour_label.setText(resources.getString(hours % 24 == 1 ? R.string.hour : R.string.hours));
            }

            if (minutes <= 0) {
                ((View) minute_field.getParent()).setVisibility(View.GONE);
            } else {
                minute_field.setText(minutes < 0 ? "0" : String.valueOf(minutes % 60));
                minute_label.setText(resources.getString(minutes % 60 == 1 ? R.string.minute : R.string.minutes));
            }

            // The seconds row is never hidden, so the last minute still shows its seconds.
            second_field.setText(seconds < 0 ? "0" : String.valueOf(seconds % 60));
            second_label.setText(resources.getString(seconds % 60 == 1 ? R.string.second : R.string.seconds));
            countDownHandler.postDelayed(countDownRunnable, 1000);
        }
    };

    public HealthCountDownDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setText(String _text) {
        text = _text;
    }

    public void setDuration(long _duration) {
        duration = _duration;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnDismissListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.health_count_down_dialog);
        getWindow().setLayout(findOptimalDialogWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progress = (DonutProgress) findViewById(R.id.progress);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(text);

        year_field = (TextView) findViewById(R.id.year_field);
        year_label = (TextView) findViewById(R.id.year_label);
        month_field = (TextView) findViewById(R.id.month_field);
        month_label = (TextView) findViewById(R.id.month_label);
        day_field = (TextView) findViewById(R.id.day_field);
        day_label = (TextView) findViewById(R.id.day_label);
        hour_field = (TextView) findViewById(R.id.hour_field);
        hour_label = (TextView) findViewById(R.id.hour_label);
        minute_field = (TextView) findViewById(R.id.minute_field);
        minute_label = (TextView) findViewById(R.id.minute_label);
        second_field = (TextView) findViewById(R.id.second_field);
        second_label = (TextView) findViewById(R.id.second_label);

        count_down_field_container = (LinearLayout) findViewById(R.id.count_down_field_container);
        btn_share = (ImageButton) findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);

        // ratio is computed here, after duration was set. resources is assigned before the first
        // countdown tick, which runs only after onCreate returns because it is posted.
        ratio = calculateRatio();
        resources = context.getResources();
        countDownHandler.post(countDownRunnable);
        // With ratio 0, a single step would already move the donut to 2, since 0 % 2 is 0. So no
        // animation is started, and the countdown's own setProgress shows 0.
        if (ratio > 0) {
            animationHandler.post(animationRunnable);
        }
    }

    /**
     * Portrait uses the display width and landscape the height, so the dialog takes the shorter
     * side of the screen in both orientations.
     */
    private int findOptimalDialogWidth() {
        final WindowManager wm = getWindow().getWindowManager();
        final Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? metrics.widthPixels : metrics.heightPixels;
    }

    // Smallest divisor of the ratio below 10, so the animation lands exactly on it
    private int findBestIncrementValue() {
        // Falls back to 1 when no number from 2 to 9 divides the ratio, as for 37, so the
        // animation still ends on it; a ratio of 100 gives a step of 2.
        int retVal = 1;

        for (int i = 2; i < 10; i++) {
            if (ratio % i == 0) {
                retVal = i;
                break;
            }
        }

        return retVal;
    }

    /**
     * Share of duration elapsed since the stop date, as a percentage clamped to 0–100. 43,200,000
     * ms elapsed of 86,400,000 gives 50. A future stop date gives 0, and without a stored stop
     * date the default of now also gives 0.
     */
    private int calculateRatio() {
        long stopDate = Settings.getLongValue("stopDate", new Date().getTime());
        long delta = System.currentTimeMillis() - stopDate;
        int retVal = Math.max(0, (int) (((double) delta / duration) * 100));
        return Math.min(retVal, 100);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        terminate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        terminate();
    }

    private void terminate() {
        animationHandler.removeCallbacks(animationRunnable);
        countDownHandler.removeCallbacks(countDownRunnable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            shareStatus();
        }
    }

    /**
     * Shares a newline, the app name, a newline and the milestone text; context must be an
     * Activity for the cast. Any exception is shown as a long toast, or dropped when it has no
     * message.
     */
    private void shareStatus() {
        Resources resources = context.getResources();
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append(resources.getString(R.string.app_name));
        sb.append("\n");
        sb.append(text);
        try {
            MainActivity.share((Activity) context, resources.getString(R.string.share_title_health), sb.toString());
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
