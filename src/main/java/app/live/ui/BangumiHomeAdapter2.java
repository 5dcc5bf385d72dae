/*
 * Feeds a sectioned RecyclerView list for a home screen. The setters copy server data into
 * per-section lists, and buildSections turns the non-empty lists into ordered sections of view
 * types. createHolder then maps each view type to a holder class, and bindHolder gives each holder
 * its item from the matching list. A banner section comes first, followed by divider-separated
 * sections for latest items, one image ad, finished items, editor cards and UGC videos. Banner
 * holders auto-play while attached, with one kept in activeHolder, and they report ad impressions
 * on slide and ad clicks on tap.
 */
package app.live.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bangumi.api.BangumiBanner;
import com.bilibili.bangumi.api.BangumiBrief;
import com.bilibili.bangumi.api.BangumiHome;
import com.bilibili.bangumi.api.BangumiRecommend;
import com.bilibili.bangumi.api.BangumiUgcVideo;
import com.bilibili.bangumi.api.BangumiVideo;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.Banner;

public class BangumiHomeAdapter2 extends BaseListAdapter {

    /**
     * View-type ids for the sections. createHolder switches on them and the UGC binding compares
     * against HOLDER_UGC_VIDEO, so each value must stay distinct.
     */
    private static final int HOLDER_BANNER = 100;
    private static final int HOLDER_DIVIDER = 101;
    private static final int HOLDER_HEADER_LATEST = 102;
    private static final int HOLDER_ITEM_LATEST = 103;
    private static final int HOLDER_BANNER_IMAGE = 104;
    private static final int HOLDER_HEADER_FINISHED = 105;
    private static final int HOLDER_ITEM_FINISHED = 106;
    private static final int HOLDER_HEADER_RECOMMEND = 107;
    private static final int HOLDER_CARD = 108;
    private static final int HOLDER_HEADER_UGC_VIDEO = 109;
    private static final int HOLDER_UGC_VIDEO = 110;

    /**
     * Banner slides. The whole list goes to a single banner row, not one row per slide.
     */
    private List<BangumiBanner> adHeads;
    private List<BangumiBrief> latestBangumis;
    /**
     * Only the first body ad is kept. Null leaves out the image section and its divider.
     */
    private BangumiBanner bannerAd;
    private List<BangumiBrief> finishedBangumis;
    private List<BangumiRecommend> editorRecommends;
    private List<BangumiVideo> videos;
    /**
     * getUgcVideos returns this list itself, so outside code sees later clears and additions.
     */
    private List<BangumiUgcVideo> ugcVideos;
    /**
     * Handed to each banner holder so that a banner tap can report a page leave.
     */
    private BangumiDomesticFragment callback;

    /**
     * Every list starts empty rather than null, so buildSections and the setters call size, clear
     * and addAll without null checks. bannerAd starts null.
     */
    public BangumiHomeAdapter2(BangumiDomesticFragment bangumiDomesticFragment) {
        this.callback = bangumiDomesticFragment;
        adHeads = new ArrayList<>();
        latestBangumis = new ArrayList<>();
        finishedBangumis = new ArrayList<>();
        editorRecommends = new ArrayList<>();
        videos = new ArrayList<>();
        ugcVideos = new ArrayList<>();
    }

