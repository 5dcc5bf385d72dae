package app.live.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The player's title bar: a container of its layout whose first text view shows the playback's title. */
public class SidePanel extends ControlPanel {

    public void setTitle(String title) {
        TextView text = view == null ? null : findText(view);
        if (text != null) {
            text.setText(title);
        }
    }

    private static TextView findText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                return (TextView) child;
            }
        }
        return null;
    }
}
