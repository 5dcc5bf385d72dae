package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A list adapter of one item layout: a subclass names the layout and binds each item into its holder. */
public abstract class BaseAdapter2<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected final Context context;
    protected List<T> items;

    public BaseAdapter2(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /** The item layout. */
    public int getLayoutRes() {
        return getLayoutId();
    }

    /** The item layout, under its other name. */
    public int getLayoutId() {
        return 0;
    }

    protected abstract void bindItem(BaseViewHolder holder, int position, T item);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayoutRes(), parent, false);
        return new BaseViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder, position, items != null && position < items.size() ? items.get(position) : null);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
