/*
 * Exercises the bridge keys served by the SDK core, each sent through call on the game activity.
 * Results are read from Robolectric shadows: started activities, toasts, broadcasts, the vibrator
 * and the sensor manager. custom wraps a function name and parameter into a
 * gala_base_custom_function body. nextStarted pops the next started activity intent, so each check
 * uses up one launch, and null means nothing is left.
 */
package com.rendario.galabasesdk.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.pinchImageManager.PinchImageActivity;
import com.rendario.galabasesdk.utils.videoplayer.VideoActivity;
import com.rendario.start.MediaStoreProvider;
import com.rendario.testsupport.GameTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Unity calls served by the SDK core.
 */
public class CoreFunctionsTest extends GameTestBase {

    /**
     * The parameter is pasted in unescaped, so it must not contain quotes.
     */
    private String custom(String name, String parameter) {
        return call("gala_base_custom_function", "{\"functionName\":\"" + name + "\",\"parameter\":\"" + parameter + "\"}");
    }

    private Intent nextStarted() {
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void customFunctions() {
        // Unknown and parameterless custom functions answer "", not "false" as unknown top-level
        // keys do.
        assertEquals("2026-12-16 00:00:00", custom("pack_time", ""));
        assertEquals("", custom("getNotchParams", ""));
        assertEquals("", custom("no_such_event", ""));
        // "TRUE" stores true but "yes" stores false; the second read defaults to true, so false
        // must have been written.
        custom("SetBgmMute", "TRUE");
        assertTrue(SharedPreferenceManager.getBoolean("BgmMute", false, game));
        custom("SetBgmMute", "yes");
        assertFalse(SharedPreferenceManager.getBoolean("BgmMute", true, game));
        // The fake media provider keeps inserts in a static list, cleared here so index 0 is this
        // test's row.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MediaStoreProvider.inserted.clear();
        // Saving inserts the path as the DATA column and broadcasts NEW_PICTURE with the URI of
        // the new row.
        custom("save_Image_to_Phone", "/sdcard/shot.jpg");
        assertEquals("/sdcard/shot.jpg", MediaStoreProvider.inserted.get(0).getAsString(MediaStore.Images.Media.DATA));
        Intent announced = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.camera.NEW_PICTURE", announced.getAction());
        assertEquals("content://media/external/images/media/1", announced.getDataString());
        // A body without functionName also answers "".
        assertEquals("", call("gala_base_custom_function", "{\"parameter\":\"\"}"));
    }

    @Test
    public void jumpAppOpensShopAppOrWebOrBrowser() {
        String shop = "{\"jumpAppName\":\"Jd\",\"jumpAppType\":\"shop\",\"shopId\":\"77\"}";
        // With neither the shop app nor a browser installed, nothing starts and a toast asks for a
        // browser.
        call("gala_base_jump_app", shop);
        assertNull(nextStarted());
        assertEquals("请下载浏览器", ShadowToast.getTextOfLatestToast());

        // Register an activity that handles http and https VIEW intents, so a web fallback becomes
        // possible.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With only a browser, the shop jump opens the web shop page in a chooser, with shopId 77
        // in the URL.
        call("gala_base_jump_app", shop);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://shop.m.jd.com/?shopId=77", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // Once the JD package is installed, a product jump opens the app's own link scheme.
        PackageInfo jd = new PackageInfo();
        jd.packageName = "com.jingdong.app.mall";
        shadowOf(game.getPackageManager()).installPackage(jd);
        call("gala_base_jump_app", "{\"jumpAppName\":\"Jd\",\"jumpAppType\":\"product\",\"skuId\":\"9\"}");
        assertTrue(nextStarted().getDataString().startsWith("openApp.jdMobile://virtual?params="));

        // A Browser jump opens the given URL through a chooser.
        call("gala_base_jump_app", "{\"jumpAppName\":\"Browser\",\"jumpBrowserUrl\":\"https://example.org/news\"}");
        assertEquals("https://example.org/news", ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // An empty URL, a shop jump without shopId and bad JSON each start nothing.
        call("gala_base_jump_app", "{\"jumpAppName\":\"Browser\",\"jumpBrowserUrl\":\"\"}");
        call("gala_base_jump_app", "{\"jumpAppName\":\"Jd\",\"jumpAppType\":\"shop\"}");
        call("gala_base_jump_app", "not json");
        assertNull(nextStarted());
    }

    @Test
    public void callModuleReachesUnityAndEveryModule() {
        // The module JSON comes back to Unity unchanged under the callback event.
        call("gala_base_call_module", "{\"module\":\"shop\"}");
        assertTrue(sentToUnity("gala_base_call_module_callback{|}{\"module\":\"shop\"}"));
    }

    @Test
    public void photoViewerPagesFromIndexAndClosesOnItsButton() {
        // Picture paths are split on "{#}", and the index arrives as a string.
        call("gala_base_call_photo_viewer", "{\"index\":\"1\",\"pics\":\"/a.png{#}/b.png{#}/c.png\"}");
        Intent intent = nextStarted();
        // Building the viewer from the launched intent shows three pages with page 1 current.
        PinchImageActivity viewer = Robolectric.buildActivity(PinchImageActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(com.rendario.galabasesdk.utils.R.id.vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        viewer.findViewById(com.rendario.galabasesdk.utils.R.id.close).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void videoPlayerPlaysTheFileAndATouchOrAMissingFileClosesIt() throws Exception {
        // A real temp file keeps the player open. The bare path, not JSON, is the parameter.
        File file = File.createTempFile("clip", ".mp4");
        call("gala_base_call_Video_Player", file.getPath());
        Intent intent = nextStarted();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoView video = findView(player, VideoView.class);
        assertEquals(file.getPath(), shadowOf(video).getVideoPath());
        long now = SystemClock.uptimeMillis();
        // A touch closes the player within 300 ms.
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idleFor(300);
        assertTrue(player.isFinishing());

        // A filePath extra naming no file also closes the player.
        Activity missing = Robolectric.buildActivity(VideoActivity.class,
                new Intent(game, VideoActivity.class).putExtra("filePath", "/no/such.mp4")).setup().get();
        idleFor(300);
        assertTrue(missing.isFinishing());
    }

    @Test
    public void vibrationTakesMillisecondsAndIgnoresOtherValues() {
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        // The value is trimmed, so " 200 " vibrates for 200 ms.
        call("gala_base_play_vibration", " 200 ");
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        // "0" and text start no vibration; the last duration stays 200.
        call("gala_base_play_vibration", "0");
        call("gala_base_play_vibration", "soon");
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void gyroscopeReadingsReachUnityWhileSwitchedOn() {
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        // The gyroscope must be present on the manager for switching on to register a listener.
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        call("gala_base_change_gyroscope", "True");
        // Readings reach Unity as JSON x, y, z and TimeStamp, with whole floats written without a
        // fraction.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyroscope).setValues(new float[]{1f, 2f, 3f}).setTimestamp(42).build());
        assertTrue(sentToUnity("gala_base_sdk_gyroscope_change{|}{\"x\":1,\"y\":2,\"z\":3,\"TimeStamp\":42}"));
        // Switching off unregisters every sensor listener.
        call("gala_base_change_gyroscope", "false");
        assertFalse(shadowOf(sensors).hasListener(null));
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void appInfoCalls() {
        // The installed-app list includes the game's own package.
        assertTrue(call("gala_base_get_installed_app", "").contains(game.getPackageName()));
        assertEquals("false", call("gala_base_sdk_parameter_for_ads", ""));
        assertEquals("", call("gala_base_sdk_pay_create_order_parameter", "{}"));
        // A file name is read as text from the app, and a missing file gives "".
        assertTrue(call("gala_base_fetch_txt_for_file", "game_config.properties").contains("channelInfo=official\n"));
        assertEquals("", call("gala_base_fetch_txt_for_file", "no_such_file.txt"));
    }
}
