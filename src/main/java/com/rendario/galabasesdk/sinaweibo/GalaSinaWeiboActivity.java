/*
 * Shares a text and/or image to Weibo for the game and reports the outcome back as a game event.
 * onCreate loads the app id from the SDK properties and builds the API with it. It then reads the
 * JSON in the "datas" intent extra and sends one share message built from its "content" and
 * "imageUrl" fields. The result comes back through onActivityResult, which hands it to the API
 * with this activity as callback. onComplete, onError or onCancel then dispatches a success or
 * fail event and closes the activity.
 */
package com.rendario.galabasesdk.sinaweibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GalaSinaWeiboActivity extends Activity implements WbShareCallback {


    /**
     * Created in onCreate through initSdk and null until then, which is why onActivityResult
     * checks it before use.
     */
    private IWBAPI mWBAPI = null;

    public static final String REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

    /**
     * Comma-separated permission scopes handed to AuthInfo together with the app id and the
     * redirect URL.
     */
    public static final String SCOPE = ""
            + "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    /**
     * Empty until getMetaData fills it; it must be read before initSdk because AuthInfo takes the
     * id when it is built.
     */
    private String gala_base_sinaweibo_appid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the app id is loaded first so that initSdk registers with the real value
        // rather than the empty default.
        if("".equals(gala_base_sinaweibo_appid)){
            getMetaData(this);
        }
        if (mWBAPI==null) {
            initSdk();
        }

        //第一次执行到这里
        if (savedInstanceState == null) {
            // Either part may be left unset: an empty content gives an image-only share, and an
            // empty imageUrl gives a text-only share.
            WeiboMultiMessage message = new WeiboMultiMessage();
            JSONObject jsonObject = null;
            try {
                // Both "content" and "imageUrl" must be present, even if empty, because getString
                // throws for a missing key; then nothing is shared and the share fails.
                jsonObject = new JSONObject(getIntent().getStringExtra("datas"));

                //判断是文字消息还是图片消息
                if (!"".equals(jsonObject.getString("content"))) {
                    TextObject textObject = new TextObject();
                    textObject.text = jsonObject.getString("content");
                    message.textObject = textObject;
                }
                if (!"".equals(jsonObject.getString("imageUrl"))) {
                    ImageObject imageObject = new ImageObject();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Sampling by 2 halves both sides, and RGB_565 stores 2 bytes per pixel. A
                    // 2000x1000 photo therefore decodes to 1000x500, about 1,000,000 bytes instead
                    // of 8,000,000 at full size in ARGB_8888.
                    options.inSampleSize = 2;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bitmap = BitmapFactory.decodeFile(jsonObject.getString("imageUrl"), options);
                    // An image that does not decode cannot be shared, so the share fails.
                    if (bitmap == null) {
                        GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
                        finish();
                        return;
                    }

                    GalaLogManager.LogI("share bitmap size:" + getBitmapSize(bitmap));

                    imageObject.setImageData(bitmap);
                    message.imageObject = imageObject;
                }

                // The outcome is not known here; it arrives later through onActivityResult and the
                // WbShareCallback methods below.
                mWBAPI.shareMessage(message,false);
            } catch (JSONException e) {
                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
                finish();
            }

        }
    }

    /**
     * Registers the app with the API using the loaded id; onCreate calls it only while mWBAPI is
     * still null.
     */
    private void initSdk() {
        AuthInfo authInfo = new AuthInfo(this, gala_base_sinaweibo_appid, REDIRECT_URL, SCOPE);
        mWBAPI = WBAPIFactory.createWBAPI(this);
        mWBAPI.registerApp(this, authInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWBAPI!=null){
            // Passing this as the callback routes the parsed result into onComplete, onError or
            // onCancel.
            mWBAPI.doResultIntent(data,this);
        }
    }
    /**
     * Replaces the empty default of the field with the value looked up for this activity.
     */
    private void getMetaData(Context mContext) {
        gala_base_sinaweibo_appid = FileUtil.readSDKPropertyInfo(mContext, "gala_base_sinaweibo_appid");
    }

    /**
     * Picks the size query by API level. From KITKAT it uses the allocation size, from API 12 the
     * byte count, and otherwise row bytes times height. For example, a 1000x500 RGB_565 bitmap
     * gives 2000 x 500 = 1,000,000.
     */
    public static int getBitmapSize(Bitmap value) {
        //在低版本中用一行的字节x高度
        //Android3.1[API12]之后可以直接使用api
        //得到bitmap的大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return value.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return value.getByteCount();// API 12
        }
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public void onComplete() {
        // Posted to the UI thread so the event dispatch and finish run on the main thread,
        // whatever thread the SDK calls from; onError and onCancel do the same.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_success", null);
                finish();
            }
        });
    }

    @Override
    public void onError(final UiError uiError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logs the error code, message and detail before reporting the failure to the
                // game.
                GalaLogManager.LogE("微博分享失败:errorCode:" + uiError.errorCode +
                        "    errorMessage:" + uiError.errorMessage + "    errorDetail:" + uiError.errorDetail);
                GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
                finish();
            }
        });

    }

    @Override
    public void onCancel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A cancelled share is reported to the game with the same fail event as an error.
                GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
                finish();
            }
        });

    }
}
