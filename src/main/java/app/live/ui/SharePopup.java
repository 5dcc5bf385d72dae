/*
 * Shows a popup of share-target buttons and reports the chosen target, a cancel or a dismissal to
 * a ShareListener. The content view and the PopupWindow are built on the first show and reused,
 * and only the listener is replaced on each call. The fullscreen flag of the first show fixes the
 * window's size and animation for all later shows, while each call's own flag picks where the
 * window appears.
 */
package app.live.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class SharePopup implements View.OnClickListener {

    private ViewGroup contentView;
    private PopupWindow popupWindow;
    private Button btnSina, btnWechat, btnMoments, btnQq, btnQzone, btnCancel;
    private ShareListener shareListener;

    /**
     * If parent is null, the window is prepared but not shown.
     */
    public void show(Activity activity, View parent, boolean fullscreen, ShareListener listener) {
        shareListener = listener;
        if (contentView == null) {
            // The inflater comes from a system service whose name is decoded at runtime.
            LayoutInflater factory = (LayoutInflater)
                    activity.getSystemService(StringDecoder.decode(new byte[]{}));
            contentView = (ViewGroup) factory.inflate(2131428651, null);
            btnSina = (Button) contentView.findViewById(R.id.btn_share_sina);
            btnWechat = (Button) contentView.findViewById(R.id.btn_share_wechat);
            btnMoments = (Button) contentView.findViewById(R.id.btn_share_wechat_moments);
            btnQq = (Button) contentView.findViewById(R.id.btn_share_qq);
            btnQzone = (Button) contentView.findViewById(R.id.btn_share_qzone);
            btnCancel = (Button) contentView.findViewById(R.id.live_share_cancel);

            btnSina.setOnClickListener(this);
            btnWechat.setOnClickListener(this);
            btnMoments.setOnClickListener(this);
            btnQq.setOnClickListener(this);
            btnQzone.setOnClickListener(this);
            btnCancel.setOnClickListener(this);

        }

        if (popupWindow == null) {
            // Fullscreen gives a window with wrapped width and full height, shown later at the
            // right edge. Otherwise the window has full width and wrapped height, shown at the
            // bottom.
            if (fullscreen) {
                popupWindow = new PopupWindow(contentView,
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                popupWindow.setAnimationStyle(2131755021);
            } else {
                popupWindow = new PopupWindow(contentView,
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                popupWindow.setAnimationStyle(2131755020);
            }

            // A background drawable together with setOutsideTouchable lets a touch outside the
            // window dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Reads shareListener when dismissal happens, so the listener from the
                            // latest show is notified.
                            shareListener.onDismiss3();
                        }
                    });
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        if (parent != null) {

            if (!fullscreen) {
                // Gravity comes from this call's flag, even though the window's size was fixed by
                // the first call.
                popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            } else {
                popupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tracking hooks run before the buttons are matched by identity. A click on any other
        // view reports nothing.
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, SharePopup.class);
        if (v == btnSina) {
            shareListener.onPlatformSelected("SINA");
        } else if (v == btnWechat) {
            shareListener.onPlatformSelected(StringDecoder.decode(new byte[]{}));
        } else if (v == btnMoments) {
            shareListener.onPlatformSelected(StringDecoder.decode(new byte[]{}));
        } else if (v == btnQq) {
            shareListener.onPlatformSelected("QQ");
        } else if (v == btnQzone) {
            shareListener.onPlatformSelected(StringDecoder.decode(new byte[]{}));
        } else if (v == btnCancel) {
            shareListener.onCancel();
        }
    }

    /**
     * onDismiss3 comes from the window's dismiss listener and is separate from onCancel, which
     * only the cancel button triggers.
     */
    public interface ShareListener {
        void onPlatformSelected(String platform);

        void onCancel();

        void onDismiss3();
    }

}
