/*
 * Runs the usual gashapon screen: it loads the coin count, progress and prize list, lets the user
 * pick one of three draw levels, and requests a draw when the spin button is tapped.
 * createContentView binds the views, reads the format strings and calls loadData, whose success
 * feeds showCategory, which in turn calls updateProgress and showGifts. A valid spin tap plays a
 * 600 ms animation, and only when it ends does drawGashapon send the request; a successful reply
 * updates the progress again and hands the result to the popup in showResult. The fields level and
 * coinCount are shared by the click handler, canDraw and the network callbacks, and destroyed
 * stops a late reply from opening a popup once the view is gone.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveGasHaponCategory;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveGasHaponData;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveGasHaponGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveGashaponResultData;
import com.bilibili.bililive.videoliveplayer.ui.widget.text.PercentBarTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.List;

/**
 * Handles its own button clicks, returns itself from getFragment for the tab contract, and reports
 * a fixed page name through _getName.
 */
@Instrumented
public class GashaponUsualFragment extends LoadingStateFragment implements View.OnClickListener, DialogHelper2.TabListener, NamedPage {
    public static final String bundleKey = StringDecoder.decode(new byte[]{});
    public static final String bundleKeyAlt = StringDecoder.decode(new byte[]{});

    /**
     * Page name returned by _getName.
     */
    private static final String className18 = "com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGashaponUsualFragment";
    /**
     * Selected draw level; the plus and minus handlers keep it within 0..2, and it both indexes
     * levelImages and sets the draw amount.
     */
    private int level = 0;
    /**
     * Last coin count received, written by loadData and updateProgress and tested by canDraw
     * before every spin.
     */
    protected int coinCount = 0;
    protected String roomId;
    protected LiveRoomApi service;
    /**
     * Set in onDestroyView so that a network reply arriving afterwards does not create or show a
     * popup.
     */
    private boolean destroyed = false;
    /**
     * Spin-button images indexed by level, so getLevelImages must supply at least three entries
     * because level can reach 2.
     */
    protected int[] levelImages;

    /**
     * Built on the first result and reused for later ones; dismissed and cleared in onDestroyView.
     */
    private GashaponResultPopup popup;

    LinearLayout firstRow;
    LinearLayout secondRow;
    TextView countText;
    ImageView iconView;
    PercentBarTextView progressText;
    TextView rewardText;
    ImageView spinButton;
    ImageView minusButton;
    ImageView plusButton;
    LinearLayout errorLayout;
    ImageView anchorView;

    private String coinFormat;
    private String countFormat;
    private String progressFormat;
    /**
     * Created on the first valid spin and reused afterwards, so its listener is attached only
     * once.
     */
    private ObjectAnimator spinAnimator;

    @Override
    public String _getName() {
        try {
            return className18;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bili_app_fragment_live_usual_gashapon, null);
        firstRow = (LinearLayout) view.findViewById(R.id.linearlayout_top);
        secondRow = (LinearLayout) view.findViewById(R.id.linearlayout_bottom);
        countText = (TextView) view.findViewById(R.id.textview_count);
        iconView = (ImageView) view.findViewById(R.id.imageview_icon);
        progressText = (PercentBarTextView) view.findViewById(R.id.textview_progress);
        rewardText = (TextView) view.findViewById(R.id.textview_reward);
        spinButton = (ImageView) view.findViewById(R.id.imageview_spin);
        minusButton = (ImageView) view.findViewById(R.id.imageview_minus);
        plusButton = (ImageView) view.findViewById(R.id.imageview_plus);
        anchorView = (ImageView) view.findViewById(R.id.imageview_anchor);
        spinButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        view.findViewById(R.id.button_rule).setOnClickListener(this);
        view.findViewById(R.id.textview_table).setOnClickListener(this);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        coinFormat = ResourceUtils.getString(getContext(), R.string.gashapon_coin_text);
        countFormat = ResourceUtils.getString(getContext(), R.string.gashapon_count_text);
        progressFormat = ResourceUtils.getString(getContext(), R.string.gashapon_progress_text);
        // levelImages and roomId come from overridable hooks; loadData starts before the view is
        // returned, so its callbacks rely on the view fields bound above.
        this.levelImages = getLevelImages();
        this.roomId = getRoomId();
        loadData();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because createContentView calls loadData, which uses service, and view creation
        // follows onCreate.
        this.service = LiveRoomApi.getInstance();
    }

