/*
 * Drives a sectioned home list made of a banner carousel, a category grid, hot movies, related
 * videos, a single fall card, recommend blocks and UGC videos, with ad image slots 1 to 5 placed
 * between them. setHome and setUgcVideos copy payload lists into adapter-owned lists and do not
 * notify the view themselves. buildSections turns the list sizes into sections, each with an item
 * view type and, when non-empty, a header type. createHolder maps each view type to a holder
 * class, and bindHolder picks that holder's data by its index or start within its section. The
 * banner holder's auto-play starts on attach and stops on detach or recycle, and adHolder lets
 * setAdPlaying reach the attached banner holder.
 */
package app.live.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiMovie;
import com.bilibili.bangumi.api.BangumiMovieHome;
import com.bilibili.bangumi.api.BangumiUgcVideo;
import com.bilibili.bangumi.api.BangumiVideo;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.category.CategoryMeta;
import tv.danmaku.bili.widget.Banner;

/**
 * The view types are: 6 for the banner, 7 for the category grid, 8 and 9 for the hot header and
 * items, 10 and 11 for the related header and items, 12 and 13 for the fall header and card, 14
 * and 15 for the recommend header and grid, 16 and 17 for the UGC header and items, and 1 to 5 for
 * the ad slots.
 */
public class BangumiHomeAdapter4 extends BaseListAdapter {

    /**
     * Carousel holder for the ad banners, in which every slide shown is reported as an ad
     * impression.
     */
    public static class AdBannerHolder extends AbstractBannerAdapter<BangumiMovieHome.ADBanner> {

        public AdBannerHolder(View view, BangumiHomeAdapter4 adapter) {
            super(view, adapter);
        }

        /**
         * Inflates without attaching (false), because the RecyclerView adds the holder's view
         * itself.
         */
        public static AdBannerHolder create(ViewGroup parent, BangumiHomeAdapter4 adapter) {
            return new AdBannerHolder(
                    LayoutInflater.from(parent.getContext()).inflate(2131427467, parent, false),
                    adapter);

        }

        @Override
        protected AbstractBannerAdapter.BannerItem<BangumiMovieHome.ADBanner> createItem(List<BangumiMovieHome.ADBanner> items, int index) {
            // Each carousel page wraps the banner at the same index of the bound list.
            return new AdBannerItem(items.get(index));
        }

        @Override
        public void onBannerSlide(Banner.Item obj) {
            super.onBannerSlide(obj);
            AbstractBannerAdapter.BannerItem item = (AbstractBannerAdapter.BannerItem) obj;
            AdTracker.trackAdShow(((BangumiMovieHome.ADBanner) item.data).isAdLoc, ((BangumiMovieHome.ADBanner) item.data).isAd,
                    ((BangumiMovieHome.ADBanner) item.data).adCb, ((BangumiMovieHome.ADBanner) item.data).srcId,
                    ((BangumiMovieHome.ADBanner) item.data).index, ((BangumiMovieHome.ADBanner) item.data).clientIp,
                    ((BangumiMovieHome.ADBanner) item.data).serverType, ((BangumiMovieHome.ADBanner) item.data).resourceId,
                    ((BangumiMovieHome.ADBanner) item.data).id, ((BangumiMovieHome.ADBanner) item.data).requestId, ((BangumiMovieHome.ADBanner) item.data).creativeId);
            AdTracker.trackAdShowUrl(((BangumiMovieHome.ADBanner) item.data).isAdLoc, ((BangumiMovieHome.ADBanner) item.data).showUrl, ((BangumiMovieHome.ADBanner) item.data).srcId, ((BangumiMovieHome.ADBanner) item.data).clientIp, ((BangumiMovieHome.ADBanner) item.data).requestId, ((BangumiMovieHome.ADBanner) item.data).creativeId);
        }

        @Override
        public void onClick(AbstractBannerAdapter.BannerItem<BangumiMovieHome.ADBanner> item) {
            // Reports a click event whose final value is the tapped banner's link.
            Analytics.getInstance().reportEvent(false, StringDecoder.decode(new byte[]{}),
                    new String[]{StringDecoder.decode(new byte[]{}), "", item.data.link});
        }

