/*
 * Drives SettingsActivity through its buttons and the picker dialogs they open. It covers saving
 * values and the alarms and result that follow, the jump to the main screen from the welcome flow,
 * the refusal of bad input, and keeping edits across recreation. The helpers click a view, find a
 * picker in the latest dialog by walking its view tree, and close that dialog with its neutral
 * button. save() waits for saving, which finishes on the main thread after work on a thread of its
 * own.
 */
package com.jalravia.health.goodbyesmoking.settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.jalravia.health.goodbyesmoking.AppState;
import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.core.MainActivity;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void fresh() throws Exception {
        // Runs before each test, so every screen starts from a cleared settings store.
        AppState.fresh();
    }

    @Test
    public void savesPickedValuesAndSetsTheAlarms() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Calendar quit = Calendar.getInstance();
        // Three days back keeps the quit date in the past, where it is accepted.
        quit.add(Calendar.DAY_OF_MONTH, -3);

        click(settings, R.id.btn_quit_date);
        picker(DatePicker.class).updateDate(quit.get(Calendar.YEAR), quit.get(Calendar.MONTH), quit.get(Calendar.DAY_OF_MONTH));
        finish();
        click(settings, R.id.btn_quit_time);
        // Only the hour is set, so only HOUR_OF_DAY is checked after saving.
        picker(TimePicker.class).setCurrentHour(7);
        finish();
        click(settings, R.id.btn_count);
        // 12 a day here and 25 per pack next, both read back after saving.
        picker(NumberPicker.class).setValue(12);
        finish();
        click(settings, R.id.btn_count_in_pack);
        picker(NumberPicker.class).setValue(25);
        finish();
        ((EditText) settings.findViewById(R.id.txt_cost)).setText("$6,40");
        save(settings);

        // "$6,40" is stored as 6.4, with the currency sign dropped and the comma read as a decimal
        // point.
        assertEquals(6.4f, Settings.getFloatValue(Settings.CONFIG_COST_OF_A_PACK, 0), 0);
        assertEquals(12, Settings.getIntValue(Settings.CONFIG_CIGS_A_DAY, 0));
        assertEquals(25, Settings.getIntValue(Settings.CONFIG_CIGARETTES_IN_A_PACK, 0));
        Calendar saved = Calendar.getInstance();
        saved.setTimeInMillis(Settings.getLongValue(Settings.CONFIG_STOP_DATE, 0));
        // The day of year is compared because the exact time depends on the picker's minutes.
        assertEquals(quit.get(Calendar.DAY_OF_YEAR), saved.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, saved.get(Calendar.HOUR_OF_DAY));
        // Notifications start switched on, so saving sets alarms; the no-alarm test clicks the box
        // to turn them off.
        assertFalse(alarms().isEmpty());
        assertEquals(settings.getString(R.string.toast_settings_saved_successfully), ShadowToast.getTextOfLatestToast());
        // RESULT_OK tells MainActivity to refresh its tabs.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Without the welcome extra, saving opens no other screen.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        ActivityController<SettingsActivity> reopened = Robolectric.buildActivity(SettingsActivity.class).setup();
        // A freshly opened screen shows the saved cost as 6.4, and recreating it keeps that text.
        assertEquals("6.4", ((EditText) reopened.get().findViewById(R.id.txt_cost)).getText().toString());
        reopened.recreate();
        assertEquals("6.4", ((EditText) reopened.get().findViewById(R.id.txt_cost)).getText().toString());
    }

    @Test
    public void fromWelcomeSaveOpensTheMainScreen() {
        // The navFromWelcome extra set to 1 marks the welcome flow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("navFromWelcome", 1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The screen's starting values are enough for saving to succeed.
        save(settings);
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesAnUnreadableCostAndAQuitDateInTheFuture() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.txt_cost)).setText("");
        // An empty cost is refused with a toast, and the screen stays open.
        click(settings, R.id.btn_save);
        assertEquals(settings.getString(R.string.invalid_cost), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());

        click(settings, R.id.btn_quit_date);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        picker(DatePicker.class).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        finish();
        // A quit date of tomorrow is refused in the same way.
        click(settings, R.id.btn_save);

        assertEquals(settings.getString(R.string.invalid_date), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        // Neither refusal marks the settings as submitted.
        assertFalse(Settings.getBooleanValue(Settings.CONFIG_SETTINGS_ALREADY_SUBMITTED, false));
    }

    @Test
    public void setsNoAlarmWithNotificationsOff() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // One click turns notifications off from their starting state.
        click(settings, R.id.checkbox_notif);
        save(settings);
        // Saving still succeeds with notifications off; it only sets no alarms.
        assertTrue(Settings.getBooleanValue(Settings.CONFIG_SETTINGS_ALREADY_SUBMITTED, false));
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void recreationKeepsEditsAndTheOpenPicker() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        click(controller.get(), R.id.btn_count);
        // The count picker is confirmed at 9, while the pack picker stays open at an unconfirmed
        // 30.
        picker(NumberPicker.class).setValue(9);
        finish();
        click(controller.get(), R.id.btn_count_in_pack);
        picker(NumberPicker.class).setValue(30);

        // recreate tears the activity down and rebuilds it from its saved state.
        controller.recreate();
        // The confirmed value shows on its button after the rebuild.
        assertEquals("9", ((Button) controller.get().findViewById(R.id.btn_count)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The open picker returns with its unconfirmed value.
        assertEquals(30, picker(NumberPicker.class).getValue());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static <T extends View> T picker(Class<T> type) {
        // Searches the latest dialog's whole window, since pickers sit inside the dialog layout.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    /**
     * Depth first in child order, returning the first match, or null if no view in the tree
     * matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void finish() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Save works on a thread of its own and finishes on the main one. */
    private static void save(SettingsActivity settings) {
        click(settings, R.id.btn_save);
        // Polls at most 500 times, each running 10 ms of main-looper time and sleeping 10 ms so
        // the save thread can progress, about 5 seconds in all.
        for (int i = 0; i < 500 && !settings.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails if saving did not finish within the polling limit.
        assertTrue(settings.isFinishing());
    }

    private static java.util.List<?> alarms() {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The shadow's list of scheduled alarms, which is empty when none are set.
        return shadowOf(alarmManager).getScheduledAlarms();
    }
}
