package app.live.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

/** A square action button of the clip page (the action a share hands back). */
public class ClipActionView extends ImageView {

    public ClipActionView(Context context) {
        super(context);
    }

    public void setSize(Context context, int sizeDp) {
        int size = (int) (sizeDp * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(size, size));
    }
}
