package com.bilibili.bililive.im.conversation.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import app.live.ui.R;

/** A group member's badge: the owner's, an admin's, or the member's fans medal (its name and level on its colour). */
public class FansMedalView extends TextView {
    private static final int OWNER_COLOR = 0xfff45a8d;
    private static final int ADMIN_COLOR = 0xff23ade5;

    public FansMedalView(Context context) {
        super(context);
    }

    public FansMedalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The owner's badge, as the viewer with the given role sees it. */
    public void setOwnerView(int viewerRole) {
        show(getContext().getString(R.string.im_group_owner), OWNER_COLOR);
    }

    /** An admin's badge, as the viewer with the given role sees it. */
    public void setAdminView(int viewerRole) {
        show(getContext().getString(R.string.im_group_admin), ADMIN_COLOR);
    }

    public void setFansMedal(String medalName, int level, int color) {
        show(medalName + " " + level, Color.alpha(color) == 0 ? color | 0xff000000 : color);
    }

    private void show(String text, int color) {
        setText(text);
        setTextColor(Color.WHITE);
        setBackgroundColor(color);
    }
}
