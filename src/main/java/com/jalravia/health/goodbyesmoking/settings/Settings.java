/*
 * Wraps one private SharedPreferences file with static typed getters and a single batch writer.
 * The preferences are opened once, when the class is first loaded, through the application
 * context. Each getter returns the caller's default when the key is absent.
 */
package com.jalravia.health.goodbyesmoking.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalravia.health.goodbyesmoking.core.StopSmokingApplication;

public class Settings {

    /**
     * Preference keys. The stored types are the ones saveAll writes: a float for the pack cost,
     * ints for both counts, a long in epoch milliseconds for the stop date and booleans for the
     * two flags.
     */
    public static final String CONFIG_NOTIFICATION_ENABLED = "notifEnabled";
    public static final String CONFIG_SETTINGS_ALREADY_SUBMITTED = "setSettings";
    public  static final String CONFIG_STOP_DATE = "stopDate";
    public static final String CONFIG_COST_OF_A_PACK = "cigPackCost";
    public static final String CONFIG_CIGS_A_DAY = "cigADay";
    public static final String CONFIG_CIGARETTES_IN_A_PACK = "pref_cigarettes_in_a_pack";

    // The shared preferences are held in a static field so they are looked up only once.
    private static final SharedPreferences settings = StopSmokingApplication.getAppContext().getSharedPreferences("quit_smoking_prefs", Context.MODE_PRIVATE);

    public static int getIntValue(String key, int defaultValue) {
        return Settings.settings.getInt(key, defaultValue);
    }

    public static float getFloatValue(String key, float defaultValue) {
        return Settings.settings.getFloat(key, defaultValue);
    }

    public static long getLongValue(String key, long defaultValue) {
        return Settings.settings.getLong(key, defaultValue);
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        return Settings.settings.getBoolean(key , defaultValue);
    }

    /**
     * Puts every value into one editor, so the values are applied together. apply updates the
     * in-memory preferences at once and writes to disk in the background. It also sets
     * CONFIG_SETTINGS_ALREADY_SUBMITTED to true, so that flag is true after any save.
     */
    public static void saveAll(final float cost, final int cigsADay, final int cigsInAPack, final long stopDate,
                                             final boolean notifEnabled) {
        SharedPreferences.Editor editor = Settings.settings.edit();
        editor.putFloat(Settings.CONFIG_COST_OF_A_PACK, cost);
        editor.putInt(Settings.CONFIG_CIGS_A_DAY, cigsADay);
        editor.putInt(Settings.CONFIG_CIGARETTES_IN_A_PACK, cigsInAPack);
        editor.putLong(Settings.CONFIG_STOP_DATE, stopDate);
        editor.putBoolean(Settings.CONFIG_NOTIFICATION_ENABLED, notifEnabled);
        editor.putBoolean(Settings.CONFIG_SETTINGS_ALREADY_SUBMITTED, true);

        editor.apply();
    }
}
