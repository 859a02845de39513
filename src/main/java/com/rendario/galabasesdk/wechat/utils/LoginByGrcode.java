/*
 * Runs a QR-code login through the WeChat diffdev OAuth client, using one shared instance that
 * holds the overlay views between callbacks. login() parses the signed request JSON and starts
 * auth with this object as listener. The first onAuthGotQrcode builds a full-screen overlay on the
 * stored activity and shows the image. onQrcodeScanned changes the prompt, and onAuthFinish calls
 * stop() and forwards the result through WXCallbackActivity's static dispatchers. stop() detaches
 * the client before removing the views. The close button reports failure, while the refresh area
 * tears the flow down and calls scanQr().
 */
package com.rendario.galabasesdk.wechat.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.wechat.R;
import com.tencent.mm.sdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.sdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.sdk.diffdev.OAuthErrCode;
import com.tencent.mm.sdk.diffdev.OAuthListener;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByGrcode implements OAuthListener,View.OnClickListener {
    private String mDatas;
    /**
     * Starts as an empty reference, so calling scanQr() before any login() finds no activity and
     * skips the loading dialog.
     */
    private static WeakReference<Activity> mActivity = new WeakReference<>(null);
    /**
     * A new client is fetched on each login(); stop() detaches it but keeps the reference.
     */
    private IDiffDevOAuth oauth;
    /**
     * Also serves as the "overlay is showing" flag: null makes onAuthGotQrcode inflate the views,
     * and it makes destroyView() do nothing.
     */
    RelativeLayout qrLayout;
    TextView closeButton;
    ImageView qrImageView;
    RelativeLayout relativeLayout;
    View centerRoot;
    RelativeLayout refreshRoot;
    TextView stateText;


    /***单例模式**/
    private static volatile LoginByGrcode mSingleInstance = null;
    private LoginByGrcode() {
    }
    public static LoginByGrcode getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check skip the lock
        // once the instance exists, and the second check stops two threads from both creating one.
        if (mSingleInstance == null) {
            synchronized (LoginByGrcode.class) {
                if (mSingleInstance == null) {
                    mSingleInstance = new LoginByGrcode();
                }
            }
        }
        return mSingleInstance;
    }

    /**
     * Expects datas to be a JSON object with appid, noncestr, timestamp and signature; missing
     * keys do not throw, and malformed JSON is only logged, so no auth starts.
     */
    public void login(Activity activity,String datas)
    {
        // Kept static so the static scanQr() can still reach the activity after the views are torn
        // down; weakly, so a finished activity is not kept.
        mActivity = new WeakReference<>(activity);
        mDatas = datas;
        try {
            JSONObject jsonObject = new JSONObject(datas);
            String appid = jsonObject.optString("appid");
            String noncestr = jsonObject.optString("noncestr");
            String timestamps = jsonObject.optString("timestamp");
            String sig = jsonObject.optString("signature");
            oauth = DiffDevOAuthFactory.getDiffDevOAuth();
            // If the first auth call returns false, any running auth is stopped and auth is tried
            // once more; the result of the retry is not checked.
            boolean result = oauth.auth(appid, "snsapi_userinfo", noncestr, timestamps, sig, this);
            if (!result){
                oauth.stopAuth();
                oauth.auth(appid, "snsapi_userinfo", noncestr, timestamps, sig, this);
            }
            // Clears earlier listeners and registers this instance again, so callbacks reach only
            // this object.
            oauth.removeAllListeners();
            oauth.addListener(this);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }



    @Override
    public void onAuthGotQrcode(final String imgPath, byte[] imgBuf) {
        // Needs the activity stored by login() to still be alive, because the inflater and
        // addContentView both use it.
        LayoutInflater inflater = LayoutInflater.from(mActivity.get());
        // Only the first QR callback after a teardown builds the overlay; later callbacks reuse
        // the views and just refresh the image and text.
        if (qrLayout == null) {
            qrLayout = (RelativeLayout) inflater.inflate(R.layout.qr_layout,null);
            closeButton = qrLayout.findViewById(R.id.close_button);
            closeButton.setOnClickListener(this);
            qrImageView = qrLayout.findViewById(R.id.qr_image_view);
            relativeLayout = qrLayout.findViewById(R.id.show_qr_lativeLayout);
            refreshRoot = qrLayout.findViewById(R.id.refresh_root);
            refreshRoot.setOnClickListener(this);
            stateText = qrLayout.findViewById(R.id.state_textview);
            centerRoot = qrLayout.findViewById(R.id.center_ll);
            mActivity.get().addContentView(qrLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // Sizes are known only after a layout pass, so the square is sized here; the listener
            // removes itself so it runs once.
            qrLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Before API 16 the removal method has the older removeGlobalOnLayoutListener
                    // name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        qrLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        qrLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    int width = qrLayout.getWidth();
                    int height = qrLayout.getHeight();

                    int centerWidth = Math.round(width * 0.3f);
                    int centerHeight = Math.round(height * 0.6f);

                    // The center box is a square whose side is the smaller of 30% of the width and
                    // 60% of the height; for a 1920x1080 layout that is min(576, 648) = 576.
                    int side = Math.min(centerWidth, centerHeight);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(side, side);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    centerRoot.setLayoutParams(layoutParams);

                    qrLayout.requestLayout();
                }
            });
        }
        // Resets to the waiting-for-scan state each time a QR image arrives.
        refreshRoot.setVisibility(View.GONE);
        stateText.setText("请使用微信扫二维码登录");
        qrImageView.setImageURI(Uri.fromFile(new File(imgPath)));
        // Closes the loading dialog that scanQr() may have shown.
        Loading.getInstance().dismissLoadingDialog();
    }

    @Override
    public void onQrcodeScanned() {
        // The visibility check keeps repeated scan notices from setting the text again.
        if(refreshRoot.getVisibility() != View.VISIBLE)
        {
            refreshRoot.setVisibility(View.VISIBLE);
            stateText.setText("请在微信确认登录");
        }
    }

    @Override
    public void onAuthFinish(OAuthErrCode oAuthErrCode, String authCode) {
        // Both branches call stop() first, so the overlay is gone before the success or failure
        // event goes out.
        if (oAuthErrCode.getCode() == 0) {
            stop();
            WXCallbackActivity.loginSuccess(authCode);
        }else {
            stop();
            WXCallbackActivity.loginFail();
            GalaLogManager.LogE("WX onResp-- >login errCode:" + oAuthErrCode.getCode());
        }
    }


    private void stop(){
        if (oauth != null) {
            oauth.detach();
        }
        destroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_button) {
            stop();
            WXCallbackActivity.loginFail();
        }else if (id == R.id.refresh_root) {
            // Tears down the current overlay and client before scanQr() shows the loading dialog
            // and sends its event.
            stop();
            scanQr();
        }
    }

    private void destroyView()
    {
        if(qrLayout != null)
        {
            // Click listeners are cleared before the view references are dropped; the overlay is
            // then detached from the parent it was added to.
            closeButton.setOnClickListener(null);
            closeButton = null;
            qrImageView = null;
            relativeLayout = null;
            refreshRoot.setOnClickListener(null);
            refreshRoot = null;
            stateText = null;
            ((ViewGroup) qrLayout.getParent()).removeView(qrLayout);
            qrLayout = null;
        }
    }


    /**
     * Shows the loading dialog only if an activity stored by login() is still kept, then
     * broadcasts the app-not-installed event with the WX channel data.
     */
    public static void scanQr()
    {
        Activity activity = mActivity.get();
        if(activity != null)
        {
            Loading.getInstance().showLoadingDialog(activity);
        }
        GalaLogManager.LogD("请求扫码登录");
        try {
            // The payload is {"sdkChannelName":"WX","sdkType":"WeChat"}; any failure while
            // building or dispatching is only logged.
            JSONObject data = new JSONObject();
            data.put("sdkChannelName", "WX");
            data.put("sdkType", "WeChat");
            GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_sdk_app_not_installed", data.toString());
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }
}
