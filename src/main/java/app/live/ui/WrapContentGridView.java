/*
 * A GridView that measures itself tall enough to hold every row, instead of limiting itself to the
 * height its parent offers.
 */
package app.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrapContentGridView extends GridView {
    public WrapContentGridView(Context context) {
        super(context);
    }

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a very large height limit so that all rows are laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 (1073741823) is the largest size a MeasureSpec can carry, because
        // its top two bits hold the mode. With AT_MOST, GridView reports the full height of its
        // content.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
