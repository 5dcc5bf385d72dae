package app.live.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

/**
 * Stand-in for the click-tracking hooks an analytics agent puts into every listener: the program
 * reports each click, check and touch here; nothing is recorded or sent.
 */
public class ClickTracker {

    protected ClickTracker() {
    }

    public static void onClick(View view) {
    }

    public static void onClick(DialogInterface dialog, int which) {
    }

    public static void onLongClick(View view) {
    }

    public static void trackLongClick(View view) {
    }

    public static void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onCheckedChanged(CompoundButton button, boolean isChecked) {
    }

    public static void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    public static void track(CompoundButton button, boolean isChecked) {
    }

    public static void track(SeekBar seekBar) {
    }

    public static void trackTouch(SeekBar seekBar) {
    }
}
