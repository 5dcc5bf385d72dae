package app.live.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/** The path of a view in its window: each view from the root down as its class name and index in its parent. */
public class ViewPathBuilder {
    private final View view;

    public ViewPathBuilder(View view) {
        this.view = view;
    }

    public String build() {
        StringBuilder path = new StringBuilder();
        View current = view;
        while (current != null) {
            ViewParent parent = current.getParent();
            String step = current.getClass().getSimpleName();
            if (parent instanceof ViewGroup) {
                step += "[" + ((ViewGroup) parent).indexOfChild(current) + "]";
            }
            path.insert(0, path.length() == 0 ? step : step + "/");
            current = parent instanceof View ? (View) parent : null;
        }
        return path.toString();
    }
}
