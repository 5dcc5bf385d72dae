/*
 * List adapter for one cinema tab: an optional banner carousel, then the tab's modules, then a
 * header and a list of UGC videos. setTab and addUgcVideos fill the three backing lists,
 * buildSections lays them out in that order, and module sections are created and bound through
 * BangumiModuleUtils. tabType is derived once from the sub item and tags report calls and bound
 * holders. The attach, detach and recycle callbacks start and stop banner autoplay and track one
 * banner holder so releaseBannerHolder can stop it.
 */
package app.live.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.bilibili.bangumi.api.BangumiCinemaTab;
import com.bilibili.bangumi.api.BangumiModule;
import com.bilibili.bangumi.api.BangumiModuleBanner;
import com.bilibili.bangumi.api.BangumiUgcVideo;
import com.bilibili.bangumi.ui.cinema.CinemaSubItem;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

public class CinemaTabAdapter extends BaseListAdapter {

    private CinemaSubItem subItem;
    private List<BangumiModule> modules;
    private List<BangumiModuleBanner> banners;
    private List<BangumiUgcVideo> ugcVideos;
    BannerHolder bannerHolder;
    private int headerCount;
    public String tabType;

    /**
     * tabType starts empty and is replaced only when subItem.type equals one of the three compared
     * values. A null subItem keeps it empty and also makes header clicks do nothing.
     */
    public CinemaTabAdapter(CinemaSubItem subItem) {
        this.subItem = subItem;
        this.tabType = "";
        if (subItem != null) {
            String type = subItem.type;
            if (StringUtils.getString(new byte[]{}).equals(type)) {
                this.tabType = StringUtils.getString(new byte[]{});
            } else if ("".equals(type)) {
                this.tabType = StringUtils.getString(new byte[]{});
            } else if ("doc".equals(type)) {
                this.tabType = StringUtils.getString(new byte[]{});
            }
        }
        // The three lists are created here and never reassigned, only cleared or refilled.
        this.banners = new ArrayList<>();
        this.modules = new ArrayList<>();
        this.ugcVideos = new ArrayList<>();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Goes through onHolderRecycled, which calls the superclass method directly, so the
        // override and the helper never call each other in a loop. The attach and detach overrides
        // follow the same pattern.
        this.onHolderRecycled((BaseViewHolder) holder);
    }

    @Override
    protected void buildSections(SectionBuilder sections) {
        // headerCount is reset on every rebuild and counts the sections placed before the modules.
        // bindHolder subtracts it from a section index to find the module: with banners present,
        // section 0 is the banner and section 2 maps to modules.get(1).
        this.headerCount = 0;
        if (!this.banners.isEmpty()) {
            ++this.headerCount;
            sections.add(1, 100);
        }

        // Module sections come right after the banner, in the same order as modules, which the
        // index arithmetic in bindHolder relies on.
        BangumiModuleUtils.bindModules(sections, this.modules);
        if (this.ugcVideos != null && !this.ugcVideos.isEmpty()) {
            // UGC videos go last, using view type 101 for each video and 102 for the
            // CinemaHeaderHolder.
            sections.add(this.ugcVideos.size(), 101, 102);
        }

    }

