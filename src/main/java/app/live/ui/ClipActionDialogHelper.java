/*
 * Shows a dialog for one clip video with three controls: an action button, a login button and a
 * close icon. show builds the dialog, stores the video id and displays it. The id is attached to
 * the analytics reports sent when the dialog appears and when the action or login button is
 * pressed. Each button ends by dismissing the dialog. Login first opens the account web page for a
 * result, so the calling Activity receives that result rather than the dialog.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bilibililive.uibase.account.LiveAccountWebViewActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

public class ClipActionDialogHelper {

    /**
     * A null context is ignored and no dialog is created. setVideoId runs before show, so the show
     * listener already reads the right id.
     */
    public static void show(Context context, int videoId) {
        if (context != null) {
            ClipActionDialog dialog = new ClipActionDialog(context);
            dialog.setVideoId(videoId);
            dialog.show();
        }
    }

    @Instrumented
    static class ClipActionDialog extends BaseDialog<ClipActionDialog> implements View.OnClickListener {

        private TextView actionButton;
        private TextView loginButton;
        private ImageView closeButton;
        private int videoId;

        ClipActionDialog(Context context) {
            super(context);
            this.setWidthRatio(0.85f);
            this.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // videoId is read when the dialog appears, not when this listener is created,
                    // so an id set after construction but before show is the one reported.
                    AnalyticsReporter.report(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), String.valueOf(videoId));
                }
            });
        }

        @Override
        public View createView() {
            // Each of the three clickable views found below routes its clicks to this dialog's
            // onClick.
            View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_clip_verify_reply, null);
            actionButton = (TextView) root.findViewById(R.id.tv_action);
            loginButton = (TextView) root.findViewById(R.id.tv_login);
            closeButton = (ImageView) root.findViewById(R.id.close);
            actionButton.setOnClickListener(this);
            loginButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            return root;
        }

        public void setVideoId(int videoId) {
            this.videoId = videoId;
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, ClipActionDialogHelper.class);
            // If no Activity can be found behind the context, every button does nothing and the
            // dialog stays open, close included.
            Activity activity = ColorUtils3.getActivity(getContext());
            if (activity == null) {
                return;
            }
            if (v.getId() == R.id.tv_action) {
                // The action button reports statistic event 12450 and an analytics event, then
                // closes the dialog.
                ClipStatistics.reportEvent(getContext(), 12450);
                AnalyticsReporter.report(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), String.valueOf(videoId));
                dismiss();
            } else if (v.getId() == R.id.tv_login) {
                // The login page starts from the Activity with request code 12450, so the result
                // arrives in that Activity's onActivityResult. This dialog is dismissed right away
                // and never sees it.
                activity.startActivityForResult(LiveAccountWebViewActivity.createIntent(activity), 12450);
                AnalyticsReporter.report(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), String.valueOf(videoId));
                dismiss();
            } else if (v.getId() == R.id.close) {
                dismiss();
            }
        }
    }
}
