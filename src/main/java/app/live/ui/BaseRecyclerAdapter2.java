/*
 * Abstract RecyclerView adapter base that holds a plain item list and an IndexedList queue, with
 * view holders that bind a single Object. refresh and clearData empty both collections.
 */
package app.live.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.android.log.BLog;

public abstract class BaseRecyclerAdapter2<VH extends BaseRecyclerAdapter2.BaseViewHolder> extends RecyclerView.Adapter<VH> {

    private List<Object> items = new ArrayList<>();
    private IndexedList<Object> dataQueue = new IndexedList<>();

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindData(Object data);

        /** Told that the user opened this holder's item; a holder that reacts to it overrides this. */
        public void onItemClicked() {
        }
    }

    public void refresh() {
        clearData();
    }

    /**
     * Clears the data.
     */
    public final void clearData() {
        dataQueue.clear();
        items.clear();
    }

    @Override
    protected void finalize() throws Throwable {
        // When the adapter is collected while either collection still has entries, it logs itself
        // and calls refresh, so a subclass override of refresh also runs during finalization.
        if (dataQueue.size() > 0 || items.size() > 0) {
            BLog.i(StringDecoder.decode(new byte[]{}), this + StringDecoder.decode(new byte[]{}));
            refresh();
        }
        super.finalize();
    }
}