    /**
     * Stores data as the current coin count, then fills three views: the compact coin label, the
     * reward text with the number coloured, and the progress bar with its now/max label.
     */
    protected void updateProgress(int data, int now, int max) {
        coinCount = data;
        countText.setText(String.format(coinFormat, CountFormatter3.formatCompactCount(data)));
        SpannableString span = new SpannableString(String.format(countFormat, data));
        // The colour covers the digits of data starting at character 5, so countFormat must put
        // the number at offset 5; for data 120 the span runs from 5 to 8, and the formatted text
        // must be at least that long or setSpan throws.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_lucky)), 5, 5 + String.valueOf(data).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rewardText.setText(span);
        progressText.setProgress(now, max);
        progressText.setText(String.format(progressFormat, now, max));
    }

    protected void showCategory(final BiliLiveGasHaponCategory category) {
        // Used for the initial load; category.mProgress must be non-null here.
        updateProgress(category.mCoin, category.mProgress.mNow, category.mProgress.mMax);
        showGifts(category.mGift);
    }

    protected void showResult(BiliLiveGashaponResultData data) {
        // Nothing happens when there is no result text to show or the view has already been
        // destroyed.
        if (data.mText == null || data.mText.size() == 0 || destroyed) return;

        // The first result builds the popup and gives it an offset from the screen's bottom-right
        // corner to the centre of anchorView; e.g. a 1080x1920 screen with the anchor centre at
        // (540, 1500) gives (540, 420). Later results only rebind data, so the offset is measured
        // once.
        if (popup == null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            int[] anchors = new int[2];
            anchorView.getLocationInWindow(anchors);
            // center of the anchor view in window coordinates
            anchors[0] += anchorView.getWidth() / 2;
            anchors[1] += anchorView.getHeight() / 2;
            popup = new GashaponResultPopup(getActivity(), data, roomId);
            popup.setOffset(screenWidth - anchors[0], screenHeight - anchors[1]);
        } else {
            popup.bindResult(data);
        }

        // Showing only when not already visible means a draw finishing while the popup is open
        // just updates its contents.
        if (popup != null && !popup.isShowing() && !destroyed) {
            popup.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
            popup.playEntranceAnimation();
        }
    }

    /**
     * Only the first eleven gifts are displayed: indices 0 to 5 go into firstRow and 6 to 10 into
     * secondRow. firstRow serves only as the layout parent for inflation. The rows are not cleared
     * here, so each call adds to what is already shown. A null list shows nothing.
     */
    protected void showGifts(List<BiliLiveGasHaponGift> gifts) {
        if (gifts == null) return;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int count = gifts.size();
        for (int i = 0; i < count; i++) {
            View view = inflater.inflate(R.layout.bili_app_item_live_gashapon_gift, firstRow, false);
            GiftHolder holder = new GiftHolder(view);
            ImageLoader2.getInstance().displayUri(gifts.get(i).mImg, holder.giftImage);
            holder.giftName.setText(gifts.get(i).mName);
            if (i < 6) {
                firstRow.addView(view);
            } else if (i < 11) {
                secondRow.addView(view);
            }
        }
    }

