/*
 * Holds the id, name, channel and debug switch from its builder, used here only by toString.
 */
package com.kwai.monitor.log;

import android.content.Context;

/**
 * Stand-in for TurboAgent's settings, made by its builder; toString shows what was set.
 */
public class TurboConfig {
    private final String appId;
    private final String appName;
    private final String appChannel;
    private final boolean enableDebug;

    private TurboConfig(TurboConfigBuilder builder) {
        appId = builder.appId;
        appName = builder.appName;
        appChannel = builder.appChannel;
        enableDebug = builder.enableDebug;
    }

    @Override
    public String toString() {
        return "appId=" + appId + ", appName=" + appName + ", appChannel=" + appChannel + ", enableDebug=" + enableDebug;
    }

    /**
     * Collects the settings, then builds the config.
     */
    public static class TurboConfigBuilder {
        private String appId;
        private String appName;
        private String appChannel;
        private boolean enableDebug;

        /**
         * The context is ignored in this stub, unlike Kuaishou's builder, which keeps it for
         * TurboAgent to start with.
         */
        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
