package com.bilibili.socialize.share.core;

import android.content.Context;

/** Stand-in for the share SDK's settings (outside sharing is not rebuilt): the settings id a share session is given. */
public class BiliShareConfiguration {
    public final Context context;
    public final int configId;

    private BiliShareConfiguration(Builder builder) {
        this.context = builder.context;
        this.configId = builder.configId;
    }

    public static class Builder {
        private final Context context;
        private int configId = -1;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder configId(int configId) {
            this.configId = configId;
            return this;
        }

        public BiliShareConfiguration build() {
            return new BiliShareConfiguration(this);
        }
    }
}
