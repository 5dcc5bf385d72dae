/*
 * A banner row holder built on AbstractBannerAdapter: createItem wraps each module banner so that
 * its cover is the image shown, and a tap opens the banner's link through Router. setBanners,
 * setOnBannerClickListener, startFlipping and stopFlipping only forward to the base's bindItems,
 * setListener and auto-play methods.
 */
package app.live.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bilibili.bangumi.api.BangumiModuleBanner;

import java.util.List;

/**
 * The banner row of the cinema pages: flips through the module's banners; a tap opens the banner's link.
 */
public class BannerHolder extends AbstractBannerAdapter<BangumiModuleBanner> {

    public BannerHolder(android.view.View itemView, AdapterHost host) {
        super(itemView, host);
    }

    public static BannerHolder create(ViewGroup parent, AdapterHost host) {
        // Inflates without attaching to the parent; the parent still supplies the layout params.
        return new BannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_home_banner_adapter, parent, false), host);
    }

    @Override
    protected BannerItem<BangumiModuleBanner> createItem(List<BangumiModuleBanner> banners, int position) {
        return new BannerItem<BangumiModuleBanner>(banners.get(position)) {
            @Override
            public String getImageUrl() {
                return data.cover;
            }
        };
    }

    @Override
    public void onClick(BannerItem<BangumiModuleBanner> item) {
        // An item wrapping no banner is ignored instead of opening a null link.
        if (item.data != null) {
            Router.openUri(itemView.getContext(), item.data.link);
        }
    }

    public void setBanners(List<BangumiModuleBanner> banners) {
        bindItems(banners);
    }

    public void setOnBannerClickListener(ItemClickListener<BangumiModuleBanner> listener) {
        setListener(listener);
    }

    public void startFlipping() {
        startAutoPlay();
    }

    public void stopFlipping() {
        stopAutoPlay();
    }
}
