/*
 * Runs the base size handling first, then passes the new and old sizes to the one listener, if one
 * is set.
 */
package tv.danmaku.bili.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the maker's widget library: the support RecyclerView that tells a listener when its size changes. */
public class RecyclerView extends android.support.v7.widget.RecyclerView {
    public interface OnSizeChangedListener {
        void onSizeChanged(android.support.v7.widget.RecyclerView view, int width, int height, int oldWidth, int oldHeight);
    }

    private OnSizeChangedListener sizeChangedListener;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(this, width, height, oldWidth, oldHeight);
        }
    }
}
