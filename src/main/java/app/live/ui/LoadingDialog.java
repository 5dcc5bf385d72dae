/*
 * Shows a modal spinner with a message: showLoading builds and shows the dialog, and the image's
 * frame animation runs between onStart and onStop.
 */
package app.live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    ImageView loadingImage;
    TextView messageView;

    private LoadingDialog(Context context, CharSequence message, boolean cancelable) {
        super(context);
        Window window = getWindow();
        // Colour 0 is fully transparent, so only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Window features must be requested before content is set, so this has to come before
        // setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.bangumi_dialog_loading, null);
        window.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        loadingImage = (ImageView) ViewHelper.findChildView(view, R.id.loading_image);
        messageView = (TextView) ViewHelper.findChildView(view, R.id.tv_loading);
        messageView.setText(message);
        setCancelable(cancelable);
        // Back can cancel when cancelable is true, but touches outside never do.
        setCanceledOnTouchOutside(false);
    }
    public static LoadingDialog showLoading(Activity activity, CharSequence message, boolean cancelable) {
        // The dialog is returned so the caller can dismiss it later.
        LoadingDialog dialog = new LoadingDialog(activity, message, cancelable);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Drawable drawable = loadingImage.getDrawable();
        // Starts the frame animation only when the image's drawable is an AnimationDrawable;
        // instanceof is already false for null.
        if(drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Drawable drawable = loadingImage.getDrawable();
        if(drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }
}
