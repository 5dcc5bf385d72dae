/*
 * Shows a bottom-anchored dialog with two switchable panels, one for gifts and one for package
 * items, and slides up a count picker when an item is selected. Selection callbacks from either
 * panel put the item into one shared GiftCountAdapter and animate the bottom container in. The
 * pack button then passes that item and its chosen count to GiftPanelListener, picking the method
 * by the item's runtime type. Listeners added to the package, activity-gift and seed managers in
 * onCreate keep the panels and balance texts current, and release() removes them. The touch, back
 * and detach handlers use the panels without null checks, so they rely on onCreate having run.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBaseGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLivePackage;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveProp;
import com.bilibili.bililive.videoliveplayer.ui.live.room.widgets.LiveGiftItemView;
import com.bilibili.bililive.videoliveplayer.ui.widget.CornerRadioButton;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.List;

@Instrumented
public class GiftPanelDialog extends BaseDialog implements View.OnClickListener, UserSeedManager.Listener {
    /**
     * Held weakly so the dialog does not keep the host activity reachable; each direct use checks
     * get() for null first.
     */
    private WeakReference<Activity> activityRef;
    private TextView positionText;
    private TextView durationText;
    private LiveGiftPanel giftPanel;
    private LivePackagePanel packagePanel;
    private RadioGroup tabGroup;
    private FrameLayout container;
    private CornerRadioButton leftTab;
    private CornerRadioButton rightTab;
    private GiftPanelListener listener;
    private ImageButton closeButton;
    private View header;
    private ViewGroup bottomContainer;
    private RecyclerView recyclerView;
    private GiftCountAdapter adapter;
    /**
     * Distance in pixels that the bottom picker slides over; stays 0 until onCreate sets it, so an
     * animation started earlier would not move.
     */
    private int panelHeight = 0;

    /**
     * On a successful send, the package panel gets the sent item and its remaining count, and the
     * gift panel reloads. On a clear, only the package panel is told that the send failed.
     */
    private LivePackageDispatcher.Listener packageListener = new LivePackageDispatcher.Listener() {
        @Override
        public void onPackage(BiliLivePackage prop, int remaining) {
            if (packagePanel != null) {
                packagePanel.onSendSuccessEvent(prop, remaining);
            }
            if (giftPanel != null) {
                giftPanel.reloadGifts();
            }
        }

        @Override
        public void onCleared() {
            if (packagePanel != null) {
                packagePanel.onSendFailedEvent();
            }
        }
    };

    /**
     * Extends SimpleListener so only three callbacks are overridden; each calls super first to
     * keep the base behaviour. onFinished and onReset turn the corner badge on the right tab on
     * and off.
     */
    private DailySendManager.Listener tabListener = new DailySendManager.SimpleListener() {
        @Override
        public void onSucceeded() {
            super.onSucceeded();
            // The daily-package notice fires only while the package tab is the one shown. This
            // line uses packagePanel without a null check, so it relies on onCreate having built
            // the panel before this listener is registered in onStart.
            if (listener != null && packagePanel.isShown()) {
                listener.onDailyPackageAvailable();
            }
        }

        @Override
        public void onFinished() {
            super.onFinished();
            rightTab.setShowCorner(true);
        }

        @Override
        public void onReset() {
            super.onReset();
            rightTab.setShowCorner(false);
        }
    };

    /**
     * Keeps activity-gift counts in the gift panel in step with the manager. A received gift also
     * reloads the package list, and onFinished resets and refreshes the gift panel.
     */
    private ActivityGiftManager.ActivityGiftListener activityGiftListener = new ActivityGiftManager.ActivityGiftListener() {
        @Override
        public void onGiftsLoaded(List<BiliLiveActivityGift> gifts) {
            if (giftPanel != null) {
                giftPanel.updateGiftNums(gifts);
            }
        }

        @Override
        public void onGiftReceived(BiliLiveActivityGift gift, int num) {
            if (packagePanel != null) {
                packagePanel.reloadPackages();
            }
            if (giftPanel != null) {
                giftPanel.addGiftNum(gift, num);
            }
        }

        @Override
        public void onFinished() {
            if (giftPanel != null) {
                giftPanel.resetAndRefresh();
            }
        }
    };

    private LivePackagePanel.PackageListener packageCallback = new LivePackagePanel.PackageListener() {
        @Override
        public void onSelected(BiliLivePackage prop) {
            // The adapter is created lazily and shared with the gift callback.
            // onDetachedFromWindow sets it to null, so the first selection after the dialog is
            // shown again builds a fresh one.
            if (adapter == null) {
                adapter = new GiftCountAdapter();
                recyclerView.setAdapter(adapter);
            }
            adapter.setPackage(prop);
            // Slides in only from GONE, so picking another item while the picker is open just
            // swaps the adapter content without replaying the animation.
            if (bottomContainer.getVisibility() == View.GONE) {
                showBottomPanel();
            }
            if (listener != null) {
                listener.onPackageSelected(prop);
            }
        }

        @Override
        public void onDeselected(BiliLivePackage prop) {
            hideBottomPanel();
        }

        @Override
        public void onRemoved(BiliLivePackage prop) {
            hideBottomPanel();
        }
    };

    /**
     * Fills the count picker for a selected gift. Activity gifts are checked first, and only props
     * also notify the listener.
     */
    private LiveGiftPanel.GiftSelectListener giftCallback = new LiveGiftPanel.GiftSelectListener() {
        @Override
        public void onSelected(BiliLiveBaseGift gift) {
            if (gift instanceof BiliLiveActivityGift) {
                BiliLiveActivityGift g = (BiliLiveActivityGift) gift;
                // An activity gift with a count of zero or less shows a toast, closes an open
                // picker and returns before the adapter is touched, so the adapter keeps its
                // previous source. For example, mNum = 0 shows the toast, and the picker slides
                // out if it was VISIBLE.
                if (g.mNum <= 0) {
                    ToastUtils.show(getContext(), R.string.activity_gift_none_tips, 0);
                    if (bottomContainer.getVisibility() == View.VISIBLE) {
                        hideBottomPanel();
                    }
                    return;
                }
            }
            if (adapter == null) {
                adapter = new GiftCountAdapter();
                recyclerView.setAdapter(adapter);
            }
            adapter.setGift(gift);
            if (bottomContainer.getVisibility() == View.GONE) {
                showBottomPanel();
            }
            // Ordinary and activity gifts only fill the picker; the listener hears about a
            // selection only when the gift is a BiliLiveProp.
            if (gift instanceof BiliLiveProp) {
                if (listener != null) {
                    listener.onPropSelected((BiliLiveProp) gift);
                }
            }
        }

        @Override
        public void onDeselected(BiliLiveBaseGift gift) {
            hideBottomPanel();
        }
    };

    public GiftPanelDialog(Activity activity, GiftPanelListener listener) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    /**
     * Sets the container VISIBLE before animating so the slide is seen. It animates from
     * panelHeight to 0 over 300 ms, and the overshoot interpolator with tension 1 carries it
     * slightly past 0 before settling.
     */
    private void showBottomPanel() {
        if (bottomContainer != null) {
            bottomContainer.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomContainer, StringDecoder.decode(new byte[]{}), panelHeight, 0).setDuration(300);
            animator.setInterpolator(new OvershootInterpolator(1f));
            animator.start();
        }
    }

    /**
     * Runs the reverse of showBottomPanel, from 0 to panelHeight over 200 ms at linear speed. The
     * container becomes GONE only when the animation ends, so it stays VISIBLE while sliding out.
     * The selection callbacks test for that GONE state.
     */
    private void hideBottomPanel() {
        if (bottomContainer == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomContainer, StringDecoder.decode(new byte[]{}), 0, panelHeight).setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Removes the three listeners added in onCreate. The seed listener can be removed only while
     * the activity is still reachable through the weak reference.
     */
    public void release() {
        if (activityRef != null && activityRef.get() != null) {
            UserSeedManager.forActivity(activityRef.get()).removeListener(this);
        }
        LivePackageDispatcher.getInstance().removeListener(packageListener);
        ActivityGiftManager.getInstance().removeListener(activityGiftListener);
    }

    /**
     * Writes both balances as plain formatted counts. The null check skips calls that arrive
     * before onCreate has bound the two text views.
     */
    @Override
    public void onCoinsChanged(long coins, long silver) {
        if (positionText != null && durationText != null) {
            positionText.setText(NumberFormatUtils.formatCountPlain(coins));
            durationText.setText(NumberFormatUtils.formatCountPlain(silver));
        }
    }

    /**
     * On ACTION_DOWN the gift panel, then the package panel, can consume the event before the
     * dialog's own dispatch sees it. Every other action goes straight to the superclass.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (giftPanel.dispatchTouch(ev)) {
                return true;
            }
            if (packagePanel.dispatchTouch(ev)) {
                return true;
            }
            if (super.dispatchTouchEvent(ev)) {
                return true;
            }
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Dismisses at once if the panels were never built. Otherwise, a panel reporting isReady()
     * takes the back press and the dialog stays open; it dismisses only when neither panel is
     * ready.
     */
    @Override
    public void onBackPressed() {
        if (giftPanel == null || packagePanel == null) {
            dismiss();
            return;
        }
        if (giftPanel.isReady()) {
            return;
        }
        if (packagePanel.isReady()) {
            return;
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        ClickAgent.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, GiftPanelDialog.class);
        // Send and price only notify the listener. Pack needs both an adapter and a listener, then
        // sends the adapter's source with its selected count.
        if (v.getId() == R.id.send) {
            if (listener != null) listener.onSendClick();
        } else if (v.getId() == R.id.price) {
            if (listener != null) listener.onPriceClick();
        } else if (v.getId() == R.id.pack) {
            if (adapter == null || listener == null) {
                return;
            }
            // The source's runtime type picks the send method. A source that is none of the three
            // types sends nothing.
            Object item = adapter.getSource();
            if (item instanceof BiliLiveProp) {
                listener.sendProp((BiliLiveProp) item, adapter.getSelectedCount());
            } else if (item instanceof BiliLivePackage) {
                listener.sendPackage((BiliLivePackage) item, adapter.getSelectedCount());
            } else if (item instanceof BiliLiveActivityGift) {
                listener.sendActivityGift((BiliLiveActivityGift) item, adapter.getSelectedCount());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 44 dp is converted to pixels. For example, at a density of 3.0 the picker slides over
        // 132 px.
        panelHeight = DensityUtil.dp2px(context, 44);
        container = new FrameLayout(context);
        int layout = R.layout.bili_app_fragment_live_gift_panel;
        View totalView = LayoutInflater.from(context).inflate(layout, null);
        // The inflated layout is added with width MATCH_PARENT (-1) and height WRAP_CONTENT (-2),
        // and the BOTTOM gravity anchors it to the foot of the full-size container.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        ((FrameLayout.LayoutParams) params).gravity = Gravity.BOTTOM;
        container.addView(totalView, params);
        setContentView(container);
        setCanceledOnTouchOutside(true);
        container.setOnClickListener(this);

        leftTab = (CornerRadioButton)totalView.findViewById(R.id.left_btn);
        leftTab.setSelected(true);
        leftTab.setOnClickListener(this);
        rightTab = (CornerRadioButton)totalView.findViewById(R.id.right_btn);
        rightTab.setOnClickListener(this);

        // Calls the dialog's findViewById, which works only because setContentView has already
        // run.
        header = findViewById(R.id.header);
        // Both panels draw into the same container. The gift panel is shown first to match the
        // left tab being selected.
        giftPanel = new LiveGiftPanel(activityRef, container);
        giftPanel.setListener(giftCallback);
        packagePanel = new LivePackagePanel(activityRef, container);
        packagePanel.setListener(packageCallback);
        giftPanel.show();

        tabGroup = (RadioGroup) totalView.findViewById(R.id.tab);
        // Switches panels only when the chosen one is not already shown. The package tab can also
        // announce a daily package and sends a report. Any tab change closes an open picker,
        // because its selection belonged to the panel now hidden.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                ClickAgent.onCheckedChanged(group, id);
                if (id == R.id.left_btn) {
                    if (!giftPanel.isShown()) {
                        giftPanel.show();
                        packagePanel.hide();
                    }
                } else if (id == R.id.right_btn) {
                    if (!packagePanel.isShown()) {
                        packagePanel.show();
                        giftPanel.hide();
                        if (DailySendManager.getInstance().isSucceeded()) {
                            if (listener != null) {
                                listener.onDailyPackageAvailable();
                            }
                        }
                    }
                    if (activityRef != null && activityRef.get() != null) {
                        Analytics4.report(StringDecoder.decode(new byte[]{}));
                    }
                }
                if (bottomContainer != null && bottomContainer.getVisibility() == View.VISIBLE) {
                    hideBottomPanel();
                }
            }
        });

        // This is a separate view from R.id.close. It resets the count and refreshes whichever
        // panel is visible, treating the package panel as visible whenever the gift panel is not.
        View closeBtn = totalView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickAgent.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, GiftPanelDialog.class);
                BaseLivePanel pan = giftPanel.isShown() ? giftPanel : packagePanel;
                pan.resetCount();
                pan.refresh();
            }
        });

        positionText = (TextView) totalView.findViewById(R.id.position);
        durationText = (TextView) totalView.findViewById(R.id.duration);

        // These registrations are undone by release(). The seed listener is added only when the
        // activity is still reachable.
        LivePackageDispatcher.getInstance().addListener(packageListener);
        ActivityGiftManager.getInstance().addListener(activityGiftListener);
        if (activityRef != null && activityRef.get() != null) {
            UserSeedManager.forActivity(activityRef.get()).addListener(this);
        }

        // This button notifies the listener and dismisses the dialog, but only when a listener is
        // set.
        closeButton = (ImageButton)container.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickAgent.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, GiftPanelDialog.class);
                if (listener != null) {
                    listener.onCloseClick();
                    dismiss();
                }
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Writes a static field shared by every LiveGiftItemView each time the dialog is
                // shown.
                LiveGiftItemView.sPanelType = 1;
                if (tabGroup.getCheckedRadioButtonId() == R.id.left_btn) {
                }
            }
        });
        totalView.findViewById(R.id.send).setOnClickListener(this);
        totalView.findViewById(R.id.price).setOnClickListener(this);
        totalView.findViewById(R.id.pack).setOnClickListener(this);
        // The picker starts GONE, which is the state the selection callbacks test before sliding
        // it in.
        bottomContainer = (ViewGroup) totalView.findViewById(R.id.bottom_layout);
        recyclerView = (RecyclerView) bottomContainer.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        bottomContainer.setVisibility(View.GONE);
    }

    /**
     * Clears the selection on whichever panel is visible and starts the hide animation if the
     * picker is open. It then drops the adapter so the next selection starts clean.
     */
    @Override
    public void onDetachedFromWindow() {
        if (giftPanel.isShown()) {
            giftPanel.clearSelection();
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                hideBottomPanel();
            }
        } else if (packagePanel.isShown()) {
            packagePanel.clearSelection();
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                hideBottomPanel();
            }
        }
        adapter = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the dialog window take focus
        // and interact with the input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Makes the window full width, content height and pinned to the bottom, with no dim and a
        // transparent background, so only the panel itself is drawn.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(lp);
        window.setDimAmount(0f);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // The daily-send listener is added here rather than in onCreate, so it is added each time
        // onStart runs.
        DailySendManager.getInstance().addListener(tabListener);
    }

    public interface GiftPanelListener {
        void onDailyPackageAvailable();
        void sendActivityGift(BiliLiveActivityGift gift, int num);
        void sendPackage(BiliLivePackage prop, int num);
        void onPackageSelected(BiliLivePackage prop);
        void onPropSelected(BiliLiveProp prop);
        void sendProp(BiliLiveProp prop, int num);
        void onCloseClick();
        void onSendClick();
        void onPriceClick();
    }
}
