/*
 * Carries out login, sharing and payment for the game through the WeChat SDK, implementing the
 * three IGalaSDKManager interfaces. Login and share read the app id lazily from the SDK properties
 * and keep it in an instance field. Pay takes its app id from the payment payload and stores it,
 * with the order id, in public static fields. Share parses its JSON once to choose a route, and
 * the chosen helper then parses it again to build the message. Failures reach the game as events
 * through GalaBaseSdkInteractionHelper; this class sends no success event.
 */
package com.rendario.galabasesdk.wechat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.appinfo.ApplicationInfoUtil;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithLogin;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithPay;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithShare;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.wechat.utils.LoginByGrcode;
import com.rendario.galabasesdk.wechat.utils.ShareWithFileProvider;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GalaWeChatManager implements IGalaSDKManagerWithLogin, IGalaSDKManagerWithShare, IGalaSDKManagerWithPay {
    /**
     * Empty until getMetaData fills it; an empty value makes sdkLogin and sdkShare read the
     * property again.
     */
    private String gala_base_wechat_appid = "";
    /**
     * Set by sdkPay from the payload's appid, so it reflects the most recent payment request.
     */
    public static String gala_base_wechat_pay_appid = "";
    public static String orderId = "";



    public static IWXAPI wxapi;

    @Override
    public void sdkLogin(Activity activity,String qrLoginData) {
        if ("".equals(gala_base_wechat_appid)) {
            getMetaData(activity);
        }
        // Without WeChat installed, login falls back to a QR code: given QR login data goes to
        // LoginByGrcode, otherwise scanQr is used.
        if(!ApplicationInfoUtil.isAppInstalled(activity, "com.tencent.mm")){
            if(!TextUtils.isEmpty(qrLoginData)) {
                LoginByGrcode.getInstance().login(activity, qrLoginData);
            }else{
                LoginByGrcode.scanQr();
            }
        }else {
            // Only sends the auth request; nothing here waits for or dispatches the login result.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, gala_base_wechat_appid);
            api.registerApp(gala_base_wechat_appid);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "new_soccer";
            req.transaction = "login";
            api.sendReq(req);
        }
    }

    @Override
    public void sdkLogout() {

    }

    private void getMetaData(Context context){
        gala_base_wechat_appid = FileUtil.readSDKPropertyInfo(context, "gala_base_wechat_appid");
    }

    /**
     * Sent to every listener, unlike the share and pay failures, which go only to the game.
     */
    public void loginFail(){
        GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_sdk_login_fail", null);
    }

    @Override
    public void sdkShare(final Activity activity, String shareInfo) {
        if(!ApplicationInfoUtil.isAppInstalled(activity, "com.tencent.mm")) {
            // Sharing without WeChat fails the share. The Toast is posted to the UI thread so this
            // method can run from any thread.
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "尚未安装微信客户端,请安装后重试", Toast.LENGTH_LONG).show();
                        }
                    }
            );
        } else{
            // Read only after the install check, so the path without WeChat never touches the
            // properties.
            if ("".equals(gala_base_wechat_appid)) {
                getMetaData(activity);
            }
            try
            {
                // Parsed here only to pick a route; the helpers below parse shareInfo again.
                final JSONObject jsonObject = new JSONObject(shareInfo);
                IWXAPI api = WXAPIFactory.createWXAPI(activity, gala_base_wechat_appid);
				// A missing shareType throws JSONException and ends in share_fail. Image shares go
				// through ShareWithFileProvider when CheckIfUseNewType allows it, and shareWayType
				// is then never read.
				if(jsonObject.getString("shareType").equals("Image")){
					if(ShareWithFileProvider.CheckIfUseNewType(activity,api)){
						ShareWithFileProvider.share(activity,shareInfo);
						return;
					}
				}
                // An unknown shareWayType sends nothing and dispatches no event; a missing key
                // fails the share.
                switch (jsonObject.getString("shareWayType")) {
                    case "WeChatFriend":
                        // The scene constant decides where WeChat posts the message: a chat for
                        // WXSceneSession, Moments for WXSceneTimeline.
                        shareToWeChatFriend(activity,shareInfo, SendMessageToWX.Req.WXSceneSession);
                        break;
                    case "WeChatFriendCircle":
                        shareToWeChatFriendCircle(activity,shareInfo, SendMessageToWX.Req.WXSceneTimeline);
                        break;
                }
            }catch (JSONException e){
                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail",null);
            }
        }

    }
    /**
     * Builds a WXMediaMessage from shareInfo and sends it to the given scene. Image needs imageUrl
     * as a local file path, since it is read with decodeFile. Url needs link, title and content.
     * Any missing key ends in share_fail. Any other shareType sends a message with no media
     * object. share_fail is also dispatched when sendReq returns false.
     */
    private void shareToWeChatFriend(Activity activity,String shareInfo, int sendToWhereType) {
        try {
            JSONObject jsonObject = new JSONObject(shareInfo);
            WXMediaMessage msg = new WXMediaMessage();
            switch (jsonObject.getString("shareType")) {
                case "Image":{
                    Bitmap bmp = BitmapFactory.decodeFile(jsonObject.getString("imageUrl"));
                    // A file that does not decode gives no thumbnail, so the share fails.
                    if (bmp == null) {
                        GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
                        return;
                    }
                    WXImageObject imageObject = new WXImageObject();
                    // WeChat gets the path and loads the full image itself; only the thumbnail is
                    // embedded as bytes.
                    imageObject.setImagePath(jsonObject.getString("imageUrl"));
                    msg.mediaObject = imageObject;
                    msg.thumbData = createThumb(bmp, 4);
                    break;
                }
                case "Url":
                    WXWebpageObject webpageObject = new WXWebpageObject();
                    webpageObject.webpageUrl = jsonObject.getString("link");
                    msg.mediaObject = webpageObject;
                    msg.title = jsonObject.getString("title");
                    msg.description = jsonObject.getString("content");
                    break;
                default:
                    break;
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "share";
            req.message = msg;
            req.scene = sendToWhereType;
            IWXAPI api = WXAPIFactory.createWXAPI(activity, gala_base_wechat_appid);

			if(!api.sendReq(req)){
				GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail",null);
			}
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail",null);
        }
    }

    /**
     * Same steps as shareToWeChatFriend; only the scene passed by sdkShare differs, so a change to
     * one usually belongs in both.
     */
    private void shareToWeChatFriendCircle(Activity activity,String shareInfo, int sendToWhereType) {
        try {
            JSONObject jsonObject = new JSONObject(shareInfo);
            WXMediaMessage msg = new WXMediaMessage();
            switch (jsonObject.getString("shareType")) {
                case "Image":{
                    Bitmap bmp = BitmapFactory.decodeFile(jsonObject.getString("imageUrl"));
                    // A file that does not decode gives no thumbnail, so the share fails.
                    if (bmp == null) {
                        GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
                        return;
                    }
                    WXImageObject imageObject = new WXImageObject();
                    imageObject.setImagePath(jsonObject.getString("imageUrl"));
                    msg.mediaObject = imageObject;
                    msg.thumbData = createThumb(bmp, 4);
                    break;
                }
                case "Url":
                    WXWebpageObject webpageObject = new WXWebpageObject();
                    webpageObject.webpageUrl = jsonObject.getString("link");
                    msg.mediaObject = webpageObject;
                    msg.title = jsonObject.getString("title");
                    msg.description = jsonObject.getString("content");
                    break;
                default:
                    break;
            }
			
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "share";
            req.message = msg;
            req.scene = sendToWhereType;
            IWXAPI api = WXAPIFactory.createWXAPI(activity, gala_base_wechat_appid);
			if(!api.sendReq(req)){
				GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail",null);
			}
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail",null);
        }
    }



    /**
     * Shrinks bmp until its JPEG thumbnail is under 32 KB. Each pass divides both sides by rate
     * and retries with rate + 1 while the size in whole KB is 32 or more. Example: a 2000×1600
     * image at rate 4 becomes 500×400; if that encodes to 40 KB, rate 5 gives 400×320. The scaled
     * copy is recycled after encoding, and bmp itself is left to the caller.
     */
    private byte[] createThumb(Bitmap bmp,int rate){
        byte[] thumb = bmpToByteArray(Bitmap.createScaledBitmap(bmp, bmp.getWidth() / rate, bmp.getHeight() / rate, true), true);
        // Integer division, so 32767 bytes counts as 31 KB and is accepted.
        int length = thumb.length / 1024;
        GalaLogManager.LogI("rate=====>" + rate + "  Size--->" + length);
        if (length >= 32){
            rate++;
            return createThumb(bmp,rate);
        }
        return thumb;

    }

    /**
     * Encodes bmp as JPEG at quality 80 and returns the bytes. With needRecycle true the bitmap is
     * recycled, so the caller must not draw or read it afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes are already copied into
            // result.
            output.close();
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return result;
    }

    @Override
    public void sdkPay(final Activity activity,String payInfo) {
        // Without WeChat the pay fails at once and no payload is parsed, so orderId and the pay
        // app id keep their previous values.
        if(!ApplicationInfoUtil.isAppInstalled(activity, "com.tencent.mm")) {
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail", null);
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "尚未安装微信客户端,请安装后重试", Toast.LENGTH_LONG).show();
                        }
                    }
            );
        }
        else{
            try {
                JSONObject jsonObject = new JSONObject(payInfo);
                // Stored before the other keys are read, so a payload missing a later key still
                // replaces orderId before pay_fail is sent.
                orderId = jsonObject.getString("orderId");
                final PayReq msg = new PayReq();
                msg.appId = jsonObject.getString("appid");
                msg.partnerId = jsonObject.getString("partnerid");
                msg.prepayId = jsonObject.getString("prepayid");
                msg.nonceStr = jsonObject.getString("noncestr");
                msg.timeStamp = jsonObject.getString("timestamp");
                // The package value is fixed rather than taken from the payload.
                msg.packageValue = "Sign=WXPay";
                msg.sign = jsonObject.getString("sign");
                // Uses the payload's appid rather than the property read for login and share, so a
                // payment can use a different app id.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, jsonObject.getString("appid"));
                api.registerApp(jsonObject.getString("appid"));
                gala_base_wechat_pay_appid = jsonObject.getString("appid");
                api.sendReq(msg);
            } catch (JSONException e) {
                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail", null);
            }
        }


    }
}
