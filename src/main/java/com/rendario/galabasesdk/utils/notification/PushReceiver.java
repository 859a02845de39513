package com.rendario.galabasesdk.utils.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms PushNotification sets: a push alarm shows its notification, the daily reset
 * alarm schedules the day's pushes again.
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushNotification.PUSH_SERVICE_ACTION.equals(intent.getAction())) {
            PushNotification.doNotification(context, intent.getIntExtra(PushNotification.EXTRA_PUSH_CODE, 0),
                    intent.getStringExtra(PushNotification.EXTRA_PUSH_CONTENT));
        } else if (PushNotification.PUSH_SERVICE_ACTION_RESET.equals(intent.getAction())) {
            PushNotification.setTodayPush(context, PushNotification.PUSH_SERVICE_ACTION);
        }
    }
}