        /**
         * Carousel page for one ad banner, showing its image and an optional ad label.
         */
        static class AdBannerItem extends AbstractBannerAdapter.BannerItem<BangumiMovieHome.ADBanner> {
            public AdBannerItem(BangumiMovieHome.ADBanner banner) {
                super(banner);
            }

            @Override
            public String getImageUrl() {
                return data.img;
            }

            @Override
            public View createView(ViewGroup container) {
                // Calls loadImage right away, so the label visibility is set before the page is
                // handed back.
                View view = LayoutInflater
                        .from(container.getContext())
                        .inflate(2131427538, container, false);
                loadImage(view);
                return view;
            }

            @Override
            protected void loadImage(View view) {
                // the label is only shown on real ads placed at an ad location
                if (data.isAdLoc && data.isAd) {
                    view.findViewById(2131300079).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(2131300079).setVisibility(View.GONE);
                }
                // The label is set to GONE explicitly rather than left at the layout's default,
                // and its visibility is settled before the base class loads the image.
                super.loadImage(view);
            }
        }
    }

    /**
     * Header for the fall section (type 12): its action view has all compound drawables removed
     * and uses white text.
     */
    public static class ColoredTextHolder extends TextHolder {
        public ColoredTextHolder(ViewGroup group, BangumiHomeAdapter4 adapter) {
            super(group, adapter);
            bindTitle(2131230917, StringDecoder.decode(new byte[]{}), "");
            actionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            actionView.setBackgroundResource(2131234828);
            actionView.setTextColor(0xFFFFFFFF);
        }
    }

    /**
     * Holder for the single fall card, showing a cover, a "new" badge, a title and a description.
     */
    public static class FallHolder extends BaseViewHolder {
        ImageView cover;
        public ImageView badge;
        TextView title;
        TextView desc;


        public FallHolder(View itemView, BangumiHomeAdapter4 adapter) {
            super(itemView, adapter);
            this.cover = (ImageView) itemView.findViewById(2131297058);
            this.badge = (ImageView) itemView.findViewById(2131296513);
            this.title = (TextView) itemView.findViewById(2131300240);
            this.desc = (TextView) itemView.findViewById(2131297191);
        }

        public static FallHolder create(ViewGroup parent, BangumiHomeAdapter4 adapter) {
            return new FallHolder(LayoutInflater.from(parent.getContext()).inflate(2131427509, parent, false), adapter);
        }

        /**
         * A null fall returns early and leaves whatever the view showed before. The description is
         * hidden when empty, and the item view is tagged with the fall so that code reading the
         * tag gets it.
         */
        private void bindFall(BangumiMovieHome.Fall fall) {
            if (fall == null) {
                return;
            }
            this.title.setText(fall.title);
            this.desc.setText(fall.desc);
            this.desc.setVisibility(TextUtils.isEmpty(fall.desc) ? View.GONE : View.VISIBLE);
            // new falls show a badge until the user has seen them
            this.badge.setVisibility(fall.isNew != 0 && !((BangumiHomeAdapter4) getHost()).collectChecker.contains(fall.id) ? View.VISIBLE : View.GONE);
            ImageLoader.getInstance().displayImage(fall.cover, this.cover);
            this.itemView.setTag(fall);

        }
    }

    /**
     * Holds four fixed cells, each made of a layout, a cover and a title, filled from one
     * recommend.
     */
    public static class RecommendGridHolder extends BaseViewHolder {
        public LinearLayout[] layouts;
        ImageView[] covers;
        TextView[] titles;

