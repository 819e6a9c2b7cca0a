/*
 * Lets the user edit the quit date and time, cigarettes per day, cigarettes in a pack, pack cost
 * and the notification switch, then stores them through Settings and reschedules the alarms.
 * Values come from Settings on a fresh start, or from the instance state when the activity is
 * recreated. Each button opens an AlertDialog picker whose Finish button writes into the matching
 * field and button label. An open picker, its type and its current value are saved in
 * onSaveInstanceState and rebuilt in fill. Saving validates on the UI thread, writes on a worker
 * thread, then closes the screen on the UI thread.
 */
package com.jalravia.health.goodbyesmoking.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.core.Constants;
import com.jalravia.health.goodbyesmoking.core.MainActivity;
import com.jalravia.health.goodbyesmoking.welcome.WelcomeActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.simonvt.numberpicker.NumberPicker;

public class SettingsActivity extends Activity implements DialogInterface.OnShowListener {

    /**
     * Working copies of the edited values; fill always overwrites them, from the Bundle or from
     * Settings, before any button can read them.
     */
    private int cigarettesPerDay = 1;
    private int cigarettesInAPack;
    /**
     * Null only after a restore whose Bundle held no quit date; the click listeners and Finish
     * buttons then fall back to the current time.
     */
    private Calendar quitDate;
    private double cost;
    /**
     * Records which picker alertDialog holds, so onSaveInstanceState knows which picker's value to
     * store; each show method sets it after showing the dialog.
     */
    private DialogType dialogType;

    // Layout elements
    private TimePicker timePicker;
    private DatePicker datePicker;
    private NumberPicker cigsADayPicker;
    private NumberPicker cigsInaPackPicker;
    /**
     * The most recently built picker dialog; each show method replaces it, and only this one is
     * checked when state is saved.
     */
    private AlertDialog alertDialog;
    /**
     * Progress dialog shown while save runs; stays null until the first save.
     */
    private ProgressDialog dialog;

    // Dialog tags
    private final String WAS_SHOWING_DIALOG = "wasShowingDialog";
    /**
     * SAVED_MILLIS holds a date or time picker's value as epoch milliseconds; CIG_AMOUNT holds
     * either number picker's value, told apart by DIALOG_TYPE.
     */
    private final String DIALOG_TYPE = "dialogType";
    private final String SAVED_MILLIS = "savedMillis";
    private final String CIG_AMOUNT = "cigAmount";

    // Vars
    private final String ENABLE_NOTIF = "enableNotif";
    private final String QUIT_DATE = "quitDate";
    private final String CIGS_PER_DAY = "cigsPerDay";
    private final String CIGS_IN_A_PACK = "cigsInAPack";
    private final String COST = "cost";

    /*
     * Layout elements
     */

    private Button btn_quit_date;
    private Button btn_quit_time;
    private Button btn_count;
    private Button btn_count_in_pack;
    private CheckBox chkbox_notif;
    private EditText txt_cost;

    /*
     * Lifecycle
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // fill must run after setContentView, since it looks up the views it fills in.
        fill(savedInstanceState);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));

        toolbar.setLogo(R.drawable.logo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null until save has been called at least once.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    @Override
    public void onShow(DialogInterface dialogInterface) {

        // Called for every picker dialog, since each show method registers this activity as its
        // show listener; the dialog's buttons can only be fetched once it is shown.
        AlertDialog dialog = (AlertDialog) dialogInterface;
        Button button = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

        /**
         * Apply the finish button background from this activity's theme to the dialog button
         */

        int[] attrs = {R.attr.settings_dialog_finish_button_background};
        // Reads the drawable from the current theme; the TypedArray is recycled as soon as the
        // drawable is taken.
        TypedArray typedArray = obtainStyledAttributes(attrs);
        Drawable drawable = typedArray.getDrawable(0);
        typedArray.recycle();
        // When the theme gives no drawable, the button keeps its default background and size.
        if(drawable != null) {
            // setBackground exists from API level 16; older releases need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                button.setBackground(drawable);
            } else {
                button.setBackgroundDrawable(drawable);
            }

