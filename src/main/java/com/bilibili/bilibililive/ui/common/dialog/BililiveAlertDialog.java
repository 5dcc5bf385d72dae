/*
 * Builds an AlertDialog through a fluent Builder that configures one dialog created up front and
 * hands it back from build; messages and button texts come from resource ids resolved against that
 * dialog's context.
 */
package com.bilibili.bilibililive.ui.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The streaming side's alert dialog: icon, message and two buttons whose listeners get the dialog. */
public class BililiveAlertDialog extends AlertDialog {

    /**
     * Package-private, so code outside this package gets instances only through Builder.
     */
    BililiveAlertDialog(Context context) {
        super(context);
    }

    public interface OnClickListener {
        void onClick(BililiveAlertDialog dialog);
    }

    public static class Builder {
        /**
         * Created in the Builder constructor, so every setter changes this same instance and
         * calling build more than once returns that one dialog.
         */
        private final BililiveAlertDialog dialog;

        public Builder(Context context) {
            dialog = new BililiveAlertDialog(context);
        }

        public Builder setIcon(int iconId) {
            dialog.setIcon(iconId);
            return this;
        }

        public Builder setMessage(int messageId) {
            dialog.setMessage(dialog.getContext().getText(messageId));
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            return setButton(BUTTON_NEGATIVE, textId, listener);
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setButton(BUTTON_POSITIVE, textId, listener);
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public BililiveAlertDialog build() {
            return dialog;
        }

        /**
         * Wraps the listener so it receives this dialog instead of the DialogInterface and button
         * index; the listener must not be null, since the wrapper calls it on every click.
         */
        private Builder setButton(int which, int textId, final OnClickListener listener) {
            dialog.setButton(which, dialog.getContext().getText(textId), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int w) {
                    listener.onClick(dialog);
                }
            });
            return this;
        }
    }
}
