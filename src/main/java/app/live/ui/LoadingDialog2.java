/*
 * Shows a modal loading dialog with a message and an animated icon through the static show method,
 * the only way to construct it. The window is made transparent and untitled so only the inflated
 * layout appears. The icon animation runs only while the dialog is started, from onStart to
 * onStop.
 */
package app.live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

class LoadingDialog2 extends Dialog {
    ImageView iconView;
    TextView messageView;
    private LoadingDialog2(Context context, CharSequence message, boolean cancelable) {
        super(context);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestFeature must run before setContentView below; Android throws if a feature is
        // requested after content is added.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        window.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

        iconView = (ImageView) view.findViewById(R.id.loading_icon);
        messageView = (TextView) view.findViewById(R.id.text);
        messageView.setText(message);

        LoadingDialog2.this.setCancelable(cancelable);
        // The cancelable flag only controls the back key; touching outside never dismisses the
        // dialog.
        LoadingDialog2.this.setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog2 show(Activity activity, CharSequence message, boolean cancelable) {
        LoadingDialog2 dlg = new LoadingDialog2(activity, message, cancelable);
        dlg.show();
        return dlg;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The animation starts only when the icon's drawable is an AnimationDrawable; any other
        // drawable is left alone.
        Drawable drawable = iconView.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the same animation so it does not keep running while the dialog is not shown.
        Drawable drawable = iconView.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }
}
