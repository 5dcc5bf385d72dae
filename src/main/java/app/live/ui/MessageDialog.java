/*
 * Builds a simple message dialog through a Builder: each Builder setter writes into one
 * DialogParams, and build passes it to the private constructor, which inflates params.layoutId and
 * fills in the close icon, action button, icon and message. Later setter calls overwrite earlier
 * ones, and a button gets a click handler only if a listener was set. Clicks go to the caller's
 * DialogInterface listeners, and the dialog itself never dismisses on a click.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public class MessageDialog extends Dialog {
    private MessageDialog(final DialogParams params) {
        super(params.context);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // The layout must contain action_btn, loading_image and tv_loading, because each one is
        // cast and used unconditionally below.
        View view = LayoutInflater.from(params.context).inflate(params.layoutId, null);
        window.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

        // Without a neutral listener the close icon stays visible but has no click handler.
        View neutralButton = ViewHelper.findChildView(view, R.id.iv_close);
        if (params.neutralListener != null) {
            neutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, MessageDialog.class);
                    // Listeners receive this dialog and the standard button constant; dismissing
                    // is up to them.
                    params.neutralListener.onClick(MessageDialog.this, BUTTON_NEUTRAL);
                }
            });
        }
        Button positiveButton = (Button) ViewHelper.findChildView(view, R.id.action_btn);
        positiveButton.setText(params.positiveText);
        if (params.positiveListener != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, MessageDialog.class);
                    params.positiveListener.onClick(MessageDialog.this, BUTTON_POSITIVE);
                }
            });
        }
        // Null or empty text hides the button, even when a listener was attached.
        if (TextUtils.isEmpty(params.positiveText)) {
            positiveButton.setVisibility(View.GONE);
        }
        ImageView messageIcon = (ImageView) ViewHelper.findChildView(view, R.id.loading_image);
        messageIcon.setImageResource(params.iconRes);
        TextView messageView = (TextView) ViewHelper.findChildView(view, R.id.tv_loading);
        messageView.setText(params.message);
        if (TextUtils.isEmpty(params.message)) {
            messageView.setVisibility(View.GONE);
        }


        setCancelable(params.cancelable);
        setCanceledOnTouchOutside(params.canceledOnTouchOutside);

    }

    /**
     * A plain holder filled by Builder; both cancel flags default to true, and the Builder
     * constructor sets iconRes to the common error picture.
     */
    static class DialogParams {
        Context context;
        CharSequence message;
        int iconRes;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        CharSequence positiveText;
        OnClickListener positiveListener;
        OnClickListener neutralListener;
        int layoutId;
    }
    public static class Builder {
        DialogParams params = new DialogParams();
        public Builder(Context context) {
            params.context = context;
            params.iconRes = R.drawable.bangumi_pic_common_error;
        }

        public Builder setNeutralListener(OnClickListener listener) {
            params.neutralListener = listener;
            return this;
        }

        /**
         * Overrides the icon unconditionally, unlike setOptionalMessageIcon, which keeps the
         * current icon when given null.
         */
        public Builder setMessageAndIcon(CharSequence message, int icon) {
            params.iconRes = icon;
            params.message = message;
            return this;
        }
        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public Builder setOptionalMessageIcon(CharSequence message, @Nullable Integer iconRes) {
            params.message = message;
            if (iconRes != null) {
                params.iconRes = iconRes;
            }
            return this;
        }

        /**
         * Formats the message and link into the error-with-link string resource and switches the
         * icon to the network error picture; a later icon setter can still replace it.
         */
        public Builder setFormattedMessage(String message, String link) {
            params.message = params.context.getString(R.string.bangumi_error_with_link, message, link);
            params.iconRes = R.drawable.bangumi_pic_net_error;
            return this;
        }

        /**
         * Besides setting the outside-touch flag, this also selects the baffle layout; it is the
         * only place the Builder assigns layoutId.
         */
        public Builder setCanceledOnTouchOutside2(boolean cancel) {
            this.params.layoutId = R.layout.bangumi_dialog_baffle;
            params.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelable2(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * Each call makes a new dialog from the same params object.
         */
        public MessageDialog build() {
            return new MessageDialog(params);
        }
    }
}
