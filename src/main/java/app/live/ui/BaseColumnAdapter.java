/*
 * Base RecyclerView adapter that shows items as single text rows and tracks one selected row.
 * Subclasses supply getItemText to turn an item into the row label. getItemViewType returns 10,
 * which createItemHolder maps to a TextViewHolder. bindViewHolder stores each row's position as
 * the view's tag and attaches one shared click listener. That listener reads the tag, moves the
 * selection through setSelectedPosition and then tells the OnItemSelectedListener.
 * selectedPosition is the shared state that decides which bound row is drawn selected.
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

public abstract class BaseColumnAdapter<T> extends RecyclerView.Adapter {
    /**
     * One listener instance serves every row. It reads the row position from the Integer tag set
     * in bindViewHolder and updates the selection before notifying the listener, so the callback
     * receives the new selectedPosition.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClickTracker.onClick(view);
            CrashTrail.getInstance().onClickEventEnter(view,BaseColumnAdapter.class);
            view.setSelected(true);
            int position = (Integer) view.getTag();
            setSelectedPosition(position);
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(selectedPosition);
            }
        }
    };
    private List<T> items;
    /**
     * -1 means no row is selected; bindViewHolder compares each position against this value.
     */
    private int selectedPosition = -1;

    /**
     * Stable ids are enabled and getItemId returns the position, so item ids equal adapter
     * positions.
     */
    BaseColumnAdapter() {
        super();
        setHasStableIds(true);
        items = new ArrayList<>();
    }

    private T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only view type 10 is handled; any other type yields null.
     */
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (10 == viewType) {
            return TextViewHolder.create(parent);
        }
        return null;
    }

    protected abstract String getItemText(T item);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    private OnItemSelectedListener itemSelectedListener;

    /**
     * Each bind rewrites the tag, so the click listener reads the row's current position. The
     * selected state is recomputed so a recycled view does not keep another row's selection.
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {
        holder.contentView.setOnClickListener(clickListener);
        holder.contentView.setTag(position);
        holder.contentView.setSelected(selectedPosition == position);
        holder.bind(getItemText(getItem(position)));
    }

    /**
     * A null or empty list is ignored and the current items stay. Otherwise the adapter keeps the
     * given list object itself and redraws all rows.
     */
    public void setItems(List<T> items) {
        if (items != null && !items.isEmpty()) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 10;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * The old row is refreshed first so it loses the selected look, then the new row. Example:
     * moving from 2 to 5 refreshes 2 and then 5; choosing 5 again refreshes only 5.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            int prePos = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(prePos);
        }
        notifyItemChanged(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    static class TextViewHolder extends BaseViewHolder {

        TextViewHolder(View itemView) {
            super(itemView);
        }

        static TextViewHolder create(ViewGroup parent) {
            return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131428576, parent, false));
        }

        @Override
        public void bind(Object data) {
            ((TextView) contentView).setText(data.toString());
        }
    }


    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

}
