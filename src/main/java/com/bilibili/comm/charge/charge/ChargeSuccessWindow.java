/*
 * Static helper that shows an alert dialog after a successful charge. Params carries the charge's
 * details. The message is filled only from amount and payExperiences, and the OK button just
 * closes the dialog.
 */
package com.bilibili.comm.charge.charge;

import android.app.Activity;
import android.app.AlertDialog;

import app.live.ui.R;

/** The window shown once a charge has gone through: the batteries given and the experience gained. */
public final class ChargeSuccessWindow {
    /**
     * The private constructor means the class is used only through the static show method.
     */
    private ChargeSuccessWindow() {
    }

    /** The charge that went through. */
    public static class Params {
        public final String orderNo;
        public final int avid;
        public final int uid;
        public final String title;
        public final String payExperiences;
        public final int amount;
        public final String count;

        /**
         * Parameter order matters to callers: avid, uid and amount are ints, and count is a
         * String.
         */
        public Params(String orderNo, int avid, int uid, String title, String payExperiences, int amount, String count) {
            this.orderNo = orderNo;
            this.avid = avid;
            this.uid = uid;
            this.title = title;
            this.payExperiences = payExperiences;
            this.amount = amount;
            this.count = count;
        }
    }

    /**
     * The format arguments go in the order the string resource expects: amount first, then
     * payExperiences. A null click listener lets the OK button simply dismiss the dialog.
     */
    public static void show(Activity activity, Params params) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.charge_success_title)
                .setMessage(activity.getString(R.string.charge_success_message, params.amount, params.payExperiences))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