    @Override
    protected void buildSections(SectionBuilder builder) {
        // The banner section has one row however many slides exist, e.g. 5 slides give count 1.
        // With no slides it is still added first, with count 0.
        int count = (adHeads.size() > 0) ? 1 : 0;
        builder.addSection(count, HOLDER_BANNER);

        // the third argument is the view type of the section's header
        count = latestBangumis.size();
        // Each later section gets its own one-row divider, and both are skipped when the list is
        // empty. For example, 3 latest items add a divider section of 1 and then a section of 3
        // with the latest header type.
        if (count > 0) {
            builder.addSection(1, HOLDER_DIVIDER);
            builder.addSection(count, HOLDER_ITEM_LATEST, (count > 0) ? HOLDER_HEADER_LATEST : -1);
        }

        // A single image row, present only when setHomeData found a body ad.
        count = (bannerAd != null) ? 1 : 0;
        if (count > 0) {
            builder.addSection(1, HOLDER_DIVIDER);
            builder.addSection(count, HOLDER_BANNER_IMAGE);
        }

        count = finishedBangumis.size();
        if (count > 0) {
            builder.addSection(1, HOLDER_DIVIDER);
            builder.addSection(count, HOLDER_ITEM_FINISHED, (count > 0) ? HOLDER_HEADER_FINISHED : -1);
        }

        count = editorRecommends.size();
        if (count > 0) {
            builder.addSection(1, HOLDER_DIVIDER);
            builder.addSection(count, HOLDER_CARD, (count > 0) ? HOLDER_HEADER_RECOMMEND : -1);
        }

        // UGC videos come last, after the editor cards.
        count = ugcVideos.size();
        if (count > 0) {
            builder.addSection(1, HOLDER_DIVIDER);
            builder.addSection(count, HOLDER_UGC_VIDEO, (count > 0) ? HOLDER_HEADER_UGC_VIDEO : -1);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The cast throws for any holder that is not a BaseViewHolder. The public onHolder methods
        // also run the superclass callbacks.
        onHolderAttached((BaseViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        onHolderDetached((BaseViewHolder) holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        onHolderRecycled((BaseViewHolder) holder);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        // An unknown view type returns null.
        switch (viewType) {
            case HOLDER_BANNER:
                return BannerHolder.create(viewGroup, this, callback);
            case HOLDER_DIVIDER:
                return new DividerHolder(viewGroup, this);
            case HOLDER_HEADER_LATEST:
                return new LatestHeaderHolder(viewGroup, this);
            case HOLDER_ITEM_LATEST:
                return new LatestItemHolder(viewGroup, this);
            case HOLDER_BANNER_IMAGE:
                return new BangumiImageViewHolder(viewGroup, this, true);
            case HOLDER_HEADER_FINISHED:
                return new FinishedHeaderHolder(viewGroup, this);
            case HOLDER_ITEM_FINISHED:
                return new FinishedItemHolder(viewGroup, this);
            case HOLDER_HEADER_RECOMMEND:
                return new RecommendHeaderHolder(viewGroup, this);
            case HOLDER_CARD:
                return new CardHolder(viewGroup, this);
            case HOLDER_HEADER_UGC_VIDEO:
                return new UgcHeaderHolder(viewGroup, this);
            case HOLDER_UGC_VIDEO:
                return new UgcVideoHolder(viewGroup, this, true);
            default:
                return null;
        }
    }

    @Override
    public void bindHolder(BaseViewHolder baseHolder, int pos, View view) {
        int index;
        // Holders are matched by class rather than by view type. Each list branch reads its list
        // at getDataIndex(pos).
        if (baseHolder instanceof BannerHolder) {
            ((BannerHolder) baseHolder).bindItems(adHeads);
        }
        if (baseHolder instanceof LatestItemHolder) {
            index = getDataIndex(pos);
            ((LatestItemHolder) baseHolder).bindBrief(latestBangumis.get(index));
        }
        // The null check leaves the image holder unbound when no body ad is set.
        if (baseHolder instanceof BangumiImageViewHolder && bannerAd != null) {
            ((BangumiImageViewHolder) baseHolder).bindImageAndTag(bannerAd.cover, bannerAd);
        }
        if (baseHolder instanceof FinishedItemHolder) {
            index = getDataIndex(pos);
            ((FinishedItemHolder) baseHolder).bindBrief(finishedBangumis.get(index));
        }
        if (baseHolder instanceof UgcVideoHolder) {
            // Only holders whose view type is HOLDER_UGC_VIDEO are bound. The list index is also
            // passed to the holder as its position.
            int type = baseHolder.getViewType();
            index = getDataIndex(pos);
            if (type == HOLDER_UGC_VIDEO) {
                ((UgcVideoHolder) baseHolder).bindUgcVideo(index, ugcVideos.get(index));
            }
        }
        if (baseHolder instanceof CardHolder) {
            CardHolder holder = (CardHolder) baseHolder;
            index = getDataIndex(pos);
            holder.bindCard(editorRecommends.get(index));
        }

    }

    /**
     * Refills every home section in place, while a null or empty source leaves that list empty.
     * For example, data with no ad leaves adHeads empty and bannerAd null. UGC videos are not
     * touched here; they arrive through setUgcVideos. data itself is dereferenced directly, so it
     * must not be null.
     */
    public void setHomeData(@NonNull BangumiHome data) {
        adHeads.clear();
        if (data.ad != null && data.ad.head != null) {
            adHeads.addAll(data.ad.head);
        }
        latestBangumis.clear();
        if (data.latestBangumis != null) {
            latestBangumis.addAll(data.latestBangumis);
        }
        bannerAd = null;
        if (data.ad != null && data.ad.body != null && data.ad.body.size() > 0) {
            bannerAd = data.ad.body.get(0);
        }
        finishedBangumis.clear();
        if (data.finishedBangumis != null && data.finishedBangumis.size() > 0) {
            finishedBangumis.addAll(data.finishedBangumis);
        }
        editorRecommends.clear();
        if (data.editorRecommendList != null && !data.editorRecommendList.isEmpty()) {
            editorRecommends.addAll(data.editorRecommendList);
        }
    }

    /**
     * A null list changes nothing. When reload is false, the old videos are cleared first, so 10
     * old plus 5 new gives 5. When reload is true, the new ones are appended, giving 15.
     */
    public void setUgcVideos(List<BangumiUgcVideo> videos, boolean reload) {
        if (videos != null) {
            if (!reload) {
                ugcVideos.clear();
            }
            ugcVideos.addAll(videos);
        }
    }

     /**
      * Banner row that wraps each slide in a BannerItemHolder and reports slide and tap events
      * through AdTracker.
      */
     static class BannerHolder extends AbstractBannerAdapter<BangumiBanner> {

        BangumiDomesticFragment callback;

        public static BannerHolder create(ViewGroup viewGroup, AdapterHost adapterHost,BangumiDomesticFragment callback1) {
            // Inflates the row without attaching it to the parent, because RecyclerView attaches
            // holder views itself.
            return new BannerHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131427467, viewGroup, false), adapterHost,callback1);
        }

        public BannerHolder(View view, AdapterHost adapterHost,BangumiDomesticFragment callback1) {
            super(view, adapterHost);
            callback = callback1;
        }

        @Override
        protected BannerItem<BangumiBanner> createItem(List<BangumiBanner> items, int idx) {
            return new BannerItemHolder(items.get(idx));
        }

        @Override
        public void onBannerSlide(Banner.Item slideItem) {
            // Superclass handling runs first, then the slide's ad data is recorded as shown. The
            // cast holds because createItem only builds BannerItemHolder instances.
            super.onBannerSlide(slideItem);
            AbstractBannerAdapter.BannerItem<BangumiBanner> item = (AbstractBannerAdapter.BannerItem<BangumiBanner>) slideItem;
            AdTracker.trackAdShow(item.data.isAdLoc, item.data.isAd, item.data.adCb, item.data.srcId, item.data.index, item.data.clientIp, item.data.serverType, item.data.resourceId, item.data.id, item.data.requestId, item.data.creativeId);
            AdTracker.trackAdShowUrl(item.data.isAdLoc, item.data.showUrl, item.data.srcId, item.data.clientIp, item.data.requestId, item.data.creativeId);
        }

        @Override
        public void onClick(AbstractBannerAdapter.BannerItem<BangumiBanner> item) {
            // Any exception from reporting or routing is caught and sent to ErrorReporter, so it
            // does not leave the click handler.
            try {
                if (null != callback) {
                    // The page leave is reported before the slide is checked, so a tap on a slide
                    // without a link still reports it.
                    callback.reportPageLeave();
                }
                // A slide that is not in bannerItems gives -1 and the tap is ignored.
                int index = this.bannerItems.indexOf(item);
                if (index >= 0) {
                    if (!TextUtils.isEmpty(item.data.link)) {

                        BangumiReport.VideoReport.reportVideoBannerShowAt(item.data, index);
                        // The click report uses index + 1 while the show report uses index. For
                        // example, the first slide is reported shown at 0 and clicked at 1.
                        BangumiReport.VideoReport.reportVideoBannerClickAt(item.data, index + 1);
                        Analytics4.getInstance().report(false, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "", item.data.link);

                        AdTracker.trackAdClick(item.data.isAdLoc, item.data.isAd, item.data.adCb, item.data.srcId, item.data.index, item.data.clientIp, item.data.serverType, item.data.resourceId, item.data.id);
                        // The link opens only when AdTracker does not take over the click.
                        if (!AdTracker.interceptAdClick(item.data.isAdLoc, item.data.clickUrl, item.data.link, item.data.srcId, item.data.clientIp, item.data.requestId)) {
                            Router.openUri(itemView.getContext(), item.data.link);
                        }
                    }
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        static class BannerItemHolder extends AbstractBannerAdapter.BannerItem<BangumiBanner> {

            public BannerItemHolder(BangumiBanner data) {
                super(data);
            }

            @Override
            public View createView(ViewGroup parent) {
                // The ad marker is set through the overridden loadImage before the image loads.
                View view = LayoutInflater.from(parent.getContext()).inflate(2131427538, parent, false);
                this.loadImage(view);
                return view;
            }

            @Override
            public String getImageUrl() {
                return data.cover;
            }

            @Override
            protected void loadImage(View view) {
                // The marker shows only when the slide is both in an ad location and an ad. Either
                // flag being false hides it, so a reused view does not keep a marker from an
                // earlier slide.
                if (data.isAdLoc && data.isAd) {
                    view.findViewById(2131300079).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(2131300079).setVisibility(View.GONE);
                }
                super.loadImage(view);
            }
        }
    }

    static class LatestHeaderHolder extends TextHolder {

        public LatestHeaderHolder(ViewGroup viewGroup, AdapterHost adapterHost) {
            super(viewGroup, adapterHost);
            this.setup(2131230869, 2131689999, 2131690337);
            this.textView.setTextColorById(2131100692);
            this.textView.setCompoundDrawableTintList(0, 0, 2131100692, 0);
        }
    }

    static class LatestItemHolder extends BangumiCardViewHolder {

        public LatestItemHolder(ViewGroup viewGroup, AdapterHost adapterHost) {
            super(viewGroup, adapterHost, true);
        }

        /**
         * Latest rows pass 100 and true to the shared card binding, while finished rows pass 101
         * and false. Apart from these arguments the two holders match.
         */
        private void bindBrief(BangumiBrief brief) {
            super.bindBrief(brief, 100, true);
        }
    }

    static class FinishedHeaderHolder extends TextHolder {

        public FinishedHeaderHolder(ViewGroup viewGroup, AdapterHost adapterHost) {
            super(viewGroup, adapterHost);
            this.setup(2131230890, 2131689998, 2131690016);
        }
    }

    static class FinishedItemHolder extends BangumiCardViewHolder {

        public FinishedItemHolder(ViewGroup viewGroup, AdapterHost adapterHost) {
            super(viewGroup, adapterHost, true);
        }

        private void bindBrief(BangumiBrief brief) {
            super.bindBrief(brief, 101, false);
        }
    }

    static class RecommendHeaderHolder extends TextHolder {

        public RecommendHeaderHolder(ViewGroup viewGroup, AdapterHost adapterHost) {
            super(viewGroup, adapterHost);
            this.setup(2131230863, 2131690028, 2131690016);
        }
    }

    static class UgcHeaderHolder extends TextHolder {

        public UgcHeaderHolder(ViewGroup viewGroup, AdapterHost adapterHost) {
            super(viewGroup, adapterHost);
            // The UGC header passes empty strings and hides its text view.
            this.setup(2131230862, "", "");
            this.textView.setVisibility(View.GONE);
        }
    }

    /**
     * The banner holder whose auto-play is managed, or null. It is set on attach and cleared on
     * detach or release.
     */
    BannerHolder activeHolder;

    public int getUgcPosition(int position) {
        // Converts an adapter position with getIndexInSection, for callers that index into
        // ugcVideos.
        return getIndexInSection(position);
    }

    public List<BangumiUgcVideo> getUgcVideos() {
        return ugcVideos;
    }

    public void onHolderAttached(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof BannerHolder) {
            // The first attached banner holder is kept until a detach or releaseActiveHolder
            // clears it. Until then, a later banner attach restarts auto-play on the kept holder.
            if (activeHolder == null) {
                activeHolder = (BannerHolder) holder;
            }
            activeHolder.startAutoPlay();
        }
    }

    public void releaseActiveHolder() {
        // Stops auto-play and drops the holder, so the next banner attach becomes active.
        if (activeHolder != null) {
            activeHolder.stopAutoPlay();
            activeHolder = null;
        }
    }

    public void onHolderDetached(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Detaching any banner holder clears activeHolder, even when a different holder was kept.
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).stopAutoPlay();
            activeHolder = null;
        }
    }

    public void onHolderRecycled(BaseViewHolder holder) {
        super.onViewRecycled((RecyclerView.ViewHolder) holder);
        // Recycling stops auto-play again but leaves activeHolder as it is.
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).stopAutoPlay();
        }
    }
}
