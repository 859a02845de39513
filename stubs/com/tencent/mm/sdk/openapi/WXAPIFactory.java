package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat SDK's API factory. A request is handed to the WeChat app (package
 * com.tencent.mm, installed or not as the package manager says) by starting an activity; WeChat's
 * answer comes back as an intent to the caller's wxapi.WXEntryActivity or wxapi.WXPayEntryActivity,
 * built by {@link #responseIntent}. WeChat's cashier is billing: it answers a payment unpaid
 * (-2, the user left it) unless a test set another answer with {@link #setPayErrCode}.
 */
public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_REQUEST = "com.tencent.mm.sdk.openapi.REQUEST";
    public static final String EXTRA_TYPE = "wx_type";
    public static final String EXTRA_TRANSACTION = "wx_transaction";
    public static final String EXTRA_APPID = "wx_appid";
    public static final String EXTRA_CALLER = "wx_caller";
    public static final String EXTRA_ERRCODE = "wx_errcode";
    public static final String EXTRA_CODE = "wx_code";

    /**
     * Every request WeChat accepted, in order.
     */
    public static final List<BaseReq> sentRequests = new ArrayList<>();
    private static int payErrCode = -2;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    /**
     * For tests: the errCode WeChat's cashier answers a payment with (0 is paid).
     */
    public static void setPayErrCode(int errCode) {
        payErrCode = errCode;
    }

    /**
     * WeChat's answer to a request intent that sendReq started: errCode 0 is success, code is the
     * auth code of a sign-in. It goes to the caller's wxapi.WXPayEntryActivity for a payment, whose
     * errCode is the cashier's (see {@link #setPayErrCode}), else to its wxapi.WXEntryActivity.
     */
    public static Intent responseIntent(Intent request, int errCode, String code) {
        String caller = request.getStringExtra(EXTRA_CALLER);
        int type = request.getIntExtra(EXTRA_TYPE, 0);
        String entry = type == PayReq.TYPE ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
        return new Intent().setClassName(caller, caller + entry)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_TRANSACTION, request.getStringExtra(EXTRA_TRANSACTION))
                .putExtra(EXTRA_ERRCODE, type == PayReq.TYPE ? payErrCode : errCode)
                .putExtra(EXTRA_CODE, code);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return installed();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!installed() || !req.checkArgs()) {
                return false;
            }
            sentRequests.add(req);
            Intent intent = new Intent(ACTION_REQUEST).setPackage(WECHAT_PACKAGE)
                    .putExtra(EXTRA_TYPE, req.getType())
                    .putExtra(EXTRA_TRANSACTION, req.transaction)
                    .putExtra(EXTRA_APPID, appId)
                    .putExtra(EXTRA_CALLER, context.getPackageName());
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp;
            if (type == SendAuth.TYPE) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                resp = auth;
            } else {
                resp = new BaseResp(type);
            }
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -2);
            handler.onResp(resp);
            return true;
        }

        private boolean installed() {
            return getWXAppSupportAPI() >= 0;
        }

        /**
         * The installed WeChat's version code, or -1 when WeChat is not installed.
         */
        @Override
        public int getWXAppSupportAPI() {
            try {
                return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                return -1;
            }
        }
    }
}
