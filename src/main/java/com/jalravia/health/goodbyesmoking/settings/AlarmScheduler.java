/*
 * Builds and manages a fixed set of milestone reminders counted from the stored quit date:
 * cigarettes not smoked, money saved, time without smoking and estimated life regained.
 * prepareNotifications reads settings and string resources and constructs each Notif, and the
 * Notif constructor formats the text and adds the Notif to the shared static set. That set is
 * ordered latest first and keyed on trigger time alone. schedule walks the set and registers a
 * wake-up alarm for each future Notif, while cancel rebuilds the set, cancels matching pending
 * broadcasts, then empties it. Both paths share the static request-code counter and reset it at
 * the start.
 */
package com.jalravia.health.goodbyesmoking.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.core.Constants;
import com.jalravia.health.goodbyesmoking.core.StopSmokingApplication;
import com.jalravia.health.goodbyesmoking.core.Time;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeSet;

public class AlarmScheduler {
    /**
     * Next request code handed to PendingIntent.getBroadcast. It is incremented for each alarm
     * created or cancelled so each pending broadcast gets its own code. prepareNotifications,
     * cancel and schedule reset it to 1, so every pass numbers from the start of the set.
     */
    private static int requestCode = 1;
    /**
     * Shared registry filled by the Notif constructor. Ordering and duplicate detection use only
     * compareTo, so two milestones with the same trigger time collapse into the one added first.
     */
    private static final TreeSet<Notif> notifs = new TreeSet<>();

    /**
     * Intent extra keys carrying the notification text and its drawable resource id to
     * AlarmBroadcastReceiver.
     */
    public static final String NOTIFICATION_CONTENT_TEXT = "notifContentText";
    public static final String NOTIFICATION_ICON_RES_ID = "icon";

