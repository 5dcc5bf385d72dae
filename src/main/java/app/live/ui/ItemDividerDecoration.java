/*
 * getItemOffsets reserves a strip of the divider's height under each item but the last, and onDraw
 * paints that strip light grey beneath every attached child that qualifies. Both use the same
 * test, so the space and the line always match.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin line under every item of a list but the last.
 */
public class ItemDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public ItemDividerDecoration(Context context) {
        paint.setColor(0xFFE7E7E7);
        // The density is cut to an int before halving: 1.5 gives 1/2 = 0 and so 1 pixel, 3.0 gives
        // 1, and 4.0 gives 2.
        height = Math.max(1, (int) context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A child at NO_POSITION gets no space, and the last item is judged against the state's
        // item count rather than the adapter's.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
            }
        }
    }
}
