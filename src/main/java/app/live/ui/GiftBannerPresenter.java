/*
 * Shows live-room gift events in one of two ways. Gifts below a per-gift count threshold become a
 * single text line in a text switcher that fades out after a delay, and all others become card
 * items in a combo or non-combo display view. bindViews must run before initSwitcher and
 * setScreenMode, since both use the switcher without a null check. Screen mode decides item
 * counts, text gravity and whether gifts are shown at all, and margin updates are posted to anchor
 * views so they use measured sizes.
 */
package app.live.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bilibili.bilibililive.uibase.propstream.LiveComboPropStreamDisplayView;
import com.bilibili.bilibililive.uibase.propstream.LiveNoComboPropStreamDisplayView;
import com.bilibili.bilibililive.uibase.widget.StrokeTextView;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;

import java.util.List;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;

public class GiftBannerPresenter {

    /**
     * Static and bound to the main looper, so posts made from any thread update views on the UI
     * thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private LiveRoomHost host;

    private TextSwitcher textSwitcher;

    private LiveComboPropStreamDisplayView comboView;

    private LiveNoComboPropStreamDisplayView noComboView;

    /**
     * Gifts are shown only in landscape or vertical fullscreen, so this default mode shows none
     * until setScreenMode changes it.
     */
    private PlayerScreenMode screenMode = PlayerScreenMode.VERTICAL_THUMB;

    /**
     * Per-gift count thresholds; when null or empty, no gift counts as below threshold.
     */
    private List<BiliLiveRoomInfo.IgnoreGift> ignoreGifts;

    /**
     * While true, showGift drops every gift.
     */
    private boolean hidden;

    /**
     * Read only in vertical fullscreen, where a below-threshold text line is shown only when this
     * is false.
     */
    private boolean allowAnimation = true;

    /**
     * Makes the text line transparent and clears it; scheduled when the switcher's in-animation
     * ends.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (textSwitcher != null) {
                textSwitcher.setAlpha(0.0f);
                textSwitcher.setText(null);
            }
        }
    };

    public GiftBannerPresenter(LiveRoomHost host, List<BiliLiveRoomInfo.IgnoreGift> list) {
        this.host = host;
        this.ignoreGifts = list;
    }

    /**
     * Vertical fullscreen allows 3 items with centred text (gravity 17, Gravity.CENTER); landscape
     * allows 2 with gravity 19, centred vertically and left-aligned. Other modes keep the previous
     * counts and gravity.
     */
    public void setScreenMode(PlayerScreenMode screenMode) {
        this.screenMode = screenMode;
        if (this.isVerticalFullscreen()) {
            this.setMaxItemCount(3);
            this.setTextGravity(17);
        } else if (this.isLandscape()) {
            this.setMaxItemCount(2);
            this.setTextGravity(19);
        }
    }

    /**
     * Only vertical fullscreen and landscape adjust margins; other modes leave them as they are.
     */
    public void updateLayoutMargins(PlayerScreenMode playerScreenMode, ViewGroup upLayout, ViewGroup downLayout) {
        if (playerScreenMode == PlayerScreenMode.VERTICAL_FULLSCREEN) {
            this.updateTopMargin(true, upLayout);
            this.updateBottomMargin(true, downLayout);
        } else if (playerScreenMode == PlayerScreenMode.LANDSCAPE) {
            this.updateTopMargin(false, upLayout);
            this.updateBottomMargin(false, downLayout);
        }
    }

    private void setMaxItemCount(int count) {
        if (this.comboView != null) {
            this.comboView.setMaxItemCount(count);
        }

        if (this.noComboView != null) {
            this.noComboView.setMaxItemCount(count);
        }
    }

    /**
     * Posted to the anchor so it runs after layout and reads measured sizes. In fullscreen the
     * combo view's top margin becomes the anchor's on-screen top plus its height, placing the
     * cards just below it; otherwise the margin is reset to 0. The combo view must sit in a
     * LinearLayout for the cast to hold.
     */
    private void updateTopMargin(final boolean fullscreen, final View anchor) {
        if ((anchor != null) && (this.comboView != null)) {
            anchor.post(new Runnable() {

                @Override
                public void run() {
                    int n = 0;
                    if (fullscreen) {
                        final int[] array = new int[2];
                        anchor.getLocationOnScreen(array);
                        n = array[1] + anchor.getMeasuredHeight();
                    }
                    ((LinearLayout.LayoutParams) comboView.getLayoutParams()).topMargin = n;
                    comboView.requestLayout();
                }
            });
        }
    }

    /**
     * The first threshold entry with a matching gift id decides. With an entry of id 5 and count
     * 10, a gift of id 5 and count 3 is below it and shown as text, while count 10 is not and
     * becomes a card. Gifts with no matching entry are never below.
     */
    private boolean isBelowThreshold(GiftMessage gift) {
        if (this.ignoreGifts == null || gift == null || this.ignoreGifts.isEmpty()) {
            return false;
        }
        for (BiliLiveRoomInfo.IgnoreGift next : this.ignoreGifts) {
            if (gift.giftId == next.mId) {
                return gift.giftNum < next.mNum;
            }
        }
        return false;
    }