        public RecommendGridHolder(View itemView, BangumiHomeAdapter4 adapter) {
            super(itemView, adapter);
            this.layouts = new LinearLayout[]{(LinearLayout) ViewUtils.findChildView(itemView, 2131298201), (LinearLayout) ViewUtils.findChildView(itemView, 2131298202), (LinearLayout) ViewUtils.findChildView(itemView, 2131298203), (LinearLayout) ViewUtils.findChildView(itemView, 2131298204)};
            this.covers = new ImageView[]{(ImageView) ViewUtils.findChildView(itemView, 2131297059), (ImageView) ViewUtils.findChildView(itemView, 2131297060), (ImageView) ViewUtils.findChildView(itemView, 2131297061), (ImageView) ViewUtils.findChildView(itemView, 2131297062)};
            this.titles = new TextView[]{(TextView) ViewUtils.findChildView(itemView, 2131300241), (TextView) ViewUtils.findChildView(itemView, 2131300242), (TextView) ViewUtils.findChildView(itemView, 2131300243), (TextView) ViewUtils.findChildView(itemView, 2131300244)};
        }

        public static RecommendGridHolder create(ViewGroup parent, BangumiHomeAdapter4 adapter) {
            return new RecommendGridHolder(LayoutInflater.from(parent.getContext()).inflate(2131427507, parent, false), adapter);
        }

        /**
         * Binds only when the recommend has exactly four items, matching the four-cell arrays;
         * otherwise it returns and the old content stays. A null item leaves its cell untouched,
         * and each cell is tagged with the whole recommend rather than with its item.
         */
        private void bindItems(BangumiMovieHome.Recommend recommend) {
            if (recommend == null || recommend.list == null || recommend.list.size() != 4) {
                return;
            }

            for (int i = 0; i < recommend.list.size(); i++) {
                BangumiMovieHome.RecommendItem item = recommend.list.get(i);
                if (item != null) {
                    ImageLoader.getInstance().displayImage(item.cover, this.covers[i]);
                    this.titles[i].setText(item.title);
                    this.layouts[i].setTag(recommend);
                }
            }

        }
    }

    /**
     * Header of a recommend block (type 14): the action view is hidden and the title shows the
     * recommend's category name.
     */
    static class RecommendTitleHolder extends TextHolder {
        public RecommendTitleHolder(ViewGroup group, BangumiHomeAdapter4 adapter) {
            super(group, adapter);
        }

        public void bindRecommend(BangumiMovieHome.Recommend recommend) {
            // bindTitle runs first, so a null recommend still gets the default title text.
            super.bindTitle(2131230915, "", "");
            actionView.setVisibility(View.GONE);
            if (recommend != null) {
                titleView.setText(recommend.category.name);
            }
        }
    }

    /**
     * Header for the related-video section (type 10), with a leading drawable on the action view
     * and white text.
     */
    public static class ShortcutHolder extends TextHolder {
        public ShortcutHolder(ViewGroup group, BangumiHomeAdapter4 adapter) {
            super(group, adapter);
            this.bindTitle(2131230916, "", "");
            actionView.setCompoundDrawablesWithIntrinsicBounds(2131230868, 0, 0, 0);
            actionView.setBackgroundResource(2131230930);
            actionView.setTextColor(0xFFFFFFFF);
        }
    }

    /**
     * Header for the hot-movie section (type 8), with a leading drawable on the action view and
     * white text.
     */
    public static class StyledTextHolder extends TextHolder {
        public StyledTextHolder(ViewGroup group, BangumiHomeAdapter4 adapter) {
            super(group, adapter);
            bindTitle(2131230865, "", "");
            actionView.setCompoundDrawablesWithIntrinsicBounds(2131230914, 0, 0, 0);
            actionView.setBackgroundResource(2131230929);
            actionView.setTextColor(0xFFFFFFFF);
        }
    }

    /**
     * Header for the UGC section (type 16), with its action view hidden.
     */
    static class PlaceholderHolder extends TextHolder {
        public PlaceholderHolder(ViewGroup group, BangumiHomeAdapter4 adapter) {
            super(group, adapter);
            bindTitle(2131230862, "", "");
            actionView.setVisibility(View.GONE);
        }
    }

    /**
     * The item view is itself a four-column grid, and its cells come from a CategoryAdapter built
     * over the children of the bound category.
     */
    public static class CategoryHolder extends BaseViewHolder {

