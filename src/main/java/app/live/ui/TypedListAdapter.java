package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of cards shown through one delegate per card type; subclasses register their delegates in initHolders.
 * A card whose type has no delegate takes an empty row.
 */
public abstract class TypedListAdapter<T extends FollowingCard> extends RecyclerView.Adapter<CardViewHolder> {
    protected final Context context;
    private final SparseArray<CardDelegateBase> delegates = new SparseArray<>();
    private final List<T> items;

    public TypedListAdapter(BaseFollowingCardFragment fragment, List<T> list) {
        this.context = fragment.getContext();
        this.items = list != null ? list : new ArrayList<T>();
        initHolders(fragment);
    }

    public abstract void initHolders(BaseFollowingCardFragment fragment);

    public void registerDelegate(int type, CardDelegateBase delegate) {
        delegates.put(type, delegate);
    }

    public List<T> getItems() {
        return items;
    }

    public T getCard(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getViewType(int position) {
        T card = getCard(position);
        return card == null ? 0 : card.getType();
    }

    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void addItem(T card) {
        insertItem(items.size(), card);
    }

    public void insertItem(int position, T card) {
        items.add(position, card);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CardDelegateBase delegate = delegates.get(viewType);
        if (delegate == null) {
            return CardViewHolder.create(context, new View(context));
        }
        CardViewHolder holder = delegate.onCreateViewHolder(parent, (List) items);
        delegate.onBindFixed(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position, @NonNull List<Object> payloads) {
        CardDelegateBase delegate = delegates.get(getViewType(position));
        if (delegate != null) {
            delegate.onBindViewHolder(getCard(position), holder, payloads);
        }
    }
}
