/*
 * Wraps an AlertDialog.Builder: the setters pass on to it and return this for chaining, show()
 * builds and shows the dialog and keeps it, and dismiss() and getDialog() act on that kept dialog,
 * so they depend on show() having run first.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Builds and shows a message dialog of the live screens; each button's listener gets the builder back
 * so that it can dismiss the dialog.
 */
public class DialogBuilder {

    /** Hears a button of the dialog. */
    public interface ButtonListener {
        void onClick(DialogBuilder dialog);
    }

    /** Hears the button that cancels. */
    public interface DialogCancelListener extends ButtonListener {
    }

    private final AlertDialog.Builder builder;
    /**
     * Null until show(); each show() builds a new dialog from the builder and replaces the one
     * kept here.
     */
    private AlertDialog dialog;

    /** Style 1 shows one button, style 2 two; both build the same dialog. */
    public DialogBuilder(Context context, int style) {
        builder = new AlertDialog.Builder(context);
    }

    public DialogBuilder setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public DialogBuilder setTitleText(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public DialogBuilder setMessage(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public DialogBuilder setContentText(int messageId) {
        return setMessage(messageId);
    }

    public DialogBuilder setContentView(View view) {
        builder.setView(view);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, ButtonListener listener) {
        builder.setPositiveButton(textId, wrap(listener));
        return this;
    }

    public DialogBuilder setNegativeButton(int textId, ButtonListener listener) {
        builder.setNegativeButton(textId, wrap(listener));
        return this;
    }

    public DialogBuilder setButton(int textId, ButtonListener listener) {
        builder.setNeutralButton(textId, wrap(listener));
        return this;
    }

    private DialogInterface.OnClickListener wrap(final ButtonListener listener) {
        // A null listener gives a null click listener, so the button still shows but runs no code
        // of its own.
        if (listener == null) {
            return null;
        }
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The wrapper drops the DialogInterface and the button index and hands the
                // listener this builder instead, so the listener reaches the dialog through
                // getDialog() or dismiss().
                listener.onClick(DialogBuilder.this);
            }
        };
    }

    public DialogBuilder show() {
        dialog = builder.show();
        return this;
    }

    public void dismiss() {
        // Before show() there is no dialog, so dismissing then does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
