/*
 * Schedules local push notifications from a JSON object stored in default shared preferences under
 * PUSH_DATA, whose keys are epoch-millisecond times and whose values are message texts.
 * setTodayPush first cancels earlier push alarms through deleteAlarm. It then gives each future
 * entry an AlarmManager alarm via setAlarmTime, numbering request codes upward from ALARM_ID_START
 * and saving how many it used. Finally it calls resetPush to arm a daily 6:00 repeating reset
 * broadcast. Each alarm targets the PushReceiver component of the calling package, and
 * doNotification posts a notification whose click opens the app's launch activity, with getAppIcon
 * supplying the large icon on Android O and later.
 */
package com.rendario.galabasesdk.utils.notification;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotification {

    /**
     * Default shared preferences key for the JSON object of scheduled pushes; an empty or absent
     * value makes setTodayPush schedule nothing.
     */
    public static final String PUSH_DATA = "com.rendario.galabasesdk.utils.notification.pushData";
    /**
     * How many push alarm codes the last setTodayPush used, for deleteAlarm.
     */
    public static final String PUSH_ALARM_COUNT = "com.rendario.galabasesdk.utils.notification.pushAlarmCount";

    public static final String PUSH_SERVICE_ACTION = "com.rendario.galabasesdk.utils.notification.pushservice";
    /**
     * Action of the daily reset broadcast armed by resetPush; push alarms instead carry the
     * caller's act string as their action.
     */
    public static final String PUSH_SERVICE_ACTION_RESET = "com.rendario.galabasesdk.utils.notification.pushservice_reset";

    //闹钟从99999999起,每个推送一个,ALARM_REPEAT_CODE为每天重置不要去掉哦！！！！！
    public static final int ALARM_ID_START = 99999999;
    /**
     * Request code of the daily reset alarm. It lies far above the push alarm codes, so
     * deleteAlarm never cancels it.
     */
    public static final int ALARM_REPEAT_CODE = 999999998;

    /**
     * Extras that setAlarmTime puts on each push broadcast: the message text, the alarm's request
     * code and the sending package name.
     */
    public static final String EXTRA_PUSH_CODE = "push_code";
    public static final String EXTRA_PUSH_CONTENT = "push_content";
    public static final String EXTRA_PACKAGE_NAME = "package_name";

    /**
     * 设置今日的通知
     *
     * @param context
     */
    public static void setTodayPush(Context context, String act) {
        // Cancelling first keeps alarms from an earlier call from firing alongside the new
        // schedule, since the new alarms reuse the same request codes counted up from
        // ALARM_ID_START.
        deleteAlarm(context, act);
        String notificationStr = PreferenceManager.getDefaultSharedPreferences(context).getString(PUSH_DATA, "");
        // An empty or missing value returns here, before resetPush is reached, so this path arms
        // no daily reset alarm.
        if (notificationStr.equals("")) {
            return;
        }
        try {
            // One Calendar is reused: nowTime is read from it once, then the same instance is set
            // to each entry's time.
            Calendar cl = Calendar.getInstance(TimeZone.getDefault());
            long nowTime = cl.getTimeInMillis();
            GalaLogManager.LogI("notification:now time:" + nowTime);
            JSONObject mJsonObject = new JSONObject(notificationStr);
            // Only scheduled entries use up a code, so codes stay consecutive from ALARM_ID_START.
            // Their count is kept under PUSH_ALARM_COUNT so deleteAlarm reaches all of them.
            int alarmCode = 0;
            for (Iterator<?> iterator = mJsonObject.keys(); iterator.hasNext(); ) {
                String strTime = String.valueOf(iterator.next());
                String contentStr = mJsonObject.getString(strTime);
                if ("".equals(strTime) || "".equals(contentStr)) {
                    continue;
                }
                cl.setTimeInMillis(Long.parseLong(strTime));
                GalaLogManager.LogI("notification:push time:" + cl.getTimeInMillis());
                // Times already past are dropped; with nowTime 1000 and keys "900" and "1500",
                // only "1500" is scheduled, it gets code 99999999, and the saved count becomes 1.
                if (cl.getTimeInMillis() < nowTime) {
                    continue;
                }
                setAlarmTime(context, act, cl.getTimeInMillis(), contentStr, alarmCode + ALARM_ID_START);
                alarmCode++;
                // The count is written after each scheduled alarm, so deleteAlarm sees it even if
                // the loop stops partway; with no future entries it is never written and the
                // previous count stays.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PUSH_ALARM_COUNT, alarmCode).apply();
            }
            // The reset alarm is re-armed only when no JSONException was thrown while reading the
            // entries.
            resetPush(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 每天6点钟重新设置通知时间
     *
     * @param context
     */
    public static void resetPush(Context context) {
        AlarmManager am = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));
        Intent pushIntent = new Intent(PUSH_SERVICE_ACTION_RESET);
        pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.rendario.galabasesdk.utils.notification.PushReceiver"));
        // FLAG_CANCEL_CURRENT with ALARM_REPEAT_CODE replaces any earlier reset PendingIntent, and
        // the separate reset action keeps it from matching push alarms.
        PendingIntent sender = PendingIntent.getBroadcast(context, ALARM_REPEAT_CODE, pushIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        // Calendar is lenient by default, so day 31 plus one rolls over to day 1 of the next
        // month; seconds and milliseconds keep their current values.
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
        c.set(Calendar.HOUR_OF_DAY, 6);
        c.set(Calendar.MINUTE, 0);
        // Cancelling before setRepeating means repeated calls do not stack several reset alarms.
        am.cancel(sender);
        // The first run is tomorrow at 6:00, then once every INTERVAL_DAY; RTC_WAKEUP wakes the
        // device for it.
        am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
    }

    /**
     * 设置推送闹钟
     *
     * @param context
     * @param time
     * @param content
     * @param alarmCode
     */
    public static void setAlarmTime(Context context, String act, long time, String content, int alarmCode) {
        AlarmManager am = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));
        Intent pushIntent = new Intent(act);
        pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.rendario.galabasesdk.utils.notification.PushReceiver"));
        pushIntent.putExtra(EXTRA_PUSH_CONTENT, content);
        pushIntent.putExtra(EXTRA_PUSH_CODE, alarmCode);
        pushIntent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
        // The alarm code doubles as the PendingIntent request code; FLAG_CANCEL_CURRENT drops any
        // earlier PendingIntent with the same code and action, so the new extras are the ones
        // delivered.
        PendingIntent sender = PendingIntent.getBroadcast(context, alarmCode, pushIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The formatted time is only logged; scheduling uses the raw millisecond value.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
        Date curDate = new Date(time);
        String str = formatter.format(curDate);
        GalaLogManager.LogI("推送时间-》" + str);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0才用的这个设置优化模式下才能起作用
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0用另外一个方法
            // setAlarmClock fires at the exact time and passes the same PendingIntent as the show
            // intent of the alarm clock info.
            am.setAlarmClock(new AlarmManager.AlarmClockInfo(time, sender), sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat, plain set may be batched, so setExact keeps the requested time.
            am.setExact(AlarmManager.RTC_WAKEUP, time, sender);
        } else {
            // Before KitKat, set already fires at the given time.
            am.set(AlarmManager.RTC_WAKEUP, time, sender);
        }
    }

    /**
     * 删除之前的推送闹钟
     *
     * @param context
     */
    public static void deleteAlarm(Context context, String act) {
        AlarmManager am = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));
        // Extras are ignored when PendingIntents are matched, so an intent with only the same
        // action and component finds the alarms that setAlarmTime made.
        Intent pushIntent = new Intent(act);
        pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.rendario.galabasesdk.utils.notification.PushReceiver"));
        // At least 30 codes are cancelled: a stored count of 12 cancels 99999999 through
        // 100000028, while a count of 45 cancels 99999999 through 100000043.
        int alarmCount = Math.max(30, PreferenceManager.getDefaultSharedPreferences(context).getInt(PUSH_ALARM_COUNT, 0));
        for (int i = ALARM_ID_START; i < ALARM_ID_START + alarmCount; i++) {
            PendingIntent sender = PendingIntent.getBroadcast(context, i, pushIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            am.cancel(sender);
        }
    }

    /**
     * 开启通知
     *
     * @param context
     * @param mNotificationId
     * @param content
     */
    public static void doNotification(Context context, int mNotificationId, String content) {

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // 状态栏滚动文字最多取前20个字符
        String ticker;
        // A 25-character text is cut to its first 20 characters; one of exactly 20 stays whole.
        if (content.length() >= 20) {
            ticker = content.substring(0, 20);
        } else {
            ticker = content;
        }

        // 点击通知时打开应用的启动界面
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is required when the context is not an Activity; CLEAR_TOP removes activities
        // above an existing instance of the launch activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The flag is put on the launch intent for the opened activity to read.
        intent.putExtra("isNotification", true);
        // Using the notification id as request code keeps each notification's click intent
        // separate; reusing an id replaces the earlier one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, mNotificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notification = null;
        try {
            // Android O and later need a channel; its id is the package name and its name the app
            // label, so each app gets one high-importance channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String packageName = context.getPackageName();
                String appName = "" + context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).loadLabel(context.getPackageManager());
                NotificationChannel notificationChannel = new NotificationChannel(packageName,
                        appName, NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(notificationChannel);
                Notification.Builder mBuilder = new Notification.Builder(context, packageName);
                mBuilder.setTicker(ticker);
                mBuilder.setContentTitle("" + context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).loadLabel(context.getPackageManager()));
                mBuilder.setContentText(content);
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setSmallIcon(context.getApplicationInfo().icon);
                mBuilder.setLargeIcon(getAppIcon(context.getPackageManager(), context.getPackageName()));
                notification = mBuilder.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // API 23 to 25 build through the support library; below JELLY_BEAN no branch
                // matches, so notification stays null and nothing is posted.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setTicker(ticker);
                mBuilder.setContentTitle("" + context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).loadLabel(context.getPackageManager()));
                mBuilder.setContentText(content);
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setSmallIcon(context.getApplicationInfo().icon);
                // Before O the application icon is cast straight to BitmapDrawable to get the
                // large icon.
                mBuilder.setLargeIcon(((BitmapDrawable) context.getApplicationInfo().loadIcon(context.getPackageManager())).getBitmap());
                notification = mBuilder.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Notification.Builder mBuilder = new Notification.Builder(context);
                mBuilder.setTicker(ticker);
                mBuilder.setContentTitle("" + context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).loadLabel(context.getPackageManager()));
                mBuilder.setContentText(content);
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setSmallIcon(context.getApplicationInfo().icon);
                mBuilder.setLargeIcon(((BitmapDrawable) context.getApplicationInfo().loadIcon(context.getPackageManager())).getBitmap());
                notification = mBuilder.build();
            }

        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure leaves notification null, so nothing is shown.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }

        if (notification != null) {
            // 通知的提醒方式：声音、震动、闪光，FLAG_AUTO_CANCEL表明当通知被用户点击时，通知将被清除。
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // mNotificationId允许你稍后通过它来更新该通知。
            mNotificationManager.notify(mNotificationId, notification);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static Bitmap getAppIcon(final PackageManager packageManager, final String packageName) {
        try {
            Drawable drawable = packageManager.getApplicationIcon(packageName);
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof AdaptiveIconDrawable) {
                Drawable[] layers = new Drawable[2];
                layers[0] = ((AdaptiveIconDrawable) drawable).getBackground();
                layers[1] = ((AdaptiveIconDrawable) drawable).getForeground();
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                // The LayerDrawable's intrinsic width and height come from its layers, so the
                // bitmap matches the adaptive icon's size.
                Bitmap bitmap = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);
                return bitmap;
            }
        } catch (PackageManager.NameNotFoundException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return null;
    }

}
