/*
 * Feeds a list of data items into a Banner widget as up to five pages. Each page is a
 * BannerItemHolder that the subclass builds in createItem. setItems registers this holder as the
 * banner's click and slide listener. Each click comes back as a Banner.Item, which is cast to
 * BannerItemHolder and passed to the abstract onClick. startLoop and stopLoop check that the
 * layout has a banner before flipping, while getItemCount and setCurrentPage only check itemView.
 */
package app.live.ui;

import android.support.annotation.CallSuper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.Banner;

public abstract class BannerHolder2<T> extends BaseViewHolder implements Banner.OnBannerClickListener, Banner.OnBannerSlideListener {
    protected List<BannerItemHolder<T>> items = new ArrayList();

    public BannerHolder2(View itemView, AdapterHost host) {
        super(itemView, host);
    }

    public void startLoop() {
        if (this.hasBanner()) {
            ((Banner) this.itemView.findViewById(R.id.banner)).startFlipping();
        }

    }

    boolean hasBanner() {
        return this.itemView != null && this.itemView.findViewById(R.id.banner) != null;
    }

    /**
     * Reads the page count back from the Banner widget rather than from the items list.
     */
    public int getItemCount() {
        return this.itemView != null ? ((Banner) this.itemView.findViewById(R.id.banner)).getCount() : 0;
    }

    protected abstract BannerItemHolder<T> createItem(List<T> list, int position);

    T getItemAt(Object items, int position) {
        return (T) ((List) items).get(position);
    }

    public void setCurrentPage(int current) {
        if (this.itemView != null) {
            ((Banner) this.itemView.findViewById(R.id.banner)).setCurrentItem(current);
        }

    }

    @CallSuper
    public void onBannerSlide(Banner.Item banner) {
    }

    public void setItems(List<T> items) {
        ((Banner) this.itemView.findViewById(R.id.banner)).setOnBannerClickListener(this);
        ((Banner) this.itemView.findViewById(R.id.banner)).setOnBannerSlideListener(this);
        int size = this.getSize(items);
        if (size != 0) {
            // An empty list returns before this point, so the banner keeps the pages it already
            // had.
            this.items.clear();

            // at most five pages are shown
            for (int i = 0; i < (size > 5 ? 5 : size); ++i) {
                // With 8 items, holders are made for positions 0 to 4; with 3 items, for 0 to 2.
                BannerItemHolder itemHolder = this.createItem(items, i);
                this.items.add(i, itemHolder);
                // The item is assigned after createItem returns, so it replaces whatever the
                // subclass constructor stored.
                itemHolder.item = this.getItemAt(items, i);
            }

            ((Banner) this.itemView.findViewById(R.id.banner)).setBannerItems(this.items);
        }
    }

    int getSize(Object items) {
        return ((List) items).size();
    }

    public void stopLoop() {
        if (this.hasBanner()) {
            ((Banner) this.itemView.findViewById(R.id.banner)).stopFlipping();
        }

    }

    public void onClick(Banner.Item banner) {
        // The cast holds for pages supplied through setItems, since each of those is a
        // BannerItemHolder.
        this.onClick((BannerItemHolder) banner);
    }

    protected abstract void onClick(BannerItemHolder<T> item);
}
