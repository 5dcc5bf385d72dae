/*
 * Shows a sheet for choosing and sending live-room gifts, built as a DialogFragment whose window
 * size, gravity, enter animation and backgrounds depend on the mode integer passed to newInstance.
 * After the view exists, onViewCreated wires the tab group, the balance labels and a collapsible
 * count panel. It then loads the user's balance and attaches one of two child fragments into its
 * container, depending on the selected tab. Selections reported by the child fragments are stored
 * in a GiftCountAdapter and slide the count panel into view. The send click reads the adapter's
 * source and count and forwards them to the GiftPanelListener given through setCallback, while
 * show and dismiss listeners registered beforehand are fanned out from the dialog's own callbacks.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBaseGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLivePackage;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveProp;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveUserSeed;
import com.bilibili.bililive.videoliveplayer.ui.widget.CornerRadioButton;
import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

/**
 * Also reports a page name through NamedPage._getName and accepts a trace context that onCreate
 * and onCreateView pass to method tracing.
 */
@Instrumented
public class GiftSendDialog extends DialogFragment implements View.OnClickListener, NamedPage {

    public static final String argModeKey = StringDecoder.a(new byte[]{});

    private static final String propFragmentTag = StringDecoder.a(new byte[]{});
    private static final String containerTag = StringDecoder.a(new byte[]{});
    private static final String sessionKey = StringDecoder.a(new byte[]{});
    public static final String hostKey = StringDecoder.a(new byte[]{});
    /**
     * Fully qualified name reported as the page name by _getName and reused as TAG for looking the
     * dialog up in a FragmentManager.
     */
    private static final String className = "com.bilibili.bililive.videoliveplayer.ui.live.roomv2.gift.LiveSendGiftDialogFragment";
    public static final String giftFragmentTag = StringDecoder.a(new byte[]{});
    /**
     * Window size computed in onViewCreated and applied to the window in onStart; both stay zero
     * until onViewCreated runs.
     */
    private int windowHeight = 0;
    private int windowWidth = 0;

    /**
     * Dialog subclass that routes the back key to the fragment's dismiss, so the fragment is
     * removed through its manager and onDismiss notifies dismissListeners, rather than only the
     * Dialog closing.
     */
    class DismissibleDialog extends Dialog {
        public  DismissibleDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void onBackPressed() {
            GiftSendDialog.this.dismiss();
        }
    }

    /**
     * Value 1 gives a full-height, fixed-width window at the END edge; any other value gives a
     * fixed-height, full-width window at the bottom. applyTheme separately gives 0 its own colour
     * scheme.
     */
    private int mode; // 模式，全屏和竖屏两种模式
    PackagePanelFragment propFragment;
    PropPanelFragment2 giftFragment;
    /**
     * Pixel size of 44 dp, used as the off-screen offset for the count panel's slide animations.
     */
    private int panelHeight = 0;
    private View rootView;
    private ViewGroup tabContainer;
    private ViewGroup giftContainer;
    private ViewGroup propContainer;
    private RadioGroup tabGroup;
    private CornerRadioButton propTab;
    private CornerRadioButton giftTab;
    private TextView goldView;
    private TextView silverView;
    private ImageButton closeButton;
    private ViewGroup bottomPanel;
    private RecyclerView giftList;
    /**
     * Holds the currently selected gift or package and the chosen count; onClick reads both when
     * the send view is clicked.
     */
    private GiftCountAdapter adapter;
    /**
     * May be null; every call site checks it before use.
     */
    private GiftPanelListener callback;
    /**
     * 1 selects the gift panel and 2 the package panel; switchPanel treats any value other than 1
     * as the package panel. It starts at 1 to match giftTab being selected in initViews.
     */
    private int tabIndex = 1;

    public  GiftSendDialog() {
    }

    /**
     * Keeps mode in the arguments Bundle so it survives fragment recreation; onCreate reads it
     * back from there.
     */
    public static GiftSendDialog newInstance(int mode) {
        GiftSendDialog fragment = new GiftSendDialog();
        Bundle args = new Bundle();
        args.putInt(StringDecoder.a(new byte[]{}), mode);
        fragment.setArguments(args);
        return fragment;
    }

    public static final String TAG = className;
    /**
     * Listeners live only in memory and run in registration order; nothing here saves them, so a
     * recreated fragment starts with empty lists.
     */
    private final java.util.List<DialogInterface.OnShowListener> showListeners = new java.util.ArrayList<>();
    private final java.util.List<DialogInterface.OnDismissListener> dismissListeners = new java.util.ArrayList<>();

    /**
     * Returns null when nothing is registered under TAG, so it finds this dialog only if it was
     * added with TAG as its tag.
     */
    public static GiftSendDialog findInstance(FragmentManager fragmentManager) {
        return (GiftSendDialog) fragmentManager.findFragmentByTag(TAG);
    }

