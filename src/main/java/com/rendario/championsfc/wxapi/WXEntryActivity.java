/*
 * WeChat delivers login and share callbacks to <package>.wxapi.WXEntryActivity; all handling is
 * inherited.
 */
package com.rendario.championsfc.wxapi;

import com.rendario.galabasesdk.wechat.utils.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
