/*
 * WeChat delivers payment results to <package>.wxapi.WXPayEntryActivity; all handling is
 * inherited.
 */
package com.rendario.championsfc.wxapi;

import com.rendario.galabasesdk.wechat.utils.WXPayCallbackActivity;

public class WXPayEntryActivity extends WXPayCallbackActivity {
}
