package com.jalravia.health.goodbyesmoking.settings;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.core.Constants;
import com.jalravia.health.goodbyesmoking.core.MainActivity;

/**
 * Receives the alarms that AlarmScheduler sets: posts the milestone's notification, which opens
 * the Success tab, and tells an open SuccessFragment to refresh.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(AlarmScheduler.NOTIFICATION_CONTENT_TEXT);

        Intent successIntent = new Intent(context, MainActivity.class);
        successIntent.putExtra(Constants.INTENT_EXTRA_GO_TO_SUCCESS, 1);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, successIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(intent.getIntExtra(AlarmScheduler.NOTIFICATION_ICON_RES_ID, R.drawable.logo))
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each milestone has its own message, so its hash keeps one notification from replacing
        // another.
        notificationManager.notify(message.hashCode(), builder.build());

        context.sendBroadcast(new Intent(Constants.INTENT_ACTION_SUCCESS_NOTIF_FIRED));
    }
}
