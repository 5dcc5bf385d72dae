/*
 * Adds factory methods and several alias setters to ProgressDialog. Each setter forwards its
 * argument unchanged to setMessage, setIndeterminate or setProgressStyle, so any alias of a group
 * has the same effect as the others.
 */
package app.live.ui;

import android.app.ProgressDialog;
import android.content.Context;

/** The program's loading dialog: a spinner with a message, over the platform's ProgressDialog. */
public class LoadingDialog3 extends ProgressDialog {

    public LoadingDialog3(Context context) {
        super(context);
    }

    /**
     * Builds the dialog but does not show it.
     */
    public static LoadingDialog3 create(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        LoadingDialog3 dialog = new LoadingDialog3(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        return dialog;
    }

    /**
     * Cancelable is set before show, so it already applies when the dialog first appears.
     */
    public static LoadingDialog3 show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        LoadingDialog3 dialog = create(context, title, message, indeterminate);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public void setLoadingText(CharSequence text) {
        setMessage(text);
    }

    public void setLoadingMessage(CharSequence text) {
        setMessage(text);
    }

    public void setMessageText(CharSequence text) {
        setMessage(text);
    }

    /**
     * The argument goes straight to setIndeterminate, so true gives a spinner with no measured
     * progress.
     */
    public void setShowProgress(boolean indeterminate) {
        setIndeterminate(indeterminate);
    }

    public void setIndeterminateMode(boolean indeterminate) {
        setIndeterminate(indeterminate);
    }

    public void setIndeterminateProgress(boolean indeterminate) {
        setIndeterminate(indeterminate);
    }

    /**
     * The same as setShowProgress.
     */
    public void setLoadingIndicatorEnabled(boolean indeterminate) {
        setIndeterminate(indeterminate);
    }

    /**
     * Takes one of ProgressDialog's style constants, such as STYLE_SPINNER or STYLE_HORIZONTAL.
     */
    public void setStyle(int style) {
        setProgressStyle(style);
    }

    public void setType(int style) {
        setProgressStyle(style);
    }

    public void setMode(int style) {
        setProgressStyle(style);
    }
}
