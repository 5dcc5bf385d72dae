/*
 * Shows the signed-in user's followed feed as a vertical list, with a login prompt in place of the
 * list when signed out. The view callbacks build the presenter and adapter, then the login check
 * starts the first load. The presenter reports back through the view methods, which fill, append
 * to or trim the adapter. The login flag and currentUid are shared state: currentUid decides for
 * each card whether a like action offers an unfollow confirmation or a move to a group. EventBus
 * like events raised by other pages update the matching cards.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bilibililive.uibase.widget.LoadingImageView;
import com.bilibili.bililive.painting.api.entity.PaintingAttentionItem;
import com.bilibili.bililive.painting.api.entity.PaintingItem;
import com.bilibili.bililive.painting.home.model.RefreshLikeEvent;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PaintingHomeFollowFragment extends BaseRefreshFragment implements PaintingFollowContract.FollowView, NamedPage {
    private static final String className = "com.bilibili.bililive.painting.home.ui.PaintingHomeFollowFragment";
    public static final String TAG = StringDecoder.decode(new byte[]{});
  private AttentionAdapter adapter;
  private EndlessScrollListener2 scrollListener;

  private RecyclerView recyclerView;
  private LoadingImageView loadingView;
  private PaintingFollowPresenter presenter;

  /**
   * Last login state seen; refreshLoginState reloads only when this turns from false to true.
   */
  private boolean isLoggedIn = false;

  /**
   * Host text view of the card tapped most recently, stored by FollowCardListener.bindItemView and
   * read by bindItemImage.
   */
  private TextView hintView;

  /**
   * Uid of the signed-in account, 0 when signed out; onItemLike compares it with each card's
   * author uid.
   */
  long currentUid;

  /**
   * Called on resume and when the page is shown; while the user stays logged in, repeated calls do
   * nothing, so the list is not reloaded each time.
   */
  private void refreshLoginState() {
    boolean isLoggedIn = LoginNavigator.isLoggedIn(getApplicationContext());
    // Only a move from logged out to logged in counts, e.g. a login finished elsewhere; a move
    // from logged in to logged out changes nothing here.
    if (isLoggedIn && isLoggedIn != this.isLoggedIn) {
      this.isLoggedIn = isLoggedIn;
      currentUid = AccountManager.from(getActivity()).getUid();
      presenter.loadList(false);
    }
  }

  /**
   * Runs from onActivityCreated, after onViewCreated has built the presenter that loadList needs.
   */
  private void initLoginState() {
    isLoggedIn = LoginNavigator.isLoggedIn(getApplicationContext());
    if (isLoggedIn) {
      currentUid = AccountManager.from(getActivity()).getUid();
      presenter.loadList(false);
    } else {
      // Resets the uid so no card matches the owner branch in onItemLike while signed out.
      currentUid = 0l;
      showEmptyState();
    }
  }

  /**
   * Both views must exist; before onCreateView the method does nothing.
   */
  private void showEmptyState() {
    if (refreshLayout != null && loadingView != null) {
      // Pull-to-refresh stays off until a successful login in onActivityResult turns it back on.
      refreshLayout.setEnabled(false);
      String url = AppContext.isTestMode() ? ImageUrls.loggedInUrl : ImageUrls.loggedOutUrl;
      loadingView.showEmptyTips(url, R.string.surface_empty_not_login, ResourceUtils.getColor(getActivity(), R.color.surface_color_gray_d), 320, 92);
    }
  }

  /**
   * The listener and the layout manager share one LinearLayoutManager so the scroll listener can
   * read the visible positions of the list it watches.
   */
  private void setupRecycler() {
    adapter = new AttentionAdapter(getContext());
    adapter.setClickListener(new FollowCardListener(getContext(), "1202"));
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(adapter);
    scrollListener = new EndlessScrollListener2(linearLayoutManager) {

      @Override
      public void onLoadMore() {
        // Reaching the end of the list requests more through the same presenter call that
        // refreshData uses.
        refreshData();
      }
    };
    recyclerView.addOnScrollListener(scrollListener);
  }

  private void refreshData() {
    presenter.loadList(false);
  }

  @Override
  public String _getName() {
    try {
      return className;
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public void showMessageRes(int resId) {
    ToastUtils.showToast(getContext(), resId);
  }

  @Override
  public void showMessage(String message) {
    ToastUtils.showToast(getContext(), message);
  }

    /**
     * Adapter click callbacks; it is an inner class so it can reach the presenter, adapter and
     * currentUid of the fragment.
     */
    public class FollowCardListener extends PaintingNavigator {
        public FollowCardListener(Context context, String fromSpmId) {
            super(context, fromSpmId);
        }

        /**
         * Stores the host view before the like request so that bindItemImage can later write the
         * result text onto it; the request is sent with page type 1112, which onLikeResultEvent
         * ignores.
         */
        @Override
        public void bindItemView(ImageView iv, PaintingItem item, TextView hostView) {
            setHintView(hostView);

            if (presenter != null)
                presenter.onLikeClick(iv, item, 1112);
        }

       @Override
        public void onItemLike(long docId, int like, int pos) {
            // pos indexes the adapter; a missing item or any null part of its card skips the whole
            // action.
            final PaintingAttentionItem item = adapter.getItem(pos);

            if (item != null && item.mPaintingCardItem != null && item.mPaintingCardItem.user != null && item.mPaintingCardItem.item != null) {
                reportEvent(StringDecoder.decode(new byte[]{}), docId, item.mPaintingCardItem.item.category);

                // The author's own cards handle tagTypeThree with an unfollow confirmation, and
                // other cards handle tagTypeFour with a group picker; tagTypeOne and tagTypeTwo
                // act the same on both.
                if (item.mPaintingCardItem.user.uid == currentUid) {
                    if (like == AppConstants.tagTypeTwo || like == AppConstants.tagTypeOne) {
                        // The collected flag counts only when logged in, e.g. hasCollected 1 while
                        // logged out still sends 61441.
                        final boolean hasCollected = LoginNavigator.isLoggedIn(PaintingHomeFollowFragment.this.getContext()) && item.mPaintingCardItem.item.hasCollected == 1;
                        presenter.updateLike(docId, hasCollected ? 61442 : 61441, item.mPaintingCardItem.item);
                    } else if (like == AppConstants.tagTypeThree) {
                        showConfirmDialog(docId, pos);
                    }
                } else {
                    if (like == AppConstants.tagTypeTwo || like == AppConstants.tagTypeOne) {
                        final boolean hasCollected = LoginNavigator.isLoggedIn(PaintingHomeFollowFragment.this.getContext()) && item.mPaintingCardItem.item.hasCollected == 1;
                        presenter.updateLike(docId, hasCollected ? 61442 : 61441, item.mPaintingCardItem.item);
                    } else if (like == AppConstants.tagTypeFour) {
                        showSelectDialog(docId);
                    }
                }
            }
       }
    }

  /**
   * Sets the like text only when a host view was stored earlier; the like animation runs either
   * way.
   */
  @Override
  public void bindItemImage(ImageView likeView, PaintingItem item) {
    if (getHintView() != null)
      PaintingUtils.setItemInfo(likeView, getHintView(), item, getResources().getString(R.string.lc_painting_like_success));

    ImageAnimationHelper.animateLike(likeView);
  }

    public void setHintView(TextView hintView) {
        this.hintView = hintView;
    }

    public TextView getHintView() {
        return hintView;
    }

  /**
   * docId and the list index go to the presenter together, so the unfollow acts on the card that
   * was confirmed.
   */
  private void showConfirmDialog(final long docId, final int index) {
    new AlertDialogBuilder(getContext()).setTitle(R.string.lc_painting_cancel_like_confirm)
      .setPositiveButton(R.string.lc_painting_ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          ClickTracker.onClick(dialogInterface, i);
          presenter.unfollow(docId, index);
        }
      }).setNegativeButton(R.string.lc_painting_chat_cancel_dialog, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        ClickTracker.onClick(dialogInterface, i);
        dialogInterface.dismiss();
      }
    }).setCancelable(true).create().show();
  }

  /**
   * On a pick, the move is sent with the picked index and the dialog's selected id, and the
   * success toast shows at once without waiting for the presenter.
   */
  private void showSelectDialog(final long docId) {
    SelectDialogFragment dialog = new SelectDialogFragment();
    dialog.setListener(new SelectDialogListener() {
      @Override
      public void onSelect(int index, String name, long uid) {
        presenter.moveToGroup(docId, index, dialog.getSelectedId());
        ToastUtils.showToast(getApplicationContext(), R.string.lc_painting_move_group_success);
      }

      @Override
      public void onDismissed(boolean move) {

      }
    });
    dialog.show(getFragmentManager(), StringDecoder.decode(new byte[]{}));
  }

  public void reportEvent(String tag, long postId, String area) {
    ClickReporter.report(tag, postId, area);
  }

  public static PaintingHomeFollowFragment newInstance() {
    return new PaintingHomeFollowFragment();
  }

  @Override
  public void onDataLoaded(List<PaintingAttentionItem> items, boolean isRefresh) {
    if (isRefresh) {
      // Only a refresh stops the pull spinner; appended pages leave it as it is.
      refreshLayout.setRefreshing(false);
      adapter.setItems(items);
    } else {
      adapter.appendItems(items);
    }

    if (items != null && items.size() < 10 && adapter.getItemCount() > 0) {
      adapter.setHeaderShown(true);
    } else if ((items == null || items.isEmpty()) && adapter.getItemCount() <= 0) {
      showEmptyView();
    } else if (items != null && !items.isEmpty()) {
      adapter.setHeaderShown(false);
    } else {
      adapter.setHeaderShown(true);
    }
  }

  @Override
  public void setRefreshEnabled(boolean enabled) {
    refreshLayout.setEnabled(enabled);
  }

  @Override
  protected void onPageShown() {
    // Rechecks login each time the page is shown, as onResume does, then reports the page view.
    super.onPageShown();
    refreshLoginState();
    ClickReporter.report(StringDecoder.decode(new byte[]{}));
  }

  @Override
  public void hideLoading() {
    loadingView.hide();
  }

  @Override
  public void refreshItem(int pos) {
    // Removes the row at pos and does not reload the list.
    adapter.removeItem(pos);
  }

  @Override
  public void loadNextPage() {
    scrollListener.reset();
    presenter.loadList(true);
  }

  @Override
  public void showEmptyView() {
    loadingView.showEmptyTips(ImageUrls.emptyUrl, R.string.surface_empty_not_has_data, ResourceUtils.getColor(getContext(), R.color.surface_color_gray_d), 200, 200);
  }

  @Override
  public void showErrorView() {
    // The spinner always stops, but error tips appear only when the list is empty, so rows already
    // shown stay visible.
    refreshLayout.setRefreshing(false);
    if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) return;

    String text = getString(R.string.surface_please_click_refresh);
    int color = ResourceUtils.getColor(getContext(), R.color.surface_color_gray_d);
    // The clickable span covers the last four characters, e.g. a 12-character text gets a span
    // from 8 to 12.
    SpannableStringBuilder spannable = TextSpanUtils.buildSpannable(text, text.length() - 4, text.length(), new RefreshClickSpan());
    loadingView.showTextTips(R.string.surface_please_click_refresh, color, spannable);
  }

  @Override
  public void resetLoadingView() {
    loadingView.reset();
    loadingView.show();
  }

  @Override
  public void stopRefresh() {
    refreshLayout.setRefreshing(false);
  }

  @Override
  public boolean isActivityGone() {
    // True when the fragment is detached or its activity is finishing.
    return getActivity() == null || (getActivity() != null && getActivity().isFinishing());
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initLoginState();
  }

  /**
   * Span over the end of the error text; it paints that part gray-light and reloads the list on
   * tap.
   */
  class RefreshClickSpan extends ClickableSpan {

    private RefreshClickSpan() {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      ds.setColor(AndroidCompat.getColorCompat(getApplicationContext(), R.color.surface_color_gray_light));
    }

    @Override
    public void onClick(View view) {
      presenter.loadList(false);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 110 matches the login started from the loading view; on success the uid is
    // reread and the empty state set by showEmptyState is undone.
    if (Activity.RESULT_OK == resultCode) {
      if (requestCode == 110) {
        currentUid = AccountManager.from(getActivity()).getUid();
        presenter.loadList(false);
        refreshLayout.setEnabled(true);
        loadingView.reset();
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.lc_painting_fragment_home_attention, container, false);
    recyclerView = (RecyclerView)v.findViewById(R.id.recycler_view);
    loadingView = (LoadingImageView) v.findViewById(R.id.loadingView);
    // Taps on the loading view start a login only while signed out; when signed in, a tap does
    // nothing beyond tracking.
    loadingView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, PaintingHomeFollowFragment.class);
        if (!LoginNavigator.isLoggedIn(getApplicationContext())) {
          LoginNavigator.login(PaintingHomeFollowFragment.this, 110);
        }
      }
    });
    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Pairs with the registration in onViewCreated, so events are delivered only while the view
    // and adapter exist.
    EventBus.getDefault().unregister(this);
  }

  @Subscribe
  public void onLikeResultEvent(RefreshLikeEvent event) {
    if (event == null) {
      return;
    }
    // 1112 is the page type this fragment sends with its own like requests, so only likes made on
    // other pages update the cards here.
    if (event.getPageType() != 1112) {
      adapter.updateLike(event.getDocId(), event.getLikeStatus(), event.getLikeSumTotal());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshLoginState();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Registration happens before the presenter and adapter are built.
    EventBus.getDefault().register(this);
    presenter = new PaintingFollowPresenter(this);
    setupRecycler();
  }
}
