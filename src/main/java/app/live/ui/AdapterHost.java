package app.live.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * The base RecyclerView adapter whose holders are {@link BaseViewHolder}s.
 * Subclasses make holders in {@link #createHolder}, bind them in {@link #bindHolder}
 * and may set listeners on each new holder in {@link #bindItemListeners}; a
 * {@link HolderAttachListener} is told of each new holder too.
 */
public abstract class AdapterHost extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private HolderAttachListener attachListener;

    public abstract BaseViewHolder createHolder(ViewGroup parent, int viewType);

    public abstract void bindHolder(BaseViewHolder holder, int position, View itemView);

    public void bindItemListeners(BaseViewHolder holder) {
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = createHolder(parent, viewType);
        bindItemListeners(holder);
        if (attachListener != null && holder != null) {
            attachListener.onHolderAttached(holder);
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position, holder.itemView);
    }

    public void setAttachListener(HolderAttachListener listener) {
        this.attachListener = listener;
    }

    public void setHolderAttachListener(HolderAttachListener listener) {
        this.attachListener = listener;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void notifyRangeInserted(int start, int count) {
        notifyItemRangeInserted(start, count);
    }
}
