/*
 * Represents one banner page: it inflates the feed-banner layout and loads a cover image from the
 * subclass's getImageUrl, both in createView and in bindView. The load listener drives a fallback
 * panel. A failed load shows the panel and makes the page unclickable, and a successful load hides
 * it and makes the page clickable again. The panel's refresh button hides the panel and retries
 * the same load, so a repeated failure simply shows it again.
 */
package app.live.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.bilibili.magicasakura.widgets.TintLinearLayout;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.StaticImageView;

import tv.danmaku.bili.widget.Banner;

public abstract class BannerItemHolder<T> extends Banner.BannerViewItem {
    private int placeholderRes;
    public T item;

    public BannerItemHolder(T item) {
        this.item = item;
        if (RandomUtils3.nextInt(0, 2) == 0) {
            placeholderRes = R.drawable.live_img_tips_space;
        } else {
            placeholderRes = R.drawable.live_img_tips_space;
        }
    }

    private void showFallback(final View itemView) {
        View fallbackLayoutView = itemView.findViewById(R.id.fallback);
        View fallbackView;
        // On the first failure the panel is still a ViewStub and gets inflated. Inflating removes
        // the stub from the tree, so later calls find the panel by R.id.fallback_layout instead.
        if (fallbackLayoutView instanceof ViewStub) {
            fallbackView = ((ViewStub) fallbackLayoutView).inflate();
        } else {
            fallbackView = itemView.findViewById(R.id.fallback_layout);
        }
        ImageView imageView = fallbackView.findViewById(R.id.image);
        TintTextView button = fallbackView.findViewById(R.id.refresh);
        ((TintLinearLayout) fallbackView).tint();
        fallbackView.setVisibility(View.VISIBLE);
        // The image, tint and listener are applied on every call, not only on first inflation, so
        // an already inflated panel is brought to the same state.
        imageView.setImageResource(placeholderRes);
        button.tint();
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, BannerItemHolder.class);
                // Hiding before reloading removes the panel while the retry runs; a second failure
                // calls showFallback again.
                hideFallback(itemView);
                loadImage(itemView);
            }
        });
    }

    private void hideFallback(View itemView) {
        View fallbackLayoutView = itemView.findViewById(R.id.fallback);
        // While the stub is still uninflated no panel has been shown, so there is nothing to hide.
        if (!(fallbackLayoutView instanceof ViewStub)) {
            itemView.findViewById(R.id.fallback_layout).setVisibility(View.GONE);
        }
    }

    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_item_home_feed_banner, parent, false);
        loadImage(view);
        return view;
    }

    public abstract String getImageUrl();

    public void bindView(View view) {
        loadImage(view);
    }

    public String getLinkUrl() {
        return null;
    }

    protected void loadImage(final View itemView) {
        StaticImageView coverView = itemView.findViewById(R.id.banner_cover);
        SimpleImageLoadListener callback = new SimpleImageLoadListener() {
            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(uri, view, loadedImage);
                hideFallback(itemView);
                // Clickability follows the load result: set to false while the fallback is up, and
                // back to true on success.
                itemView.setClickable(true);
            }

            @Override
            public void onLoadingFailed(String uri, View view, String failReason) {
                super.onLoadingFailed(uri, view, failReason);
                showFallback(itemView);
                itemView.setClickable(false);
            }
        };
        ImageLoader2.getInstance().displayWithListener(getImageUrl(), coverView, callback);
    }
}
