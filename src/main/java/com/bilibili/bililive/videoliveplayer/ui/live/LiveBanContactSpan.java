package com.bilibili.bililive.videoliveplayer.ui.live;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

/**
 * The contact link of the ban notice: a tap copies the ban's details (the user, the name, the end),
 * for the user to paste when contacting support.
 */
public class LiveBanContactSpan extends ClickableSpan {
    private final Fragment fragment;
    private final String linkText;
    private final String message;

    public LiveBanContactSpan(Fragment fragment, String url, String linkText, String message) {
        this.fragment = fragment;
        this.linkText = linkText;
        this.message = message;
    }

    @Override
    public void onClick(View widget) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(linkText, message));
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
