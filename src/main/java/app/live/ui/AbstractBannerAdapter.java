/*
 * Drives a Banner view: the adapter turns a list of data into BannerItem objects, hands them to
 * the Banner, and routes banner taps to a subclass hook and then to an optional ItemClickListener.
 * Each BannerItem inflates its own page and loads its cover through ImageLoader2. A failed load
 * swaps in an error view with a retry button and makes the page unclickable until a later load
 * succeeds. bindItems reuses earlier BannerItem objects by position, so bannerItems is state
 * shared across binds. The holder's itemView must be a Banner, since every banner call casts it.
 */
package app.live.ui;

import android.graphics.Bitmap;
import android.support.annotation.CallSuper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.bilibili.commons.ObjectUtils;
import com.bilibili.magicasakura.widgets.TintLinearLayout;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.StaticImageView;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.Banner;

public abstract class AbstractBannerAdapter<T> extends BaseViewHolder implements Banner.OnBannerClickListener, Banner.OnBannerSlideListener {
    /**
     * The list last bound by bindItems; the next list is compared against it to skip rebuilding,
     * and it is cleared before a rebuild.
     */
    private List<T> dataList;
    private ItemClickListener<T> listener;
    /**
     * Items kept across binds, indexed like the data list and passed whole to the click listener.
     */
    protected List<BannerItem<T>> bannerItems = new ArrayList<>();

    public static abstract class BannerItem<T> extends Banner.BaseItem {
        public T data;
        /**
         * Drawable for the error view, set once per item from one of two resources, chosen by
         * whether RandomUtils.nextRandom(2) returns 0.
         */
        private int placeholderResId;

        public BannerItem(T data) {
            int i;
            this.data = data;
            if (RandomUtils.nextRandom(2) == 0) {
                i = 2131234104;
            } else {
                i = 2131234105;
            }
            this.placeholderResId = i;
        }

        // Shows the error view with a retry button that reloads the image.
        private void showErrorState(final View root) {
            View errorStubView = BangumiUtils.findChildView(root, 2131297420);
            View contentView = BangumiUtils.findChildView(root, 2131300079);
            // On the first failure the ViewStub is inflated. Afterwards the stub has been replaced
            // in the layout, so the inflated error view is looked up by its own id instead.
            View errorView = errorStubView instanceof ViewStub ? ((ViewStub) errorStubView).inflate() : BangumiUtils.findChildView(root, 2131297421);
            ImageView imageView = (ImageView) BangumiUtils.findChildView(errorView, 2131297425);
            TintTextView textView = (TintTextView) BangumiUtils.findChildView(errorView, 2131299344);
            ((TintLinearLayout) errorView).tint();
            errorView.setVisibility(View.VISIBLE);
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            imageView.setImageResource(this.placeholderResId);
            textView.tint();
            // Retry hides the error view and reloads the image. Each failure sets a new listener,
            // which replaces the old one.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, AbstractBannerAdapter.class);
                    BannerItem.this.hideErrorState(root);
                    BannerItem.this.loadImage(root);
                }
            });
        }

        private void hideErrorState(View root) {
            // If the stub was never inflated there is no error view to hide, so nothing is done.
            if (!(BangumiUtils.findChildView(root, 2131297420) instanceof ViewStub)) {
                BangumiUtils.findChildView(root, 2131297421).setVisibility(View.GONE);
            }
        }

        public View createView(ViewGroup parent) {
            // Inflated with attachToRoot false, so the page is returned unattached for the caller
            // to add.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(2131427537, parent, false);
            loadImage(itemView);
            return itemView;
        }

        public void bindView(View view) {
            loadImage(view);
        }

        protected void loadImage(final View root) {
            StaticImageView coverView = (StaticImageView) BangumiUtils.findChildView(root, 2131297939);
            SimpleImageLoadListener listener = new SimpleImageLoadListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    super.onLoadingComplete(s, view, bitmap);
                    BannerItem.this.hideErrorState(root);
                    root.setClickable(true);
                }

                @Override
                public void onLoadingFailed(String s, View view, String error) {
                    super.onLoadingFailed(s, view, error);
                    BannerItem.this.showErrorState(root);
                    root.setClickable(false);
                }
            };
            String imageUrl = getImageUrl();
            ImageLoader2.getInstance().displayWithListener(imageUrl, coverView, listener);
        }

        public abstract String getImageUrl();
    }

    public interface ItemClickListener<T> {
        void onItemSelected(List<BannerItem<T>> list, BannerItem<T> bannerItem);
    }

    /**
     * Builds the item for position i of list; bindItems calls it only for positions that had no
     * earlier item.
     */
    protected abstract BannerItem<T> createItem(List<T> list, int i);

    public abstract void onClick(BannerItem<T> bannerItem);

    public AbstractBannerAdapter(View itemView, AdapterHost host) {
        super(itemView, host);
    }

    public void stopAutoPlay() {
        if (this.itemView != null) {
            ((Banner) this.itemView).stopFlipping();
        }
    }

    public void setListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }

    public void startAutoPlay() {
        if (this.itemView != null) {
            ((Banner) this.itemView).startFlipping();
        }
    }

    @CallSuper
    public void onBannerSlide(Banner.Item item) {
    }

    /**
     * Final, so the order holds: the subclass onClick runs first, then the listener gets the whole
     * item list along with the tapped item.
     */
    public final void onClick(Banner.Item item) {
        onClick((BannerItem) item);
        if (this.listener != null) {
            this.listener.onItemSelected(this.bannerItems, (BannerItem) item);
        }
    }

    public void bindItems(List<T> dataList) {
        Banner bannerView = (Banner) this.itemView;
        bannerView.setOnBannerClickListener(this);
        bannerView.setOnBannerSlideListener(this);
        // Same data as before: keep the existing items
        if (ObjectUtils.equals(this.dataList, dataList)) {
            bannerView.setBannerItems(this.bannerItems);
            return;
        }
        clearData();
        int size = getItemCount(dataList);
        // Resizes bannerItems to the new count by dropping items from the end or padding with
        // null. Example: 3 old items and 5 new data pad indexes 3 and 4, which the loop then fills
        // with createItem, while indexes 0 to 2 keep their objects and only take new data.
        while (this.bannerItems.size() > size) {
            this.bannerItems.remove(this.bannerItems.size() - 1);
        }
        while (this.bannerItems.size() < size) {
            this.bannerItems.add(null);
        }
        for (int i = 0; i < size; i++) {
            BannerItem<T> origin = this.bannerItems.get(i);
            if (origin == null) {
                BannerItem<T> item = createItem(dataList, i);
                this.bannerItems.set(i, item);
            } else {
                origin.data = getItem2(dataList, i);
            }
        }
        bannerView.setBannerItems(this.bannerItems);
        // Stored after the Banner has the new items, so the next call compares against it.
        this.dataList = dataList;
    }

    /**
     * Package-level hooks for the count, the clearing and the per-index lookup used by bindItems.
     * The defaults read the list directly, so a null list throws.
     */
    int getItemCount(List<T> dataList) {
        return dataList.size();
    }

    void clearData() {
        this.dataList = null;
    }

    T getItem2(List<T> dataList, int index) {
        return dataList.get(index);
    }
}
