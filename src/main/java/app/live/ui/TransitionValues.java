package app.live.ui;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/** The values a transition captured for one view: its properties by name. */
public class TransitionValues {
    public View view;
    public final Map<String, Object> values = new HashMap<>();

    @Override
    public boolean equals(Object other) {
        return other instanceof TransitionValues && view == ((TransitionValues) other).view
                && values.equals(((TransitionValues) other).values);
    }

    @Override
    public int hashCode() {
        return 31 * (view == null ? 0 : view.hashCode()) + values.hashCode();
    }
}
