/*
 * Stand-in for the maker's banner widget (tv.danmaku.bili.widget.Banner), written from its callers:
 * a pager of items that flips on a timer and reports clicks and page changes.
 */
package tv.danmaku.bili.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final long FLIP_INTERVAL_MS = 5000;

    public abstract static class Item {
        public abstract View createView(ViewGroup parent);

        public void bindView(View view) {
        }
    }

    public abstract static class BaseItem extends Item {
    }

    public abstract static class BannerViewItem extends BaseItem {
    }

    public abstract static class BannerItem<T> extends BaseItem {
        public T data;
    }

    public interface OnBannerClickListener {
        void onClick(Item item);
    }

    public interface OnBannerSlideListener {
        void onBannerSlide(Item item);
    }

    private final ViewPager pager;
    private final List<Item> items = new ArrayList<>();
    private OnBannerClickListener clickListener;
    private OnBannerSlideListener slideListener;
    private boolean flipping;

    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            if (flipping && items.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size());
                postDelayed(this, FLIP_INTERVAL_MS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new ItemsAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (slideListener != null && position < items.size()) {
                    slideListener.onBannerSlide(items.get(position));
                }
            }
        });
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnBannerSlideListener(OnBannerSlideListener listener) {
        this.slideListener = listener;
    }

    public void setBannerItems(List<? extends Item> bannerItems) {
        items.clear();
        if (bannerItems != null) {
            items.addAll(bannerItems);
        }
        pager.getAdapter().notifyDataSetChanged();
        if (slideListener != null && !items.isEmpty()) {
            slideListener.onBannerSlide(items.get(pager.getCurrentItem() < items.size() ? pager.getCurrentItem() : 0));
        }
    }

    public int getCount() {
        return items.size();
    }

    public void setCurrentItem(int position) {
        pager.setCurrentItem(position);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void startFlipping() {
        removeCallbacks(flipRunnable);
        flipping = true;
        postDelayed(flipRunnable, FLIP_INTERVAL_MS);
    }

    public void pauseFlipping() {
        flipping = false;
        removeCallbacks(flipRunnable);
    }

    public void stopFlipping() {
        pauseFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flipRunnable);
        super.onDetachedFromWindow();
    }

    private class ItemsAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Item item = items.get(position);
            View view = item.createView(container);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(item);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
