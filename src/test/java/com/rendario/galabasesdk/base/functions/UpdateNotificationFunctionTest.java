/*
 * Checks that gala_base_update_notification takes a JSON object that maps epoch-millisecond times
 * to texts. It should set one alarm for each future time plus a repeating daily reset alarm.
 * Firing the push alarm posts the notification, and firing the reset alarm sets the stored times
 * again. The second test checks that unparsable input, and a Samsung brand, set no alarm at all.
 * Both tests read the alarms through Robolectric's ShadowAlarmManager.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.rendario.testsupport.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * gala_base_update_notification sets alarms for the times ahead; PushReceiver shows them
 * and re-arms the day.
 */
public class UpdateNotificationFunctionTest extends GameTestBase {
    /**
     * One day in milliseconds, 24*60*60*1000 = 86,400,000. It is used to build a time in the past
     * and as the repeat interval expected of the reset alarm.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void futureTimesAreNotifiedAndRearmed() {
        long now = System.currentTimeMillis();
        long soon = now + 60 * 60 * 1000L;
        // Keys are trigger times written as decimal strings: now - DAY is a day in the past, and
        // soon is one hour ahead.
        call("gala_base_update_notification", "{\"" + (now - DAY) + "\":\"Yesterday's match\",\"" + soon + "\":\"Kick-off in 5 minutes!\"}");
        // The past time is skipped; the future one and the daily reset are set.
        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(2, scheduled.size());
        ScheduledAlarm push = alarms().peekNextScheduledAlarm();
        assertEquals(soon, push.getTriggerAtMs());
        // With exactly two alarms, the reset is the one that is not the earliest, so the index
        // test picks the other position.
        ScheduledAlarm reset = scheduled.get(scheduled.indexOf(push) == 0 ? 1 : 0);
        assertEquals(DAY, reset.getIntervalMs());
        assertTrue(reset.getTriggerAtMs() > now);

        // The push alarm fires: the receiver posts the notification.
        alarms().fireAlarm(push);
        idle();
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(99999999);
        assertEquals("Kick-off in 5 minutes!", shadowOf(shown).getContentText());

        // The daily reset fires: the stored times are set again, without duplicates.
        alarms().fireAlarm(reset);
        idle();
        // The push alarm has already fired once, yet re-arming gives it back at the same time, so
        // the count stays at two.
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertEquals(soon, alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void badDataOrSamsungSetsNoReset() {
        call("gala_base_update_notification", "not json");
        assertEquals(0, alarms().getScheduledAlarms().size());
        // The brand is set only after the bad-JSON call, so each case is checked on its own; under
        // it even a time a day ahead sets no alarm.
        ShadowBuild.setBrand("samsung");
        call("gala_base_update_notification", "{\"" + (System.currentTimeMillis() + DAY) + "\":\"Match day\"}");
        assertEquals(0, alarms().getScheduledAlarms().size());
    }
}
