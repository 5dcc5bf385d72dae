package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The view holder of {@link AdapterHost}: a RecyclerView holder that knows the adapter it was made by.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected final Context context;
    /** The item's view, under the name the column adapters use. */
    protected final View contentView;
    private final AdapterHost adapter;

    public BaseViewHolder(View itemView) {
        this(itemView, null);
    }

    public BaseViewHolder(View itemView, AdapterHost adapter) {
        super(itemView);
        this.adapter = adapter;
        this.context = itemView.getContext();
        this.contentView = itemView;
    }

    /** Shows one item: holders that are bound through this form override it. */
    public void bind(Object data) {
    }

    public AdapterHost getAdapter() {
        return adapter;
    }

    public int getItemType() {
        return getItemViewType();
    }

    public int getViewType() {
        return getItemViewType();
    }

    public AdapterHost getHost() {
        return adapter;
    }
}
