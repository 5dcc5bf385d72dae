/*
 * Caches child views by id in a SparseArray so repeated binds skip findViewById, and offers
 * chained setters that quietly skip an id the layout lacks. The text and image setters cast to the
 * view type they need, so passing an id of the wrong kind throws ClassCastException.
 */
package app.live.ui;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A card's view holder that finds its child views once and sets them by id; each setter returns the holder.
 */
public class CardViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps id to found view; a miss is stored as null, which reads the same as absent, so a
     * missing id is searched for again on every call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;

    public CardViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public static CardViewHolder create(Context context, View itemView) {
        return new CardViewHolder(context, itemView);
    }

    public Context getContext() {
        return context;
    }

    public View getView(@IdRes int id) {
        // Returns null when the id is neither cached nor in the item view's tree.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public CardViewHolder setVisible(@IdRes int id, boolean visible) {
        View view = getView(id);
        if (view != null) {
            // GONE frees the view's space as well as hiding it, unlike INVISIBLE.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public CardViewHolder setText(@IdRes int id, CharSequence text) {
        TextView view = (TextView) getView(id);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public CardViewHolder setTextColor(@IdRes int id, int color) {
        TextView view = (TextView) getView(id);
        if (view != null) {
            view.setTextColor(color);
        }
        return this;
    }

    public CardViewHolder setImageResource(@IdRes int id, @DrawableRes int resId) {
        ImageView view = (ImageView) getView(id);
        if (view != null) {
            view.setImageResource(resId);
        }
        return this;
    }

    public CardViewHolder setImageUri(@IdRes int id, Uri uri, @DrawableRes int placeholderResId) {
        ImageView view = (ImageView) getView(id);
        if (view != null) {
            // The placeholder is set first, so a reused holder drops its old image even when the
            // new uri is not loaded.
            view.setImageResource(placeholderResId);
            // Only a non-empty uri with a scheme is loaded; null, Uri.EMPTY or a relative path
            // leaves the placeholder showing.
            if (uri != null && !Uri.EMPTY.equals(uri) && uri.getScheme() != null) {
                view.setImageURI(uri);
            }
        }
        return this;
    }

    public CardViewHolder setBackgroundResource(@IdRes int id, @DrawableRes int resId) {
        View view = getView(id);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    public CardViewHolder setOnClickListener(@IdRes int id, View.OnClickListener listener) {
        View view = getView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }
}
