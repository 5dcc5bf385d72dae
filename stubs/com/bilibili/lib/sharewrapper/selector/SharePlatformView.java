package com.bilibili.lib.sharewrapper.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for the share library's platform button: the platform's title under its icon. */
public class SharePlatformView extends TextView {
    public SharePlatformView(Context context) {
        this(context, null);
    }

    public SharePlatformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setTopIcon(int iconRes) {
        setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
    }
}