        ColumnGridLayout grid;
        CategoryAdapter adapter;

        public CategoryHolder(View view, BangumiHomeAdapter4 adapter) {
            super(view, adapter);
            this.grid = (ColumnGridLayout) view;
            this.adapter = new CategoryAdapter(adapter);
            this.grid.setAdapter(this.adapter);
        }

        public static CategoryHolder create(ViewGroup parent, BangumiHomeAdapter4 adapter) {
            // The grid is built in code, not inflated; clipChildren(false) lets the cells draw
            // outside the grid's bounds.
            ColumnGridLayout grid = new ColumnGridLayout(parent.getContext());
            grid.setOrientation(LinearLayout.HORIZONTAL);
            grid.setAlignmentMode(GridLayout.ALIGN_MARGINS);
            grid.setColumnCount(4);
            grid.setClipChildren(false);
            grid.setBackgroundResource(2131230966);
            return new CategoryHolder(grid, adapter);
        }

        private void bindMeta(CategoryMeta entry) {
            this.adapter.loadChildren(entry);
        }

        public void setListener(BangumiHomeAdapter4.CategoryHolder.CategoryClickListener listener) {
            this.adapter.setClickListener(listener);
        }

        /**
         * List adapter that feeds the category grid one cell per child category.
         */
        static class CategoryAdapter extends BaseAdapter {

            public List<CategoryMeta> categories;
            private BangumiHomeAdapter4 owner;
            private CategoryHolder.CategoryClickListener clickListener;

            public CategoryAdapter(BangumiHomeAdapter4 owner) {
                this.owner = owner;
            }

            /**
             * Valid only after loadChildren has run and for a position below getCount().
             */
            public CategoryMeta getCategory(int position) {
                return this.categories.get(position);
            }

            /**
             * A non-empty cover URL is loaded from the network; otherwise a bundled icon is chosen
             * from the category's tid.
             */
            void bindItemView(ImageView iconView, TextView title, CategoryMeta meta) {
                if (!TextUtils.isEmpty(meta.mCoverUrl)) {
                    ImageLoader.getInstance().displayImage(meta.mCoverUrl, iconView);
                } else {
                    iconView.setImageResource(CategoryIconResolver.getIconRes(iconView.getResources(), meta.mTid));
                }
                // long names get a smaller font so they fit the cell
                int textSize = meta.mTypeName.length() >= 10 ? 9 : 10;
                // For example, a 12-character name gets size 9 and an 8-character one gets 10;
                // setTextSize(float) treats the value as scaled pixels.
                title.setText(meta.mTypeName);
                title.setTextSize(textSize);
            }

            public void setClickListener(CategoryHolder.CategoryClickListener listener) {
                this.clickListener = listener;
            }

            /**
             * Replaces the list with the children of the meta's clone and tells the grid to
             * rebuild its cells.
             */
            void loadChildren(CategoryMeta meta) {
                this.categories = meta.clone().getChildren();
                notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                // Before loadChildren the list is null, so the grid shows no cells.
                return this.categories == null ? 0 : this.categories.size();
            }

            @Override
            public Object getItem(int position) {
                return getCategory(position);
            }

            @Override
            public long getItemId(int position) {
                return (long) getCategory(position).mTid;
            }

