/*
 * RecyclerView adapter that shows a label for each item and keeps one item selected at a time.
 * Every row is a text holder. Binding stores the row position in the view's tag and marks the row
 * selected when it matches selectedPosition. A tap reads that tag, moves the selection, refreshes
 * the old and new rows and passes the new position to the listener.
 */
package app.live.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleSelectAdapter<T> extends RecyclerView.Adapter {

    /**
     * Starts at 0, so the first row shows as selected until another is chosen.
     */
    private int selectedPosition;
    private List<T> items;
    private SelectionListener listener;

    public SingleSelectAdapter() {
        // Ids are positions, so ids stay stable only while items are not reordered or inserted.
        setHasStableIds(true);
        items = new ArrayList<>();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same type, which createHolder matches; any other type gets null.
        return 10;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseRecyclerAdapter2.BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        if (10 == viewType) {
            return TextHolder.create(parent);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecyclerAdapter2.BaseViewHolder) holder, position);
    }

    protected abstract String getLabel(T item);

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void bindHolder(BaseRecyclerAdapter2.BaseViewHolder holder, int position) {
        holder.itemView.setOnClickListener(clickListener);
        // The tag carries the position to the shared click listener, so it is rewritten on every
        // bind.
        holder.itemView.setTag(position);
        holder.itemView.setSelected(selectedPosition == position);
        holder.bindData(getLabel(getItem(position)));
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, SingleSelectAdapter.class);
            v.setSelected(true);
            int position = (int) v.getTag();
            setSelectedPosition(position);
            if (listener != null) {
                listener.onSelected(selectedPosition);
            }
        }
    };

    public void clearItems() {
        items.clear();
    }

    /**
     * A null or empty list is ignored, so this cannot empty the adapter. The given list is kept as
     * is, not copied.
     */
    public void setItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    private T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Example: moving from 2 to 5 refreshes row 2 to unselect it and row 5 to select it, while
     * choosing the current position refreshes only that row.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            int oldPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(oldPosition);
        }

        notifyItemChanged(position);
    }

    public interface SelectionListener {
        void onSelected(int position);
    }

    public static class TextHolder extends BaseRecyclerAdapter2.BaseViewHolder {

        public TextHolder(View itemView) {
            super(itemView);
        }

        static TextHolder create(ViewGroup parent) {
            return new TextHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_app_list_item_text2, parent, false));
        }

        @Override
        public void bindData(Object item) {
            ((TextView) itemView).setText(item.toString());
        }
    }
}
