package com.rendario.galabasesdk.base.interfaces;

import android.app.Activity;
import android.support.annotation.NonNull;

public interface GalaSdkIFunction {
    /**
     * 带有返回值的调用
     * @param value 自定义传值
     * @param act 调用方 activity
     */
    @NonNull
    public Object call(String value, Activity act);

}
