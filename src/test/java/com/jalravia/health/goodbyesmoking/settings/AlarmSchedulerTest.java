/*
 * Checks AlarmScheduler's milestone set and the alarms it sets through the shadow AlarmManager. It
 * also covers BootReceiver's choice between setting and clearing those alarms, and the path from a
 * fired alarm through AlarmBroadcastReceiver's notification back into MainActivity. The set runs
 * latest time first, and a Notif built from a time alone serves as a probe for ceiling and
 * headSet.
 */
package com.jalravia.health.goodbyesmoking.settings;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalravia.health.goodbyesmoking.AppState;
import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.core.MainActivity;
import com.jalravia.health.goodbyesmoking.settings.AlarmScheduler.Notif;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.TreeSet;

import static com.jalravia.health.goodbyesmoking.AppState.DAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {
    /**
     * The Robolectric application, used for system services and for receivers.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void notifsAreLatestFirstWithOneEntryPerTime() throws Exception {
        // At 12 a day the first life-saved step falls on the 1-day mark: the entry added first stays.
        AppState.quitAgo(0, 12, 5f, true);
        // Times are measured from the stop date exactly as saved.
        long stop = Settings.getLongValue(Settings.CONFIG_STOP_DATE, 0);
        TreeSet<Notif> notifs = AlarmScheduler.getNotifs();
        // In this descending set, ceiling gives the entry at stop + DAY itself, or the next
        // earlier one if none falls there.
        assertEquals("You have not smoked for 1 day.", notifs.ceiling(new Notif(stop + DAY)).message);

        // A strictly smaller time at each step proves both the order and that no two entries share
        // a time.
        long previous = Long.MAX_VALUE;
        for (Notif notif : notifs) {
            assertTrue(notif.time < previous);
            previous = notif.time;
        }
        // The last entry is the earliest: at 12 a day, five cigarettes take 10 hours.
        assertEquals("You did not smoke 5 cigarettes.", notifs.last().message);
        assertEquals(R.drawable.ic_cigs_not_smoked, notifs.last().icon);
    }

    @Test
    public void schedulesOnlyFutureTimesAndCancelsThemAll() throws Exception {
        AppState.quitAgo(3 * DAY, 20, 5f, true);
        // The milestone set is prepared before alarms are set from it.
        AlarmScheduler.prepareNotifications();
        AlarmScheduler.schedule();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms().getScheduledAlarms();
        // In descending order, headSet keeps the entries placed before the probe, which are those
        // timed after now.
        int future = AlarmScheduler.getNotifs().headSet(new Notif(System.currentTimeMillis())).size();
        // One alarm for each future entry, and none for passed ones.
        assertEquals(future, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        }

        // cancel clears every alarm that schedule set.
        AlarmScheduler.cancel();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void bootSetsTheAlarmsOrCancelsThem() throws Exception {
        AppState.quitAgo(DAY, 20, 5f, true);
        // With notifications on, the boot broadcast sets the alarms again.
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertFalse(alarms().getScheduledAlarms().isEmpty());

        AppState.quitAgo(DAY, 20, 5f, false);
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With notifications off, the same broadcast leaves none scheduled.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmNotifiesAndItsTapOpensTheSuccessTab() throws Exception {
        // Quitting now puts every milestone in the future.
        AppState.quitAgo(0, 20, 5f, true);
        AlarmScheduler.prepareNotifications();
        AlarmScheduler.schedule();
        ShadowAlarmManager.ScheduledAlarm first = alarms().getScheduledAlarms().get(0);
        // Firing sends the alarm's pending intent to the receiver; idling delivers it on the main
        // looper.
        alarms().fireAlarm(first);
        shadowOf(Looper.getMainLooper()).idle();
        // The saved intent holds the text and icon extras that the alarm carried.
        Intent fired = shadowOf(first.operation).getSavedIntent();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // One fired alarm posts exactly one notification.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(fired.getStringExtra(AlarmScheduler.NOTIFICATION_CONTENT_TEXT), shadowOf(notification).getContentText());
        assertEquals(fired.getIntExtra(AlarmScheduler.NOTIFICATION_ICON_RES_ID, 0), notification.getSmallIcon().getResId());

        // A tap sends the intent that carries the go-to-Success extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // Page 2 is the Success tab.
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }
}
