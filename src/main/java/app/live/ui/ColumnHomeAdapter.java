/*
 * Feeds a RecyclerView list made of an optional banner row, an optional category row, a 102 row
 * built by FooterHolder that is added only when articles exist, and one row per non-null article.
 * buildSections turns the three lists into typed sections, createHolder maps each type to a
 * holder, and bindHolder finds an article by subtracting the 0-or-1 counts recorded in
 * buildSections from the adapter position, so those counts must match the current lists whenever
 * rows are bound. setTabData, appendArticles and clearAll rewrite the lists and then call
 * refreshItems. Like taps in the three article holders go through one shared
 * ColumnItemLikeController, which reaches back into the adapter through isLoggedIn, onLikeChanged
 * and onAuthFailed.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.column.api.Column;
import com.bilibili.column.api.Column.Category;
import com.bilibili.column.api.ColumnBanner;
import com.bilibili.column.api.ColumnHomeTab;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import tv.danmaku.bili.widget.Banner;

public class ColumnHomeAdapter extends BaseListAdapter implements ColumnItemLikeController.LoginHost, ColumnItemLikeController.LikeListener {

    private Context context;
    private List<Column.Category> categories;
    private List<Column> articles;
    private List<ColumnBanner> banners;
    private ColumnItemLikeController helper;
    /**
     * Each of these three counters is 0 or 1, and each is rewritten by buildSections; bindHolder
     * subtracts all three from a position to get an article index.
     */
    private int bannerCount = 0;
    private int categoryCount = 0;
    private int hasArticles = 0;
    /**
     * Set on the first attach of a banner holder and cleared again on detach, so setBannerPlaying
     * does nothing while no banner is on screen.
     */
    BannerHolder bannerHolder;
    /**
     * Stays true until the first banner attach, so startBannerAutoScroll runs once for the
     * adapter's lifetime.
     */
    boolean firstBindPending = true;
    /**
     * Set from outside through setRefreshOnBind; while true, each banner attach calls stopLoop.
     */
    boolean refreshOnBind = false;

    public ColumnHomeAdapter(Context c, Fragment fragment) {

        context = c;
        banners = new ArrayList<>();
        categories = new ArrayList<>();
        articles = new ArrayList<>();
        // The adapter is passed in twice: once as the LoginHost that the controller asks for login
        // state, and once as the LikeListener that it reports results to.
        helper = new ColumnItemLikeController(this, fragment, this);

    }

    @Override
    protected void buildSections(SectionBuilder builder) {
        // Section order is banner (100), category (101), the 102 row, then one section per
        // article. Example: one banner, two categories and articles with templateId 3, a recImage,
        // and templateId 7 give types 100, 101, 102, 3, 999, -2233 at positions 0 to 5.
        int count = banners.size() > 0 ? 1 : 0;
        builder.add(count, 100);
        bannerCount = count;

        count = categories.size() > 0 ? 1 : 0;
        builder.add(count, 101);
        categoryCount = count;

        // The 102 section is added before the article sections, which is why bindHolder counts
        // hasArticles as a leading row.
        int length = articles.size();
        count = length > 0 ? 1 : 0;
        hasArticles = count;
        builder.add(count, 102);
        for (int i = 0; i < length; i++) {
            Column article = articles.get(i);
            // A null article adds no section at all.
            if (article != null) {

                // A non-empty recImage wins over templateId, so such an article always gets the
                // 999 compact holder.
                if (!TextUtils.isEmpty(article.recImage)) {
                    builder.add(1, 999);
                    continue;
                }

                switch (article.templateId) {
                case 3:
                    builder.add(1, 3);
                    break;
                case 4:
                    builder.add(1, 4);
                    break;
                // Any other templateId gets a -2233 row, which createHolder fills with a bare
                // View.
                default:
                    builder.add(1, -2233);
                    break;
                }
            }
        }
    }

    /**
     * Unknown view types return null.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
        case 100:
            return BannerHolder.create(parent, this);
        case -2233:
            return new EmptyHolder(new View(parent.getContext()), this);
        case 101:
            return CategoryHolder.create(parent, this, categories);
        case 3:
            return ColumnListHolder.create(parent, this, helper);
        case 4:
            return ColumnCardHolder.create(parent, this, helper);
        case 102:
            return FooterHolder.create(parent, this);
        case 999:
            return ColumnCompactHolder.create(parent, this, helper);
        default:
            return null;
        }
    }

    /**
     * The type checks are separate ifs, not else-ifs, so a holder matching more than one of them
     * is handled by each matching branch in turn.
     */
    public void bindHolder(BaseViewHolder holder, int position, View itemView) {
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).setItems(banners);
        }
        if (holder instanceof FooterHolder) {
            FooterHolder h1 = (FooterHolder) holder;
            // The 102 row is shown only when this count is above zero.
            int count = articles == null ? 0 : articles.size();
            h1.updateVisibility(count);
        }

        if (holder instanceof ColumnCardHolder) {

            // article index after the banner, category and header rows
            int realposition = position - bannerCount - categoryCount - hasArticles;
            int size = articles.size();

            // A position outside the article list returns without binding, leaving the holder as
            // it was. Worked example: banner, category and 102 row all present, position 3, gives
            // 3-1-1-1 = 0, the first article.
            if (realposition < 0 || realposition >= size)
                return;

            Column m = articles.get(realposition);
            ((ColumnCardHolder) holder).bindData(m);
            ((ColumnCardHolder) holder).itemView.setOnClickListener(itemClickListener);
            ((ColumnCardHolder) holder).itemView.setTag(m);
        }

        // This uses the same offset arithmetic and range check as the card branch above.
        if (holder instanceof ColumnListHolder) {

            int realposition = position - bannerCount - categoryCount - hasArticles;
            int size = articles.size();

            if (realposition < 0 || realposition >= size)
                return;

            Column m = articles.get(realposition);
            ( (ColumnListHolder) holder ).bindColumn(m);
            ( (ColumnListHolder) holder ).itemView.setOnClickListener(itemClickListener);
            ( (ColumnListHolder) holder ).itemView.setTag(m);
        }
        // This uses the same offset arithmetic and range check, for the 999 rows.
        if (holder instanceof ColumnCompactHolder) {
            int realposition = position - bannerCount - categoryCount - hasArticles;
            int size = articles.size();
            if (realposition < 0 || realposition >= size)
                return;

            Column m = articles.get(realposition);
            ( (ColumnCompactHolder) holder ).bindData(m);
            ( (ColumnCompactHolder) holder ).itemView.setOnClickListener(itemClickListener);
            ( (ColumnCompactHolder) holder ).itemView.setTag(m);
        }
    }

    /**
     * Each list is cleared first, so a null or empty field in the tab leaves that part of the page
     * empty and drops its section on the next rebuild.
     */
    public void setTabData(ColumnHomeTab tab) {
        banners.clear();
        if (tab.banners != null && !tab.banners.isEmpty()) {
            banners.addAll(tab.banners);
        }
        categories.clear();
        if (tab.categories != null && !tab.categories.isEmpty()) {
            categories.addAll(tab.categories);
        }
        articles.clear();
        if (tab.articles != null && !tab.articles.isEmpty()) {
            articles.addAll(tab.articles);
        }
        refreshItems();
    }

    /**
     * A null list returns early even when clear is true, so the current articles stay. Example:
     * appendArticles(null, true) changes nothing, while appendArticles(empty, true) empties the
     * list and refreshes.
     */
    public void appendArticles(List<Column> list, boolean clear) {
        if (list == null)
            return;
        if (clear)
            articles.clear();
        articles.addAll(list);
        refreshItems();
    }

    /**
     * This calls the superclass method directly; calling onViewAttachedToWindow without super
     * would re-enter the override below, which calls back here, and loop forever.
     */
    public void attachHolder(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof BannerHolder) {
            if (bannerHolder == null)
                bannerHolder = (BannerHolder) holder;
            // Runs only on the very first banner attach. It sets the starting page, clears the
            // flag, and then calls stopLoop.
            if (firstBindPending) {
                startBannerAutoScroll(bannerHolder);
                firstBindPending = false;
                bannerHolder.stopLoop();
            }
            if (refreshOnBind) {
                bannerHolder.stopLoop();
            }
        }

    }

    public void setRefreshOnBind(boolean needStopBanner) {
        refreshOnBind = needStopBanner;
    }

    /**
     * When the remembered banner holder leaves the window, startLoop is called and the reference
     * is cleared. Later setBannerPlaying calls are then ignored until a banner attaches again.
     */
    public void detachHolder(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).startLoop();
            bannerHolder = null;
        }
    }

    /**
     * Clearing the click listener stops a recycled view from keeping the listener set during its
     * last bind; bindHolder sets it again when an article is bound.
     */
    public void unbindHolder(BaseViewHolder holder) {
        super.onViewRecycled((RecyclerView.ViewHolder) holder);
        holder.itemView.setOnClickListener(null);
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).startLoop();
        }
    }

    /**
     * The value is passed to FreeDataRouter.reportFragmentFlag when an article row is tapped.
     */
    public int getFromType() {
        return 0;
    }

    @Override
    public boolean isLoggedIn() {
        // Called by the like controller; a logged-out user also triggers FreeDataRouter.reportId
        // with 100 before false is returned.
        return requireLogin();
    }

    @Override
    public void onLikeChanged(boolean liked, Column column, boolean result) {

        if (liked != column.isMyLike()) {

            column.likeState = liked ? 1 : 0;
            column.changeMyLikeState(liked);
        }
    }

    /**
     * Finds every article with this id and compares the given count with its like count: a higher
     * count marks it liked, a lower one unliked, and an equal one leaves it alone. Example: stored
     * 5, count 6 gives likeState 1; count 4 gives likeState 0.
     */
    public void updateLikeState(long id, int count) {
        if (articles == null) {
            return;
        }
        for (int i = 0; i < articles.size(); i++) {
            Column column = articles.get(i);
            if (id == column.id) {

                if (count == column.getLikeCount()) {
                    continue;
                }
                if (count > column.getLikeCount()) {
                    column.likeState = 1;
                    column.changeMyLikeState(true);
                } else {
                    column.likeState = 0;
                    column.changeMyLikeState(false);
                }
                // The whole list is refreshed once for each matching article whose count differed.
                notifyDataSetChanged();
            }
        }

    }

    private boolean requireLogin() {
        boolean isLoggedIn = AccountManager.getInstance(AppContextHolder.getApplication()).isLoggedIn();
        if (!isLoggedIn) {
            FreeDataRouter.reportId(context, 100);
        }
        return isLoggedIn;
    }

    @Override
    public void onAuthFailed() {
        // The logout is wrapped in a Callable and handed to Task.execute, not run inline on the
        // calling thread.
        Task.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AccountManager.getInstance(context).logout();
                return null;
            }
        });
    }

    /**
     * Returns the ids of the last length articles, newest index first, joined by commas. Example:
     * ids 11, 12, 13, 14 with length 2 give "14,13"; with length 9 all four are taken as
     * "14,13,12,11". A length of zero or less adds nothing and returns "".
     */
    public String buildIdList(int length) {
        if (articles == null || articles.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int articleSize = articles.size();
        if (articleSize >= length) {
            for (int i = articleSize - 1; i >= articleSize - length; i--) {
                sb.append(String.valueOf(articles.get(i).id)).append(",");
            }
        } else {
            for (int i = articleSize - 1; i >= 0; i--) {
                sb.append(String.valueOf(articles.get(i).id)).append(",");
            }
        }

        if (sb.length() < 1)
            return "";

        // This drops the trailing comma left by the last append.
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    /**
     * A single shared listener serves every article row; it logs the click with ClickTracker and
     * CrashTrail before routing it.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, ColumnHomeAdapter.class);
            onItemClick(v);
        }
    };

    public void onItemClick(View view) {
        Object tag = view.getTag();
        // Only views whose tag is a Column do anything; bindHolder sets that tag on card, list and
        // compact rows.
        if (tag instanceof Column) {
            Column column = (Column) tag;
            FreeDataRouter.reportFragmentFlag(view.getContext(), helper.fragment, column.id, false, getFromType());
        }
    }

    /**
     * These three RecyclerView callbacks forward to the holder-typed methods above, casting each
     * holder to BaseViewHolder, which every holder built by createHolder is expected to be.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        unbindHolder((BaseViewHolder) holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachHolder((BaseViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachHolder((BaseViewHolder) holder);
    }

    /**
     * Sets the banner's starting page from its item count: one item gives page 10000, and more
     * than one gives count times 10, so three items start at page 30. A count of zero or less
     * leaves the page alone.
     */
    private void startBannerAutoScroll(BannerHolder holder) {
        if (holder == null) {
            return;
        }

        int count = holder.getItemCount();
        if (count == 1) {
            holder.setCurrentPage(10000);
        } else if (count > 1) {
            holder.setCurrentPage(count * 10);
        }
    }

    /**
     * Works only while a banner holder is attached; play true calls stopLoop and play false calls
     * startLoop.
     */
    public void setBannerPlaying(boolean play) {
        if (bannerHolder == null) {
            return;
        }
        if (play) {
            bannerHolder.stopLoop();
        } else {
            bannerHolder.startLoop();
        }
    }

    /**
     * Empties all three lists and refreshes, which removes every section on the next rebuild.
     */
    public void clearAll() {
        banners.clear();
        categories.clear();
        articles.clear();
        refreshItems();
    }

    /**
     * This returns the live list itself, so a caller's edits skip refreshItems and leave the
     * section counts stale until the next refresh.
     */
    public List<Column> getArticles() {
        return articles;
    }

    /**
     * Holds the 102 row. Its title click is logged, routed through
     * FreeDataRouter.reportIdTextAlternate, and tracked as event 36.
     */
    static class FooterHolder extends BaseHolder {
        TextView headerTitle;
        TextView headerSubtitle;

        public FooterHolder(View itemView, AdapterHost adapterHost) {
            super(itemView, adapterHost);

            headerTitle = (TextView) itemView.findViewById(R.id.header_title);
            headerSubtitle = (TextView) itemView.findViewById(R.id.header_subtitle);
            headerTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, ColumnHomeAdapter.class);
                    FreeDataRouter.reportIdTextAlternate(view.getContext(), 0, StringDecoder.decode(new byte[]{}));
                    Analytics.track(36);
                }
            });
        }

        public static FooterHolder create(ViewGroup parent, AdapterHost adapterHost) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tt_holder_question, parent, false);
            return new FooterHolder(v, adapterHost);
        }

        /**
         * The view is made visible only when count is above zero; a count of zero leaves its
         * visibility as it was.
         */
        public void updateVisibility(int count) {
            if (count > 0) {
                itemView.setVisibility(View.VISIBLE);
                headerSubtitle.getPaint().setFakeBoldText(true);
            }
        }
    }

    /**
     * Banner row for ColumnBanner items. Each item is wrapped so that the base class can read its
     * image and link, and each click or slide sends an event built from the banner's ad fields.
     */
    static class BannerHolder extends BannerHolder2<ColumnBanner> {

        public BannerHolder(View v, AdapterHost host) {
            super(v, host);
        }

        public static BannerHolder create(ViewGroup parent, AdapterHost adapterHost) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new BannerHolder(inflater.inflate(R.layout.bili_app_holder_banner, parent, false), adapterHost);
        }

        @Override
        protected BannerItemHolder<ColumnBanner> createItem(List<ColumnBanner> items, int position) {
            // This wraps one banner in an item holder that takes its image from image and its link
            // from url.
            return new BannerItemHolder<ColumnBanner>(items.get(position)) {
                @Override
                public String getImageUrl() {
                    return item.image;
                }

                @Override
                public String getLinkUrl() {
                    return item.url;
                }
            };
        }

        @Override
        protected void onClick(BannerItemHolder<ColumnBanner> holder) {
            if (holder == null || holder.item == null) {
                return;
            }
            // Any exception from sending the event or reporting the link is passed to
            // ErrorReporter instead of reaching the click handler.
            try {
                ColumnBanner banner = holder.item;
                EventDispatcher.sendEvent(banner.isAdLoc, banner.isAd, banner.adCb, banner.srcId, banner.index, banner.ip, banner.serverType, banner.resourceId, banner.id);
                FreeDataRouter.reportUriCount(itemView.getContext(), holder.getLinkUrl());
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        @Override
        public void onBannerSlide(Banner.Item holder) {
            super.onBannerSlide(holder);
            if (holder instanceof BannerItemHolder) {
                BannerItemHolder h1 = (BannerItemHolder) holder;
                if (h1.item instanceof ColumnBanner) {
                    ColumnBanner b1 = (ColumnBanner) h1.item;
                    EventDispatcher.sendEventWithLabel(b1.isAdLoc, b1.isAd, b1.adCb, b1.srcId, b1.index, b1.ip, b1.serverType, b1.resourceId, b1.id, b1.requestId);
                }
            }
        }
    }

    /**
     * The category row is built once, when the holder is created, from the list passed to create;
     * bindHolder has no branch for it, so later changes to the categories show only in a newly
     * created holder.
     */
    static class CategoryHolder extends BaseHolder {

        public CategoryHolder(View itemView, AdapterHost host) {
            super(itemView, host);
        }

        public static CategoryHolder create(ViewGroup parent, AdapterHost adapterHost, List<Column.Category> categories) {
            LinearLayout layout = createCategoryRow(parent, categories);
            return new CategoryHolder(layout, adapterHost);
        }

        private static LinearLayout createCategoryRow(ViewGroup parent, List<Column.Category> items) {
            // Returns null for a missing parent or context, or for an empty list; buildSections
            // adds the 101 section only when categories are non-empty.
            if (parent == null || parent.getContext() == null || items == null || items.isEmpty())
                return null;
            LinearLayout row;

            Context context = parent.getContext();
            row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bili_app_item_column_category, parent, false);

            // The row is emptied before the category items are added.
            row.removeAllViews();
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, ColumnHomeAdapter.class);
                    Object tag = v.getTag();
                    if (tag instanceof Column.Category) {
                        Category c = (Category) tag;
                        FreeDataRouter.reportIdAndText(v.getContext(), (int) c.id, StringDecoder.decode(new byte[]{}));
                        // Each category is tracked as 7000 plus its id, so id 3 is tracked as
                        // 7003.
                        Analytics.track(7000 + (int) c.id);
                    }
                }
            };

            // at most five categories in the row
            int totalSize = items.size() > 5 ? 5 : items.size();
            // Example: seven categories give a row of five items.
            for (int i = 0; i < totalSize; i++) {
                Category category = items.get(i);
                row.addView(createCategoryItem(row, category, listener));
            }
            row.requestLayout();
            return row;
        }

        /**
         * Builds one category item showing the category's name, with null shown as "", and its
         * bannerUrl as the icon. The category is stored as the view's tag so the shared listener
         * can read it.
         */
        private static View createCategoryItem(ViewGroup parent, Category category, View.OnClickListener listener) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_app_item_column_category_item, parent, false);
            TextView titleView = (TextView) v.findViewById(R.id.name);
            ImageView icon = (ImageView) v.findViewById(R.id.icon);
            if (category != null) {
                String title = category.name == null ? "" : category.name;
                titleView.setText(title);

                ImageLoader2.getInstance().displayUri(category.bannerUrl, icon);
            }
            ((LinearLayout.LayoutParams) v.getLayoutParams()).weight = 1;
            v.setOnClickListener(listener);
            v.setTag(category);
            return v;
        }


    }

    /**
     * A placeholder holder around a bare View for articles whose templateId has no layout.
     */
    static class EmptyHolder extends BaseHolder {
        public EmptyHolder(View itemView, AdapterHost host) {
            super(itemView, host);
        }
    }

    /**
     * List-style article row (type 3). On a like tap it updates the icon colour and count at once,
     * before calling the controller.
     */
    static class ColumnListHolder extends ColumnViewHolder2 {

        private ColumnItemLikeController helper;
        private Column column;

        public ColumnListHolder(View itemView, AdapterHost host, ColumnItemLikeController likeController2) {
            super(itemView, host);
            // The time view is hidden whenever the layout has one.
            if (null != timeView) {
                timeView.setVisibility(View.GONE);
            }
            this.helper = likeController2;
        }

        public static ColumnListHolder create(ViewGroup parent, AdapterHost host, ColumnItemLikeController helper) {
            View v = ColumnLayoutInflater.inflateBanner(2, parent);
            return new ColumnListHolder(v, host, helper);
        }

        private void applyUnlikedStyle() {
            iconView.setImageTintList(R.color.column_item_icon_like);
            followView.setTextColor(followView.getContext().getResources().getColor(R.color.column_item_icon_like));
        }

        private void applyLikedStyle() {
            iconView.setImageTintList(R.color.theme_color_primary);
            followView.setTextColor(followView.getContext().getResources().getColor(R.color.theme_color_primary));
        }

        /**
         * Counts of zero or less are shown as empty text. The category line shows the name alone
         * when there are no views, and otherwise the name followed by the compact view count.
         */
        @Override
        public void bindColumn(Column column) {
            super.bindColumn(column);
            this.column = column;

            //reply count
            if (null != commentCountView) {
                if (column.getReplyCount() <= 0) {
                    commentCountView.setText("");
                } else {
                    commentCountView.setText(CountFormatter3.formatCompactLong(column.getReplyCount()));
                }
            }

            //view count
            if (null != danmakuCountView) {
                danmakuCountView.setText(column.getViewCount() <= 0 ?
                        column.getCategoryName() : column.getCategoryName() + ""
                        + CountFormatter3.formatCompactLong(column.getViewCount()) + "");
            }
            if (null != playCountView) {
                playCountView.setText(CountFormatter3.formatCompactLong(column.getViewCount()));
            }

            if (null != followView) {
                if (column.getLikeCount() <= 0) {
                    followView.setText("");
                } else {
                    followView.setText(CountFormatter3.formatCompactLong(column.getLikeCount()));
                }
            }
            // The like style is reapplied on every bind, so a recycled row does not keep the last
            // column's colour.
            if (column.isMyLike()) {
                applyLikedStyle();
            } else {
                applyUnlikedStyle();
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);

            // The three like-related views share this branch. Without login it returns before
            // changing anything. Otherwise the label shows the count one step ahead before
            // toggleLike runs: liked with 4 likes shows 5, and unliking at 1 shows "" because 1 -
            // 1 is 0.
            if (v.getId() == R.id.follow_view || v.getId() == R.id.like_icon || v.getId() == R.id.like_view) {
                boolean result = helper.checkLogin();
                if (!result) {
                    return;
                }
                if (!column.isMyLike()) {
                    LikeAnimationHelper.play(iconView);
                    applyLikedStyle();
                    followView.setText(String.valueOf(CountFormatter3.formatCompactLong(column.getLikeCount() + 1)));
                } else {
                    applyUnlikedStyle();
                    if (column.getLikeCount() - 1 <= 0) {
                        followView.setText("");
                    } else {
                        followView.setText(String.valueOf(CountFormatter3.formatCompactLong(column.getLikeCount() - 1)));
                    }
                }

                helper.toggleLike(column, column.id);
            } else if (v.getId() == R.id.title) {
                FreeDataRouter.reportFragmentEvent(v.getContext(), helper.fragment,
                        column.id, -0x2, 0);
            }
        }
    }

    /**
     * Card-style article row (type 4). It binds the same fields and handles like taps in the same
     * way as ColumnListHolder, but uses the base class's likeIcon, likeView and count views.
     */
    static class ColumnCardHolder extends app.live.ui.ColumnCompactHolder {

        private ColumnItemLikeController helper;
        private Column column;
        public ColumnCardHolder(View itemView, AdapterHost host, ColumnItemLikeController helper) {
            super(itemView, host);
            if (null != timeView) {
                timeView.setVisibility(View.GONE);
            }
            this.helper = helper;
        }

        public static ColumnCardHolder create(ViewGroup parent, AdapterHost host, ColumnItemLikeController helper) {
            View v = ColumnLayoutInflater.inflateSection(2, parent);
            return new ColumnCardHolder(v, host, helper);
        }

        private void applyUnlikedStyle() {
            likeIcon.setImageTintList(R.color.column_item_icon_like);
            likeView.setTextColor(likeView.getContext().getResources().getColor(R.color.column_item_icon_like));
        }

        private void applyLikedStyle() {
            likeIcon.setImageTintList(R.color.theme_color_primary);
            likeView.setTextColor(likeView.getContext().getResources().getColor(R.color.theme_color_primary));
        }

        /**
         * The binding rules match ColumnListHolder: counts of zero or less show empty text, and
         * the category line adds the view count only when it is above zero.
         */
        @Override
        public void bindData(Column column) {
            super.bindData(column);
            this.column = column;
            //reply count
            if (null != replyCountView) {
                if (column.getReplyCount() <= 0) {
                    replyCountView.setText("");
                } else {
                    replyCountView.setText(CountFormatter3.formatCompactLong(column.getReplyCount()));
                }
            }

            //view count
            if (null != categoryView) {
                categoryView.setText(column.getViewCount() <= 0 ?
                        column.getCategoryName() : column.getCategoryName() + ""
                        + CountFormatter3.formatCompactLong(column.getViewCount()) + "");
            }
            if (null != viewCountView) {
                viewCountView.setText(CountFormatter3.formatCompactLong(column.getViewCount()));
            }

            if (null != likeView) {
                if (column.getLikeCount() <= 0) {
                    likeView.setText("");
                } else {
                    likeView.setText(CountFormatter3.formatCompactLong(column.getLikeCount()));
                }
            }
            if (column.isMyLike()) {
                applyLikedStyle();
            } else {
                applyUnlikedStyle();
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Like taps are checked for login first, then the label is updated one step ahead:
            // unliking at 1 shows "", and liking at 9 shows 10. The controller is called last.
            if (v.getId() == R.id.follow_view || v.getId() == R.id.like_icon || v.getId() == R.id.like_view) {
                boolean result = helper.checkLogin();
                if (!result) {
                    return;
                }
                if (!column.isMyLike()) {
                    LikeAnimationHelper.play(likeIcon);
                    applyLikedStyle();
                    likeView.setText(String.valueOf(CountFormatter3.formatCompactLong(column.getLikeCount() + 1)));
                } else {
                    applyUnlikedStyle();
                    if (column.getLikeCount() - 1 <= 0) {
                        likeView.setText("");
                    } else {
                        likeView.setText(String.valueOf(CountFormatter3.formatCompactLong(column.getLikeCount() - 1)));
                    }
                }

                helper.toggleLike(column, column.id);
            } else if (v.getId() == R.id.title) {
                FreeDataRouter.reportFragmentEvent(v.getContext(), helper.fragment,
                        column.id, -0x2, 0);
            }
        }
    }

    /**
     * Compact article row (type 999), used for any article with a recImage; most text is filled by
     * the base class, and this class adds only the like style and like taps.
     */
    static class ColumnCompactHolder extends ColumnInfoHolder {

        private Column column;
        private ColumnItemLikeController helper;
        public ColumnCompactHolder(View itemView, AdapterHost host, ColumnItemLikeController helper) {
            super(itemView, host);
            this.helper = helper;
        }

        public static ColumnCompactHolder create(ViewGroup parent, AdapterHost host, ColumnItemLikeController helper) {
            View v = ColumnLayoutInflater.inflateGrid(2, parent);
            return new ColumnCompactHolder(v, host, helper);
        }

        private void applyUnlikedStyle() {
            likeIcon.setImageTintList(R.color.column_item_icon_like);
            likeView.setTextColor(likeView.getContext().getResources().getColor(R.color.column_item_icon_like));
        }

        private void applyLikedStyle() {
            likeIcon.setImageTintList(R.color.theme_color_primary);
            likeView.setTextColor(likeView.getContext().getResources().getColor(R.color.theme_color_primary));
        }

        @Override
        public void bindData(Column column) {
            // A null column returns before anything is bound, so the holder keeps the column from
            // its last bind.
            if(column == null){
                return;
            }
            super.bindData(column);
            this.column = column;
            if (column.isMyLike()) {
                applyLikedStyle();
            } else {
                applyUnlikedStyle();
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // This follows the same login check, instant label update and toggleLike call as the
            // other two article holders.
            if (v.getId() == R.id.follow_view || v.getId() == R.id.like_icon || v.getId() == R.id.like_view) {
                boolean result = helper.checkLogin();
                if (!result) {
                    return;
                }
                if (!column.isMyLike()) {
                    LikeAnimationHelper.play(likeIcon);
                    applyLikedStyle();
                    likeView.setText(String.valueOf(CountFormatter3.formatCompactLong(column.getLikeCount() + 1)));
                } else {
                    applyUnlikedStyle();
                    if (column.getLikeCount() - 1 <= 0) {
                        likeView.setText("");
                    } else {
                        likeView.setText(String.valueOf(CountFormatter3.formatCompactLong(column.getLikeCount() - 1)));
                    }
                }

                helper.toggleLike(column, column.id);
            } else if (v.getId() == R.id.title) {
                FreeDataRouter.reportFragmentEvent(v.getContext(), helper.fragment,
                        column.id, -0x2, 0);
            }
        }
    }
}
