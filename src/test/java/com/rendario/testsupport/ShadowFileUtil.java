/*
 * Robolectric shadow of FileUtil's two property readers, registered through GameTestBase's
 * @Config. Each reader returns the test's override when the key is in the map and otherwise runs
 * the real FileUtil method. GameTestBase.setProperty fills the map, and clearSettings empties it
 * after every test.
 */
package com.rendario.testsupport;

import android.content.Context;

import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets a test change a value of assets/gala_sdk_config.properties or game_config.properties;
 * every other key is read from the packaged file.
 */
@Implements(FileUtil.class)
public class ShadowFileUtil {
    /**
     * The map is static and shared by every reader call, so it is emptied after each test to keep
     * one test's overrides out of the next.
     */
    static final Map<String, String> overrides = new HashMap<>();

    @Implementation
    protected static String readSDKPropertyInfo(Context context, String key) {
        // containsKey, not a null check, lets an override map a key to null. Shadow.directlyOn
        // runs the real method body without passing back through this shadow.
        return overrides.containsKey(key) ? overrides.get(key) : Shadow.directlyOn(FileUtil.class, "readSDKPropertyInfo",
                ClassParameter.from(Context.class, context), ClassParameter.from(String.class, key));
    }

    @Implementation
    protected static String readGamePropertyInfo(Context context, String key) {
        return overrides.containsKey(key) ? overrides.get(key) : Shadow.directlyOn(FileUtil.class, "readGamePropertyInfo",
                ClassParameter.from(Context.class, context), ClassParameter.from(String.class, key));
    }
}
