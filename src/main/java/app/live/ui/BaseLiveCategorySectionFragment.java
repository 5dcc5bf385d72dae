/*
 * Provides the shared base for live-category list screens built on a swipe-refresh RecyclerView,
 * along with the view holders and adapter piece their sections use. The fragment adds a scroll
 * listener before handing the RecyclerView to subclasses, ties pull-to-refresh to the subclass's
 * reloadData, and on re-creation lets subclasses restore child fragments from the matching
 * FragmentManager. The nested BannerLane binds a List to a Banner widget and reuses BannerItem
 * wrappers across binds. Each BannerItem loads its image and swaps in a retryable error panel when
 * loading fails. The static spanCount is read once from resources and shared by every instance.
 */
package app.live.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.commons.ObjectUtils;
import com.bilibili.magicasakura.widgets.TintLinearLayout;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.StaticImageView;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.Banner;

public abstract class BaseLiveCategorySectionFragment
        extends BaseLiveSwipeRecyclerViewFragment implements ClassNameProvider {
    /**
     * Shared by all instances and section holders. -1 means not yet loaded; onCreate fills it from
     * an integer resource the first time any instance is created.
     */
    public static int spanCount = -1;
    private static final String CLASS_NAME = "com.bilibili.bililive.videoliveplayer.ui.BaseLiveCategorySectionFragment";

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Final, so every subclass gets the scroll listener. Subclasses receive the view through
     * onRecyclerViewCreated instead, already cast to the widget library's RecyclerView, which the
     * incoming view must therefore be.
     */
    @Override
    public final void onRecyclerViewReady(RecyclerView view, @Nullable Bundle savedInstanceState) {
        view.addOnScrollListener(new RecyclerScrollListener());
        onRecyclerViewCreated((tv.danmaku.bili.widget.RecyclerView) view, savedInstanceState);
    }

    public abstract void onRecyclerViewCreated(tv.danmaku.bili.widget.RecyclerView recyclerView, @Nullable Bundle savedInstanceState);

    /**
     * Hook that onCreate calls only when state is being restored. The default restores nothing,
     * and onCreate ignores the returned value.
     */
    public boolean onRestoreFragments(FragmentManager manager) {
        return false;
    }

    public abstract void reloadData();

    /**
     * Data reload is requested before the parent's refresh handling runs.
     */
    @Override
    public void onRefresh() {
        reloadData();
        super.onRefresh();
    }

    public void scrollToTop() {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            int childCount = recyclerView.getChildCount();
            // jump directly when far from the top, otherwise scroll smoothly
            if (childCount <= 0 || recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) > Math.max(childCount, 20)) {
                recyclerView.scrollToPosition(0);
                return;
            }
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on re-creation: a nested fragment uses its parent's FragmentManager and a top-level
        // one uses its own, and that manager is passed to onRestoreFragments.
        if (savedInstanceState != null) {
            Fragment parentFragment = getParentFragment();
            FragmentManager fragmentManager;
            if (parentFragment == null) {
                fragmentManager = getFragmentManager();
            } else {
                fragmentManager = parentFragment.getFragmentManager();
            }
            onRestoreFragments(fragmentManager);
        }
        // The resource is read once. Later instances reuse the cached value because nothing resets
        // it.
        if (spanCount == -1) {
            spanCount = getResources().getInteger(2131361809);
        }
    }

    public abstract static class SectionViewHolder extends
            SectionedAdapter.ViewHolder {
        public static final int sectionSpanCount = spanCount;

        public SectionViewHolder(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Exposes a whole list as a single adapter item of view type 3, so one view holder, such as a
     * BannerLane, renders the entire list.
     */
    public static class SectionListAdapter<T> extends NoStableIdItem {
        List<T> items;

        public SectionListAdapter(final List<T> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero items, so the section shows nothing. Otherwise there
            // is exactly one item.
            return items == null || items.size() == 0 ? 0 : 1;
        }

        @Override
        public int getViewType(final int position) {
            return 3;
        }

        /**
         * The position is ignored, and the whole list is returned for the single item.
         */
        public List<T> getItemAt(final int position) {
            return items;
        }

        @Override
        public Object getItem(final int position) {
            return getItemAt(position);
        }
    }

    /**
     * Header holder whose icon, title and subtitle views are looked up by id. The ViewGroup
     * constructor inflates the default header layout without attaching it, which leaves attaching
     * to the RecyclerView.
     */
    public abstract static class BaseSubtitleSectionHeader extends
            SectionViewHolder implements ClassNameProvider {
        private static final String CLASS_NAME = "com.bilibili.bililive.videoliveplayer.ui.BaseLiveCategorySectionFragment$BaseSubtitleSectionHeader";
        protected TextView title;
        protected TextView subtitle;
        protected ImageView icon;

        public BaseSubtitleSectionHeader(final View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.icon);
            this.title = (TextView) view.findViewById(R.id.title);
            this.subtitle = (TextView) view.findViewById(R.id.subtitle);
        }

        protected BaseSubtitleSectionHeader(final ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.bili_app_list_item_recommend_category_area_header,
                    parent, false));
        }

        @Override
        public String _getName() {
            try {
                return CLASS_NAME;
            } catch (Exception e) {
                return null;
            }
        }

    }

    public abstract static class Video extends SectionViewHolder implements ClassNameProvider {
        private static final String CLASS_NAME = "com.bilibili.bililive.videoliveplayer.ui.BaseLiveCategorySectionFragment$Video";

        public Video(final View view) {
            super(view);
        }

        @Override
        public String _getName() {
            try {
                return CLASS_NAME;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * T is the element type of the bound list. bannerItems holds the wrappers handed to the
     * Banner. lastItems remembers the last list bound, so rebinding an equal list skips the
     * rebuild.
     */
    public abstract static class BannerLane<T>
            extends SectionViewHolder
            implements ClassNameProvider, Banner.OnBannerClickListener, Banner.OnBannerSlideListener {
        private static final String CLASS_NAME = "com.bilibili.bililive.videoliveplayer.ui.BaseLiveCategorySectionFragment$BannerLane";
        protected List<BannerItem<T>> bannerItems = new ArrayList<>();
        private List lastItems;

        public BannerLane(View itemView) {
            super(itemView);
        }

        @Override
        public String _getName() {
            try {
                return CLASS_NAME;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Each banner control looks the Banner up by id and does nothing when the holder's layout
         * has none.
         */
        public void startBanner() {
            if (itemView != null && itemView.findViewById(R.id.banner) != null) {
                ((Banner) itemView.findViewById(R.id.banner)).startFlipping();
            }
        }

        public void pauseBanner() {
            if (itemView != null && itemView.findViewById(R.id.banner) != null) {
                ((Banner) itemView.findViewById(R.id.banner)).pauseFlipping();
            }
        }

        public void stopBanner() {
            if (itemView != null && itemView.findViewById(R.id.banner) != null) {
                ((Banner) itemView.findViewById(R.id.banner)).stopFlipping();
            }
        }

        /**
         * Data that is not a List is ignored. Both listeners are registered again on every bind.
         */
        @Override
        public void bind(Object data) {
            if (data instanceof List) {
                ((Banner) itemView.findViewById(R.id.banner)).setOnBannerClickListener(this);
                ((Banner) itemView.findViewById(R.id.banner)).setOnBannerSlideListener(this);
                // An equal list only hands the existing wrappers back to the Banner.
                if (ObjectUtils.equals(lastItems, data)) {
                    ((Banner) itemView.findViewById(R.id.banner)).setBannerItems(bannerItems);
                } else {
                    int count = countItems(data);
                    // An empty list returns before anything changes, so the Banner keeps its
                    // previous items and lastItems is unchanged.
                    if (count == 0) {
                        return;
                    }
                    //当前data是新的，可以去复用之前的bannerItem
                    clearLastItems();
                    // The clearLastItems call above runs before rebuilding, so a rebuild that
                    // fails partway is not taken as bound on the next bind. The wrapper list is
                    // then trimmed or padded with nulls to exactly count entries. For example, 5
                    // old wrappers and 3 new elements drop the last 2, while 5 old and 7 new add 2
                    // null slots.
                    while (bannerItems.size() > count) {
                        bannerItems.remove(bannerItems.size() - 1);
                    }
                    while (bannerItems.size() < count) {
                        bannerItems.add(null);
                    }
                    // Existing wrappers are reused with their data replaced, and only null slots
                    // get new wrappers from createBannerItem. In the 5-to-7 example, indices 0 to
                    // 4 are updated and 5 and 6 are created.
                    for (int i = 0; i < count; i++) {
                        BannerItem<T> oldItem = bannerItems.get(i);
                        if (oldItem == null) {
                            BannerItem<T> newItem = createBannerItem(data, i);
                            bannerItems.set(i, newItem);
                        } else {
                            oldItem.data = extractItem(data, i);
                        }
                    }
                    ((Banner) itemView.findViewById(R.id.banner)).setBannerItems(bannerItems);
                    // Recorded only after the Banner has received the new items.
                    this.lastItems = (List) data;
                }
            }
        }

        @CallSuper
        @Override
        public void onBannerSlide(Banner.Item item) {

        }

        protected abstract BannerItem<T> createBannerItem(Object data, int index);

        /**
         * Package-private so subclasses in this package can change how bound data is counted and
         * indexed. The defaults treat it as a List.
         */
        int countItems(Object data) {
            return ((List) data).size();
        }

        T extractItem(Object data, int index) {
            List<T> items = (List<T>) data;
            return items.get(index);
        }

        void clearLastItems() {
            lastItems = null;
        }

        protected abstract void onClick(BannerItem<T> item);

        /**
         * Banner clicks arrive as Banner.Item. The cast holds because bind only hands BannerItem
         * wrappers to the Banner.
         */
        @Override
        public final void onClick(Banner.Item item) {
            onClick((BannerItem<T>) item);
        }

        /**
         * One banner page. It holds its data and a placeholder chosen once at construction, by a
         * random draw between two drawables, which is shown in the error panel if the image fails
         * to load.
         */
        public abstract static class BannerItem<T> extends Banner.BaseItem {
            private int placeholderRes;
            public T data;

            public BannerItem(T data) {
                this.data = data;
                placeholderRes = RandomUtils3.nextInt(0, 2) == 0 ?
                        R.drawable.bg_placeholder_3_2 :
                        R.drawable.bg_placeholder_3_1;
            }

            /**
             * A new view inflates the default header layout. Both new and recycled views start
             * loading the image immediately.
             */
            @Override
            public View createView(ViewGroup parent) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.bili_live_layout_header_default,
                                parent, false);
                loadImage(view);
                return view;
            }

            public abstract String getImageUrl();

            @Override
            public void bindView(View view) {
                loadImage(view);
            }

            /**
             * On success the error panel is hidden and the page becomes clickable. On failure the
             * error panel is shown and the page stops taking clicks until a retry succeeds.
             */
            protected void loadImage(final View view) {
                StaticImageView bannerImage = (StaticImageView)
                        view.findViewById(R.id.banner_image);
                SimpleImageLoadListener listener = new SimpleImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String url, View target, Bitmap bitmap) {
                        super.onLoadingComplete(url, target, bitmap);
                        hideContent(view);
                        view.setClickable(true);
                    }

                    @Override
                    public void onLoadingFailed(String url, View target, String failReason) {
                        super.onLoadingFailed(url, target, failReason);
                        bindContent(view);
                        view.setClickable(false);
                    }
                };

                ImageLoader.getInstance().displayImage(getImageUrl(), bannerImage,
                        listener);
            }

            /**
             * If the load_failed_wrapper id still finds a ViewStub, the panel was never inflated
             * and there is nothing to hide. Otherwise the inflated panel is found by
             * network_error_content and hidden.
             */
            private void hideContent(View view) {
                View networkErrorContent =
                        view.findViewById(R.id.load_failed_wrapper);
                if (!(networkErrorContent instanceof ViewStub)) {
                    networkErrorContent = view.findViewById(R.id.network_error_content);
                    networkErrorContent.setVisibility(View.GONE);
                }
            }

            /**
             * The first failure inflates the ViewStub, and later failures reuse the panel found by
             * network_error_content. The panel must be a TintLinearLayout holding the reset image
             * and the retry text, or the casts below fail.
             */
            private void bindContent(final View view) {
                View networkErrorContent =
                        view.findViewById(R.id.load_failed_wrapper);
                View containerView = null;
                if (networkErrorContent instanceof ViewStub) {
                    containerView = ((ViewStub) networkErrorContent).inflate();
                } else {
                    containerView = view.findViewById(R.id.network_error_content);
                }

                ImageView resetView = (ImageView) containerView.findViewById(R.id.load_failed_reset);
                TintTextView moreView = (TintTextView) containerView.findViewById(R.id.load_more_lessons);
                TintLinearLayout tintLinearLayout = (TintLinearLayout) containerView;
                tintLinearLayout.tint();
                containerView.setVisibility(View.VISIBLE);

                resetView.setImageResource(placeholderRes);
                moreView.tint();
                // Retry records the click, hides the panel and reloads the image, which runs the
                // load listener again.
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, BaseLiveCategorySectionFragment.class);

                        hideContent(view);
                        loadImage(view);
                    }
                });
            }
        }
    }
}
