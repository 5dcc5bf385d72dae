/*
 * A full-screen, focusable popup built from a layout with three entries. Each entry first
 * dismisses the window and then calls the matching method of a single static callback; with no
 * callback set, a tap only dismisses. A tap on the window's background outside the entries just
 * dismisses it.
 */
package com.bilibili.bililive.videoliveplayer.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.live.ui.R;

/**
 * The floating window over the record button: its entries start a live recording, open the live
 * home or show the recording tip, through the callback that the start installs.
 */
public class RecordEntranceWindow extends PopupWindow {
    /** Where each entry of the window goes. */
    public interface EntranceCallback {
        void openDefault(Activity activity);

        void showTip(Activity activity);

        void openHome(Activity activity);
    }

    /**
     * Static, so one callback serves every window and stays until replaced; setting null leaves
     * the entries only closing the window.
     */
    private static EntranceCallback entranceCallback;

    public static void setEntranceCallback(EntranceCallback callback) {
        entranceCallback = callback;
    }

    public RecordEntranceWindow(final Activity activity, View anchor) {
        super(LayoutInflater.from(activity).inflate(R.layout.record_entrance_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View content = getContentView();
        content.findViewById(R.id.record_entrance_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the window closes even when no callback is set or the
                // callback throws.
                dismiss();
                if (entranceCallback != null) {
                    entranceCallback.openDefault(activity);
                }
            }
        });
        content.findViewById(R.id.record_entrance_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (entranceCallback != null) {
                    entranceCallback.openHome(activity);
                }
            }
        });
        content.findViewById(R.id.record_entrance_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (entranceCallback != null) {
                    entranceCallback.showTip(activity);
                }
            }
        });
        // Clicks that land on the content root outside the three entries close the window; the
        // entries' own listeners take their clicks.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
