/*
 * Opens PinchImageActivity on a list of pictures, starting at a chosen one, from a JSON request
 * with index and pics fields, and returns an empty string.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.pinchImageManager.PinchImageActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPhotoFunction implements GalaSdkIFunction {

    @Override
    @NonNull
    public Object call(String jsonData, Activity activity) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
            GalaLogManager.LogE("ViewPhotoFunction-->" + jsonObject.toString());
            // index arrives as a JSON string and is parsed to int before being put in the Bundle.
            int index = Integer.parseInt(jsonObject.getString("index"));
            String picsStr = jsonObject.getString("pics");

            // pictures are separated by "{#}"
            String[] pics = picsStr.split("\\{#\\}");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            bundle.putStringArray("pics", pics);
            intent.putExtras(bundle);
            intent.setClass(activity, PinchImageActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (JSONException e) {
            // On bad JSON the trace is printed, no activity starts, and the call still returns "".
            e.printStackTrace();
        }

        return "";
    }
}
