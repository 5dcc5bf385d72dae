/*
 * Shows a list of key–label pairs as centred text rows in a RecyclerView, and reports the adapter
 * position of a tapped row to one OnMenuItemSelectedListener, which can be set or replaced at any
 * time.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of a bottom-sheet menu: each row shows its label and reports its position when tapped.
 */
public class MoreMenuAdapter extends RecyclerView.Adapter<MoreMenuAdapter.RowHolder> {
    private final Context context;
    /**
     * Only each pair's value, the label, is shown here; callers map the reported position back to
     * the pair and its key.
     */
    private final List<? extends ValuePair<Integer, String>> items;
    private OnMenuItemSelectedListener listener;

    public MoreMenuAdapter(Context context, List<? extends ValuePair<Integer, String>> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // 16 dp turned into pixels; at density 3.0 each side gets 48 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position).value);
        // The position is read when the row is tapped, not when it is bound, so it stays right
        // after rows move; a row that was removed but is still on screen reports
        // RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at tap time, so one set after binding still receives
                // taps, and taps before any is set do nothing.
                if (listener != null) {
                    listener.onMenuItemSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows rather than failing.
        return items == null ? 0 : items.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
