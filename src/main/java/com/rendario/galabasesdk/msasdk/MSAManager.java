package com.rendario.galabasesdk.msasdk;

import android.content.Context;

import com.deviceid.service.DeviceIdClient;
import com.deviceid.service.DeviceIdListener;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the handset maker's device-id service for the OAID and keeps the answer in OAID_ids.
 */
public class MSAManager {
    /**
     * JSON {"isSupport": boolean, "OAID": string}; "" until the service has answered.
     */
    public static String OAID_ids = "";

    /**
     * Told the ids JSON once the service has answered.
     */
    public interface IdsListener {
        void onIdsReady(String ids);
    }

    private static final MSAManager instance = new MSAManager();

    public static MSAManager getInstance() {
        return instance;
    }

    public void Init(Context context) {
        DeviceIdClient.init(context);
    }

    /**
     * listener may be null; OAID_ids is set either way.
     */
    public void GetDeviceIds(Context context, final IdsListener listener) {
        DeviceIdClient.requestIds(context, new DeviceIdListener() {
            @Override
            public void onIds(boolean isSupport, String oaid) {
                JSONObject ids = new JSONObject();
                try {
                    ids.put("isSupport", isSupport);
                    ids.put("OAID", oaid);
                } catch (JSONException e) {
                    GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                }
                OAID_ids = ids.toString();
                GalaLogManager.LogD("OAID ids: " + OAID_ids);
                if (listener != null) {
                    listener.onIdsReady(OAID_ids);
                }
            }
        });
    }
}
