package com.jalravia.health.goodbyesmoking;

import android.content.SharedPreferences;
import android.os.Looper;

import com.jalravia.health.goodbyesmoking.core.MainActivity;
import com.jalravia.health.goodbyesmoking.settings.Settings;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts the app in the state a test needs. Settings binds its preferences once per Robolectric
 * sandbox, and the sandbox serves many tests, so each test starts from a cleared store.
 */
public final class AppState {
    public static final long DAY = 24 * 60 * 60 * 1000L;

    public static void fresh() throws Exception {
        Field field = Settings.class.getDeclaredField("settings");
        field.setAccessible(true);
        ((SharedPreferences) field.get(null)).edit().clear().commit();
    }

    /** Saves the settings as the settings screen does, with the quit date the given span back. */
    public static void quitAgo(long span, int cigsADay, float packCost, boolean notifications) throws Exception {
        fresh();
        Settings.saveAll(packCost, cigsADay, 20, System.currentTimeMillis() - span, notifications);
    }

    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
