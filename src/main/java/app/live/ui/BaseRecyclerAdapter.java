/*
 * Adapts a list of items to RecyclerView rows. Each item's view type selects a layout resource
 * from the subclass, that layout is inflated into a BaseViewHolder, and the subclass fills the
 * holder in bindViewHolder. Items that are not a TypedItem all share view type 0. The nested
 * holder adds chainable setters that look up child views by id.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter of several item layouts: each item's type (a {@link TypedItem}'s) picks the layout that
 * {@link #getLayoutResId} names, and a subclass binds the item into the holder made from it.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    protected List<T> items;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        // A null list becomes an empty one so that getItemCount and get never meet null. A given
        // list is kept as it is, not copied, so outside changes show only after a notify.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public abstract int getLayoutResId(int viewType);

    protected abstract void bindViewHolder(BaseViewHolder holder, int position, T item);

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView attaches
        // the view itself.
        return new BaseViewHolder(context, LayoutInflater.from(context).inflate(getLayoutResId(viewType), parent, false));
    }

    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateHolder's return type makes every holder this adapter
        // creates a BaseViewHolder.
        bindViewHolder((BaseViewHolder) holder, position, items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        // getLayoutResId must therefore answer for type 0 whenever the list holds plain items.
        return item instanceof TypedItem ? ((TypedItem) item).getType() : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        // Rebinds every row, since no finer change is known.
        notifyDataSetChanged();
    }

    /** The holder of one item: finds the item's views by id and sets what they show. */
    public static class BaseViewHolder extends BaseAdapter2.BaseViewHolder {
        public BaseViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        public View getView(int id) {
            return findView(id);
        }

        public BaseViewHolder setText(int id, String text) {
            super.setText(id, text);
            return this;
        }

        public BaseViewHolder setVisible(int id, boolean visible) {
            // GONE rather than INVISIBLE, so a hidden view gives up its space.
            findView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        public BaseViewHolder setImageUrl(int id, String url, int placeholder) {
            setImage(id, url, placeholder);
            return this;
        }

        public BaseViewHolder setImageRes(int id, int resId) {
            ((ImageView) findView(id)).setImageResource(resId);
            return this;
        }

        public BaseViewHolder setImageResource(int id, int resId) {
            return setImageRes(id, resId);
        }

        public BaseViewHolder setOnClickListener(int id, View.OnClickListener listener) {
            findView(id).setOnClickListener(listener);
            return this;
        }
    }
}
