package app.live.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final RecyclerView.Adapter wrappedAdapter;

    static class FixedViewHolder extends RecyclerView.ViewHolder {
        Object data;

        public FixedViewHolder(@NonNull View itemView, Object data) {
            super(itemView);
            this.data = data;
        }
    }

    private final ArrayList<FixedViewHolder> headers = new ArrayList<>();
    private final ArrayList<FixedViewHolder> footers = new ArrayList<>();

    /**
     * @param wrappedAdapter RecyclerView.Adapter to wrap
     */
    public HeaderFooterAdapter(@NonNull RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        if (this.wrappedAdapter.hasStableIds()) {
            super.setHasStableIds(true);
        }
    }

    private FixedViewHolder findFixedView(int viewType) {
        // the index of the fixed view sits in the top byte, above the header or footer mask
        if (viewType >= FOOTER_HEADER_VIEW_TYPE_MASK) {
            return footers.get(((viewType - FOOTER_HEADER_VIEW_TYPE_MASK) >> 24) & 0xFF);
        } else if (viewType >= HEADER_VIEW_TYPE_MASK) {
            return headers.get(((viewType - HEADER_VIEW_TYPE_MASK) >> 24) & 0xFF);
        } else {
            throw new IndexOutOfBoundsException(StringDecoder.decode(new byte[]{}) + Integer.toHexString(viewType));
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    @Override
    public int getItemCount() {
        return getFooterCount() + getHeaderCount() + wrappedAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FixedViewHolder) return;
        final int offset = getHeaderCount();
        wrappedAdapter.onBindViewHolder(holder, position - offset);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= FOOTER_HEADER_VIEW_TYPE_MASK) {
            return findFixedView(viewType);
        } else if (viewType >= HEADER_VIEW_TYPE_MASK) {
            return findFixedView(viewType);
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    public void addHeader(@NonNull View view) {
        addHeader(view, null);
    }

    public void addHeader(@NonNull View view, Object data) {
        if (headers.size() > 0xff)
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));

        headers.add(new FixedViewHolder(view, data));
    }

    @Override
    public int getItemViewType(int position) {
        // headers come first, then the wrapped adapter's items, then footers
        final int offset = getHeaderCount();
        if (position >= offset) {
            int adjustedPosition = position - offset;
            if (adjustedPosition < wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemViewType(adjustedPosition);
            }
        }

        // fixed views put their index into the top byte above the mask so that they don't clash with the
        // view types of the wrapped adapter
        if (position < offset) {
            return HEADER_VIEW_TYPE_MASK + (position << 24);
        } else {
            position = position - offset - wrappedAdapter.getItemCount();
            return FOOTER_HEADER_VIEW_TYPE_MASK + (position << 24);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder))
            wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder))
            wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        wrappedAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        // The positions can be divided into three blocks:
        // (1) HeaderView
        // (2) Content items
        // (3) FooterViews

        // (2) passes the call to the wrapped adapter, (1) and (3) only get an id when the wrapped adapter has stable ids
        final int offset = getHeaderCount();
        if (position >= offset) {
            int adjustedPosition = position - offset;
            if (adjustedPosition < wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemId(adjustedPosition);
            }
        }
        if (!wrappedAdapter.hasStableIds()) {
            return RecyclerView.NO_ID;
        } else {
            if (position < offset) {
                // our headers
                return HEADER_VIEW_TYPE_MASK + (position << 24);
            } else {
                // our footers
                position = position - offset - wrappedAdapter.getItemCount();
                return FOOTER_HEADER_VIEW_TYPE_MASK + (position << 24);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder))
            wrappedAdapter.onViewRecycled(holder);
    }

    static final int HEADER_VIEW_TYPE_MASK = 1 << 28;
    static final int FOOTER_HEADER_VIEW_TYPE_MASK = 2 << 28;
}
