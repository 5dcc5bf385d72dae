/*
 * Shows a banner that inflates its own layout, attaches to a FrameLayout parent at 40dp high and
 * removes itself three seconds later through a posted Runnable; detaching from the window clears
 * any pending removal.
 */
package app.live.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class AutoHideBanner extends RelativeLayout {

    private Handler handler = new Handler();

    public AutoHideBanner(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.banner_auto_hide, this, true);
        setBackgroundColor(getResources().getColor(R.color.bg_banner));
    }

    private void scheduleAutoHide() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, 3000L);
    }

    public void hide() {
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    public void show(ViewGroup parent, int gravity) {
        final float density = getResources().getDisplayMetrics().density;
        // Any parent that is not a FrameLayout gets nothing: no view is added and no hide is
        // scheduled.
        if (parent instanceof FrameLayout) {
            // The 40dp height is converted to pixels and truncated, so a density of 2.75 gives 110
            // px.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density));
            layoutParams.gravity = gravity;
            parent.addView(this, layoutParams);
            scheduleAutoHide();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the pending hide so it does not run after the banner has left the window.
        handler.removeCallbacksAndMessages(null);
    }
}
