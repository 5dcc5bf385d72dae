/*
 * Feeds the home list. setHomeData copies banners, latest and previous briefs, one body banner and
 * the home sections out of a BangumiHome into the adapter's own lists. buildSections turns those
 * list sizes into rows of numbered view types, createHolder maps each type to a holder, and
 * bindHolder pulls the matching item back out by position. sectionOffset is recorded during
 * buildSections and read by bindHolder, so setHomeData must be followed by a rebuild before
 * binding. Attach, detach and recycle callbacks start and stop the banner carousel's auto-play,
 * and bannerHolder tracks the one attached banner holder.
 */
package app.live.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bangumi.api.BangumiBanner;
import com.bilibili.bangumi.api.BangumiBrief;
import com.bilibili.bangumi.api.BangumiHome;
import com.bilibili.bangumi.api.BangumiHome.HomeSection;
import com.bilibili.bangumi.api.BangumiPrevious;
import com.bilibili.bangumi.api.BangumiRecommend;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.Banner;

public class BangumiHomeAdapter3 extends BaseSectionAdapter {
  /**
   * The banner holder whose auto-play was started on attach. Detach and releaseBannerHolder clear
   * it.
   */
  BannerHolder bannerHolder;
  private List<BangumiBanner> banners;
  private List<BangumiBrief> latestBangumis;
  private List<BangumiBrief> previousBangumis;
  private List<HomeSection> sections;

  private BangumiBanner headBanner;
  private BangumiHome home;

  private BangumiHomeFragment fragment;
  /**
   * Item total recorded just before the home-section rows are added. It stays -1 until
   * buildSections runs.
   */
  private int sectionOffset = -1;

  public BangumiHomeAdapter3(BangumiHomeFragment fragment) {
    this.fragment = fragment;
    banners = new ArrayList<>();
    latestBangumis = new ArrayList<>();
    previousBangumis = new ArrayList<>();
    sections = new ArrayList<>();
  }

  @Override
  public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
    // View types: 100 banner carousel, 101 divider, 102 and 103 latest item and header, 104 single
    // body banner, 105 and 106 previous item and header, 109 and 110 home-section header and card.
    // Any other type yields null.
    if (viewType == 100) {
      return BannerHolder.create(parent, this, fragment);
    } else if (viewType == 101) {
      return new DividerHolder(parent, this);
    } else if (viewType == 103) {
      return new SectionTitleHolder(parent, this);
    } else if (viewType == 102) {
      return new LatestBangumiHolder(parent, this);
    } else if (viewType == 104) {
      return new BangumiImageViewHolder(parent, this, true);
    } else if (viewType == 106) {
      return new PreviousSeasonHolder(parent, this);
    } else if (viewType == 105) {
      return new PreviousBangumiHolder(parent, this);
    } else if (viewType == 109) {
      return new HomeSectionViewHolder(parent, this);
    } else if (viewType == 110) {
      return new CardHolder(parent, this);
    }