            @Override
            public View getView(int position, View view, ViewGroup container) {
                // Inflates a cell only when there is no view to reuse.
                if (view == null) {
                    view = LayoutInflater.from(container.getContext()).inflate(2131427531, container, false);
                }
                ImageView iconView = (ImageView) view.findViewById(R.id.icon_view);
                TextView textView = (TextView) view.findViewById(2131300122);
                CategoryMeta entry = getCategory(position);
                bindItemView(iconView, textView, entry);
                // The listener reads the category and position from the view's tags instead of
                // capturing them. The tags are set just below on every getView, so a reused cell
                // reports its current category.
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Tracking runs before the tag check, so every tap is recorded even when
                        // no category is dispatched.
                        ClickTracker.onClick(view);
                        CrashTrail.getInstance().onClickEventEnter(view, BangumiHomeAdapter4.class);
                        if ((view.getTag(2131300084) instanceof CategoryMeta) && (view.getTag(2131300096) instanceof Integer)) {
                            CategoryMeta entry = (CategoryMeta) view.getTag(2131300084);
                            int position = ((Integer) view.getTag(2131300096)).intValue();
                            // With no listener set, the tap is tracked but not dispatched.
                            if (CategoryAdapter.this.clickListener != null) {
                                CategoryAdapter.this.clickListener.onCategoryClick(entry, position);
                            }
                        }
                    }
                });
                view.setTag(2131300084, entry);
                view.setTag(2131300096, Integer.valueOf(position));
                return view;
            }

        }

        /**
         * Callback receiving the tapped child category and its position in the grid.
         */
        public interface CategoryClickListener<T> {
            void onCategoryClick(CategoryMeta meta, int position);
        }
    }

    /**
     * The banner holder that is currently attached, used by setAdPlaying; it is cleared on detach.
     */
    AdBannerHolder adHolder;
    /**
     * Ad images keyed by each banner's index field; keys 1 to 5 are checked in buildSections and
     * also serve as those ads' view types.
     */
    private SparseArray<BangumiMovieHome.Banner> adsByIndex;
    private List<BangumiMovieHome.ADBanner> banners;
    private CategoryMeta categoryMeta;
    /**
     * Checked by FallHolder so that a fall whose id it contains shows no "new" badge.
     */
    private ViewedIdStore collectChecker;
    private List<BangumiMovieHome.Fall> falls;
    private List<BangumiMovie> hotMovies;
    private BangumiMovieHome home;
    private List<BangumiMovieHome.Recommend> recommends;
    /**
     * Maps each recommend to the adapter position where its section starts; rebuilt on every
     * buildSections call.
     */
    private SparseArray<BangumiMovieHome.Recommend> recommendsByPosition;
    private List<BangumiVideo> relatedVideos;
    private List<BangumiUgcVideo> ugcVideos;

    /**
     * All lists start empty, so building sections before setHome yields only the category grid as
     * an item.
     */
    public BangumiHomeAdapter4(CategoryMeta categoryMeta, ViewedIdStore store) {
        this.categoryMeta = categoryMeta;
        this.collectChecker = store;
        this.adsByIndex = new SparseArray();
        this.banners = new ArrayList();
        this.hotMovies = new ArrayList();
        this.relatedVideos = new ArrayList();
        this.falls = new ArrayList();
        this.recommends = new ArrayList();
        this.recommendsByPosition = new SparseArray();
        this.ugcVideos = new ArrayList();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Recycling goes through releaseHolder, which also stops banner auto-play.
        releaseHolder((BaseViewHolder) holder);
    }

    @Override
    protected void buildSections(SectionBuilder binder) {
        int i;
        int offset = 0;
        // The whole carousel is a single item, present only when there is at least one banner.
        binder.addSection(banners.size() > 0 ? 1 : 0, 6);
        // The category grid is always present as one item.
        binder.addSection(1, 7);
        if (adsByIndex.get(1) != null) {
            binder.addSection(1, 1);
        }
        // hot movies are shown in full rows of three, at most two rows
        int count = hotMovies.size();
        // For example, 2 hot movies give 0 items, 4 give 3, and 7 give 6.
        if (count < 3) {
            i = 0;
        } else if (count < 6) {
            i = 3;
        } else {
            i = Math.min(count, 6);
        }
        binder.addSection(i, 9, i > 0 ? 8 : -1);
        if (adsByIndex.get(2) != null) {
            binder.addSection(1, 2);
        }
        count = relatedVideos.size();
        // Related videos are not capped: every entry gets an item.
        binder.addSection(count, 11, count > 0 ? 10 : -1);
        if (adsByIndex.get(3) != null) {
            binder.addSection(1, 3);
        }
        if (falls.size() > 0) {
            offset = 1;
        }
        // The fall section has at most one item, and it always shows the first fall.
        binder.addSection(offset, 13, offset > 0 ? 12 : -1);
        if (adsByIndex.get(4) != null) {
            binder.addSection(1, 4);
        }
        if (!this.recommends.isEmpty()) {
            // Cleared on every build, because changes in the sizes of earlier sections move these
            // start positions.
            recommendsByPosition.clear();
            for (BangumiMovieHome.Recommend recommend : recommends) {
                // keyed by the position where the recommend's section starts
                recommendsByPosition.put(binder.getCount(), recommend);
                // Each recommend gets one grid item (type 15) with a header (type 14).
                binder.addSection(1, 15, 14);
            }
        }
        if (adsByIndex.get(5) != null) {
            binder.addSection(1, 5);
        }
        count = ugcVideos.size();
        // UGC videos come last, so appending more of them only adds positions at the end.
        binder.addSection(count, 17, count > 0 ? 16 : -1);
    }

    /**
     * Each list is replaced only when the new home has a non-null value for it, so a partial
     * payload keeps the older lists. home is stored even when null, and bindHolder reads relates
     * and falls from it directly.
     */
    public void setHome(BangumiMovieHome newHome) {
        this.home = newHome;
        if (!(newHome == null || newHome.banners == null)) {
            this.banners.clear();
            this.banners.addAll(newHome.banners);
        }
        if (!(newHome == null || newHome.hots == null)) {
            this.hotMovies.clear();
            this.hotMovies.addAll(newHome.hots);
        }
        if (!(newHome == null || newHome.relates == null)) {
            this.relatedVideos.clear();
            this.relatedVideos.addAll(newHome.relates);
        }
        if (!(newHome == null || newHome.falls == null)) {
            this.falls.clear();
            this.falls.addAll(newHome.falls);
        }
        // A null or empty recommends list keeps the previously filtered recommends.
        if (!(newHome == null || newHome.recommends == null || newHome.recommends.isEmpty())) {
            this.recommends.clear();
            // only four-item recommends that start with a wide item are shown
            for (BangumiMovieHome.Recommend root : (List<BangumiMovieHome.Recommend>) (List) newHome.recommends) {
                // For example, a recommend with four items whose first has isWide 1 is kept, while
                // one with three items, or with four items whose first has isWide 0, is dropped.
                if (!(root.list == null || root.list.size() != 4 || root.list.get(0).isWide != 1)) {
                    this.recommends.add(root);
                }
            }
        }
        // Ads are cleared only when the new list is non-empty; SparseArray.put replaces existing
        // keys, so of two ads with the same index the later one wins.
        if (!(newHome == null || newHome.ads == null || newHome.ads.size() <= 0)) {
            this.adsByIndex.clear();
            for (int i = 0; i < newHome.ads.size(); i++) {
                BangumiMovieHome.Banner banner = newHome.ads.get(i);
                this.adsByIndex.put(banner.index, banner);
            }
        }
    }

    /**
     * A null list is ignored even when append is false, so the old videos stay; otherwise the
     * videos are appended, or replace the list when append is false.
     */
    public void setUgcVideos(List<BangumiUgcVideo> newVideos, boolean append) {
        if (newVideos != null) {
            if (!append) {
                ugcVideos.clear();
            }
            this.ugcVideos.addAll(newVideos);
        }
    }

    /**
     * Does nothing when no banner holder is attached.
     */
    public void setAdPlaying(boolean isPlaying) {
        if (adHolder != null) {
            if (!isPlaying) {
                adHolder.stopAutoPlay();
            } else {
                adHolder.startAutoPlay();
            }
        }
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 6) {
            return AdBannerHolder.create(parent, this);
        }
        if (viewType == 7) {
            return CategoryHolder.create(parent, this);
        }
        if (viewType == 9) {
            return new HotMovieHolder(parent, this);
        }
        if (viewType == 8) {
            return new StyledTextHolder(parent, this);
        }
        if (viewType == 11 || viewType == 17) {
            return new UgcVideoHolder(parent, this);
        }
        if (viewType == 10) {
            return new ShortcutHolder(parent, this);
        }
        if (viewType == 16) {
            return new PlaceholderHolder(parent, this);
        }
        if (viewType == 13) {
            return FallHolder.create(parent, this);
        }
        if (viewType == 12) {
            return new ColoredTextHolder(parent, this);
        }
        if (viewType == 15) {
            return RecommendGridHolder.create(parent, this);
        }
        if (viewType == 14) {
            return new RecommendTitleHolder(parent, this);
        }
        // The ad slot types all use one image holder, and bindHolder later uses the type itself as
        // the ad key.
        if (viewType == 1 || viewType == 2 || viewType == 3 || viewType == 4 || viewType == 5) {
            return new BangumiImageViewHolder(parent, this);
        }
        return null;
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int viewType, View view) {
        try {
            int position;
            // With no banners, the carousel is not rebound.
            if ((holder instanceof AdBannerHolder) && banners.size() > 0) {
                ((AdBannerHolder) holder).bindItems(this.banners);
            }
            if (holder instanceof CategoryHolder) {
                ((CategoryHolder) holder).bindMeta(this.categoryMeta);
            }
            if (holder instanceof HotMovieHolder) {
                // The index within the section is the index into hotMovies; for example, the third
                // hot cell gets 2.
                position = getIndexInSection(holder.getAdapterPosition());
                ((HotMovieHolder) holder).bind(position, this.hotMovies.get(position));
            }
            if (holder instanceof UgcVideoHolder) {
                // Type 11 reads related videos from home.relates, and type 17 reads from the
                // appended ugcVideos list.
                int model = holder.getItemViewType();
                position = getIndexInSection(holder.getAdapterPosition());
                if (model == 11) {
                    ((UgcVideoHolder) holder).bind(position,
                            this.home.relates.get(position));
                } else {
                    ((UgcVideoHolder) holder).bind(position,
                            this.ugcVideos.get(position));
                }
            }
            if (holder instanceof FallHolder) {
                ((FallHolder) holder).bindFall(this.home.falls.get(0));
            }
            if (holder instanceof RecommendGridHolder) {
                // The section start is the same key that buildSections stored in
                // recommendsByPosition.
                position = getSectionStart(holder.getAdapterPosition());
                ((RecommendGridHolder) holder).bindItems(this.recommendsByPosition.get(position));
            }
            if (holder instanceof RecommendTitleHolder) {
                position = getSectionStart(holder.getAdapterPosition());
                ((RecommendTitleHolder) holder).bindRecommend(this.recommendsByPosition.get(position));
            }
            if (holder instanceof BangumiImageViewHolder) {
                // ad view types are the banners' indexes
                int index = holder.getItemViewType();
                // With no ad for that index, the holder keeps its previous image.
                BangumiMovieHome.Banner banner = this.adsByIndex.get(index);
                if (banner != null) {
                    ((BangumiImageViewHolder) holder).bindImageAndTag(banner.img, banner);
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Only the first banner holder attached is stored; if one is already stored, that stored
     * holder is the one started rather than the holder just attached.
     */
    public void attachHolder(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof AdBannerHolder) {
            if (adHolder == null) {
                adHolder = (AdBannerHolder) holder;
            }
            adHolder.startAutoPlay();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachHolder((BaseViewHolder) holder);
    }

    /**
     * Stops auto-play and clears adHolder, so setAdPlaying does nothing until the next attach.
     */
    public void detachHolder(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof AdBannerHolder) {
            ((AdBannerHolder) holder).stopAutoPlay();
            adHolder = null;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachHolder((BaseViewHolder) holder);
    }

    /**
     * Recycling stops auto-play but leaves adHolder unchanged; only detach clears it.
     */
    public void releaseHolder(BaseViewHolder holder) {
        super.onViewRecycled((RecyclerView.ViewHolder) holder);
        if (holder instanceof AdBannerHolder) {
            ((AdBannerHolder) holder).stopAutoPlay();
        }
    }
}
