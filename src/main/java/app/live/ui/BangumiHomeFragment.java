/*
 * Hosts the home list in a three-column grid and drives it. onCreate makes the adapter,
 * onRecyclerViewCreated sets up the grid and starts the first load, and loadHome fetches a
 * BangumiHome whose data is pushed into the adapter and rebuilt. It also acts as the adapter's
 * attach listener, installing click handlers that report and route according to row type. A
 * five-second timer started in onActivityCreated works with the exposed and timerFired flags and
 * reportExposure to send the home-refresh report from either the timer or the first interaction.
 * onDestroyView stops the carousel and onDestroy stops the timer.
 */
package app.live.ui;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.BangumiBanner;
import com.bilibili.bangumi.api.BangumiBrief;
import com.bilibili.bangumi.api.BangumiHome;
import com.bilibili.bangumi.api.BangumiHome.HomeSection;
import com.bilibili.bangumi.api.BangumiRecommend;
import com.bilibili.bangumi.widget.FixedGridLayoutManager;
import com.bonree.agent.android.harvest.crash.CrashTrail;

public class BangumiHomeFragment extends BaseSwipeRecyclerViewFragment implements NamedPage,
    HolderAttachListener {

  /**
   * Fixed page name returned by _getName.
   */
  private static final String pageName = "com.bilibili.bangumi.ui.main.BangumiHomeFragment";

  private static final String ARG_POSITION_KEY = StringDecoder.decode(new byte[]{});
  private static final String ARG_SECOND_KEY = StringDecoder.decode(new byte[]{});

  private Handler handler;
  private Runnable refreshTask;

  BangumiHomeAdapter3 homeAdapter;
  /**
   * Guards loadHome against a second request while one is in flight. The success, error and abort
   * callbacks each reset it.
   */
  private boolean loading;
  /**
   * Set by the first reportExposure call. After that, both the timer and later reportExposure
   * calls skip their reports.
   */
  private boolean exposed;
  /**
   * Set once the timer has sent the refresh report, so reportExposure then sends only the scroll
   * report.
   */
  private boolean timerFired;
  private BangumiApiService apiService;

  public BangumiHomeFragment() {
    handler = new Handler();

    // reports the home refresh once if nothing was exposed within the delay
    refreshTask = new Runnable() {
      @Override
      public void run() {
        // Nothing is reported once the activity is gone.
        if (!BangumiHomeFragment.this.activityDie()) {
          if (!BangumiHomeFragment.this.exposed) {
            BangumiReport.RecommendReport.reportHomeRefresh();
            BangumiHomeFragment.this.timerFired = true;
          }

          if (BangumiHomeFragment.this.handler != null) {
            // Also drops any other pending posts of this same task.
            BangumiHomeFragment.this.handler.removeCallbacks(this);
          }

        }
      }
    };
  }

  public static BangumiHomeFragment newInstance(int mode) {
    BangumiHomeFragment fragment = new BangumiHomeFragment();
    fragment.setArguments(BangumiHomeFragment.createArgs(mode));
    return fragment;
  }

  /**
   * Items of type 102 and 105 take one of the three spans, so latest and previous briefs sit three
   * to a row. Every other type spans the full width.
   */
  private void setupGrid(RecyclerView recyclerView) {
    int spanCount = 3;
    GridLayoutManager gridManager = new FixedGridLayoutManager(this.getActivity(), spanCount);
    recyclerView.setLayoutManager(gridManager);
    gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        int type = BangumiHomeFragment.this.homeAdapter.getItemType(position);
        return type != 102 && type != 105 ? 3 : 1;
      }
    });
    Resources resources = this.getResources();
    int spacing = resources.getDimensionPixelSize(R.dimen.bangumi_spacing_normal);
    // The inner gap is the normal spacing less 2dp. For example, with 12px spacing at a density of
    // 2, 2dp is 4px and innerSpacing is 8.
    final int innerSpacing = (int) ((float) spacing - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, resources.getDisplayMetrics()));
    GridSpacingDecoration3 decoration = new GridSpacingDecoration3(spacing, spanCount) {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        GridLayoutManager gridManager = (GridLayoutManager) parent.getLayoutManager();
        int itemType = gridManager.getItemViewType(view);
        int spanIndex = gridManager.getSpanSizeLookup().getSpanIndex(position, 3);

        if (itemType == 100) {
          outRect.top = 0;
          outRect.right = 0;
          outRect.left = 0;
        }

        if (itemType == 104) {
          // With innerSpacing 8 this gives 3 * 4 = 12 above and below the body banner. Integer
          // halving drops an odd remainder, so 9 also gives 12.
          outRect.bottom = outRect.top = 3 * (innerSpacing / 2);
        }

        if (itemType == BaseListAdapter.footerType) {
          outRect.bottom = 0;
          outRect.top = 0;
          outRect.right = 0;
          outRect.left = 0;
        }

        if (itemType == 101) {
          outRect.set(0, 0, 0, 0);
        }

        // Edge columns keep a gap on their outer side only, and the middle column splits it. With
        // innerSpacing 8, the three cells of a row get left/right offsets of 8/0, 4/4 and 0/8.
        if (itemType == 102 || itemType == 105) {
          if (spanIndex == 0) {
            outRect.left = innerSpacing;
            outRect.right = 0;
          } else if (spanIndex == 2) {
            outRect.left = 0;
            outRect.right = innerSpacing;
          } else {
            outRect.left = innerSpacing / 2;
            outRect.right = innerSpacing / 2;
          }
        }

        if (itemType == 103 || itemType == 108 || itemType == 106 || itemType == 109) {
          outRect.top = innerSpacing;
          outRect.bottom = innerSpacing;
        }

        // Runs after the header rule, so grid cells and section cards get no top gap and
        // innerSpacing below.
        if (itemType == 102 || itemType == 105 || itemType == 110) {
          outRect.top = 0;
          outRect.bottom = innerSpacing;
        }

      }
    };
    recyclerView.addItemDecoration(decoration);
    recyclerView.setAdapter(this.homeAdapter);
    // Registers this fragment as the adapter's attach listener, which onHolderAttached below
    // implements.
    this.homeAdapter.setAttachListener(this);
  }

  /**
   * Stores mode under a fixed argument key. newInstance uses this to build its arguments.
   */
  protected static Bundle createArgs(int mode) {
    Bundle args = new Bundle();
    args.putInt(StringDecoder.decode(new byte[]{}), mode);
    return args;
  }

  /**
   * Skipped while a request is pending. On success the adapter is refilled and rebuilt only if it
   * still exists. On error the refresh indicator stops and showProgress is called.
   */
  private void loadHome() {
    if (!this.loading) {
      this.loading = true;
      this.hideProgress();
      this.getApiService().getBangumiHome().enqueue(new ApiCallback() {
        public void onHomeLoaded(BangumiHome home) {
          BangumiHomeFragment.this.stopRefreshing();
          BangumiHomeFragment.this.loading = false;

          if (BangumiHomeFragment.this.homeAdapter != null) {
            BangumiHomeFragment.this.homeAdapter.setHomeData(home);
            BangumiHomeFragment.this.homeAdapter.rebuildItems();
          }

        }

        public void onHomeError(Throwable error) {
          BangumiHomeFragment.this.stopRefreshing();
          BangumiHomeFragment.this.loading = false;
          BangumiHomeFragment.this.showProgress();
        }

        // Clears the pending flag before answering, so an aborted request does not block the next
        // load. The answer is whether the activity is gone.
        @Override
        public boolean shouldAbort() {
          BangumiHomeFragment.this.loading = false;
          return BangumiHomeFragment.this.activityDie();
        }

        @Override
        public void onSuccess(Object result) {
          onHomeLoaded((BangumiHome) result);
        }
      });
    }
  }

  private void startAutoScroll() {
    if (this.handler != null) {
      // Runs once, five seconds after posting. onDestroy removes it if it has not run yet.
      this.handler.postDelayed(this.refreshTask, 5000L);
    }

  }

  private void stopAutoScroll() {
    if (this.handler != null) {
      this.handler.removeCallbacks(this.refreshTask);
    }

  }

  @Override
  public String _getName() {
    try {
      return BangumiHomeFragment.pageName;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Acts only on the first call. If the timer already sent the refresh report, only the scroll
   * report goes out; otherwise both go out. So, for a single timer run, the refresh report is sent
   * once, by whichever comes first.
   */
  public void reportExposure() {
    if (!this.exposed) {
      if (this.timerFired) {
        this.exposed = true;
        BangumiReport.RecommendReport.reportHomeScroll();
      } else {
        this.exposed = true;
        BangumiReport.RecommendReport.reportHomeRefresh();
        BangumiReport.RecommendReport.reportHomeScroll();
      }

    }
  }

  /**
   * Grid and adapter are set up before loadHome, because its result is applied to homeAdapter.
   */
  @Override
  public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
    super.onRecyclerViewCreated(recyclerView, savedInstanceState);
    this.setupGrid(recyclerView);
    recyclerView.setBackgroundColor(ColorUtils3.getColor(this.getContext(), R.color.daynight_color_background_card));
    this.startRefreshing();
    this.loadHome();
    BangumiReport.RecommendReport.reportHomeTabEnter();
  }

  /**
   * Called for each attached holder. It installs a new click listener matching the holder's class,
   * replacing any listener set on an earlier attach. Most handlers read their data from the item
   * view's tag and return early if the tag is not the expected type.
   */
  @Override
  public void onHolderAttached(BaseViewHolder holder) {
    if (holder instanceof BangumiHomeAdapter3.SectionTitleHolder) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ClickTracker.onClick(view);
          CrashTrail.getInstance().onClickEventEnter(view, BangumiHomeFragment.class);
          // The header tap reports exposure, home open and tab exit before opening the page with
          // id 1 through Router.
          BangumiHomeFragment.this.reportExposure();
          BangumiReport.RecommendReport.reportHomeOpen();
          BangumiReport.RecommendReport.reportHomeTabExit();
          Router.openPageByIdSimple(view.getContext(), 1);
        }
      });
    }

    if (holder instanceof BangumiHomeAdapter3.LatestBangumiHolder) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ClickTracker.onClick(view);
          CrashTrail.getInstance().onClickEventEnter(view, BangumiHomeFragment.class);

          // A view whose tag is not a brief ignores the tap after the click tracking above.
          if (!(view.getTag() instanceof BangumiBrief)) {
            return;
          }

          BangumiBrief bangumi = (BangumiBrief) view.getTag();
          BangumiHomeFragment.this.reportExposure();
          BangumiReport.RecommendReport.reportBriefShow(bangumi);
          BangumiReport.RecommendReport.reportBriefFollow(bangumi);
          Router.openAvidPage(view.getContext(), bangumi.seasonId, 9);
        }
      });
    }

    if (holder instanceof BangumiImageViewHolder) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ClickTracker.onClick(view);
          CrashTrail.getInstance().onClickEventEnter(view, BangumiHomeFragment.class);
          if (!(view.getTag() instanceof BangumiBanner)) {
            return;
          }
          BangumiBanner banner = (BangumiBanner) view.getTag();
          BangumiHomeFragment.this.reportExposure();
          BangumiReport.RecommendReport.reportBannerShow(banner);
          BangumiReport.RecommendReport.reportBannerTap(banner);
          Router.openUri(view.getContext(), banner.link);
        }
      });
    }

    if (holder instanceof BangumiHomeAdapter3.PreviousSeasonHolder) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ClickTracker.onClick(view);
          CrashTrail.getInstance().onClickEventEnter(view, BangumiHomeFragment.class);
          BangumiHomeFragment.this.reportExposure();
          BangumiReport.RecommendReport.reportHomeClose();
          BangumiReport.RecommendReport.reportHomeTabClick();
          Router.openEmptyPage(view.getContext());
        }
      });
    }

    if (holder instanceof BangumiHomeAdapter3.PreviousBangumiHolder) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ClickTracker.onClick(view);
          CrashTrail.getInstance().onClickEventEnter(view, BangumiHomeFragment.class);

          if (!(view.getTag() instanceof BangumiBrief)) {
            return;
          }

          BangumiBrief bangumi = (BangumiBrief) view.getTag();
          BangumiHomeFragment.this.reportExposure();
          BangumiReport.RecommendReport.reportBriefTap(bangumi);
          BangumiReport.RecommendReport.reportBriefFavorite(bangumi);
          Router.openAvidPage(view.getContext(), bangumi.seasonId, 9);
        }
      });
    }

    if (holder instanceof CardHolder) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ClickTracker.onClick(view);
          CrashTrail.getInstance().onClickEventEnter(view, BangumiHomeFragment.class);

          if (!(view.getTag() instanceof BangumiRecommend)) {
            return;
          }

          BangumiRecommend recommend = (BangumiRecommend) view.getTag();
          // Marks the recommendation as no longer new on the object itself and hides the badge at
          // once, before routing away.
          recommend.isNew = false;
          ((CardHolder) holder).newBadge.setVisibility(View.INVISIBLE);
          BangumiHomeFragment.this.reportExposure();
          BangumiReport.RecommendReport.reportRecommendClick(view.getContext(), recommend);
          BangumiReport.RecommendReport.reportRecommendShow(recommend);
          Router.openUri(view.getContext(), recommend.link);
        }
      });
    }

    if (holder instanceof HomeSectionViewHolder) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ClickTracker.onClick(view);
          CrashTrail.getInstance().onClickEventEnter(view, BangumiHomeFragment.class);

          // Section-header taps, unlike the other handlers, do not call reportExposure.
          if (!(view.getTag() instanceof HomeSection)) {
            return;
          }

          HomeSection section = (HomeSection) view.getTag();
          BangumiReport.RecommendReport.reportHomeSectionClick(view.getContext(), section);
          BangumiReport.RecommendReport.reportHomeSectionShow(section);
          Router.openHomeSection(view.getContext(), section);
        }
      });
    }

  }

  /**
   * Looked up once through ServiceLocator and cached for later loads.
   */
  public BangumiApiService getApiService() {
    if (this.apiService == null) {
      this.apiService = ServiceLocator.locate(BangumiApiService.class);
    }

    return apiService;
  }

  /**
   * A refresh start triggers a reload, which loadHome ignores if a request is still pending.
   */
  @Override
  public void markRefreshStart() {
    super.markRefreshStart();
    this.loadHome();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getActivity().setTitle(R.string.bangumi_app_tabs_1);
    // Starts the five-second refresh-report timer.
    this.startAutoScroll();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created once per fragment instance, before the view exists, so setupGrid can attach it.
    if (this.homeAdapter == null) {
      this.homeAdapter = new BangumiHomeAdapter3(this);
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removes the refresh-report timer so it cannot fire after destruction.
    this.stopAutoScroll();
  }

  @Override
  public void onDestroyView() {
    // Stops the refresh indicator and the banner auto-play before the view is torn down. The
    // adapter itself is kept for a later view.
    this.stopRefreshing();

    if (this.homeAdapter != null) {
      this.homeAdapter.releaseBannerHolder();
    }

    super.onDestroyView();
  }
}