    /**
     * Rebuilds the set from scratch; clearing first keeps repeated calls from stacking entries.
     * Every trigger time is the stored stopDate plus an offset, and stopDate defaults to the
     * current time when none is stored. Each Notif is created only for its side effect of joining
     * the set.
     */
    public static void prepareNotifications() {
        Context appCtx = StopSmokingApplication.getAppContext();
        notifs.clear();
        requestCode = 1;
        final long stopDateInMs = Settings.getLongValue("stopDate", System.currentTimeMillis());
        Resources res = appCtx.getResources();
        // These patterns are filled through MessageFormat in the Notif constructor, where a single
        // quote in a translation acts as a quoting character rather than literal text.
        String notSmokedNCigs = res.getString(R.string.not_smoked_n_cigs);
        String savedDd = res.getString(R.string.saved_dd);
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // Price of one cigarette is pack cost over pack size. For example, 7.0 for 20 cigarettes
        // gives 0.35, so the 100 milestone below shows 35.0 in the default locale's currency
        // format.
        double costPerCig = Settings.getFloatValue("cigPackCost", 1.0f) / Settings.getIntValue("pref_cigarettes_in_a_pack", Constants.CIGARETTES_IN_A_PACK);

        // notifications for 5, 10, 20, 50, 100, 200... cigs not smoked
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(5), notSmokedNCigs, 5, null, R.drawable.ic_cigs_not_smoked);
        // Offsets come from Time.calculateDurationForNotSmokedCigs for the given count; a count
        // that maps to the same time as an earlier entry is dropped by the set.
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(10), notSmokedNCigs, 10, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(20), notSmokedNCigs, 20, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(50), notSmokedNCigs, 50, null, R.drawable.ic_cigs_not_smoked);
        // Some cigarette milestones report money instead of a count. The count is priced at
        // costPerCig, and the resulting currency string fills the saved_dd pattern, with no unit.
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(100), savedDd, currencyFormat.format(100 * costPerCig), null, R.drawable.ic_money_saved);

        // notifications for 200, 300, 400, 500...
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(200), notSmokedNCigs, 200, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(300), notSmokedNCigs, 300, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(400), notSmokedNCigs, 400, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(500), savedDd, currencyFormat.format(500 * costPerCig), null, R.drawable.ic_money_saved);

        // notifications for 600, 700, 800, 900, 1000...
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(600), notSmokedNCigs, 600, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(700), notSmokedNCigs, 700, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(800), notSmokedNCigs, 800, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(900), notSmokedNCigs, 900, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(1000), savedDd, currencyFormat.format(1000 * costPerCig), null, R.drawable.ic_money_saved);

        // notifications for 1500, 2000, 2500, 3000...
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(1500), notSmokedNCigs, 1500, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(2000), notSmokedNCigs, 2000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(2500), notSmokedNCigs, 2500, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(3000), savedDd, currencyFormat.format(3000 * costPerCig), null, R.drawable.ic_money_saved);

        // notifications for 3500, 4000, 4500, 5000...
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(3500), notSmokedNCigs, 3500, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(4000), notSmokedNCigs, 4000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(4500), notSmokedNCigs, 4500, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(5000), savedDd, currencyFormat.format(5000 * costPerCig), null, R.drawable.ic_money_saved);

        // notifications for 6000, 7000, 8000, 10000...
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(6000), notSmokedNCigs, 6000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(7000), notSmokedNCigs, 7000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(8000), notSmokedNCigs, 8000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(10000), savedDd, currencyFormat.format(10000 * costPerCig), null, R.drawable.ic_money_saved);

        // notifications for 15000, 20000, 25000, 30000...
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(15000), notSmokedNCigs, 15000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(20000), notSmokedNCigs, 20000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(25000), notSmokedNCigs, 25000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(30000), notSmokedNCigs, 30000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(35000), notSmokedNCigs, 35000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(40000), notSmokedNCigs, 40000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(45000), notSmokedNCigs, 45000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(50000), notSmokedNCigs, 50000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(60000), notSmokedNCigs, 60000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(65000),savedDd,  currencyFormat.format(65000 * costPerCig), null, R.drawable.ic_money_saved);

        // notifications for 70000, 80000, 90000, 100000, 150000...
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(70000), notSmokedNCigs, 70000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(80000), notSmokedNCigs, 80000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(90000), notSmokedNCigs, 90000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(100000), notSmokedNCigs, 100000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(150000), notSmokedNCigs, 150000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(200000), notSmokedNCigs, 200000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(250000), notSmokedNCigs, 250000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(300000), notSmokedNCigs, 300000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(350000), notSmokedNCigs, 350000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(400000), notSmokedNCigs, 400000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(450000), notSmokedNCigs, 450000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(500000), notSmokedNCigs, 500000, null, R.drawable.ic_cigs_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.calculateDurationForNotSmokedCigs(600000), savedDd, currencyFormat.format(600000 * costPerCig), null, R.drawable.ic_money_saved);

        // notifications for days/months/years not smoked
        String h = res.getString(R.string.hour).toLowerCase();
        // Unit words are lowercased with the default locale so they read mid-sentence when
        // substituted as the {1} argument. Singular forms go with a count of 1 and plurals with
        // the rest.
        String hs = res.getString(R.string.hours).toLowerCase();
        String d = res.getString(R.string.day).toLowerCase();
        String ds = res.getString(R.string.days).toLowerCase();
        String m = res.getString(R.string.month).toLowerCase();
        String ms = res.getString(R.string.months).toLowerCase();
        String y = res.getString(R.string.year).toLowerCase();
        String ys = res.getString(R.string.years).toLowerCase();
        // Pattern expected to take the number as {0} and the unit word as {1}.
        String notSmokedUnits = res.getString(R.string.not_smoked_for_n_units);

        // notifications for 1,2,3,4,5,6,7 days, 10,14 days, 20 days
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY, notSmokedUnits, 1, d, R.drawable.ic_time_not_smoked);
        // Day milestones are fixed multiples of Time.ONE_DAY milliseconds after the quit moment,
        // not calendar days.
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 2, notSmokedUnits, 2, ds, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 3, notSmokedUnits, 3, ds, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 4, notSmokedUnits, 4, ds, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 5, notSmokedUnits, 5, ds, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 6, notSmokedUnits, 6, ds, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 7, notSmokedUnits, 7, ds, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 10, notSmokedUnits, 10, ds, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 14, notSmokedUnits, 14, ds, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 20, notSmokedUnits, 20, ds, R.drawable.ic_time_not_smoked);

        // notifications for 1,2..11 months
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 30, notSmokedUnits, 1, m, R.drawable.ic_time_not_smoked);
        // Months are counted as 30 days each, so 2 months fires at 60 × ONE_DAY.
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 60, notSmokedUnits, 2, ms, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 90, notSmokedUnits, 3, ms, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 120, notSmokedUnits, 4, ms, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 150, notSmokedUnits, 5, ms, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 180, notSmokedUnits, 6, ms, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 210, notSmokedUnits, 7, ms, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 240, notSmokedUnits, 8, ms, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 270, notSmokedUnits, 9, ms, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 300, notSmokedUnits, 10, ms, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 330, notSmokedUnits, 11, ms, R.drawable.ic_time_not_smoked);

        // notifications for 1,2,3,4...30 years
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 360, notSmokedUnits, 1, y, R.drawable.ic_time_not_smoked);
        // Years are counted as 360 days (twelve 30-day months), so 5 years fires at 1800 ×
        // ONE_DAY.
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 720, notSmokedUnits, 2, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 1080, notSmokedUnits, 3, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 1440, notSmokedUnits, 4, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 1800, notSmokedUnits, 5, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 2160, notSmokedUnits, 6, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 2520, notSmokedUnits, 7, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 2880, notSmokedUnits, 8, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 3240, notSmokedUnits, 9, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 3600, notSmokedUnits, 10, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 3960, notSmokedUnits, 11, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 4320, notSmokedUnits, 12, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 4680, notSmokedUnits, 13, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 5040, notSmokedUnits, 14, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 5400, notSmokedUnits, 15, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 5760, notSmokedUnits, 16, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 6120, notSmokedUnits, 17, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 6480, notSmokedUnits, 18, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 6840, notSmokedUnits, 19, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 7200, notSmokedUnits, 20, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 9000, notSmokedUnits, 25, ys, R.drawable.ic_time_not_smoked);
        new Notif(appCtx, stopDateInMs + Time.ONE_DAY * 10800, notSmokedUnits, 30, ys, R.drawable.ic_time_not_smoked);

        // notifications for saved life hours/days/months
        long diff = (long) (Time.ONE_DAY / Settings.getIntValue("cigADay", Constants.CIGARETTES_IN_A_PACK) * 12.0);
        // Reused for every life-saved milestone below; only the count and unit change.
        String savedLife = res.getString(R.string.saved_life);
        // diff is the abstinence time that earns one hour of saved life: ONE_DAY divided by the
        // cigADay setting, multiplied by 12.0 and truncated to long. With 20 a day, diff is 0.6 of
        // a day. So 1 hour triggers 0.6 day after quitting, and 24 hours (reported as 1 day)
        // triggers after 14.4 days.
        new Notif(appCtx, stopDateInMs + diff, savedLife, 1, h, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 2), savedLife, 2, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 3), savedLife, 3, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 4), savedLife, 4, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 5), savedLife, 5, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 6), savedLife, 6, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 7), savedLife, 7, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 8), savedLife, 8, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 9), savedLife, 9, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 10), savedLife, 10, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 11), savedLife, 11, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 12), savedLife, 12, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 13), savedLife, 13, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 14), savedLife, 14, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 15), savedLife, 15, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 16), savedLife, 16, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 17), savedLife, 17, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 18), savedLife, 18, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 19), savedLife, 19, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 20), savedLife, 20, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 21), savedLife, 21, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 22), savedLife, 22, hs, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 23), savedLife, 23, hs, R.drawable.ic_life_saved);
        // Past 23 hours the label switches to days, each worth 24 diffs.
        new Notif(appCtx, stopDateInMs + (diff * 24), savedLife, 1, d, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 48), savedLife, 2, ds, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 72), savedLife, 3, ds, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 96), savedLife, 4, ds, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 120), savedLife, 5, ds, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 144), savedLife, 6, ds, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 168), savedLife, 7, ds, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 192), savedLife, 8, ds, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 216), savedLife, 9, ds, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 240), savedLife, 10, ds, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 480), savedLife, 20, ds, R.drawable.ic_life_saved);
        // A month of saved life is taken as 720 hours, i.e. 30 days of 24 diffs each.
        new Notif(appCtx, stopDateInMs + (diff * 720), savedLife, 1, m, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 1440), savedLife, 2, ms, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 2160), savedLife, 3, ms, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 2880), savedLife, 4, ms, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 3600), savedLife, 5, ms, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 4320), savedLife, 6, ms, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 5040), savedLife, 7, ms, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 5760), savedLife, 8, ms, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 6480), savedLife, 9, ms, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 7200), savedLife, 10, ms, R.drawable.ic_life_saved);
        new Notif(appCtx, stopDateInMs + (diff * 7920), savedLife, 11, ms, R.drawable.ic_life_saved);
        // The single year entry is taken as 8760 hours, i.e. 365 days of 24 diffs each.
        new Notif(appCtx, stopDateInMs + (diff * 8760), savedLife, 1, y, R.drawable.ic_life_saved);
    }

    /**
     * Rebuilds the set through getNotifs, then cancels one pending broadcast per Notif with
     * request codes 1, 2, 3… in latest-first order. It then empties the set, so a later schedule
     * call does nothing until prepareNotifications runs again. A PendingIntent is matched on
     * request code and the intent's component, not its extras, so the bare intent in cancelAlarm
     * can find one.
     */
    public static void cancel() {
        requestCode = 1;
        for (Notif notif: getNotifs()) {
            notif.cancelAlarm();
        }
        notifs.clear();
    }

    /**
     * Registers alarms for the set's current contents, so prepareNotifications or getNotifs must
     * run first; an empty set schedules nothing. Counting restarts at 1 and advances only for
     * Notifs still in the future.
     */
    public static void schedule() {
        requestCode = 1;
        for (Notif notif: notifs) {
            notif.setAlarm();
        }
    }

    /**
     * Not a plain getter: each call clears and rebuilds the shared set from current settings
     * before returning it. Callers receive the live static set itself.
     */
    public static TreeSet<Notif> getNotifs() {
        prepareNotifications();
        return notifs;
    }

    /**
     * One milestone: a trigger time in epoch milliseconds, the formatted text and a drawable id.
     * Identity, hashing and ordering all depend only on time, which is final so a Notif cannot
     * move inside the sorted set after insertion.
     */
    public static class Notif implements Comparable<Notif>, Parcelable {

        public final long time;
        public String message;
        public int icon;

        /**
         * Needed by setAlarm and cancelAlarm to reach the alarm service. The time-only and Parcel
         * constructors leave it null, and it is never written to a Parcel, so only Notifs built
         * with a Context can schedule or cancel.
         */
        private Context context;

        /**
         * Carries only a time, which is all equals and compareTo read; unlike the other public
         * constructor, it does not join the shared set.
         */
        public Notif(long time) {
            this.time = time;
        }

        /**
         * Formats the pattern at once: {0} takes val, and when valUnit is non-null, {1} takes the
         * unit. Adding to the static set is what registers the milestone. If a Notif with the same
         * time is already present, the set is left unchanged and this object stays unregistered.
         */
        public Notif(Context context, long time, String message, String val, String valUnit, int icon) {
            this.context = context;
            this.time = time;
            if (valUnit != null) {
                this.message = MessageFormat.format(message, val, valUnit);
            } else {
                this.message = MessageFormat.format(message, val);
            }
            this.icon = icon;
            notifs.add(this);
        }

        /**
         * Converting the count with String.valueOf keeps MessageFormat from applying locale number
         * formatting, so 10000 appears as 10000 rather than with a grouping separator.
         */
        public Notif(Context context, long time, String message, int val, String valUnit, int icon) {
            this(context, time, message, String.valueOf(val), valUnit, icon);
        }

        /**
         * Only future times are scheduled, so milestones already passed are not delivered at once.
         * RTC_WAKEUP triggers at wall-clock time and can wake the device; the receiver gets the
         * text and icon as extras.
         */
        public void setAlarm() {
            if (time > System.currentTimeMillis()) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent alarmIntent = new Intent(context, AlarmBroadcastReceiver.class);
                alarmIntent.putExtra(NOTIFICATION_CONTENT_TEXT, message);
                alarmIntent.putExtra(NOTIFICATION_ICON_RES_ID, icon);
                // FLAG_UPDATE_CURRENT replaces the extras of an existing pending broadcast with
                // the same request code, so a rerun of schedule updates text rather than keeping
                // the old extras.
                final PendingIntent pi = PendingIntent.getBroadcast(context, requestCode++, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pi);
            }
        }

        /**
         * Builds the same receiver intent without extras and takes the next request code for every
         * Notif, past or future, then cancels whatever alarm that PendingIntent matches.
         */
        private void cancelAlarm() {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, AlarmBroadcastReceiver.class);
            PendingIntent pi = PendingIntent.getBroadcast(context, requestCode++, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pi);
        }

        @Override
        public int hashCode() {
            // Hashes the decimal string of time, consistent with equals comparing time alone.
            return String.valueOf(time).hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (o == null)
                return false;

            if (o instanceof Notif) {
                Notif toCompare = (Notif) o;
                // Message and icon are ignored, so two milestones at the same millisecond are
                // equal whatever they say.
                return time == toCompare.time;
            }
            return false;
        }

        // later notifications sort first
        @Override
        public int compareTo(Notif another) {
            // Returning 0 for equal times is what makes the TreeSet treat same-time Notifs as
            // duplicates. The descending order also fixes which request code each Notif receives.
            if (time < another.time)
                return 1;
            if (time > another.time)
                return -1;
            return 0;
        }

        @Override
        public String toString() {
            // Renders only the trigger time as a local day.month.year timestamp; message and icon
            // are left out.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
            Date d = new Date();
            d.setTime(time);
            return sdf.format(d);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the Parcel constructor. Context is not written, so a
            // restored Notif cannot set or cancel alarms.
            dest.writeLong(time);
            dest.writeString(message);
            dest.writeInt(icon);
        }

        /**
         * Static creator Android uses to rebuild Notifs, and arrays of them, from a Parcel.
         */
        public static final Creator<Notif> CREATOR = new Creator<Notif>() {
            @Override
            public Notif createFromParcel(Parcel source) {
                return new Notif(source);
            }

            @Override
            public Notif[] newArray(int size) {
                return new Notif[size];
            }
        };

        /**
         * Reads in writeToParcel's order; it neither adds to the shared set nor sets a context.
         */
        private Notif(Parcel in) {
            this.time = in.readLong();
            this.message = in.readString();
            this.icon = in.readInt();
        }
    }
}
