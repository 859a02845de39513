package com.rendario.galabasesdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.playservices.sdk.PlayServices;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithInit;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithPayEnd;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaSdkFunctionKeys;
import com.storebilling.sdk.BillingClient;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Google: play services and the advertising id (GAID) at init, and store billing set up with the
 * game's product ids.
 */
public class GalaGoogleManager implements IGalaSDKManagerWithInit, IGalaSDKManagerWithPayEnd {
    private static final int REQUEST_PLAY_SERVICES = 0x5301;
    private static Context appContext;
    /**
     * "" until init has read it.
     */
    private static volatile String gaid = "";
    private static BillingClient billingClient;

    /**
     * Without play services the store page for them is opened first; its result comes back
     * through onActivityResult, which checks again.
     */
    @Override
    public void sdkInit(Activity activity) {
        appContext = activity.getApplicationContext();
        if (PlayServices.isAvailable(appContext)) {
            readGaid();
        } else {
            activity.startActivityForResult(PlayServices.getRepairIntent(), REQUEST_PLAY_SERVICES);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PLAY_SERVICES) {
            return;
        }
        if (PlayServices.isAvailable(appContext)) {
            readGaid();
        } else {
            GalaBaseSdkInteractionHelper.dispatchEventToGame(GalaSdkFunctionKeys.CALLBACK_INITSDK_FAIL, null);
        }
    }

    /**
     * The id is read off the main thread, as the services require; init success or fail is then
     * sent from the main thread.
     */
    private static void readGaid() {
        new Thread(() -> {
            String event = GalaSdkFunctionKeys.CALLBACK_INITSDK_SUCCESS;
            try {
                gaid = PlayServices.getAdvertisingId(appContext);
            } catch (IOException e) {
                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                event = GalaSdkFunctionKeys.CALLBACK_INITSDK_FAIL;
            }
            final String result = event;
            new Handler(Looper.getMainLooper()).post(() -> GalaBaseSdkInteractionHelper.dispatchEventToGame(result, null));
        }).start();
    }

    public static String getGAID() {
        return gaid;
    }

    /**
     * payIds are separated by "{#}". Success carries the store prices of the known ids as JSON
     * {id: price}; no store, or none of the ids known, fails.
     */
    @Override
    public void sdkInitPay(Activity activity, String payIds) {
        final List<String> ids = Arrays.asList(payIds.split("\\{#\\}"));
        if (billingClient == null) {
            billingClient = new BillingClient(activity.getApplicationContext());
        }
        final BillingClient client = billingClient;
        client.startConnection(code -> {
            if (code != BillingClient.OK) {
                GalaLogManager.LogE("google billing setup failed: " + code);
                GalaBaseSdkInteractionHelper.dispatchEventToGame(GalaSdkFunctionKeys.CALLBACK_SDK_INITPAY_FAIL, null);
                return;
            }
            client.queryProducts(ids, (queryCode, prices) -> {
                if (queryCode != BillingClient.OK || prices.isEmpty()) {
                    GalaBaseSdkInteractionHelper.dispatchEventToGame(GalaSdkFunctionKeys.CALLBACK_SDK_INITPAY_FAIL, null);
                } else {
                    GalaBaseSdkInteractionHelper.dispatchEventToGame(GalaSdkFunctionKeys.CALLBACK_SDK_INITPAY_SUCCESS,
                            new JSONObject(prices).toString());
                }
            });
        });
    }

    /**
     * Ends the billing connection with the game activity.
     */
    public static void onDestroy() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }
}
