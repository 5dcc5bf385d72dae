/*
 * Holds a single cover image in a card frame and binds it from an image URL, plus a tag stored on
 * the item view. The rounded drawable goes on the frame only when reduceBlank is true; the
 * two-argument constructor passes false.
 */
package app.live.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.danmaku.bili.widget.RoundCardFrameLayout;

public class BangumiImageViewHolder extends BaseViewHolder {
    RoundCardFrameLayout cardFrame;
    ImageView coverImage;

    public BangumiImageViewHolder(View itemView, AdapterHost host, boolean reduceBlank) {
        super(itemView, host);
        this.cardFrame = (RoundCardFrameLayout) BangumiUtils.findChildView(itemView, 2131299410);
        this.coverImage = (ImageView) BangumiUtils.findChildView(itemView, 2131297058);
        if (reduceBlank) {
            this.cardFrame.setRoundDrawableRes(2131232732);
        }
    }

    public BangumiImageViewHolder(ViewGroup parent, AdapterHost host) {
        this(parent, host, false);
    }

    public BangumiImageViewHolder(ViewGroup parent, AdapterHost host, boolean reduceBlank) {
        this(LayoutInflater.from(parent.getContext()).inflate(2131427468, parent, false), host, reduceBlank);
    }

    public void bindImageAndTag(String imageUrl, Object tag) {
        // Loads through the banner-image loader with the view's context, not the plain loadImage
        // used by the card holder.
        BangumiUtils.loadBannerImage(this.itemView.getContext(), this.coverImage, imageUrl);
        this.itemView.setTag(tag);
    }
}
