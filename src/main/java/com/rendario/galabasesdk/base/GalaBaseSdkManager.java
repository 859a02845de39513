/*
 * Keeps one registry, built on first use, that maps each function key Unity sends to a handler
 * object, plus one process-wide listener for the game's own custom calls. A caller gets the
 * registry from getGalaBaseSdkManagerInstance, looks up a handler by key and calls it. The
 * handlers are made once in the constructor, so every call with the same key reaches the same
 * object, and any state that object holds lasts for the life of the process. The listener is kept
 * apart from the registry and stays null until the game sets it.
 */
package com.rendario.galabasesdk.base;

import com.rendario.galabasesdk.base.functions.BasePayCreateOrderParameterFunction;
import com.rendario.galabasesdk.base.functions.BaseUpdateUserInfoFunction;
import com.rendario.galabasesdk.base.functions.CallModuleFunction;
import com.rendario.galabasesdk.base.functions.ChangeGyroscopeStateFunction;
import com.rendario.galabasesdk.base.functions.CustomFunction;
import com.rendario.galabasesdk.base.functions.FetchStringFromAssets;
import com.rendario.galabasesdk.base.functions.GalaLogSubmitFunction;
import com.rendario.galabasesdk.base.functions.GetDeviceIDFunction;
import com.rendario.galabasesdk.base.functions.GetDeviceSystemInfoFunction;
import com.rendario.galabasesdk.base.functions.GetInstalledPackagesFunction;
import com.rendario.galabasesdk.base.functions.GetMediaFilesFunction;
import com.rendario.galabasesdk.base.functions.GetParameterForAdsFunction;
import com.rendario.galabasesdk.base.functions.GetStartWayFunction;
import com.rendario.galabasesdk.base.functions.IncrementalUpdateFunction;
import com.rendario.galabasesdk.base.functions.InitPayFunction;
import com.rendario.galabasesdk.base.functions.InitSDKFunction;
import com.rendario.galabasesdk.base.functions.JumpAppFunction;
import com.rendario.galabasesdk.base.functions.LoginFunction;
import com.rendario.galabasesdk.base.functions.MusicPlayerFunction;
import com.rendario.galabasesdk.base.functions.PayFunction;
import com.rendario.galabasesdk.base.functions.ShareFunction;
import com.rendario.galabasesdk.base.functions.TraceFunction;
import com.rendario.galabasesdk.base.functions.UpdateNotificationFunction;
import com.rendario.galabasesdk.base.functions.VibrationFunction;
import com.rendario.galabasesdk.base.functions.VideoPlayerFunction;
import com.rendario.galabasesdk.base.functions.ViewPhotoFunction;
import com.rendario.galabasesdk.base.interfaces.CustomFunctionListener;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.macro.GalaSdkFunctionKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of the functions Unity calls by key, and the game's custom function listener.
 */
public class GalaBaseSdkManager {
    /**
     * Created lazily by the synchronized getter and never replaced or cleared afterwards.
     */
    private static GalaBaseSdkManager instance;
    /**
     * Static although it is set through the instance, so there is only ever one listener and a
     * later set replaces the earlier one.
     */
    private static CustomFunctionListener customFunctionListener;

    /**
     * Written only in the constructor and never changed after, so lookups only read it. Keys are
     * the GalaSdkFunctionKeys string constants; if two of them held the same string, the later put
     * would replace the earlier handler.
     */
    private final Map<String, GalaSdkIFunction> functions = new HashMap<>();

    /**
     * Private so that getGalaBaseSdkManagerInstance is the only way to build the registry; it
     * registers 26 handlers, one per put.
     */
    private GalaBaseSdkManager() {
        functions.put(GalaSdkFunctionKeys.FUNCTION_INIT_SDK, new InitSDKFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_CUSTOM_APP_START_WAY, new GetStartWayFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_CUSTOM_FUNCTION, new CustomFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_JUMP_APP, new JumpAppFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_CALL_MODULE, new CallModuleFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_CALL_VIDEO_PLAYER, new VideoPlayerFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_CALL_PHOTO_VIEWER, new ViewPhotoFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_PLAYVIBRATION, new VibrationFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_MUSICPLAYER, new MusicPlayerFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_UPDATENOTIFICATION, new UpdateNotificationFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_CHANGEGYROSCOPE, new ChangeGyroscopeStateFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_SDK_LOG, new GalaLogSubmitFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_SDK_TRACE, new TraceFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_SDK_INIT_PAY, new InitPayFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_GETDEVICEID, new GetDeviceIDFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_GETDEVICESYSTEMINFO, new GetDeviceSystemInfoFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_GETMEDIAFILES, new GetMediaFilesFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_SDK_INCREMENTAL_UPDATE, new IncrementalUpdateFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_SDK_LOGIN, new LoginFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_SDK_UPDATE_USERINFO, new BaseUpdateUserInfoFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_SDK_SHARE, new ShareFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_SDK_GET_INSTALLED_APP, new GetInstalledPackagesFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_SDK_PAY, new PayFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_SDK_PARAMETER_FOR_ADS, new GetParameterForAdsFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_SDK_PAY_CREATE_ORDER_PARAMETER, new BasePayCreateOrderParameterFunction());
        functions.put(GalaSdkFunctionKeys.FUNCTION_FETCH_TXT_FOR_FILE, new FetchStringFromAssets());
    }

    /**
     * Synchronized on the class, so two threads asking for the first time together still share one
     * registry instead of each building its own.
     */
    public static synchronized GalaBaseSdkManager getGalaBaseSdkManagerInstance() {
        if (instance == null) {
            instance = new GalaBaseSdkManager();
        }
        return instance;
    }

    /**
     * The function registered under the key, or null.
     */
    public GalaSdkIFunction getGalaBaseSdkFunction(String key) {
        // HashMap accepts a null lookup, so an unknown key or a null key gives null rather than
        // throwing, and a caller has to check before invoking the handler.
        return functions.get(key);
    }

    /**
     * Stores into the static field, so it takes effect for every caller whichever instance was
     * used; passing null removes the listener.
     */
    public void setCustomFunctionListener(CustomFunctionListener listener) {
        customFunctionListener = listener;
    }

    /**
     * Static so it can be read without building the registry; it returns null until
     * setCustomFunctionListener has run.
     */
    public static CustomFunctionListener getCustomFunctionListener() {
        return customFunctionListener;
    }
}
