package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;

/**
 * 订单创建参数获取函数
 */
public class BasePayCreateOrderParameterFunction implements GalaSdkIFunction {

    /**
     * Always returns an empty string; content and activity are never read.
     */
    @Override
    @NonNull
    public Object call(String content, Activity activity) {
        return "";
    }
}
