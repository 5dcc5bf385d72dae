/*
 * Shows the detail of one title fetched by getUserWearedTitleDetail, a horizontal list of titles,
 * and a grid of materials whose counts the user picks and submits through combineTitle.
 * loadTitleInfo fills titleInfo and maxScore and starts loadTitles, which fills the grid. Taps on
 * the grid or head title fill the name and price labels. The equip button opens a number picker
 * whose choice goes into gridAdapter and redraws the level bar. The confirm button runs
 * checkPurchasable and then requestPurchase, which shows a result dialog and reloads. The
 * requesting flag is shared by the purchase and load callbacks so that a second purchase is
 * dropped.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveTitle;
import com.bilibili.bililive.videoliveplayer.ui.widget.LiveTitleLevelView;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.FlowLayout;
import tv.danmaku.bili.widget.LoadingImageView;
import tv.danmaku.bili.widget.swiperefresh.SwipeRefreshLayout;

@Instrumented
public class LiveTitleFactoryFragment extends BaseSwipeRefreshFragment implements View.OnClickListener, Pageable, DialogHelper2.TabListener, TitleCountAdapter.ItemClickListener, NamedPage {

    /**
     * Fixed name returned by _getName().
     */
    private static final String CLASS_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.center.LiveTitleFactoryFragment";
    List<TitleMaterial> titles = new ArrayList<>();
    /**
     * Most recent picker popup, kept in a field so that its dismiss listener restores the window
     * alpha on that same instance; it is replaced each time a popup is shown.
     */
    NumberPickerPopup popup;
    private View rootView;
    private RecyclerView headList;
    private RecyclerView gridList;
    private TitleAdapter headAdapter;
    private TextView nameLabel;
    private TextView priceText;
    private TintTextView confirmButton;
    private TitleCountAdapter gridAdapter;
    private WearedTitleDetail titleInfo;
    /**
     * Set while a purchase runs, and requestPurchase returns early while it is set; the purchase
     * error path and the loadTitles and loadTitleInfo callbacks clear it.
     */
    private boolean requesting;
    private LoadingImageView loadingView;
    private LoadingDialog loadingDialog;
    private ImageView coverImage;
    private TextView titleName;
    private LiveTitleLevelView levelView;
    private TextView levelText;
    private FlowLayout categoryLayout;
    /**
     * Last entry of the fetched threshold array result.f, set in loadTitleInfo; calcMaxCount uses
     * it as the ceiling when counting units.
     */
    private long maxScore;
    private TextView equipButton;

    // how many units of the given price still fit before the max score is reached
    private int calcMaxCount(long price) {
        // Room left is maxScore minus titleInfo.b minus the adapter's selected total for
        // titleInfo.j, computed in long and widened to double so the divisions below keep their
        // fractions.
        long total = gridAdapter.getSelectedTotal(titleInfo.j);
        double remain = maxScore - titleInfo.b - total;
        int count;
        // No room left: remain/price is zero or negative, so the result is at most 0 and both
        // popup callers show the exceeded toast instead; remain -50 with price 100 gives
        // ceil(-0.5) = 0.
        if (remain <= 0) {
            count = (int) Math.ceil(remain / price);
        } else if (remain > 0 && remain < price) {
            count = (int) Math.ceil((double) price / price);
        } else {
            // Otherwise round up: remain 400 with price 150 gives ceil(2.67) = 3. A zero price
            // here divides to infinity, which the int cast turns into Integer.MAX_VALUE.
            count = (int) Math.ceil(remain / price);
        }
        return count;
    }

    private void showConfirmDialog() {
        // Stops the refresh indicator while the dialog is up. Only the confirm button reloads,
        // restarting it through loadTitleInfo; cancel leaves the current selection as it is.
        stopRefreshing();
        new DialogBuilder(getContext(), 2)
                .setTitle(R.string.title_change_tip)
                .setMessage(R.string.confirm_change_title)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogBuilder.ButtonListener() {
                    @Override
                    public void onClick(DialogBuilder dialog) {
                        loadTitleInfo();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Every other method reads the fields bound here, so this has to run first. The head list
     * scrolls horizontally, the material grid has four columns, and this fragment receives grid
     * item clicks and both button clicks.
     */
    private void initViews(View root) {
        rootView = root.findViewById(R.id.content_view);
        loadingView = (LoadingImageView) root.findViewById(R.id.loading);
        coverImage = (ImageView) root.findViewById(R.id.icon);
        titleName = (TextView) root.findViewById(R.id.title_name);
        levelView = (LiveTitleLevelView) root.findViewById(R.id.title_level_view);
        levelText = (TextView) root.findViewById(R.id.title_level_text);
        categoryLayout = (FlowLayout) root.findViewById(R.id.title_category_text);
        headList = (RecyclerView) root.findViewById(R.id.head_verticals);
        LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        headList.setLayoutManager(lm);
        gridList = (RecyclerView) root.findViewById(R.id.verticals);
        GridLayoutManager gm = new GridLayoutManager(getContext(), 4);
        gridList.setLayoutManager(gm);
        equipButton = (TextView) root.findViewById(R.id.equip);
        nameLabel = (TextView) root.findViewById(R.id.name);
        priceText = (TextView) root.findViewById(R.id.price);
        confirmButton = (TintTextView) root.findViewById(R.id.confirm);
        headAdapter = new TitleAdapter(getActivity());
        gridAdapter = new TitleCountAdapter(getActivity());
        gridAdapter.setListener(this);
        headList.setAdapter(headAdapter);
        gridList.setAdapter(gridAdapter);
        confirmButton.setOnClickListener(this);
        equipButton.setOnClickListener(this);
    }

    /**
     * Does nothing for a null range. When range.c exceeds range.b it shows a custom view with
     * images from titleInfo.h; otherwise it shows a plain dialog. Both messages show range.a in
     * compact form.
     */
    private void showResultDialog(TitleLevelRange range) {
        if (range == null) {
            return;
        }
        if (range.c - range.b > 0) {
            View root = LayoutInflater.from(getActivity()).inflate(R.layout.view_combine_title, null);
            ImageView leftImage = (ImageView) root.findViewById(R.id.old_title);
            ImageView rightImage = (ImageView) root.findViewById(R.id.arrow);
            ImageView arrow = (ImageView) root.findViewById(R.id.arrow);
            TextView messageText = (TextView) root.findViewById(R.id.message_text);
            // Images load only when titleInfo.h has more than range.c entries, which covers index
            // range.c and the smaller range.b; otherwise the image views are hidden and only the
            // text remains.
            if (titleInfo.h != null && titleInfo.h.size() > range.c) {
                ImageLoader2.getInstance().displayUri(titleInfo.h.get(range.b).mTitleImg, leftImage);
                ImageLoader2.getInstance().displayUri(titleInfo.h.get(range.c).mTitleImg, rightImage);
            } else {
                leftImage.setVisibility(View.GONE);
                rightImage.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
            }
            messageText.setText(getString(R.string.result_materials_tips, CountFormatter3.formatCompactLongDefault(range.a)));
            new DialogBuilder(getContext(), 1)
                    .setContentView(root)
                    .setPositiveButton(R.string.confirm, null)
                    .show();
        } else {
            new DialogBuilder(getContext(), 1)
                    .setTitle(R.string.result_fusion)
                    .setMessage(getString(R.string.result_fusion_success, CountFormatter3.formatCompactLongDefault(range.a)))
                    .setPositiveButton(R.string.confirm, null)
                    .show();

        }
    }

    /**
     * Picker for the head title, priced at titleInfo.j. The limit passed is 1 plus the smaller of
     * the room-based count and maxCount, so room for 3 with maxCount 5 gives 4. The picker starts
     * at the adapter's current count, and a choice goes to setCurrentCount before the level bar is
     * redrawn.
     */
    private void showTitlePopup(BiliLiveTitle title, int maxCount) {
        long price = titleInfo.j;
        int max = calcMaxCount(price);
        if (max > 0) {
            popup = new NumberPickerPopup(getActivity(), 1 + Math.min(max, maxCount), price, maxScore, gridAdapter.getCurrentCount());
            // The window is dimmed to 0.5 once the popup is shown, and this listener sets it back
            // to 1 when the popup closes.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popup.setWindowAlpha(1.f);
                }
            });
            popup.setOnNumberSelectedListener(new NumberPickerPopup.OnNumberSelectedListener() {
                @Override
                public void onNumberSelected(int number) {
                    gridAdapter.setCurrentCount(number);
                    updateLevelView();
                }
            });
            popup.showAtLocation(getView(), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);

            popup.setWindowAlpha(0.5f);
        } else {
            ToastUtils.showToast(getContext(), R.string.fusion_count_exceeded);
        }

    }

    /**
     * Fetches materials for the given id. On success it clears the selection labels, disables
     * equip until an item is tapped, and fills the grid.
     */
    private void loadTitles(long ownerId) {
        LiveRoomApi.getInstance().getTitleMaterials(ownerId, new ApiCallback4<List<TitleMaterial>>() {

            @Override
            public void onError(Throwable error) {
                requesting = false;
            }

            @Override
            public void onSuccess(List<TitleMaterial> result) {
                nameLabel.setText("");
                priceText.setText("");
                equipButton.setEnabled(false);

                // The grid gets titleInfo.h[0] only when titleInfo.c is above 1, and titleInfo.c -
                // 1 as the second argument in every branch: c = 3 gives (h[0], 2), and c = 1 gives
                // (null, 0).
                if (titleInfo != null && titleInfo.h != null && titleInfo.h.size() > 0) {
                    if (titleInfo.c > 1) {
                        gridAdapter.setTitle(titleInfo.h.get(0), titleInfo.c - 1);
                    } else {
                        gridAdapter.setTitle(null, titleInfo.c - 1);
                    }
                } else {
                    gridAdapter.setTitle(null, titleInfo.c - 1);
                }

                gridAdapter.setTitles(result);
                requesting = false;
            }
        });
    }

    /**
     * Redraws the level bar from titleInfo.b plus the adapter's total value at price titleInfo.j;
     * it runs after every picker choice so the bar follows the chosen counts.
     */
    private void updateLevelView() {
        levelView.setProgress(titleInfo.b, gridAdapter.getTotalValue(titleInfo.j));
    }

    /**
     * Same picker flow as showTitlePopup, but for the selected material: unit price item.price, a
     * limit of 1 plus the smaller of calcMaxCount and item.maxCount, starting at item.count, with
     * choices written back through updateCount. onClick calls it only after getSelectedItem
     * returned non-null.
     */
    private void showSelectedPopup() {
        TitleMaterial item = gridAdapter.getSelectedItem();
        long price = item.price;
        int max = calcMaxCount(price);

        if (max > 0) {
            popup = new NumberPickerPopup(getActivity(), 1 + Math.min(max, item.maxCount), price, maxScore, item.count);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popup.setWindowAlpha(1.f);
                }
            });
            popup.setOnNumberSelectedListener(new NumberPickerPopup.OnNumberSelectedListener() {
                @Override
                public void onNumberSelected(int number) {
                    gridAdapter.updateCount(number);
                    updateLevelView();
                }
            });
            popup.showAtLocation(getView(), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);

            popup.setWindowAlpha(0.5f);

        } else {
            ToastUtils.showToast(getContext(), R.string.fusion_count_exceeded);
        }
    }

    /**
     * Error code -1 from a BiliApiException shows the retry view; any other failure hides the
     * content and shows the error state on loadingView.
     */
    private void loadTitleInfo() {
        startRefreshing();
        LiveRoomApi.getInstance().getUserWearedTitleDetail(new ApiCallback4<WearedTitleDetail>() {

            @Override
            public boolean isFinished() {
                return activityDie();
            }

            @Override
            public void onError(Throwable error) {
                requesting = false;
                stopRefreshing();
                if (error instanceof BiliApiException) {
                    BiliApiException e = (BiliApiException) error;
                    switch (e.mCode) {
                        case -1:
                            showRetryView();
                            break;
                        default:
                            rootView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.VISIBLE);
                            loadingView.showError();
                            break;
                    }
                } else {
                    rootView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showError();
                }
            }

            @Override
            public void onSuccess(WearedTitleDetail result) {
                stopRefreshing();
                if (result != null) {
                    // Fewer than two entries in result.f show the empty view and return before
                    // titleInfo and maxScore are touched, so both keep their earlier values.
                    if (result.f == null || result.f.length == 0 || result.f.length == 1) {
                        showEmptyView();
                        return;
                    }

                    // Starts the material load with result.d; its callback reads titleInfo, which
                    // is assigned two lines below.
                    loadTitles(result.d);

                    rootView.setVisibility(View.VISIBLE);
                    titleInfo = result;

                    ImageLoader2.getInstance().displayUri(result.i.mTitleImg, coverImage);
                    titleName.setText(result.a);

                    if (result.f.length >= 1) {
                        // maxScore is the last threshold. If result.b is at or above it, the level
                        // text shows MAX in a distinct colour; otherwise it shows result.b over
                        // maxScore in compact form.
                        maxScore = result.f[result.f.length - 1];

                        if (result.b >= maxScore) {
                            levelText.setTextColor(0xFFFB7299);
                            levelText.setText("MAX");
                        } else {
                            levelText.setTextColor(0xff999999);
                            levelText.setText(CountFormatter3.formatCompactLongDefault(result.b) + "/" + CountFormatter3.formatCompactLongDefault(maxScore));
                        }
                    }
                    TagFlowBinder.render(getContext(), categoryLayout, result.g);
                    if (result.f != null) {
                        // The bar gets the thresholds and is reset to zero added progress;
                        // updateLevelView later adds the selected total.
                        levelView.setLevels(result.b, result.f);
                        levelView.setProgress(result.b, 0);
                    }
                    headAdapter.setTitles(result.h);
                }
            }
        });
    }

    private void showRetryView() {
        rootView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setImageResource(R.drawable.ic_empty_service_nav);
        loadingView.setTipsText(R.string.connection_failed_tips);
    }

    /**
     * The requesting flag drops repeated taps while a combine request runs. The call sends
     * titleInfo.e, titleInfo.d, the adapter's current count and its JSON of per-item counts. On
     * success it shows the result dialog and reloads the detail, leaving requesting set until a
     * later callback clears it.
     */
    private void requestPurchase() {
        if (requesting) {
            return;
        }
        requesting = true;
        loadingDialog = LoadingDialog.showLoading(getActivity(), getString(R.string.dialog_purchase_title_pending), false);
        LiveRoomApi.getInstance().combineTitle(titleInfo.e, titleInfo.d, gridAdapter.getCurrentCount(), gridAdapter.buildCountJson(), new ApiCallback4<TitleLevelRange>() {

            // Also treats a detached fragment as finished, where loadTitleInfo's callback checks
            // only activityDie().
            @Override
            public boolean isFinished() {
                return activityDie() || LiveTitleFactoryFragment.this.isDetached();
            }

            @Override
            public void onError(Throwable error) {
                requesting = false;
                loadingDialog.dismiss();
                if (error instanceof BiliApiException) {
                    ToastUtils.showToast(getContext(), error.getMessage());
                } else {
                    ToastUtils.showToast(getContext(), error.getMessage());
                }
            }

            @Override
            public void onSuccess(TitleLevelRange result) {
                showResultDialog(result);
                loadTitleInfo();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Refuses at max level, or when the adapter's total value at price titleInfo.j is zero or
     * less, showing a separate toast for each case.
     */
    private boolean checkPurchasable() {
        if (isMaxLevel()) {
            ToastUtils.showToast(getActivity(), R.string.capatibility_max);
            return false;
        }
        if (gridAdapter == null || gridAdapter.getTotalValue(titleInfo.j) <= 0) {
            ToastUtils.showToast(getActivity(), R.string.combine_any_failed);
            return false;
        }
        return true;
    }

    /**
     * Needs at least two thresholds. With fewer, or before any detail has loaded, it reports
     * false, so nothing is blocked on that ground.
     */
    private boolean isMaxLevel() {
        if (titleInfo != null && titleInfo.f != null && titleInfo.f.length >= 2) {
            return titleInfo.b >= titleInfo.f[titleInfo.f.length - 1];
        }
        return false;
    }

    private void showEmptyView() {
        rootView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setImageResource(R.drawable.ic_empty_service_nav);
        loadingView.setTipsText(R.string.no_materials);
    }

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, SwipeRefreshLayout container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_fusion, container, false);
        return root;
    }

    /**
     * Grid material tap: enables equip and shows the item's name and price; onClick's equip branch
     * then acts on it through getSelectedItem.
     */
    @Override
    public void onItemClicked(int position, TitleMaterial item) {
        equipButton.setEnabled(true);
        nameLabel.setText(item.name + ": ");
        priceText.setText(getString(R.string.history_consume, CountFormatter3.formatCompactLongDefault(item.price)));
    }

    /**
     * Head title tap: fills the same labels, but from titleInfo.a and titleInfo.j.
     */
    @Override
    public void onTitleClicked(int position, BiliLiveTitle title) {
        equipButton.setEnabled(true);
        nameLabel.setText(titleInfo.a + ":");
        priceText.setText(getString(R.string.history_consume, CountFormatter3.formatCompactLongDefault(titleInfo.j)));
    }

    @Override
    public int getTitleRes() {
        return R.string.title_fusion;
    }

    @Override
    public Fragment asFragment() {
        return this;
    }

    /**
     * With a material selected, a refresh asks for confirmation before reloading; otherwise it
     * reloads at once.
     */
    @Override
    public void markRefreshStart() {
        if (gridAdapter != null && gridAdapter.getSelectedPosition() >= 0) {
            showConfirmDialog();
        } else {
            loadTitleInfo();
        }
    }

    @Override
    public void onClick(View v) {
        ClickMonitor.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, LiveTitleFactoryFragment.class);
        // Confirm runs checkPurchasable first, so requestPurchase only runs for a non-max title
        // with a positive total.
        if (v.getId() == R.id.confirm) {
            if (checkPurchasable()) {
                requestPurchase();
            }
        } else if (v.getId() == R.id.equip) {
            // Equip is blocked at max level. A selected material takes precedence, and the head
            // title popup opens only when nothing is selected and a current title exists.
            if (isMaxLevel() || gridAdapter == null) {
                ToastUtils.showToast(getContext(), R.string.capatibility_max);
                return;
            }

            if (gridAdapter.getSelectedItem() != null) {
                showSelectedPopup();
                return;
            }

            if (gridAdapter.getCurrentTitle() != null) {
                showTitlePopup(gridAdapter.getCurrentTitle(), gridAdapter.getMaxCount());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Reloads the detail each time the page becomes visible, not only the first time.
     */
    @Override
    protected void setUserVisibleCompat(boolean isUserVisible) {
        super.setUserVisibleCompat(isUserVisible);
        if (isUserVisible) {
            loadTitleInfo();
        }
    }
}
