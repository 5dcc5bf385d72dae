/*
 * Presents headers, then the wrapped adapter's items, then footers as one list. Positions below
 * the header count map to headers, the next inner.getItemCount() positions map to inner items
 * shifted by that count, and the rest map to footers. Each header and footer gets its own negative
 * view type, so onCreateViewHolder can find its view by index. An observer registered in the
 * constructor forwards the inner adapter's changes with the header offset added, while a move
 * triggers a full refresh.
 */
package app.live.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter and shows fixed header views before its items and footer views after them.
 * Changes of the wrapped adapter are passed on at the shifted positions.
 */
public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types are -1000000 plus the index and footer types are -2000000 plus the index; the
     * inner adapter's view types must stay outside these ranges, or its holders would be created
     * from fixed views.
     */
    private static final int HEADER_TYPE_BASE = -1000000;
    private static final int FOOTER_TYPE_BASE = -2000000;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderAdapter(RecyclerView.Adapter adapter) {
        this.inner = adapter;
        // Registered once here and never unregistered.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Example: with 2 headers, a change at inner position 3 is reported at outer
                // position 5.
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // A full refresh, because a new header shifts every later position.
        notifyDataSetChanged();
    }

    public void addHeader(View view) {
        addHeaderView(view);
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void addFooter(View view) {
        addFooterView(view);
    }

    /**
     * Leaves this view as the only footer.
     */
    public void setFooterView(View view) {
        footers.clear();
        addFooterView(view);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_TYPE_BASE + position;
        }
        int innerPos = position - headers.size();
        if (innerPos < inner.getItemCount()) {
            return inner.getItemViewType(innerPos);
        }
        // The footer index is innerPos minus the inner count: with 1 header and 4 inner items,
        // position 5 is footer 0 and gets type FOOTER_TYPE_BASE.
        return FOOTER_TYPE_BASE + innerPos - inner.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View fixed = null;
        // A header's or footer's own view object is reused as the holder's view, so each fixed
        // view can be shown by only one holder at a time.
        if (viewType >= HEADER_TYPE_BASE && viewType < HEADER_TYPE_BASE + headers.size()) {
            fixed = headers.get(viewType - HEADER_TYPE_BASE);
        } else if (viewType >= FOOTER_TYPE_BASE && viewType < FOOTER_TYPE_BASE + footers.size()) {
            fixed = footers.get(viewType - FOOTER_TYPE_BASE);
        }
        if (fixed != null) {
            // A view can have only one parent, so the fixed view is detached from any earlier
            // parent before it is wrapped again.
            if (fixed.getParent() instanceof ViewGroup) {
                ((ViewGroup) fixed.getParent()).removeView(fixed);
            }
            // An empty anonymous subclass, because ViewHolder is abstract and a fixed view needs
            // no binding.
            return new RecyclerView.ViewHolder(fixed) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int innerPos = position - headers.size();
        // Header and footer positions bind nothing; inner holders get the unshifted position.
        if (innerPos >= 0 && innerPos < inner.getItemCount()) {
            inner.onBindViewHolder(holder, innerPos);
        }
    }
}
