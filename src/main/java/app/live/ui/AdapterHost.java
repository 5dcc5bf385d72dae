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
        BaseViewHolder footer = createFooterHolder(parent, viewType);
        if (footer != null) {
            return footer;
        }
        BaseViewHolder holder = createHolder(parent, viewType);
        bindItemListeners(holder);
        if (attachListener != null && holder != null) {
            attachListener.onHolderAttached(holder);
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!bindFooterHolder((BaseViewHolder) holder, position)) {
            bindHolder((BaseViewHolder) holder, position, holder.itemView);
        }
    }

    /** A list's own rows (a loading footer) that subclasses don't make; null for theirs. */
    BaseViewHolder createFooterHolder(ViewGroup parent, int viewType) {
        return null;
    }

    boolean bindFooterHolder(BaseViewHolder holder, int position) {
        return false;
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

    public void refresh() {
        notifyDataChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void notifyRangeInserted(int start, int count) {
        notifyItemRangeInserted(start, count);
    }
}