    @Override
    public void bindItemListeners(BaseViewHolder holder) {
        if (holder instanceof CinemaHeaderHolder) {
            ((CinemaHeaderHolder) holder).itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, CinemaTabAdapter.class);
                    // Without a sub item there is no uri to open, so the click is dropped.
                    if (subItem == null) {
                        return;
                    }

                    BangumiModuleUtils.handleUri(view.getContext(), subItem.uri, "");
                    BangumiReporter.reportPageView(tabType);
                }
            });
        }

        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).setListener(new AbstractBannerAdapter.ItemClickListener<BangumiModuleBanner>() {
                @Override
                public void onItemSelected(List<AbstractBannerAdapter.BannerItem<BangumiModuleBanner>> bannerItems, AbstractBannerAdapter.BannerItem<BangumiModuleBanner> item) {
                    // A click is reported only when the list, the item and its data are all
                    // present and the item is found in the list. The item's position in
                    // bannerItems is reported together with its title.
                    if (bannerItems != null && !bannerItems.isEmpty()) {
                        if (item != null) {
                            if (item.data != null) {
                                int position = bannerItems.indexOf(item);
                                if (position < 0) {
                                    return;
                                }

                                BangumiReporter.reportTitleClick(tabType, item.data.title, position);
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Replaces the banners and modules, dropping modules with null or empty items so no empty
     * module section is built. It does not refresh the list.
     */
    public void setTab(BangumiCinemaTab tab) {
        this.banners.clear();
        if (tab != null && tab.banners != null && !tab.banners.isEmpty()) {
            this.banners.addAll(tab.banners);
        }

        this.modules.clear();
        if (tab != null && tab.modules != null && !tab.modules.isEmpty()) {
            // The raw cast lets tab.modules be iterated as BangumiModule without a checked
            // conversion.
            for (BangumiModule module : (List<BangumiModule>) (List) tab.modules) {
                if (module != null && module.items != null && !module.items.isEmpty()) {
                    this.modules.add(module);
                }
            }
        }

    }

    /**
     * append false replaces the list and append true adds to its end. Null items with append false
     * just empties the list. It does not refresh the list.
     */
    public void addUgcVideos(List<BangumiUgcVideo> items, boolean append) {
        if (!append) {
            this.ugcVideos.clear();
        }

        if (items != null) {
            this.ugcVideos.addAll(items);
        }

    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // 100 is the banner, 101 a UGC video and 102 the UGC header. Every other type is a module
        // view type created by BangumiModuleUtils.
        if (viewType == 100) {
            return BannerHolder.create(parent, this);
        } else if (viewType == 101) {
            return new UgcVideoHolder(parent, this);
        } else if (viewType == 102) {
            return new CinemaHeaderHolder(parent, this);
        } else {
            return BangumiModuleUtils.createViewHolder(this, parent, viewType);
        }
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position, View view) {
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).bindItems(this.banners);
        } else if (holder instanceof UgcVideoHolder) {
            int index = this.toIndex(position);
            ((UgcVideoHolder) holder).bind(this.tabType, index, this.ugcVideos.get(index));
        } else if (holder instanceof CinemaHeaderHolder) {
            ((CinemaHeaderHolder) holder).bind("", R.drawable.ic_stop_index, StringUtils.getString(new byte[]{}), 0);
        } else {
            int sectionIndex = this.toSectionIndex(position);
            int index = this.toIndex(position);
            // Modules are indexed by section index minus headerCount. notFirst is false only for
            // the first module section.
            BangumiModule module = this.modules.get(sectionIndex - this.headerCount);
            String type = this.tabType;
            int moduleIndex = sectionIndex - this.headerCount;
            boolean notFirst = moduleIndex != 0;
            BangumiModuleUtils.bindViewHolder(holder, type, index, module, notFirst);
        }

    }

    /**
     * Stops autoplay on the tracked banner holder and forgets it.
     */
    public void releaseBannerHolder() {
        if (this.bannerHolder != null) {
            this.bannerHolder.stopAutoPlay();
            this.bannerHolder = null;
        }

    }

    /**
     * Only the first banner holder to attach is stored, and autoplay is then started on the stored
     * holder.
     */
    public void onHolderAttached(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof BannerHolder) {
            if (this.bannerHolder == null) {
                this.bannerHolder = (BannerHolder) holder;
            }

            this.bannerHolder.startAutoPlay();
        }

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        this.onHolderAttached((BaseViewHolder) holder);
    }

    /**
     * A detached banner stops autoplay and the stored reference is cleared, so the next attach
     * stores a fresh one.
     */
    public void onHolderDetached(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).stopAutoPlay();
            this.bannerHolder = null;
        }

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        this.onHolderDetached((BaseViewHolder) holder);
    }

    /**
     * A recycled banner also stops autoplay, but the stored reference is left as it is.
     */
    public void onHolderRecycled(BaseViewHolder holder) {
        super.onViewRecycled((RecyclerView.ViewHolder) holder);
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).stopAutoPlay();
        }

    }
}
