/*
 * Lays an avatar image under an official-verify badge in the frame's bottom-end corner. The avatar
 * is loaded by URL through ImageLoader, and the badge shows or hides by the verify record.
 */
package com.bilibili.bililive.im.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bilibili.lib.account.model.OfficialVerify;

import app.live.ui.ImageLoader;

/** A contact's avatar with the official-verify badge in its corner. */
public class VerifyAvatarFrameLayout extends FrameLayout {

    public enum VSize { SMALL, MED, LARGE }

    private final ImageView avatar;
    private final ImageView verify;

    public VerifyAvatarFrameLayout(Context context) {
        this(context, null);
    }

    public VerifyAvatarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatar = new ImageView(context);
        verify = new ImageView(context);
        // The avatar fills the frame, and the badge, added after it, is drawn on top of it.
        addView(avatar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(verify, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        // The badge stays hidden until setVerify finds a verify record.
        verify.setVisibility(View.GONE);
    }

    public void setAvatar(String face) {
        ImageLoader.getInstance().displayImage(face, avatar);
    }

    public void setVerify(OfficialVerify officialVerify, VSize size) {
        // The badge shows only for a non-null record whose type is 0 or more; type -1 or a null
        // record hides it.
        verify.setVisibility(officialVerify != null && officialVerify.type >= 0 ? View.VISIBLE : View.GONE);
    }
}
