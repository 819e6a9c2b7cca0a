package com.jalravia.health.goodbyesmoking.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules or cancels the notification alarms when the device starts up,
 * depending on whether notifications are enabled.
 */

public class BootReceiver
        extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Notifications count as enabled when the flag has never been saved, so a fresh install
        // schedules alarms after boot.
        if (Settings.getBooleanValue(Settings.CONFIG_NOTIFICATION_ENABLED, true)) {
            AlarmScheduler.prepareNotifications();
            AlarmScheduler.schedule();
        } else {
            AlarmScheduler.cancel();
        }
    }
}