    /**
     * Levels 0, 1 and 2 request 1, 10 and 100. Both callbacks re-enable the spin button that
     * onClick disabled, and a non-null success updates the progress and opens the result popup.
     */
    protected void drawGashapon(int level) {
        // the draw amount is 10 to the power of the selected level
        service.getGashaponResult((int) Math.pow(10.0f, level), roomId,
                new ApiCallback4<BiliLiveGashaponResultData>() {
                    @Override
                    public boolean isCancelled() {
                        // The callback is dropped once activityDie reports that the host activity
                        // is gone.
                        return activityDie();
                    }

                    @Override
                    public void onDataSuccess(BiliLiveGashaponResultData data) {
                        spinButton.setEnabled(true);
                        if (data != null) {
                            updateProgress(data.mCoin, data.mProgress.mNow, data.mProgress.mMax);
                            showResult(data);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        spinButton.setEnabled(true);
                    }
                });
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * One image per draw level, 0 to 2.
     */
    protected int[] getLevelImages() {
        return new int[]{R.drawable.bili_app_live_usual_lottery_1,
                R.drawable.bili_app_live_usual_lottery_2,
                R.drawable.bili_app_live_usual_lottery_3};
    }

    /**
     * Supplies the roomId sent with draw requests and given to the result popup.
     */
    protected String getRoomId() {
        return StringDecoder.decode(new byte[]{});
    }

    /**
     * Shows the loading state first; a success hides it and shows the normal category when
     * present, while an error shows a toast, switches to the failure image and hides errorLayout.
     */
    protected void loadData() {
        startLoading();
        service.getGashaponInfo(new ApiCallback4<BiliLiveGasHaponData>() {
            @Override
            public boolean isCancelled() {
                return activityDie();
            }

            @Override
            public void onDataSuccess(BiliLiveGasHaponData data) {
                stopLoading();
                if (data != null && data.mNormal != null) {
                    coinCount = data.mNormal.mCoin;
                    showCategory(data.mNormal);
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showToast(getActivity(), R.string.live_center_loading_common_error);
                showLoading(false);
                setLoadingImage(R.drawable.bili_app_img_failure_list);
                errorLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rule dialog with a title, the rule text and a cancel button that has no listener.
     */
    protected void showRules() {
        new DialogBuilder(getContext(), 1)
                .setTitle(R.string.gashapon_usual_rule_title)
                .setMessage(R.string.gashapon_usual_rule)
                .setButton(R.string.cancel, (DialogBuilder.ButtonListener) null)
                .show();
    }

    // level 1 needs at least 10 coins, level 2 at least 100
    protected boolean canDraw() {
        // Zero coins blocks every level and a failure shows a toast; for example, level 2 with 50
        // coins fails the third test, level 1 with 50 passes, and level 0 with 1 coin passes.
        if (coinCount == 0 || (level > 0 && coinCount < 10) || (level >= 2 && coinCount < 100)) {
            ToastUtils.showToast(getActivity(), getString(R.string.gashapon_no_choice_text));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, GashaponUsualFragment.class);
        // A spin disables the spin button until a callback in drawGashapon enables it again, and
        // the animator disables plus and minus while it runs so that level cannot change before it
        // is read at the end of the animation.
        if (v.getId() == R.id.imageview_spin) {
            if (canDraw()) {
                if (spinAnimator == null) {
                    // Animates a property of spinButton from 0 to 360 over 600 ms.
                    spinAnimator = ObjectAnimator.ofFloat(spinButton, StringDecoder.decode(new byte[]{}),
                            0.0f, 360.0f).setDuration(600);
                    spinAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            minusButton.setEnabled(false);
                            plusButton.setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The draw request goes out only after the animation ends, using the
                            // level in effect at that moment.
                            drawGashapon(level);
                            minusButton.setEnabled(true);
                            plusButton.setEnabled(true);
                        }
                    });
                }
                spinAnimator.start();
                spinButton.setEnabled(false);
            }
        } else if (v.getId() == R.id.imageview_minus) {
            // Moves down with a floor of 0; plus is shown again because leaving level 2 makes a
            // step up possible, and minus is hidden once level 0 is reached.
            if (level > 0) {
                --level;
                plusButton.setVisibility(View.VISIBLE);
                spinButton.setImageResource(levelImages[level]);
                if (level == 0) {
                    minusButton.setVisibility(View.INVISIBLE);
                }
            }
        } else if (v.getId() == R.id.imageview_plus) {
            // Moves up with a ceiling of 2 and hides plus once it is reached.
            if (level < 2) {
                ++level;
                spinButton.setImageResource(levelImages[level]);
                minusButton.setVisibility(View.VISIBLE);
                if (level == 2) {
                    plusButton.setVisibility(View.INVISIBLE);
                }
            }
        } else if (v.getId() == R.id.button_rule || v.getId() == R.id.textview_table) {
            showRules();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // destroyed is set before the popup is dismissed so that any reply still in flight is
        // ignored by showResult.
        destroyed = true;
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * Finds the image and name views inside one inflated gift item; showGifts creates one for each
     * item and does not keep it.
     */
    static class GiftHolder {
        ImageView giftImage;
        TextView giftName;

        GiftHolder(View view) {
            giftImage = (ImageView) view.findViewById(R.id.imageview_gift);
            giftName = (TextView) view.findViewById(R.id.textview_name);
        }
    }
}