            /**
             * Stretch the button to the full dialog width
             */
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(params);
            button.invalidate();
        }
    }

    /**
     * Identifies the four pickers; stored in the instance state as a Serializable.
     */
    private enum DialogType {
        QUIT_DATE, QUIT_TIME, CIGS_A_DAY, CIGS_IN_A_PACK
    }

    /**
     * Looks up the views, loads the values, wires the click listeners, and only then writes the
     * values into the button labels and the cost field.
     */
    private void fill(Bundle savedInstanceState) {
        chkbox_notif = (CheckBox) this.findViewById(R.id.checkbox_notif);
        btn_quit_date = (Button) this.findViewById(R.id.btn_quit_date);
        btn_quit_time = (Button) this.findViewById(R.id.btn_quit_time);
        btn_count = (Button) this.findViewById(R.id.btn_count);
        btn_count_in_pack = (Button) this.findViewById(R.id.btn_count_in_pack);
        txt_cost = (EditText) this.findViewById(R.id.txt_cost);
        Button btn_save = (Button) this.findViewById(R.id.btn_save);

        // A non-null Bundle means the activity is being recreated, so the user's unsaved edits
        // take the place of the stored Settings.
        if (savedInstanceState != null) {

            /*
             * Restore dialog
             */

            if (savedInstanceState.getBoolean(WAS_SHOWING_DIALOG, false)) {
                // A picker that was open is rebuilt from the value it held when state was saved,
                // e.g. a date picker left on the 3rd reopens on the 3rd.
                DialogType tempType = (DialogType) (savedInstanceState
                        .getSerializable(DIALOG_TYPE));
                Calendar tempCalendar = Calendar.getInstance();
                switch (tempType) {
                case QUIT_DATE:
                    tempCalendar.setTimeInMillis(savedInstanceState.getLong(SAVED_MILLIS,
                            System.currentTimeMillis()));
                    showDatePicker(tempCalendar);
                    break;
                case QUIT_TIME:
                    tempCalendar.setTimeInMillis(savedInstanceState.getLong(SAVED_MILLIS,
                            System.currentTimeMillis()));
                    showTimePicker(tempCalendar);
                    break;
                case CIGS_A_DAY:
                    showCigCountPicker(savedInstanceState.getInt(CIG_AMOUNT, 0));
                    break;
                case CIGS_IN_A_PACK:
                    showCigsInPackPicker(savedInstanceState.getInt(CIG_AMOUNT, 0));
                    break;
                default:
                    break;
                }
            }

            // -1 marks an absent quit date, because onSaveInstanceState stores one only when
            // quitDate was set; in that case quitDate stays null.
            if (savedInstanceState.getLong(QUIT_DATE, -1) != -1) {
                quitDate = Calendar.getInstance();
                quitDate.setTimeInMillis(savedInstanceState.getLong(QUIT_DATE));
            }

            cigarettesInAPack = savedInstanceState.getInt(CIGS_IN_A_PACK);
            cigarettesPerDay = savedInstanceState.getInt(CIGS_PER_DAY);
            cost = savedInstanceState.getDouble(COST);
            chkbox_notif.setChecked(savedInstanceState.getBoolean(ENABLE_NOTIF, false));
        } else {
            // First opening of the screen: stored values are used, defaulting to the current time,
            // the same pack-size constant for both counts, a zero cost and notifications on.
            quitDate = Calendar.getInstance();
            quitDate.setTimeInMillis(Settings.getLongValue(Settings.CONFIG_STOP_DATE, System.currentTimeMillis()));
            cigarettesPerDay = Settings.getIntValue(Settings.CONFIG_CIGS_A_DAY, Constants.CIGARETTES_IN_A_PACK);
            cigarettesInAPack = Settings.getIntValue(Settings.CONFIG_CIGARETTES_IN_A_PACK, Constants.CIGARETTES_IN_A_PACK);
            cost = Settings.getFloatValue(Settings.CONFIG_COST_OF_A_PACK, 0.00f);
            boolean notifEnabled = Settings.getBooleanValue(Settings.CONFIG_NOTIFICATION_ENABLED, true);
            chkbox_notif.setChecked(notifEnabled);
        }

        /*
         * Listeners
         */

        btn_quit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes quitDate itself; the picker only reads the date from it, and its Finish
                // button writes the choice back into quitDate.
                Calendar c = quitDate != null ? quitDate : Calendar.getInstance();
                showDatePicker(c);
            }
        });

        btn_quit_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar c = quitDate != null ? quitDate : Calendar.getInstance();
                showTimePicker(c);
            }
        });

        btn_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCigCountPicker(cigarettesPerDay);
            }
        });

        btn_count_in_pack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCigsInPackPicker(cigarettesInAPack);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A quit date later than now is refused with a toast and nothing is saved, e.g.
                // picking tomorrow keeps the screen open with the edits intact.
                if (quitDate.getTimeInMillis() > System.currentTimeMillis()) {
                    Toast.makeText(SettingsActivity.this,
                            getResources().getText(R.string.invalid_date), Toast.LENGTH_LONG)
                            .show();
                } else {
                    save();
                }
            }
        });

        // The labels are set after the values are loaded, so stored or restored values show at
        // once; both setters do nothing for a null quitDate.
        setButtonQuitDate(quitDate);
        setButtonQuitTime(quitDate);
        btn_count.setText(String.valueOf(cigarettesPerDay));
        btn_count_in_pack.setText(String.valueOf(cigarettesInAPack));
        // The cost is saved as a float: printed as one, a saved 6.4 shows as 6.4.
        txt_cost.setText(String.valueOf((float) cost));
    }

    /*
     * Events
     */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Captures the open picker's current, unconfirmed value, so the rebuilt picker shows what
        // the user had scrolled to.
        super.onSaveInstanceState(outState);
        // Save dialog
        if (alertDialog != null && alertDialog.isShowing()) {
            outState.putBoolean(WAS_SHOWING_DIALOG, true);
            outState.putSerializable(DIALOG_TYPE, dialogType);
            // For a date, only year, month and day are copied onto the current moment; for a time,
            // only hour and minute, on today's date. On restore the date picker reads only the
            // date and the time picker reads only hour and minute.
            Calendar tempCalendar = Calendar.getInstance();
            switch (dialogType) {
            case QUIT_DATE:
                tempCalendar.set(Calendar.YEAR, datePicker.getYear());
                tempCalendar.set(Calendar.MONTH, datePicker.getMonth());
                tempCalendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                outState.putLong(SAVED_MILLIS, tempCalendar.getTimeInMillis());
                break;
            case QUIT_TIME:
                tempCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                tempCalendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                outState.putLong(SAVED_MILLIS, tempCalendar.getTimeInMillis());
                break;
            case CIGS_A_DAY:
                outState.putInt(CIG_AMOUNT, cigsADayPicker.getValue());
                break;
            case CIGS_IN_A_PACK:
                outState.putInt(CIG_AMOUNT, cigsInaPackPicker.getValue());
                break;
            default:
                break;
            }
            // Dismissed here because fill builds a new picker in the recreated activity.
            alertDialog.dismiss();
        }

        // Save other variables
        outState.putInt(CIGS_PER_DAY, cigarettesPerDay);
        outState.putInt(CIGS_IN_A_PACK, cigarettesInAPack);
        outState.putDouble(COST, cost);
        outState.putBoolean(ENABLE_NOTIF, chkbox_notif.isChecked());

        // Skipped when null, which fill then reads back as the -1 default.
        if (quitDate != null) {
            outState.putLong(QUIT_DATE, quitDate.getTimeInMillis());
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves this screen; when it was opened with the extra navFromWelcome set to 1, the
        // welcome screen is started again.
        finish();
        if(getIntent().getIntExtra("navFromWelcome", 0) == 1) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
        }


        // Backward slide animation; terminate uses the opposite direction after a save.
        overridePendingTransition(R.anim.slide_left_to_right_2, R.anim.slide_left_to_right_1);
    }

    private void setButtonQuitDate(Calendar cal) {
        if (cal != null) {
            // The long date style follows the device locale, so the wording and order of the label
            // vary by language.
            java.text.DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG,
                    Locale.getDefault());
            Date date = new Date(cal.getTimeInMillis());
            String dateText = dateFormat.format(date);
            btn_quit_date.setText(dateText);
        }
    }

    private void setButtonQuitTime(Calendar cal) {
        if (cal != null) {
            // 24-hour pattern that matches the time picker, e.g. 9:05 pm shows as 21:05.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Date date = new Date(cal.getTimeInMillis());
            String timeText = format.format(date);
            btn_quit_time.setText(timeText);
        }
    }

    /**
     * Builds a 1 to 100 number picker centred in a padded RelativeLayout. Finish copies its value
     * into cigarettesInAPack and the button label; cancelling leaves both unchanged.
     */
    private void showCigsInPackPicker(int initialCigInPack) {
        RelativeLayout rel = new RelativeLayout(SettingsActivity.this);
        cigsInaPackPicker = new NumberPicker(SettingsActivity.this);
        cigsInaPackPicker.setMaxValue(100);
        cigsInaPackPicker.setMinValue(1);
        cigsInaPackPicker.setValue(initialCigInPack);
        LayoutParams params = new LayoutParams(50, 50);
        LayoutParams npPos = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        npPos.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rel.setPadding(0, 20, 0, 0);
        rel.setLayoutParams(params);
        rel.addView(cigsInaPackPicker, npPos);
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setView(rel);

        builder.setNeutralButton(getResources().getString(R.string.finish),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cigarettesInAPack = cigsInaPackPicker.getValue();
                        btn_count_in_pack.setText(String.valueOf(cigarettesInAPack));
                    }
                });

        alertDialog = builder.create();
        alertDialog.setOnShowListener(this);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        dialogType = DialogType.CIGS_IN_A_PACK;
    }

    /**
     * Same layout as showCigsInPackPicker, but Finish updates cigarettesPerDay and btn_count.
     */
    private void showCigCountPicker(int initialCigCount) {
        RelativeLayout rel = new RelativeLayout(SettingsActivity.this);
        cigsADayPicker = new NumberPicker(SettingsActivity.this);
        cigsADayPicker.setMaxValue(100);
        cigsADayPicker.setMinValue(1);
        cigsADayPicker.setValue(initialCigCount);
        LayoutParams params = new LayoutParams(50, 50);
        LayoutParams npPos = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        npPos.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rel.setPadding(0, 20, 0, 0);
        rel.setLayoutParams(params);
        rel.addView(cigsADayPicker, npPos);
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setView(rel);

        builder.setNeutralButton(getResources().getString(R.string.finish),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cigarettesPerDay = cigsADayPicker.getValue();
                        btn_count.setText(String.valueOf(cigarettesPerDay));
                    }
                });

        alertDialog = builder.create();
        alertDialog.setOnShowListener(this);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        dialogType = DialogType.CIGS_A_DAY;
    }

    /**
     * Starts a 24-hour time picker at the given calendar's hour and minute. Finish replaces only
     * the hour and minute of quitDate and keeps its date.
     */
    private void showTimePicker(Calendar initialDate) {
        int hour = initialDate.get(Calendar.HOUR_OF_DAY);
        int minute = initialDate.get(Calendar.MINUTE);
        RelativeLayout rel = new RelativeLayout(SettingsActivity.this);

        timePicker = new TimePicker(SettingsActivity.this);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentMinute(minute);
        timePicker.setCurrentHour(hour);
        rel.setPadding(0, 20, 0, 0);
        LayoutParams params = new LayoutParams(50, 50);
        LayoutParams tpPos = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tpPos.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rel.setLayoutParams(params);
        rel.addView(timePicker, tpPos);

        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setView(rel);

        builder.setNeutralButton(getResources().getString(R.string.finish),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After a restore without a quit date, a new calendar starting from now
                        // receives the chosen hour and minute.
                        if (quitDate == null) {
                            quitDate = Calendar.getInstance();
                        }

                        quitDate.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                        quitDate.set(Calendar.MINUTE, timePicker.getCurrentMinute());

                        setButtonQuitTime(quitDate);
                    }
                });

        alertDialog = builder.create();
        alertDialog.setOnShowListener(this);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);

        alertDialog.show();
        dialogType = DialogType.QUIT_TIME;
    }

    /**
     * Starts a date picker on the given calendar's day; month is zero-based, as in Calendar.
     * Finish replaces only day, month and year of quitDate and keeps its time of day.
     */
    private void showDatePicker(Calendar initialDate) {
        int year = initialDate.get(Calendar.YEAR);
        int month = initialDate.get(Calendar.MONTH);
        int day = initialDate.get(Calendar.DAY_OF_MONTH);
        RelativeLayout rel = new RelativeLayout(SettingsActivity.this);
        datePicker = new DatePicker(SettingsActivity.this);
        // Hides the calendar view, so only the day, month and year fields show.
        datePicker.setCalendarViewShown(false);
        datePicker.updateDate(year, month, day);
        LayoutParams params = new LayoutParams(50, 50);
        rel.setPadding(0, 20, 0, 0);
        LayoutParams dpPos = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dpPos.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rel.setLayoutParams(params);
        rel.addView(datePicker, dpPos);

        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setView(rel);

        builder.setNeutralButton(getResources().getString(R.string.finish),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After a restore without a quit date, a new calendar starting from now
                        // receives the chosen date.
                        if (quitDate == null) {
                            quitDate = Calendar.getInstance();
                        }
                        quitDate.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                        quitDate.set(Calendar.MONTH, datePicker.getMonth());
                        quitDate.set(Calendar.YEAR, datePicker.getYear());

                        setButtonQuitDate(quitDate);
                    }
                });

        alertDialog = builder.create();
        alertDialog.setOnShowListener(this);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        dialogType = DialogType.QUIT_DATE;
    }

    private void save() {
        // Strips a dollar sign and turns a comma into a dot, e.g. "$4,50" parses as 4.5. A cost
        // that does not parse, such as an empty field, is refused like a future quit date.
        final double dblCost;
        try {
            dblCost = Double.parseDouble(txt_cost.getText().toString().replace("$", "")
                    .replace(",", "."));
        } catch (NumberFormatException e) {
            Toast.makeText(this, getResources().getText(R.string.invalid_cost), Toast.LENGTH_LONG).show();
            return;
        }

        // The checkbox is read here on the UI thread; the worker uses this copy to decide whether
        // to schedule alarms.
        final boolean notifEnabled = chkbox_notif.isChecked();

        // Not cancelable, so the user cannot dismiss it while the worker is writing; terminate
        // dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();

        final Runnable save = new Runnable() {

            @Override
            public void run() {
                // Old alarms are cancelled before the new values are stored, and
                // prepareNotifications runs only after saveAll has applied them.
                AlarmScheduler.cancel();

                // The cost is narrowed to float because Settings stores it as one, e.g. 4.5 is
                // saved as 4.5f.
                Settings.saveAll((float) dblCost, cigarettesPerDay,
                        cigarettesInAPack, quitDate.getTimeInMillis(), chkbox_notif.isChecked());

                AlarmScheduler.prepareNotifications();
                // With notifications off, the alarms stay cancelled, which matches what
                // BootReceiver does at startup.
                if (notifEnabled) {
                    AlarmScheduler.schedule();
                }

                terminate();
            }
        };

        // Cancelling, saving and scheduling run on a separate thread while the progress dialog
        // covers the wait.
        Thread thread = new Thread(save);
        thread.start();
    }

    private void terminate() {
        // Must be run on UI thread to close current Activity and start
        // MainActivity
        this.runOnUiThread(new Runnable() {
            public void run() {
                dialog.dismiss();
                Toast toast = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.toast_settings_saved_successfully),
                        Toast.LENGTH_SHORT);
                toast.show();
                // RESULT_OK tells a caller that started this screen for a result that a save
                // happened; when opened from the welcome flow, the main screen is started next.
                setResult(RESULT_OK);
                finish();
                if(getIntent().getIntExtra("navFromWelcome", 0) == 1) {
                    Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                // Forward slide animation, the opposite direction to onBackPressed.
                overridePendingTransition(R.anim.slide_right_to_left_1, R.anim.slide_right_to_left_2);
            }
        });
    }
}
