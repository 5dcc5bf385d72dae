/*
 * Feeds a sectioned list with an optional banner row, an optional row of head entries, one section
 * per module kept by setTab, and a waterfall list of items under a header. setTab and setFall fill
 * the adapter's lists, and buildSections turns their sizes into sections with view types 100 to
 * 103 plus the module types from BangumiModuleUtils. createHolder maps each type to a holder, and
 * bindHolder finds its data from the section and the index within it. The banner holder on screen
 * is kept in bannerHolder, so its auto-play starts when it is attached and stops when it is
 * detached, recycled or released through releaseBanner.
 */
package app.live.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiCinemaFall;
import com.bilibili.bangumi.api.BangumiCinemaTab;
import com.bilibili.bangumi.api.BangumiModule;
import com.bilibili.bangumi.api.BangumiModuleBanner;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

public class CinemaTabAdapter2 extends BaseListAdapter {
    private List<BangumiModuleBanner> banners = new ArrayList<>();
    private List<BangumiModule> modules = new ArrayList<>();
    private List<BangumiModule.Item> moduleItems = new ArrayList<>();
    private List<BangumiModule.Head> heads = new ArrayList<>();

    /**
     * Last page passed to setFall; its title and icon feed the header row, and every call replaces
     * it, even with null.
     */
    private BangumiCinemaFall fall;
    /**
     * Banner holder whose auto-play was started on attach; detach and releaseBanner set it back to
     * null.
     */
    BannerHolder bannerHolder;
    /**
     * Number of sections placed before the module sections (0, 1 or 2); bindHolder subtracts it
     * from a section index to find the module.
     */
    private int headerCount;

    @Override
    protected void buildSections(SectionBuilder b1) {
        // Reset on every rebuild, otherwise the count would keep growing across rebuilds and
        // module lookups in bindHolder would shift.
        headerCount = 0;

        if (!banners.isEmpty()) {
            headerCount++;
            // A single type-100 row holds the whole banner list, however many banners there are.
            b1.add(1, 100);
        }

        if ((heads != null) && !heads.isEmpty()) {
            headerCount++;
            b1.add(1, 101);
        }

        // Module sections come after the banner and head rows, so their section indexes start at
        // headerCount.
        BangumiModuleUtils.bindModules(b1, modules);

        int size = moduleItems.size();
        // Waterfall section: one type-102 row per item, with a type-103 header only when there is
        // at least one item; with no items, -1 is passed as the header type. For example, 3 items
        // give a header and rows 0 to 2.
        b1.addWithHeader(size, 102, (size > 0) ? 103 : -1);
    }

