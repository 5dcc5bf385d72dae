/*
 * Shows a list of strings from a string array resource as single-line, centered text rows in a
 * RecyclerView, and reports the tapped string to an ItemSelectListener. onCreateViewHolder builds
 * an empty horizontal row of fixed height, ItemHolder fills it with a TextView, and
 * onBindViewHolder sets the text and click handler. The listener can be set at any time, because a
 * click reads the field when it happens.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public class ChoiceListAdapter extends RecyclerView.Adapter {

    private String[] items;
    private ItemSelectListener listener;
    /**
     * Row height in pixels, converted once from 45 dp; at a display density of 2 this is 90 px.
     */
    private int itemHeight;

    public ChoiceListAdapter(Context context) {
        items = context.getResources().getStringArray(2130903059);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public int getItemCount() {
        // A null array yields zero rows rather than failing.
        return items == null ? 0 : items.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.label.setText(items[position]);
        // Each bind sets a new click handler, replacing the one from the row's earlier position,
        // and the captured position picks the string that is sent.
        itemHolder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ChoiceListAdapter.class);
                // Both trackers still record the click when no listener is set; only the callback
                // is skipped.
                if (listener != null) {
                    listener.onItemSelected(items[position]);
                }
            }
        });
    }

    public void setOnItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight)
        );
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        return new ItemHolder(layout);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView label;

        public ItemHolder(View itemView) {
            super(itemView);
            TextView tv = new TextView(itemView.getContext());
            tv.setBackgroundResource(2131234669);
            // Zero width with weight 1 lets the text view take the whole row width, and matching
            // the row height lets its background cover the full row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            tv.setLayoutParams(lp);
            tv.setMaxLines(1);
            tv.setTextColor(itemView.getContext().getResources().getColor(2131100711));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            ((ViewGroup) itemView).addView(tv);
            label = tv;
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(String option);
    }
}