    /**
     * Affects only children that already exist; makeView sets the gravity for those created later.
     */
    private void setTextGravity(int gravity) {
        int childCount;
        int i;
        childCount = textSwitcher.getChildCount();
        if (childCount > 0) {
            for (i = 0; i < childCount; i++) {
                final View child = textSwitcher.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setGravity(gravity);
                }
            }
        }
    }

    /**
     * The bottom margin is at least 16 dp: at density 2, an anchor 20 px tall gives 32 px and one
     * 50 px tall gives 50 px.
     */
    private void updateBottomMargin(final boolean fullscreen, final View anchor) {
        if (anchor != null && this.textSwitcher != null) {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    int max = Math.max((int) ResourceUtils.dpToPx(anchor.getContext(), 16.0f), anchor.getMeasuredHeight());
                    ((LinearLayout.LayoutParams) GiftBannerPresenter.this.textSwitcher.getLayoutParams()).bottomMargin = max;
                    GiftBannerPresenter.this.textSwitcher.requestLayout();
                }
            });
        }
    }

    private boolean isVerticalFullscreen() {
        return this.screenMode == PlayerScreenMode.VERTICAL_FULLSCREEN;
    }

    private boolean isLandscape() {
        return this.screenMode == PlayerScreenMode.LANDSCAPE;
    }

    /**
     * Returns the host's activity, or null when it has none.
     */
    private Activity getActivity() {
        Activity m = this.host.getActivity();
        if (m != null) {
            return m;
        }
        return null;
    }

    public void initSwitcher() {
        // Each view from the factory is a stroke text view with a 0.5 dp black outline, white
        // fill, 12 sp text and clickable links.
        this.textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                final int n = (int) ResourceUtils.dpToPx(textSwitcher.getContext(), 0.5f);
                final StrokeTextView strokeTextView = new StrokeTextView(getActivity());
                strokeTextView.setStrokeSize(n);
                strokeTextView.setOuterColor(-16777216);
                strokeTextView.setInnerColor(-1);
                strokeTextView.setTextSize(2, 12.0f);
                strokeTextView.setPadding(GiftDisplayConfig.PADDING_HORIZONTAL, GiftDisplayConfig.PADDING_VERTICAL, GiftDisplayConfig.PADDING_HORIZONTAL, GiftDisplayConfig.PADDING_VERTICAL);
                strokeTextView.setMovementMethod(LinkMovementMethod.getInstance());
                int gravity;
                // Centred in vertical fullscreen; otherwise centred vertically only (16,
                // Gravity.CENTER_VERTICAL).
                if (isVerticalFullscreen()) {
                    gravity = 17;
                } else {
                    gravity = 16;
                }
                strokeTextView.setGravity(gravity);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = 16;
                strokeTextView.setLayoutParams(layoutParams);
                return strokeTextView;
            }
        });

        // Starting a new line cancels any pending hide, and the end of its in-animation schedules
        // one 3 seconds later, so each line stays visible for 3 seconds after it appears. The
        // switcher needs an in-animation set, or this call fails.
        this.textSwitcher.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(final Animation animation) {
                GiftBannerPresenter.handler.postDelayed(GiftBannerPresenter.this.hideTask, 3000L);
            }

            public void onAnimationRepeat(final Animation animation) {
            }

            public void onAnimationStart(final Animation animation) {
                GiftBannerPresenter.handler.removeCallbacks(GiftBannerPresenter.this.hideTask);
            }
        });
    }

    public void bindViews(final ViewGroup viewGroup) {
        this.comboView = (LiveComboPropStreamDisplayView) viewGroup.findViewById(R.id.live_combo_prop_display);
        this.noComboView = (LiveNoComboPropStreamDisplayView) viewGroup.findViewById(R.id.live_non_combo_prop_display);
        this.textSwitcher = (TextSwitcher) viewGroup.findViewById(R.id.swither);
        // Starts transparent; a below-threshold gift makes it opaque, and hideTask makes it
        // transparent again.
        this.textSwitcher.setAlpha(0.0f);
    }

    public void showGift(String text) {
        if (this.hidden) {
            return;
        }
        // Parsing runs on the caller's thread; only the view updates are posted to the main
        // handler.
        final GiftMessage gift = DanmuParser.parseGift(text);
        if ((gift == null) || ((!isLandscape()) && (!isVerticalFullscreen())) || (this.textSwitcher == null)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (GiftBannerPresenter.this.isBelowThreshold(gift)) {
                    // A below-threshold gift is shown as text in landscape, or in vertical
                    // fullscreen only when animation is not allowed; otherwise it is dropped.
                    if (screenMode == PlayerScreenMode.LANDSCAPE || (screenMode == PlayerScreenMode.VERTICAL_FULLSCREEN && !allowAnimation)) {
                        GiftBannerPresenter.this.textSwitcher.setAlpha(1.0f);
                        GiftBannerPresenter.this.textSwitcher.setText(gift.buildFirst());
                    }
                } else {
                    // Other gifts become a card item, with its icon taken from the shared drawable
                    // cache, and go to the combo view when the item reports itself as a combo.
                    final CardItem item = new CardItem();
                    item.userName = gift.userName;
                    item.userId = gift.userId;
                    item.giftId = gift.giftId;
                    item.giftName = gift.giftName;
                    item.giftIcon = GiftDrawableCache.getInstance().getDrawable(gift.giftId);
                    item.giftNum = gift.giftNum;
                    item.randomNum = gift.randomNum;
                    if (item.isCombo()) {
                        GiftBannerPresenter.this.comboView.addItem(item);
                    } else {
                        noComboView.addItem(item);
                    }
                }
            }
        });
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        // Hiding cancels the pending fade, empties the text and clears both card views; showing
        // again does not restore what was cleared.
        if (this.hidden) {
            if (this.textSwitcher != null) {
                GiftBannerPresenter.handler.removeCallbacks(this.hideTask);
                this.textSwitcher.setText("");
            }

            if (this.comboView != null) {
                this.comboView.clearItems();
            }

            if (this.noComboView != null) {
                this.noComboView.clearItems();
            }
        }
    }

    public void setAllowAnimation(boolean allowAnimation) {
        this.allowAnimation = allowAnimation;
    }

}
