/*
 * Shows a popup menu of share targets and carries out the chosen share through a SharePanel. The
 * caller first passes the share parameters to share, which also derives the link used by the copy
 * button, then calls show2 to display the menu. Each target button hands off to the SharePanel.
 * Copy and save close the menu themselves, while the other targets close it when the SharePanel
 * reports a result. Any dismissal releases the SharePanel and notifies the registered
 * DismissCallback.
 */
package app.live.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * Popup menu of share targets, shown from the bottom or the right side.
 */
@Instrumented
class ShareMenuWindow implements View.OnClickListener {
    private PopupWindow popupWindow;
    private FragmentActivity activity;
    private ViewGroup contentView;
    private Button sinaButton, wechatButton, wechatMomentsButton, qqButton, qqZoneButton, copyButton, saveButton;
    private SharePanel shareHelper;
    /**
     * Set by share; the copy button copies a fixed prefix followed by this value.
     */
    private String shareLink;
    /**
     * Notified after every dismissal; stays null until setDismissListener is called, in which case
     * nobody is told.
     */
    private DismissCallback dismissListener;

    ShareMenuWindow(FragmentActivity activity) {
        this.activity = activity;
        shareHelper = new SharePanel(this.activity);
        // Any share result, success or failure, closes the menu.
        shareHelper.setCallback(new SharePanel.ShareCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                dismiss();
            }
        });
    }

    private void copyToClipboard(String text) {
        // Null or empty text does nothing and shows no toast.
        if(TextUtils.isEmpty(text)) return;

        ClipboardManager cm = (ClipboardManager)activity.getSystemService(StringDecoder.decode(new byte[]{}));
        // A SecurityException is dropped silently and an IllegalStateException is logged; in both
        // cases no toast appears.
        try {
            ClipData data = ClipData.newPlainText(null, text);
            cm.setPrimaryClip(data);
            Toast.makeText(activity, R.string.share_link_copied, Toast.LENGTH_SHORT).show();
        } catch (SecurityException ex) {
        } catch (IllegalStateException ex) {
            Log.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), ex);
        }
    }

    public String resolveLiveLink(String cid, int roomId) {
        // The match ignores case: resolveLiveLink("live", 42) and resolveLiveLink("LIVE", 42) both
        // return "42", while any other first argument, such as "1234", comes back unchanged.
        if("live".equalsIgnoreCase(cid)) {
            return roomId + "";
        }
        return cid;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Drops focus and releases the SharePanel before notifying the listener, which is
            // optional.
            popupWindow.setFocusable(false);
            shareHelper.release();
            if (dismissListener != null)
                dismissListener.onDismissed();
        }
    };

    //fromBottom true: Gravity.BOTTOM; else Gravity.RIGHT
    public void show2(View anchor, boolean fromBottom) {
        // The layout and the listeners of all seven buttons are set up on the first call and
        // reused afterwards.
        if (contentView == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(StringDecoder.decode(new byte[]{}));
            contentView = (ViewGroup)inflater.inflate(R.layout.bili_app_share_popup_menu, null);

            sinaButton = (Button)contentView.findViewById(R.id.sina);
            wechatButton = (Button)contentView.findViewById(R.id.wechat);
            wechatMomentsButton = (Button)contentView.findViewById(R.id.wechat_moments);
            qqButton = (Button)contentView.findViewById(R.id.qq);
            qqZoneButton = (Button)contentView.findViewById(R.id.qq_zone);
            copyButton = (Button)contentView.findViewById(R.id.copy);
            saveButton = (Button)contentView.findViewById(R.id.save);

            sinaButton.setOnClickListener(this);
            wechatButton.setOnClickListener(this);
            wechatMomentsButton.setOnClickListener(this);
            qqButton.setOnClickListener(this);
            qqZoneButton.setOnClickListener(this);
            copyButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);
        }

        // Size and animation are fixed on the first call. A window first built from the right
        // stays full height with the right-side animation even when later shown with fromBottom
        // true, while its gravity follows each call's argument.
        if(popupWindow == null) {
            if (!fromBottom) {
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setAnimationStyle(R.style.share_menu_window_animation_right);
            } else {
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setAnimationStyle(R.style.share_menu_window_animation);
            }

            // A transparent background together with outside touch lets a tap outside the menu
            // close it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(popupDismissListener);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        popupWindow.setContentView(contentView);
        // Focus is turned on for each show and turned off again in the dismiss listener.
        popupWindow.setFocusable(true);

        // With a null anchor the window is built but not shown.
        if (anchor != null) {
            if (fromBottom) {
                popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            } else {
                popupWindow.showAtLocation(anchor, Gravity.RIGHT, 0, 0);
            }
        }
    }

    public void setDismissListener(DismissCallback l) {
        dismissListener = l;
    }

    interface DismissCallback {
        public void onDismissed();
    }

    /**
     * Call before show2 so the buttons act on current values; the link comes from category and the
     * third argument.
     */
    void share(String category, int avid, int cid, int page, String title, PlayerParams params) {
        shareLink = resolveLiveLink(category, cid);
        shareHelper.setShareParams(category, avid, cid, page, title, params);
    }

    @Override
    public void onClick(View v) {
        // Records the click for instrumentation, then dispatches on which button was pressed.
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, ShareMenuWindow.class);
        if (v == sinaButton) {
            shareHelper.shareTo(activity, "SINA");
        } else if (v == wechatButton) {
            shareHelper.shareTo(activity, StringDecoder.decode(new byte[]{}));
        } else if (v == wechatMomentsButton) {
            shareHelper.shareTo(activity, StringDecoder.decode(new byte[]{}));
        } else if (v == qqButton) {
            shareHelper.shareTo(activity, "QQ");
        } else if (v == qqZoneButton) {
            shareHelper.shareTo(activity, StringDecoder.decode(new byte[]{}));
        } else if (v == copyButton) {
            // Copy and save close the menu at once; the other targets wait for the SharePanel
            // callback to close it.
            copyToClipboard(StringDecoder.decode(new byte[]{}) + shareLink);
            dismiss();
        } else if (v == saveButton) {
            shareHelper.shareTo(activity, StringDecoder.decode(new byte[]{}));
            dismiss();
        }
    }
}
