package app.live.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.R;

/**
 * A tip that floats over the activity's content at the given edge until it is tapped.
 */
public class FloatingTipView extends TextView {

    public FloatingTipView(Activity activity) {
        super(activity);
        setText(R.string.live_floating_tip);
    }

    public void showAt(Activity activity, int gravity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }
}
