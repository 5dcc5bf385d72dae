/*
 * Shows a dialog about a live search source. The static show method builds a SourceDialog, stores
 * the source id on it and displays it, and does nothing for a null context. Each time the dialog
 * appears it reports an analytics event carrying the source id. The left and right buttons each
 * open a router dialog with id 12450, report another event with the source id and dismiss, while
 * the close button only dismisses. setSourceId must run before show so that the reported id is
 * set.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

public class LiveSearchDialogs {
    public static void show(Context context, int searchSourceId) {
        if (context != null) {
            LiveSearchDialogs.SourceDialog dialog = new LiveSearchDialogs.SourceDialog(context);
            dialog.setSourceId(searchSourceId);
            dialog.show();
        }
    }

    @Instrumented
    static class SourceDialog extends BaseDialog<LiveSearchDialogs.SourceDialog> implements View.OnClickListener {
        private ImageView closeButton;
        private TextView rightButton;
        private TextView leftButton;
        private int sourceId;

        SourceDialog(Context context) {
            super(context);
            this.setWidthRatio(0.85F);
            // The listener reads sourceId when the dialog appears, not at construction, so the id
            // set after the constructor returns is the one reported.
            this.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Analytics4.reportWithExtras(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(sourceId)});
                }
            });
        }

        @Override
        public View createView() {
            // Inflated with a null root, so layout parameters on the layout's root element are not
            // applied from a parent.
            View view = LayoutInflater.from(this.getContext()).inflate(R.layout.bili_app_dialog_live_search_source, null);
            this.leftButton = (TextView) view.findViewById(R.id.btn_left);
            this.rightButton = (TextView) view.findViewById(R.id.btn_right);
            this.closeButton = (ImageView) view.findViewById(R.id.btn_close);
            this.leftButton.setOnClickListener(this);
            this.rightButton.setOnClickListener(this);
            this.closeButton.setOnClickListener(this);
            return view;
        }

        public void onViewShown() {

        }

        public void setSourceId(int id) {
            this.sourceId = id;
        }

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);CrashTrail.getInstance().onClickEventEnter(v,LiveSearchDialogs.class);
            // When no Activity can be found behind the dialog's context, every click is ignored,
            // including the close button.
            Activity activity = ColorUtils3.findActivity(this.getContext());
            if (activity != null) {
                if (v.getId() == R.id.btn_left) {
                    // The left button uses the notice-dialog route and the right button the plain
                    // dialog route, both with the same id.
                    LiveRouter.showNoticeDialogById(activity, 12450);
                    Analytics4.reportWithExtras(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(this.sourceId)});
                    this.dismiss();
                } else if (v.getId() == R.id.btn_right) {
                    LiveRouter.showDialogById(activity, 12450);
                    Analytics4.reportWithExtras(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(this.sourceId)});
                    this.dismiss();
                } else if (v.getId() == R.id.btn_close) {
                    this.dismiss();
                }
            }

        }
    }
}
