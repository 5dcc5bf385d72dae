/*
 * Builds the cinema home list from sections: an optional banner, then the module sections, then
 * the feed items under a header that appears only when there are items. setTab replaces banners
 * and modules, and setFall replaces or appends feed items; the caller then calls notifySectionData
 * so buildSections lays everything out again. bindHolder maps a position back to its section and
 * finds a module by subtracting the banner count from the section index. Banner holders are
 * tracked through attach, detach and recycle so that the banner on screen flips and stops once it
 * leaves.
 */
package app.live.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bangumi.api.BangumiCinemaFall;
import com.bilibili.bangumi.api.BangumiCinemaTab;
import com.bilibili.bangumi.api.BangumiModule;
import com.bilibili.bangumi.api.BangumiModuleBanner;

import app.live.ui.AbstractBannerAdapter.BannerItem;
import app.live.ui.AbstractBannerAdapter.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CinemaHomeAdapter extends BaseListAdapter {
    /**
     * The banner holder being tracked: started on attach and cleared on detach or by
     * releaseBannerHolder.
     */
    BannerHolder bannerHolder;
    private List<BangumiModuleBanner> banners = new ArrayList<>();
    private List<BangumiModule> modules = new ArrayList<>();
    private BangumiCinemaFall fall;
    private List<BangumiModule.Item> items = new ArrayList<>();
    /**
     * Either 0 or 1: the number of sections before the module sections, used to turn a section
     * index into a module index.
     */
    private int bannerCount;

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        onHolderRecycled((BaseViewHolder) holder);
    }

    @Override
    protected void buildSections(SectionBuilder builder) {
        // bindHolder relies on this order: the banner if present, then the modules, then the feed
        // section.
        bannerCount = 0;
        if (!banners.isEmpty()) {
            bannerCount += 1;
            builder.addSection(1, 100);
        }
        BangumiModuleUtils.bindModules(builder, modules);
        int size = items.size();
        // A header type of -1 adds no header, so with no items the feed section has neither rows
        // nor header; with items, header type 102 binds the feed title and icon.
        int headerViewType = -1;
        if (size > 0) {
            headerViewType = 102;
        }
        builder.addSection(size, 101, headerViewType);
    }

    @Override
    public void bindItemListeners(BaseViewHolder viewHolder) {
        if (viewHolder instanceof BannerHolder) {
            BannerHolder holder = (BannerHolder) viewHolder;
            holder.setOnBannerClickListener(new ItemClickListener<BangumiModuleBanner>() {
                @Override
                public void onItemSelected(List<BannerItem<BangumiModuleBanner>> slides, BannerItem<BangumiModuleBanner> item) {
                    // Ignores clicks that have no slides or no data; indexOf gives the slide
                    // position to report, and -1 (item not in the list) reports nothing.
                    if (slides == null || slides.isEmpty() || item == null || item.data == null) {
                        return;
                    }
                    int position = slides.indexOf(item);
                    if (position >= 0) {
                        BangumiReporter.reportTitleClick(StringDecoder.decode(new byte[]{}), item.data.title, position);
                    }
                }
            });
        }
    }

    /**
     * A null tab or missing lists leave banners and modules empty; modules with no items are
     * skipped and never reach buildSections.
     */
    public void setTab(BangumiCinemaTab tab) {
        banners.clear();
        if (tab != null && tab.banners != null && !tab.banners.isEmpty()) {
            banners.addAll(tab.banners);
        }
        modules.clear();
        if (tab != null && tab.modules != null && !tab.modules.isEmpty()) {
            for (BangumiModule module: tab.modules) {
                if (module == null || module.items == null || module.items.isEmpty()) {
                    continue;
                }
                modules.add(module);
            }
        }
    }

    /**
     * append=false clears earlier items first; fall is stored even when null or empty, so the
     * header always reads the latest title and icon.
     */
    public void setFall(boolean append, BangumiCinemaFall fall) {
        if (!append) {
            items.clear();
        }
        this.fall = fall;
        if (this.fall != null && this.fall.list != null && !this.fall.list.isEmpty()) {
            items.addAll(this.fall.list);
        }
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Types 100 to 102 are built here; any other type is created by BangumiModuleUtils for
        // module content.
        if (viewType == 100) {
            return BannerHolder.create(parent, this);
        } else if (viewType == 101) {
            return new CinemaDayHolder(parent, this);
        } else if (viewType == 102) {
            return new CinemaHeaderHolder(parent, this);
        }
        return BangumiModuleUtils.createViewHolder(this, parent, viewType);
    }

    @Override
    public void bindHolder(BaseViewHolder viewHolder, int position, View payload) {
        if (viewHolder instanceof BannerHolder) {
            BannerHolder holder = (BannerHolder) viewHolder;
            holder.setBanners(banners);
        } else if (viewHolder instanceof CinemaDayHolder) {
            // The index within the feed section is also the index into items, so items must match
            // the section size set in buildSections.
            int offset = getIndexInSection(position);
            ((CinemaDayHolder) viewHolder).bind(StringDecoder.decode(new byte[]{}), offset, items.get(offset));
        } else if (viewHolder instanceof CinemaHeaderHolder) {
            CinemaHeaderHolder headerHolder = (CinemaHeaderHolder) viewHolder;
            // Falls back to blank strings when no feed page has been set.
            String title = fall == null ? "" : fall.title;
            String icon = fall == null ? "" : fall.icon;
            headerHolder.bind(title, icon);
        } else {
            // Example: with a banner, section 0 is the banner, so section 1 maps to
            // modules.get(0); the last argument is false only for the first module.
            int rawSection = getSectionIndex(position);
            int index = getIndexInSection(position);
            BangumiModule module = modules.get(rawSection - bannerCount);
            BangumiModuleUtils.bindViewHolder(viewHolder, StringDecoder.decode(new byte[]{}), index, module, (rawSection - bannerCount) != 0);
        }
    }

    /**
     * Stops flipping and drops the reference; the fragment calls this from onDestroyView.
     */
    public void releaseBannerHolder() {
        if (bannerHolder != null) {
            bannerHolder.stopFlipping();
            bannerHolder = null;
        }
    }

    /**
     * Tracks the first banner holder attached and starts it flipping; if a holder is already
     * tracked, that one is started instead of the new one.
     */
    public void onHolderAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof BannerHolder) {
            if (bannerHolder == null) {
                bannerHolder = (BannerHolder) holder;
            }
            bannerHolder.startFlipping();
        }
    }

    /**
     * RecyclerView callbacks are routed to the BaseViewHolder versions, which call the superclass
     * first.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        onHolderAttachedToWindow((BaseViewHolder) holder);
    }

    /**
     * Detaching stops that banner and drops the reference, so the next attach is tracked afresh.
     */
    public void onHolderDetached(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).stopFlipping();
            bannerHolder = null;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        onHolderDetached((BaseViewHolder) holder);
    }

    /**
     * A recycled banner is stopped too, but the tracked reference is left as it is.
     */
    public void onHolderRecycled(BaseViewHolder holder) {
        super.onViewRecycled((RecyclerView.ViewHolder) holder);
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).stopFlipping();
        }
    }
}