    public void addShowListener(DialogInterface.OnShowListener showListener) {
        showListeners.add(showListener);
    }

    public void addDismissListener(DialogInterface.OnDismissListener dismissListener) {
        dismissListeners.add(dismissListener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Base handling runs before the registered dismiss listeners are notified.
        super.onDismiss(dialog);
        for (DialogInterface.OnDismissListener listener : dismissListeners) {
            listener.onDismiss(dialog);
        }
    }

    public void refreshCurrentPage() {
        // Skips the reload when the fragment is not attached, because the result is written into
        // goldView and silverView.
        if (isAdded()) {
            loadUserSeed();
        }
    }

    private void initViews() {
        // For example, on a screen where 44 dp maps to 88 px, the count panel animates between 88
        // and 0.
        panelHeight = DensityUtil.dp2px(getContext(), 44.0F);

        tabContainer = rootView.findViewById(2131300570);
        giftTab = rootView.findViewById(2131299127);
        // The gift tab starts selected and the gift container visible, matching the initial
        // tabIndex of 1.
        giftTab.setSelected(true);
        giftTab.setOnClickListener(this);
        propTab = rootView.findViewById(2131298865);
        propTab.setOnClickListener(this);

        giftContainer = rootView.findViewById(2131297688);
        giftContainer.setVisibility(View.VISIBLE);
        propContainer = rootView.findViewById(2131297687);

        tabGroup = rootView.findViewById(2131299223);
        goldView = rootView.findViewById(2131297701);
        silverView = rootView.findViewById(2131299648);

        closeButton = rootView.findViewById(2131296402);
        // Notifying the callback and dismissing both happen only when a callback has been set.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, GiftSendDialog.class);
                if (callback != null) {
                    callback.onCloseClicked();
                    dismiss();
                }
            }
        });

        // onClick dispatches these three ids to the panel-shown, panel-dismissed and send actions.
        rootView.findViewById(2131300483).setOnClickListener(this);
        rootView.findViewById(2131300479).setOnClickListener(this);
        rootView.findViewById(2131299556).setOnClickListener(this);

        bottomPanel = rootView.findViewById(2131297677);
        giftList = (RecyclerView) rootView.findViewById(2131297370);
        giftList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The count panel starts hidden and is revealed by showPanel only after a gift or package
        // is selected.
        bottomPanel.setVisibility(View.GONE);
        adapter = new GiftCountAdapter();
        giftList.setAdapter(adapter);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                ClickTracker.onCheckedChanged(radioGroup, i);
                // Maps the checked id back to a tab index: the ids of the two tab buttons found
                // above give 1 and 2, and any other id leaves tabIndex unchanged.
                if (i == 2131299127) {
                    tabIndex = 1;
                } else if (i == 2131298865) {
                    tabIndex = 2;
                }
                switchPanel();
                // Slides the count panel away on a tab change, so a selection made in one tab is
                // not left showing over the other.
                if(bottomPanel != null && bottomPanel.getVisibility() == View.VISIBLE){
                    hidePanel();
                }
            }
        });
    }

    private void loadUserSeed() {
        // 获取金瓜子和银瓜子数量
        LiveRoomApi.getInstance().getUserSeeds(new ApiCallback4<BiliLiveUserSeed>() {
            @Override
            public boolean isCancel() {
                // Reports cancellation when the fragment has no host activity or the activity is
                // finishing.
                return getActivity() == null || getActivity().isFinishing();
            }

            @Override
            public void onDataSuccess(@Nullable BiliLiveUserSeed o) {
                // A null result leaves the labels as they were, and so does onError below.
                if (o == null) {
                    return;
                }
                // 显示金瓜子和银瓜子数量
                goldView.setText(NumberFormatUtils.formatCountPlain(o.mGold));
                silverView.setText(NumberFormatUtils.formatCountPlain(o.mSilver));
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    /**
     * Any tabIndex other than 1 shows the package panel.
     */
    private void switchPanel() {
        if (1 == tabIndex) {
            showGiftFragment();
        } else {
            showPropFragment();
        }
    }

    private void showGiftFragment() {
        giftContainer.setVisibility(View.VISIBLE);
        propContainer.setVisibility(View.GONE);
        // Looks for an existing child by tag first, so one restored by the child fragment manager
        // or added earlier is reused instead of a second copy being added to the same container.
        giftFragment = (PropPanelFragment2) getChildFragmentManager().findFragmentByTag(StringDecoder.a(new byte[]{}));
        if (giftFragment == null) {
            giftFragment = PropPanelFragment2.newInstance();
            giftFragment.setActionListener(giftListener);
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost that this transaction may not be restored.
            getChildFragmentManager().beginTransaction().add(2131297688, giftFragment, StringDecoder.a(new byte[]{})).commitAllowingStateLoss();
        }
    }

    private void showPropFragment() {
        giftContainer.setVisibility(View.GONE);
        propContainer.setVisibility(View.VISIBLE);
        // Same lookup-then-add pattern as the gift panel, targeting the package container.
        propFragment = (PackagePanelFragment) getChildFragmentManager().findFragmentByTag(StringDecoder.a(new byte[]{}));
        if (propFragment == null) {
            propFragment = PackagePanelFragment.newInstance();
            propFragment.setActionListener(propListener);
            getChildFragmentManager().beginTransaction().add(2131297687, propFragment, StringDecoder.a(new byte[]{})).commitAllowingStateLoss();
        }
    }

    // 背景变色
    private void applyTheme() {
        // Mode 0 sets resolved colour values, and every other mode, 1 included, uses background
        // resources. This split is separate from the mode 1 check that drives window layout.
        if (mode == 0) {
            tabGroup.setBackgroundColor(ColorUtils3.getColor(getContext(), 2131100720));
            tabContainer.setBackgroundColor(ColorUtils3.getColor(getContext(), 2131100720));

            giftContainer.setBackgroundColor(ColorUtils3.getColor(getContext(), 2131100724));
            propContainer.setBackgroundColor(ColorUtils3.getColor(getContext(), 2131100724));
            bottomPanel.setBackgroundColor(ColorUtils3.getColor(getContext(), 2131100720));
        } else {
            tabContainer.setBackgroundResource(2131099751);
            tabGroup.setBackgroundResource(2131099751);
            giftContainer.setBackgroundResource(2131099748);
            propContainer.setBackgroundResource(2131099748);
            bottomPanel.setBackgroundResource(2131099751);
        }
    }

    /**
     * A selection in the gift child puts the gift into the adapter and reveals the count panel; a
     * send request from that child hides the panel.
     */
    private PropPanelFragment2.OnPropActionListener giftListener = new PropPanelFragment2.OnPropActionListener() {
        @Override
        public void onGiftSelected(BiliLiveBaseGift gift) {
            adapter.setGift(gift);
            showPanel();
        }

        @Override
        public void onGiftSendRequested(BiliLiveBaseGift gift) {
            hidePanel();
        }
    };

    /**
     * Mirrors the gift callbacks: a selection fills the adapter and shows the panel, and a removal
     * hides it. Empty-state changes and use events are ignored.
     */
    private PackagePanelFragment.OnPackageActionListener propListener = new PackagePanelFragment.OnPackageActionListener() {
        @Override
        public void onEmptyStateChanged(boolean isPropSendingEnabled) {

        }

        @Override
        public void onPackageSelected(BiliLivePackage propInfo) {
            adapter.setPackage(propInfo);
            showPanel();
        }

        @Override
        public void onPackageRemoved(BiliLivePackage propInfo) {
            hidePanel();
        }

        @Override
        public void onPackageUse(BiliLivePackage propInfo) {

        }
    };

    /**
     * Makes the panel visible and slides it from panelHeight to 0 over 300 ms with a slight
     * overshoot. It does nothing while the panel is already shown, so repeated selections only
     * update the adapter.
     */
    private void showPanel() {
        if (bottomPanel != null && !bottomPanel.isShown()) {
            bottomPanel.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomPanel, StringDecoder.a(new byte[]{}), panelHeight, 0);
            animator.setDuration(300);
            animator.setInterpolator(new OvershootInterpolator(1.0f));
            animator.start();
        }
    }

    private void hidePanel() {
        // The panel stays VISIBLE during the 200 ms slide from 0 to panelHeight and becomes GONE
        // only when the animation ends. The captured local keeps the end callback tied to the view
        // that was animated.
        if (bottomPanel != null && bottomPanel.isShown()) {
            final ViewGroup panel = bottomPanel;
            ObjectAnimator animator = ObjectAnimator.ofFloat(panel, StringDecoder.a(new byte[]{}), 0, panelHeight);
            animator.setDuration(200);
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    panel.setVisibility(View.GONE);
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
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tracing first tries the stored tracer and, if that access fails with NoSuchFieldError,
        // retries with a null context; the loop exits on its first pass either way.
        try {
            TraceHelper.enterMethod(tracer, "", null);
        } catch (NoSuchFieldError e) {
            // retry once without trace context
            while (true) {
                try {
                    TraceHelper.enterMethod(null, "", null);
                    break;
                } catch (NoSuchFieldError retryError) {
                    break;
                }
            }
        }
        ActivityInfo.startTraceFragment(getClass().getName());
        // The no-title feature has to be requested before the dialog's content is set, which
        // DialogFragment does after this view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent; DialogFragment later installs this view as the dialog's
        // content.
        rootView = inflater.inflate(2131428653, null);
        View root = rootView;
        ActivityInfo.endTraceFragment(getClass().getName());
        TraceHelper.exitMethod();
        return root;
    }

    public void setCallback(GiftPanelListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Page tracing starts before the method trace and before super.onCreate.
        TraceHelper.startPage("LiveSendGiftDialogFragment");
        try {
            TraceHelper.enterMethod(tracer, "", null);
        } catch (NoSuchFieldError e) {
            // retry once without trace context
            while (true) {
                try {
                    TraceHelper.enterMethod(null, "", null);
                    break;
                } catch (NoSuchFieldError retryError) {
                    break;
                }
            }
        }
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);

        // getArguments is used without a check, so the dialog expects to be created through
        // newInstance or otherwise given arguments.
        Bundle arguments = getArguments();
        mode = arguments.getInt(StringDecoder.a(new byte[]{}));
        ActivityInfo.endTraceActivity(getClass().getName());
        TraceHelper.exitMethod();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LifecycleDispatcher.getInstance().onFragmentViewCreated(this, view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        // A touch outside the window dismisses the dialog.
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background means only the layout's own backgrounds, set in
            // applyTheme, are drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Sizes are only stored here; onStart applies them after super.onStart has shown the
        // dialog.
        if (mode != 1) {
            windowHeight = getResources().getDimensionPixelSize(2131165542);
            windowWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            windowHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            windowWidth = getResources().getDimensionPixelSize(2131165543);
        }
        // initViews has to run first, because applyTheme, loadUserSeed and switchPanel all use the
        // views it looks up.
        initViews();
        applyTheme();
        loadUserSeed();
        switchPanel();
    }

    @Override
    public void onStart() {
        // Session and start tracing wrap super.onStart, and the window is sized only after it
        // returns.
        SessionTracker.getInstance().onPageStart();
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Zero dim keeps the content behind the dialog fully visible.
            window.setDimAmount(0.0f);
            window.setLayout(windowWidth, windowHeight);
            if (mode != 1) {
                window.setGravity(Gravity.BOTTOM);
            } else {
                window.setGravity(Gravity.END);
            }
        }
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        // Session tracking stops before the base onStop runs.
        SessionTracker.getInstance().onPageStop();
        super.onStop();
        ActivityInfo.stopActivity();
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
       CrashTrail.getInstance().onClickEventEnter(view, this);
        // The send branch forwards whatever the adapter last received, together with its selected
        // count; a source of any other type is not forwarded.
        if (view.getId() == 2131300483) {
            if (callback != null) {
                callback.onPanelShown();
            }
        } else if (view.getId() == 2131300479) {
            if (callback != null) {
                callback.onPanelDismissed();
            }
        } else if (view.getId() == 2131299556) {
            if (adapter != null && callback != null) {
                Object source = adapter.getSource();
                if (source instanceof BiliLiveProp) {
                    callback.onPropSelected((BiliLiveProp) source, adapter.getSelectedCount());
                } else if (source instanceof BiliLivePackage) {
                    callback.onPackageGiftSelected((BiliLivePackage) source, adapter.getSelectedCount());
                } else if (source instanceof BiliLiveActivityGift) {
                    callback.onActivityGiftSelected((BiliLiveActivityGift) source, adapter.getSelectedCount());
                }
            }
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // onCreateDialog runs after onCreate, so mode is already set here and picks one of two
        // window animation styles with the same mode 1 check used for layout.
        Dialog dialog = new DismissibleDialog(getActivity(), getTheme());
        // The dialog's single show listener passes each show to every listener added through
        // addShowListener, in registration order.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                for (DialogInterface.OnShowListener listener : showListeners) {
                    listener.onShow(d);
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            if (mode != 1) {
                window.getAttributes().windowAnimations = 2131755020;
            } else {
                window.getAttributes().windowAnimations = 2131755021;
            }
        }

        return dialog;
    }

    /**
     * This and the following lifecycle overrides forward each event to LifecycleDispatcher
     * alongside the base implementation, and some also add page tracing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LifecycleDispatcher.getInstance().onFragmentAttach(this, context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LifecycleDispatcher.getInstance().onFragmentDetach(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LifecycleDispatcher.getInstance().onHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.getInstance().onFragmentResume(this);
        ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.getInstance().onFragmentPause(this);
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LifecycleDispatcher.getInstance().onUserVisibleHintChanged(this, isVisibleToUser);
    }

    /**
     * Returns the same fixed name that TAG holds.
     */
    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Set through _kamigakusi_setTrace and passed to TraceHelper.enterMethod in onCreate and
     * onCreateView; it stays null until set.
     */
    public TraceContext tracer;

    @Override
    public void _kamigakusi_setTrace(TraceContext tracer) {
        try {
            this.tracer = tracer;
        } catch (Exception e) {
        }
    }

}
