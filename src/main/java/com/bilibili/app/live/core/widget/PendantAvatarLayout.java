/*
 * Shows a commenter's avatar, the pendant frame and the verify badge as three ImageViews stacked
 * in one FrameLayout. setAvatar loads images through ImageLoader and hides the frame when none is
 * worn. reset clears the avatar and hides the frame and badge so a reused row starts empty.
 */
package com.bilibili.app.live.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bilibili.app.live.core.api.BiliPendant;
import com.bilibili.lib.account.model.OfficialVerify;

import app.live.ui.ImageLoader;

/** A commenter's avatar with the pendant frame worn around it and the official-verify badge in its corner. */
public class PendantAvatarLayout extends FrameLayout {

    public enum VerifySize { SMALL, MIDDLE, LARGE }

    private final ImageView avatar;
    private final ImageView pendant;
    private final ImageView verify;

    public PendantAvatarLayout(Context context) {
        this(context, null);
    }

    public PendantAvatarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatar = new ImageView(context);
        pendant = new ImageView(context);
        verify = new ImageView(context);
        // Children draw in the order they are added, so the frame covers the avatar and the badge
        // sits above both.
        addView(avatar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(pendant, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The badge keeps its own size and is pinned to the bottom-end corner.
        addView(verify, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.END));
        // Starting from reset means the frame and badge stay hidden until a caller sets them.
        reset();
    }

    public void setAvatar(String face, BiliPendant frame) {
        ImageLoader.getInstance().displayImage(face, avatar);
        // A null frame, a null image or an empty image all count as not worn, which hides a frame
        // left from an earlier bind.
        boolean worn = frame != null && frame.image != null && !frame.image.isEmpty();
        pendant.setVisibility(worn ? View.VISIBLE : View.GONE);
        if (worn) ImageLoader.getInstance().displayImage(frame.image, pendant);
    }

    public void setVerify(OfficialVerify officialVerify, VerifySize size) {
        // The badge shows only when a verify record is given with a type of 0 or more; null or a
        // negative type hides it.
        verify.setVisibility(officialVerify != null && officialVerify.type >= 0 ? View.VISIBLE : View.GONE);
    }

    public void reset() {
        // Clearing the drawable keeps a reused view from showing the previous avatar while the new
        // one loads.
        avatar.setImageDrawable(null);
        pendant.setVisibility(View.GONE);
        verify.setVisibility(View.GONE);
    }
}
