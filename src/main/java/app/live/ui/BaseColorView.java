package app.live.ui;

import android.content.Context;
import android.view.View;

/** A plain view filled with one colour, which applyColor changes. */
public class BaseColorView extends View {
    public BaseColorView(Context context) {
        super(context);
    }

    public void applyColor(int color) {
        setBackgroundColor(color);
    }
}
