/*
 * Stores each auth page setting in a map under its name, but nothing lays out a page from them,
 * whereas the SDK styles its auth page from this config.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the one-key login SDK's auth page look. It keeps each value it is given, by the
 * setter's name without "set" (e.g. "LogoWidth").
 */
public class ShanYanUIConfig {
    private final Map<String, Object> values;

    private ShanYanUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    /**
     * Null when the matching setter was never called.
     */
    public Object get(String name) {
        return values.get(name);
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setSloganHidden(boolean v) { return put("SloganHidden", v); }
        public Builder setShanYanSloganHidden(boolean v) { return put("ShanYanSloganHidden", v); }
        public Builder setNavColor(int v) { return put("NavColor", v); }
        public Builder setNavText(String v) { return put("NavText", v); }
        public Builder setNavReturnImgPath(Drawable v) { return put("NavReturnImgPath", v); }
        public Builder setLogoImgPath(Drawable v) { return put("LogoImgPath", v); }
        public Builder setLogoWidth(int v) { return put("LogoWidth", v); }
        public Builder setLogoHeight(int v) { return put("LogoHeight", v); }
        public Builder setLogoOffsetY(int v) { return put("LogoOffsetY", v); }
        public Builder setLogoHidden(boolean v) { return put("LogoHidden", v); }
        public Builder setNumberColor(int v) { return put("NumberColor", v); }
        public Builder setNumFieldOffsetY(int v) { return put("NumFieldOffsetY", v); }
        public Builder setLogBtnText(String v) { return put("LogBtnText", v); }
        public Builder setLogBtnTextColor(int v) { return put("LogBtnTextColor", v); }
        public Builder setLogBtnImgPath(Drawable v) { return put("LogBtnImgPath", v); }
        public Builder setLogBtnOffsetY(int v) { return put("LogBtnOffsetY", v); }
        public Builder setPrivacyOffsetY(int v) { return put("PrivacyOffsetY", v); }
        public Builder setSloganTextColor(int v) { return put("SloganTextColor", v); }
        public Builder setSloganOffsetY(int v) { return put("SloganOffsetY", v); }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(new HashMap<>(values));
        }
    }
}