    @Override
    public void bindItemListeners(BaseViewHolder holder) {
        if (holder instanceof HeadGridHolder) {
            ((HeadGridHolder) holder).setHeadListener(new HeadGridHolder.HeadListener() {
                @Override
                public void onHeadClick(BangumiModule.Head item, int position) {
                    if (item == null) {
                        return;
                    }
                    // Opens the head's link, then reports the entrance with the grid position of
                    // the tapped cell.
                    Router.openUri(((HeadGridHolder) holder).itemView.getContext(), item.link);
                    BangumiReporter.reportEntranceShow(item.title, position);
                }
            });
        }

        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).setListener(new AbstractBannerAdapter.ItemClickListener<BangumiModuleBanner>() {
                @Override
                public void onItemSelected(List<AbstractBannerAdapter.BannerItem<BangumiModuleBanner>> banners, AbstractBannerAdapter.BannerItem<BangumiModuleBanner> item) {
                    // Banner clicks with no list, no selected item or no item data are ignored.
                    if ((banners == null) || banners.isEmpty() || (item == null) || (item.data == null)) {
                        return;
                    }

                    // The reported index is the item's position in the banner list; an item that
                    // is not in the list is not reported.
                    int index = banners.indexOf(item);
                    if (index < 0) {
                        return;
                    }
                    BangumiReporter.reportTitleClick(StringDecoder.decode(new byte[]{}), item.data.title, index);
                }
            });
        }
    }

    /**
     * Replaces banners, modules and heads with the tab's data; a null tab, or a null or empty
     * field, leaves the matching list empty. It does not rebuild sections or notify the list
     * itself.
     */
    public void setTab(BangumiCinemaTab tab) {
        banners.clear();
        if ((tab != null) && (tab.banners != null) && !tab.banners.isEmpty()) {
            banners.addAll(tab.banners);
        }

        modules.clear();
        if ((tab != null) && (tab.modules != null) && !tab.modules.isEmpty()) {
            // The raw cast reads tab.modules as BangumiModule; modules that are null or have no
            // items are dropped, so they never reach bindModules.
            for (BangumiModule module : (List<BangumiModule>) (List) tab.modules) {
                if ((module != null) && (module.items != null) && !module.items.isEmpty()) {
                    modules.add(module);
                }
            }
        }

        heads.clear();
        if ((tab != null) && (tab.regions != null) && !tab.regions.isEmpty()) {
            heads.addAll(tab.regions);
        }
    }

    /**
     * When tail is true, the page's list is appended to the current items; when false, the items
     * are cleared first. In both cases fall is replaced, so the header shows the title and icon of
     * the newest page.
     */
    public void setFall(boolean tail, BangumiCinemaFall fall) {
        if (!tail) {
            moduleItems.clear();
        }

        this.fall = fall;
        if ((this.fall != null) && (this.fall.list != null) &&!this.fall.list.isEmpty()) {
            moduleItems.addAll(this.fall.list);
        }
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int t) {
        if (t == 100) {
            return BannerHolder.create(parent, this);
        } else if (t == 101) {
            return HeadGridHolder.createHeadGrid(parent, this);
        } else if (t == 102) {
            return new CinemaDayHolder(parent, this);
        } else if (t == 103) {
            return new CinemaHeaderHolder(parent, this);
        }
        return BangumiModuleUtils.createViewHolder(this, parent, t);
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int pos, View itemView) {
        if (holder instanceof BannerHolder) {
            ((BannerHolder)holder).bindItems(banners);
        } else if (holder instanceof HeadGridHolder) {
            ((HeadGridHolder) holder).bindHeads(heads);
        } else if (holder instanceof CinemaDayHolder) {
            // The index within the waterfall section is used both as the index into moduleItems
            // and as the day value.
            int day = getIndexInSection(pos);
            ((CinemaDayHolder)holder).bindDay(StringDecoder.decode(new byte[]{}), day, moduleItems.get(day));
        } else if (holder instanceof CinemaHeaderHolder) {
            ((CinemaHeaderHolder) holder).bindHeader((fall == null) ? "" : fall.title, (fall == null) ? "" : fall.icon);
        } else {
            int type = getSectionIndex(pos);
            int index = getIndexInSection(pos);
            // Module sections follow the header sections, so the module is the section index minus
            // headerCount. For example, with both a banner and heads present, section 2 maps to
            // modules[0]. This holds only while headerCount matches the last buildSections run.
            BangumiModule module = modules.get(type - headerCount);
            BangumiModuleUtils.bindViewHolder(holder, StringDecoder.decode(new byte[]{}), index, module);
        }
    }

    /**
     * Stops auto-play on the tracked banner and forgets it; a banner attached later is tracked and
     * started again by handleViewAttached.
     */
    public void releaseBanner() {
        if (bannerHolder != null) {
            bannerHolder.stopAutoPlay();
            bannerHolder = null;
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        handleViewAttached((BaseViewHolder) holder);
    }

    /**
     * Split from the override so it can be called directly with a BaseViewHolder.
     */
    public void handleViewAttached(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof BannerHolder) {
            // An already tracked banner holder is kept, and auto-play is then started on the
            // tracked holder.
            if (bannerHolder == null) {
                bannerHolder = (BannerHolder) holder;
            }
            bannerHolder.startAutoPlay();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        handleViewDetached((BaseViewHolder) holder);
    }

    public void handleViewDetached(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).stopAutoPlay();
            // Clearing the field lets the next attached banner become the tracked one.
            bannerHolder = null;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        handleViewRecycled((BaseViewHolder) holder);
    }

    public void handleViewRecycled(BaseViewHolder holder) {
        // A recycled banner stops auto-play, but bannerHolder is not changed here.
        super.onViewRecycled((RecyclerView.ViewHolder) holder);
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).stopAutoPlay();
        }
    }

    /**
     * Row that lays the heads out in a grid; the grid layout is itself the item view, and a
     * HeadGridAdapter fills it.
     */
    public static class HeadGridHolder extends BaseViewHolder {
        ColumnGridLayout gridLayout;
        HeadGridAdapter gridAdapter;

        public HeadGridHolder(View itemView, AdapterHost host) {
            super(itemView, host);
            // The item view must be a ColumnGridLayout, which createHeadGrid builds.
            this.gridLayout = (ColumnGridLayout)itemView;
            this.gridAdapter = new HeadGridAdapter();
            gridLayout.setAdapter(this.gridAdapter);
        }

        public static HeadGridHolder createHeadGrid(ViewGroup parent, AdapterHost host) {
            ColumnGridLayout grid = new ColumnGridLayout(parent.getContext());
            grid.setOrientation(0);
            grid.setAlignmentMode(1);
            // Heads are placed five to a row.
            grid.setColumnCount(5);
            grid.setClipChildren(false);
            grid.setBackgroundResource(R.drawable.bangumi_head_grid_bg);
            return new HeadGridHolder(grid, host);
        }

        private void bindHeads(List<BangumiModule.Head> heads) {
            gridAdapter.setHeads(heads);
        }

        public void setHeadListener(HeadListener listener) {
            gridAdapter.setListener(listener);
        }

        public interface HeadListener<T> {
            void onHeadClick(BangumiModule.Head head, int position);
        }

        /**
         * Inflates one cell per head and passes cell clicks on to the listener.
         */
        static class HeadGridAdapter extends BaseAdapter {
            private HeadListener listener;
            /**
             * Holds the list passed to setHeads, not a copy; bindHeads passes the outer adapter's
             * heads, so setTab's clear and addAll change what this grid reads.
             */
            public List<BangumiModule.Head> heads;

            public BangumiModule.Head getHead(int position) {
                return this.heads.get(position);
            }

            void bindHead(ImageView imageView, TextView textView, BangumiModule.Head head) {
                if (head == null) {
                    return;
                }

                // With no icon the image becomes INVISIBLE rather than GONE, so the cell keeps the
                // image's space.
                if (!TextUtils.isEmpty(head.icon)) {
                    ImageLoader2.getInstance().displayUri(head.icon, imageView);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }

                String title = head.title;
                // Titles longer than five characters are cut to their first five; for example, a
                // 7-character title shows characters 0 to 4.
                if (!TextUtils.isEmpty(title) && (title.length() > 5)) {
                    title = title.substring(0, 5);
                }
                textView.setText(title);
            }

            public void setListener(HeadListener listener) {
                this.listener = listener;
            }

            void setHeads(List<BangumiModule.Head> heads) {
                this.heads = heads;
                // Notifying makes the grid rebuild its cells from the new list.
                this.notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                return (heads == null) ? 0 : heads.size();
            }

            @Override
            public Object getItem(int position) {
                return getHead(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // An existing convertView is reused; the cell layout is inflated only when none is
                // given.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_head_grid_item, parent, false);
                }

                ImageView imageView = (ImageView)convertView.findViewById(R.id.bangumi_auto_scroll);
                TextView textView = (TextView)convertView.findViewById(R.id.title);
                BangumiModule.Head head = getHead(position);
                bindHead(imageView, textView, head);
                // The listener reads the head and position back from the view's tags set below,
                // instead of from getView's locals.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        CrashTrail.getInstance().onClickEventEnter(view, CinemaTabAdapter2.class);
                        // A click is passed on only when both tags hold the expected types and a
                        // listener is set.
                        if ((view.getTag(R.id.tag) instanceof BangumiModule.Head)
                                && (view.getTag(R.id.position) instanceof Integer)) {
                            BangumiModule.Head item = (BangumiModule.Head) view.getTag(R.id.tag);
                            int position = (Integer) view.getTag(R.id.position);
                            if (listener != null) {
                                listener.onHeadClick(item, position);
                            }
                        }
                    }
                });
                // Tags are refreshed on every getView call, so a reused cell reports the head and
                // position it shows now.
                convertView.setTag(R.id.tag, head);
                convertView.setTag(R.id.position, position);
                return convertView;
            }
        }
    }
}
