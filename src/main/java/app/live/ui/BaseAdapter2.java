package app.live.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/** A list adapter of one item layout: a subclass names the layout and binds each item into its holder. */
public abstract class BaseAdapter2<T> extends RecyclerView.Adapter<BaseAdapter2.BaseViewHolder> {

    protected final Context context;
    protected List<T> items;
    protected ItemAction<T> itemAction;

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

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** Told when an item is tapped. */
    public void setItemAction(ItemAction<T> itemAction) {
        this.itemAction = itemAction;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayoutRes(), parent, false);
        final BaseViewHolder holder = new BaseViewHolder(context, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (itemAction != null && position != RecyclerView.NO_POSITION) {
                    itemAction.onItemClick(v, position, items.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder, position, items != null && position < items.size() ? items.get(position) : null);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** The holder of one item: finds the item's views by id and sets what they show. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        protected final Context context;

        public BaseViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
        }

        public View findView(int id) {
            return itemView.findViewById(id);
        }

        public BaseViewHolder setText(int id, CharSequence text) {
            ((TextView) findView(id)).setText(text);
            return this;
        }

        public BaseViewHolder setTextColor(int id, int color) {
            ((TextView) findView(id)).setTextColor(color);
            return this;
        }

        /** Shows a local image (file, content or resource address). */
        public BaseViewHolder setImageUri(int id, Uri uri) {
            ((ImageView) findView(id)).setImageURI(uri);
            return this;
        }

        /** Shows the placeholder for an image at this address; the address is kept as the view's description. */
        public BaseViewHolder setImage(int id, String url, int placeholder) {
            ImageView view = (ImageView) findView(id);
            view.setImageResource(placeholder);
            view.setContentDescription(url);
            return this;
        }
    }
}
