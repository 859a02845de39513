/*
 * Shares a local image file to the WeChat app through an explicit ACTION_SEND intent carrying a
 * FileProvider content URI, and tells the game whether the launch worked. It also checks whether
 * this share path may be used.
 */
package com.rendario.galabasesdk.wechat.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;

import org.json.JSONObject;

public class ShareWithFileProvider {
    public static void share(Activity activity, String datas) {
        try {
            JSONObject jsonObject = new JSONObject(datas);
            // "WeChatFriendCircle" targets the timeline share screen, and any other value targets
            // the image share screen; a missing key throws and ends in the fail event.
            String shareAction = jsonObject.getString("shareWayType");
            Intent shareIntent;
            ComponentName comp;
            if (shareAction.equals("WeChatFriendCircle"))
            {
                shareIntent = new Intent();
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            }
            else
            {
                shareIntent = new Intent();
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            }
            File file = new File(jsonObject.getString("imageUrl"));
            // The authority is the package name plus ".galafileprovider" and must match a provider
            // declared by the app; a file outside that provider's paths makes getUriForFile throw,
            // giving the fail event.
            Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".galafileprovider", file);
            shareIntent.setComponent(comp);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            activity.startActivity(shareIntent);
            // Success is reported once startActivity returns, not when the user finishes sharing
            // in WeChat.
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_success", null);
        }catch (Exception e) {
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }



    /**
     * True only when both the WeChat support check and DeviceInfoUtil.checkAndroidNotBelowN()
     * pass.
     */
    public static boolean CheckIfUseNewType(Activity activity, IWXAPI api) {
        return checkVersionValid(activity,api) && DeviceInfoUtil.checkAndroidNotBelowN();
    }

    public static boolean checkVersionValid(Context mContext, IWXAPI api){
        // An inclusive comparison of the value reported by getWXAppSupportAPI() against a fixed
        // threshold.
        return api.getWXAppSupportAPI() >= 0x27000D00;
    }
}