    return null;
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    onHolderRecycled(((BaseViewHolder) holder));
  }

  @Override
  public void bindItemListeners(BaseViewHolder holder) {
  }

  /**
   * Each check is a separate if, so every branch matching the holder's class runs. List-backed
   * holders index their list with the value dataPosition gives for pos.
   */
  @Override
  public void bindHolder(BaseViewHolder holder, int pos, View view) {
    if (holder instanceof BannerHolder) {
      BannerHolder holder1 = (BannerHolder) holder;
      holder1.bindItems(banners);
    }

    if (holder instanceof SectionTitleHolder) {
      ((SectionTitleHolder) holder).bindTitle();
    }

    if (holder instanceof LatestBangumiHolder) {
      int d = dataPosition(pos);
      LatestBangumiHolder holder3 = (LatestBangumiHolder) holder;
      holder3.bind(latestBangumis.get(d));
    }

    // The body banner and previous-season header are bound only when their data is present.
    // Otherwise the holder is left as it was.
    if (holder instanceof BangumiImageViewHolder && headBanner != null) {
      ((BangumiImageViewHolder) holder).bindImageAndTag(headBanner.cover, headBanner);
    }

    if (holder instanceof PreviousSeasonHolder && home != null && home.previous != null) {
      ((PreviousSeasonHolder) holder).bindPrevious(home.previous);
    }

    if (holder instanceof PreviousBangumiHolder) {
      int d = dataPosition(pos);
      ((PreviousBangumiHolder) holder).bind(previousBangumis.get(d));
    }

    // every home section adds two sections: a divider and the card with its header
    if (holder instanceof HomeSectionViewHolder) {
      // With r = sectionPosition(pos) - sectionOffset, an r of 0 or 1 gives section 0 and an r of
      // 2 or 3 gives section 1. This matches the two addItems calls that buildSections makes per
      // home section.
      int p = (sectionPosition(pos) - sectionOffset) / 2;
      HomeSectionViewHolder holder6 = (HomeSectionViewHolder) holder;
      holder6.bindSection(sections.get(p));
    }

    if (holder instanceof CardHolder) {
      int p = (sectionPosition(pos) - sectionOffset) / 2;

      // Only the first fall item is shown on the card, and an empty list leaves the card unbound.
      if (!sections.get(p).mFalls.isEmpty()) {
        CardHolder holder6 = (CardHolder) holder;
        holder6.bindRecommend(sections.get(p).mFalls.get(0));
      }
    }
  }

  /**
   * Replaces all adapter data from home and clears each list first, so a null home or missing
   * parts empty the matching rows. It does not rebuild rows, so the fragment follows it with
   * rebuildItems.
   */
  public void setHomeData(BangumiHome home) {
    this.home = home;
    banners.clear();

    if (home != null && home.ad != null && home.ad.head != null) {
      banners.addAll(home.ad.head);
    }

    latestBangumis.clear();

    if (home != null && home.latestBangumis != null) {
      latestBangumis.addAll(home.latestBangumis);
    }

    headBanner = null;

    // Only the first body ad is used, as the single image row of type 104.
    if (home != null && home.ad != null && home.ad.body != null && home.ad.body.size() > 0) {
      headBanner = home.ad.body.get(0);
    }

    previousBangumis.clear();

    if (home != null && home.previous != null && home.previous.bangumis != null) {
      previousBangumis.addAll(home.previous.bangumis);
    }

    sections.clear();

    if (home != null && home.mSections != null && !home.mSections.isEmpty()) {
      sections.addAll(home.mSections);
    }
  }

  /**
   * Rows are added in a fixed order: banner, latest, body banner, previous, home sections. Each
   * non-empty group after the banner is preceded by a 101 divider. addItems takes a count, an item
   * type and a header type, and -1 is passed where no header is wanted.
   */
  @Override
  protected void buildSections(SectionBuilder builder) {
    int itemCount = 0;
    int headCount = banners.size();

    // All banners share one carousel row, so any non-empty list gives one item, not one per
    // banner.
    if (headCount > 0) {
      itemCount = 1;
    }

    builder.addItems(itemCount, 100);
    headCount = latestBangumis.size();

    if (headCount > 0) {
      builder.addItems(1, 101);
      headCount = latestBangumis.size();
      builder.addItems(headCount, 102, headCount > 0 ? 103 : -1);
    }

    // Example: with 2 banners, 6 latest briefs and no body or previous data, the rows so far are
    // one banner row, a divider and 6 latest items under a 103 header.
    headCount = headBanner != null ? 1 : 0;

    if (headCount > 0) {
      builder.addItems(1, 101);
      builder.addItems(headCount, 104);
    }

    headCount = previousBangumis.size();

    if (headCount > 0) {
      builder.addItems(1, 101);
      itemCount = previousBangumis.size();
      builder.addItems(itemCount, 105, headCount > 0 ? 106 : -1);
    }

    // Recorded before the loop so bindHolder can turn a section position into a home-section
    // index.
    sectionOffset = builder.getItemTotal();

    for (int i = 0; i < sections.size(); ++i) {
      // A section with no falls adds zero-count rows and no header, so it shows nothing but still
      // takes part in the per-section pair of addItems calls.
      boolean isEmpty = sections.get(i).mFalls == null || sections.get(i).mFalls.isEmpty();
      builder.addItems(isEmpty ? 0 : 1, 101);
      builder.addItems(isEmpty ? 0 : 1, 110, isEmpty ? -1 : 109);
    }
  }

  /**
   * Banner carousel row. It reports ad impressions on each slide and handles taps, reporting
   * exposure through the fragment it was given.
   */
  static class BannerHolder extends AbstractBannerAdapter<BangumiBanner> {
    BangumiHomeFragment fragment;

    public BannerHolder(View view, AdapterHost adapter3, BangumiHomeFragment fragment) {
      super(view, adapter3);
      this.fragment = fragment;
    }

    public static BannerHolder create(ViewGroup parent, AdapterHost adapter, BangumiHomeFragment fragment) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_home_banner_adapter, parent, false);
      return new BannerHolder(view, adapter, fragment);
    }

    @Override
    protected BannerItem<BangumiBanner> createItem(List<BangumiBanner> banner, int pos) {
      return new BannerItemHolder(banner.get(pos));
    }

    /**
     * Each slide reports an impression for the shown banner twice: through trackAdShow with its ad
     * fields and through trackAdShowUrl with its show URL.
     */
    @Override
    public void onBannerSlide(Banner.Item banner) {
      super.onBannerSlide(banner);
      BannerItem item = (BannerItem) banner;
      AdTracker.trackAdShow(((BangumiBanner) item.data).isAdLoc, ((BangumiBanner) item.data).isAd, ((BangumiBanner) item.data).adCb, ((BangumiBanner) item.data).srcId, ((BangumiBanner) item.data).index, ((BangumiBanner) item.data).clientIp, ((BangumiBanner) item.data).serverType, ((BangumiBanner) item.data).resourceId, ((BangumiBanner) item.data).id, ((BangumiBanner) item.data).requestId, ((BangumiBanner) item.data).creativeId);
      AdTracker.trackAdShowUrl(((BangumiBanner) item.data).isAdLoc, ((BangumiBanner) item.data).showUrl, ((BangumiBanner) item.data).srcId, ((BangumiBanner) item.data).clientIp, ((BangumiBanner) item.data).requestId, ((BangumiBanner) item.data).creativeId);
    }

    /**
     * A tap does nothing beyond the exposure report unless the item is found in bannerItems and
     * has a non-empty link. Any exception is sent to ErrorReporter instead of propagating.
     */
    @Override
    public void onClick(BannerItem<BangumiBanner> item) {
      try {
        if (this.fragment != null) {
          this.fragment.reportExposure();
        }

        int pos = this.bannerItems.indexOf(item);

        if (pos >= 0 && !TextUtils.isEmpty(item.data.link)) {
          BangumiReport.RecommendReport.reportBannerShowAt(item.data, pos);
          // Show is reported with the zero-based index pos, and tap with pos + 1.
          BangumiReport.RecommendReport.reportBannerTapAt(item.data, pos + 1);
          Analytics4.getInstance().sendEvent(false, StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), "", item.data.link});
          AdTracker.trackAdClick(item.data.isAdLoc, item.data.isAd, item.data.adCb, item.data.srcId, item.data.index, item.data.clientIp, item.data.serverType, item.data.resourceId, item.data.id);

          // The ad tracker gets first chance at the click. The link opens through Router only when
          // the tracker does not intercept it.
          if (!AdTracker.interceptAdClick(item.data.isAdLoc, item.data.clickUrl, item.data.link, item.data.srcId, item.data.clientIp, item.data.requestId)) {
            Router.openUri(this.itemView.getContext(), item.data.link);
          }
        }
      } catch (Exception e) {
        ErrorReporter.report(e);
      }

    }

    static class BannerItemHolder extends AbstractBannerAdapter.BannerItem<BangumiBanner> {
      public BannerItemHolder(BangumiBanner banner) {
        super(banner);
      }

      @Override
      public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_home_banner_image_view, parent, false);
        this.loadImage(view);
        return view;
      }

      @Override
      public String getImageUrl() {
        return this.data.cover;
      }

      /**
       * The ad tag shows only when the banner is both an ad location and an ad. It is hidden in
       * every other case.
       */
      @Override
      protected void loadImage(View view) {
        if (this.data.isAdLoc && this.data.isAd) {
          view.findViewById(R.id.ad_tag).setVisibility(View.VISIBLE);
        } else {
          view.findViewById(R.id.ad_tag).setVisibility(View.GONE);
        }

        super.loadImage(view);
      }
    }
  }

  /**
   * Grid cell for a latest brief. It passes 100 and true to bindBrief, whereas
   * PreviousBangumiHolder passes 101 and false.
   */
  static class LatestBangumiHolder extends BangumiCardViewHolder {
    public LatestBangumiHolder(ViewGroup parent, AdapterHost adapter) {
      super(parent, adapter, true);
    }

    public void bind(BangumiBrief item) {
      super.bindBrief(item, 100, true);
    }
  }

  static class PreviousBangumiHolder extends BangumiCardViewHolder {
    public PreviousBangumiHolder(ViewGroup parent, AdapterHost adapter) {
      super(parent, adapter, true);
    }

    public void bind(BangumiBrief item) {
      super.bindBrief(item, 101, false);
    }
  }

  static class PreviousSeasonHolder extends TextHolder {
    /**
     * Indexed by season - 1, so seasons 1 to 4 map to 1, 4, 7 and 10. Season 3, for example, puts
     * 7 in the title.
     */
    private int[] seasonNumbers = {1, 4, 7, 10};

    public PreviousSeasonHolder(ViewGroup parent, AdapterHost adapter) {
      super(parent, adapter);
    }

    private void bindPrevious(BangumiPrevious item) {
      // A season outside 1 to 4 throws inside this try and is only reported, leaving the title and
      // icon unset. The subtitle and tag below are still applied.
      try {
        this.titleView.setText(this.itemView.getResources().getString(R.string.bangumi_index_header_title, this.seasonNumbers[item.season - 1] + ""));
        String prefix = StringDecoder.decode(new byte[]{});

        // The icon resource is looked up by name at run time, from a prefix plus the season
        // number, in this app's package.
        int resId = this.itemView.getResources().getIdentifier(prefix + item.season, StringDecoder.decode(new byte[]{}), this.itemView.getContext().getPackageName());
        this.iconView.setVisibility(View.VISIBLE);
        this.iconView.setImageResource(resId);
      } catch (Exception e) {
        ErrorReporter.report(e);
      }

      this.subtitleView.setText(R.string.bangumi_last_season);
      this.itemView.setTag(item);
    }
  }

  /**
   * A banner holder is stored only when none is tracked yet. Auto-play is then started on the
   * tracked holder.
   */
  public void onHolderAttached(BaseViewHolder holder) {
    super.onViewAttachedToWindow(holder);

    if (holder instanceof BannerHolder) {
      if (this.bannerHolder == null) {
        this.bannerHolder = (BannerHolder) holder;
      }

      (this.bannerHolder).startAutoPlay();
    }

  }

  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    this.onHolderAttached(((BaseViewHolder) holder));
  }

  /**
   * Detaching a banner holder stops its auto-play and clears the tracked field, so the next attach
   * stores a holder again.
   */
  public void onHolderDetached(BaseViewHolder holder) {
    super.onViewDetachedFromWindow(holder);

    if (holder instanceof BannerHolder) {
      (((BannerHolder) holder)).stopAutoPlay();
      this.bannerHolder = null;
    }

  }

  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    this.onHolderDetached(((BaseViewHolder) holder));
  }

  /**
   * Recycling only stops auto-play and leaves the bannerHolder field as it is.
   */
  public void onHolderRecycled(BaseViewHolder holder) {
    super.onViewRecycled(holder);

    if (holder instanceof BannerHolder) {
      (((BannerHolder) holder)).stopAutoPlay();
    }

  }

  /**
   * Called from the fragment's onDestroyView to stop the carousel that is still tracked as
   * attached.
   */
  public void releaseBannerHolder() {
    if (this.bannerHolder != null) {
      this.bannerHolder.stopAutoPlay();
      this.bannerHolder = null;
    }

  }

  /**
   * Header row of type 103 above the latest items. The fragment installs its click handler on
   * attach.
   */
  static class SectionTitleHolder extends TextHolder {
    public SectionTitleHolder(ViewGroup parent, AdapterHost adapter) {
      super(parent, adapter);
    }

    private void bindTitle() {
      // Sets the header's icon, title and more-link strings, then tints the more-link text and its
      // right-side drawable blue.
      super.bindHeader(2131230869, R.string.bangumi_recommend_section_title, R.string.bangumi_recommend_section_more);
      this.subtitleView.setTextColorById(R.color.daynight_color_text_lab_blue);
      this.subtitleView.setCompoundDrawableTintList(0, 0, R.color.daynight_color_text_lab_blue, 0);
    }
  }

}
