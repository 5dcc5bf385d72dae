/*
 * Hosts a live room's rank tabs in a dialog. newInstance puts the room info into the arguments,
 * and onCreate reads it back, letting saved state override it. onViewCreated picks the window
 * size, wires the ViewPager to the tab strip, and then builds the pages through
 * LiveRoomTabManager. The fromBottom flag, set by showDialog, chooses the enter animation in
 * onCreateDialog, the size in onViewCreated and the gravity in onStart. Lifecycle callbacks also
 * forward to LifecycleDispatcher and to activity and session tracing.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import tv.danmaku.bili.widget.PagerSlidingTabStrip;

@Instrumented
public class RankDialogFragment extends DialogFragment implements NamedPage {
    public static final String extraKey = StringDecoder.decode(new byte[]{});
    private static final String argumentKey = StringDecoder.decode(new byte[]{});
    private int currentPage;
    private LiveRoomTabManager pageManager;
    private TabPagerAdapter2 pagerAdapter;
    /**
     * Placeholder until initPages sets it to 4 plus the top list size; onPageSelected uses it to
     * locate the last two pages.
     */
    private int pageCount = 2;
    private BiliLiveRoomInfo roomInfo;
    /**
     * Both dimensions are set in onViewCreated and applied to the window in onStart, which runs
     * after it.
     */
    private int dialogHeight;
    private int dialogWidth;
    private boolean fromBottom;
    private static final String className = "com.bilibili.bililive.videoliveplayer.ui.live.room.rank.LiveRankDialogFragment";
    PagerSlidingTabStrip tabStrip;
    ViewPager pager;
    public TraceContext trace;

    /**
     * Back press dismisses through the fragment, so the fragment is removed together with the
     * dialog.
     */
    class RankDialog extends Dialog {
        public RankDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void onBackPressed() {
            RankDialogFragment.this.dismiss();
        }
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
    public void _kamigakusi_setTrace(TraceContext trace) {
        try {
            this.trace = trace;
        } catch (Exception e) {
        }
    }

    public static RankDialogFragment newInstance(BiliLiveRoomInfo roomInfo) {
        Bundle args = new Bundle();
        args.putParcelable(StringDecoder.decode(new byte[]{}), roomInfo);
        RankDialogFragment f = new RankDialogFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Requires setupTabs to have created pagerAdapter first; without room info no pages are built.
     * Example: a top list of 2 gives pageCount 6, and all six pages are kept as offscreen pages.
     */
    private void initPages() {
        if (roomInfo == null) {
            return;
        }
        pageCount = 4 + (roomInfo.mTopList == null ? 0 : roomInfo.mTopList.size());
        pager.setOffscreenPageLimit(pageCount);
        pageManager = new LiveRoomTabManager(roomInfo);
        pageManager.setupTabs(getChildFragmentManager(), pagerAdapter, tabStrip);
        pageManager.updateTopTabs(getChildFragmentManager(), roomInfo);
    }

    private void setupTabs() {
        FragmentManager fm = getChildFragmentManager();
        pagerAdapter = new TabPagerAdapter2(getActivity(), fm);
        pager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        tabStrip.setShouldExpand(true);
        tabStrip.setViewPager(pager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Records the selected page and reports an analytics event chosen by position.
            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, RankDialogFragment.class);
                pager.setCurrentItem(position);
                currentPage = position;
                resetPages();
                // Positions 0 and 1 and the middle pages report an event. With pageCount 6,
                // positions 2 and 3 report, while 4 and 5 do not.
                if (position == 1) {
                    Analytics4.reportEvent(StringDecoder.decode(new byte[]{}));
                } else if (position == 0) {
                    Analytics4.reportEvent(StringDecoder.decode(new byte[]{}));
                } else if (position != pageCount - 1 && position != pageCount - 2) {
                    // the last two pages report nothing
                    Analytics4.reportEvent(StringDecoder.decode(new byte[]{}));
                }
            }
        });
    }

    private void resetPages() {
    }

    public LiveRoomTabManager getPageManager() {
        return pageManager;
    }

    /**
     * fromBottom must be set before show so that onCreateDialog, onViewCreated and onStart see the
     * chosen variant.
     */
    public void showDialog(FragmentManager manager, boolean from) {
        this.fromBottom = from;
        show(manager, StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        LifecycleDispatcher.getInstance().dispatchAttach(this, activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A NoSuchFieldError from bind is caught, so tracing problems do not stop fragment
        // creation.
        TraceHelper.begin("LiveRankDialogFragment");
        try {
            TraceHelper.bind(trace, "", null);
        } catch (NoSuchFieldError error) {
            // retry once without the trace
            while (true) {
                try {
                    TraceHelper.bind(null, "", null);
                    break;
                } catch (NoSuchFieldError retryError) {
                    break;
                }
            }
        }
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Arguments are read only while roomInfo is unset; saved state, when present, then
        // replaces that value.
        if ((this.roomInfo == null) && (bundle != null)) {
            this.roomInfo = ((BiliLiveRoomInfo) bundle.getParcelable(StringDecoder.decode(new byte[]{})));
        }

        if (savedInstanceState != null) {
            roomInfo = ((BiliLiveRoomInfo) savedInstanceState.getParcelable(StringDecoder.decode(new byte[]{})));
        }
        ActivityInfo.endTraceActivity(getClass().getName());
        TraceHelper.end();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new RankDialog(getActivity(), getTheme());
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // The enter animation follows the same fromBottom flag that later picks the window
            // size and gravity.
            if (fromBottom) {
                dialogWindow.getAttributes().windowAnimations = R.style.RankDialogBottom;
            } else {
                dialogWindow.getAttributes().windowAnimations = R.style.RankDialogRight;
            }
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            TraceHelper.bind(trace, "", null);
        } catch (NoSuchFieldError error) {
            // retry once without the trace
            while (true) {
                try {
                    TraceHelper.bind(null, "", null);
                    break;
                } catch (NoSuchFieldError retryError) {
                    break;
                }
            }
        }
        ActivityInfo.startTraceFragment(getClass().getName());
        View view = inflater.inflate(R.layout.bili_app_layout_fragment_live_room_rank_new, container, false);
        ActivityInfo.endTraceFragment(getClass().getName());
        TraceHelper.end();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LifecycleDispatcher.getInstance().dispatchDetach(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LifecycleDispatcher.getInstance().dispatchHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.getInstance().dispatchPause(this);
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.getInstance().dispatchResume(this);
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore roomInfo when the fragment is recreated.
        outState.putParcelable(StringDecoder.decode(new byte[]{}), this.roomInfo);
    }

    @Override
    public void onStart() {
        SessionTracker.getInstance().start();
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        // Dimming is turned off; the shade comes from the window background set in onViewCreated,
        // and the size comes from the dimensions computed there.
        Window window = this.getDialog().getWindow();
        if (window != null) {
            window.setDimAmount(0.0F);
            window.setLayout(this.dialogWidth, this.dialogHeight);
            // When fromBottom is false the window sits at the bottom at full width; otherwise it
            // uses the other gravity at full height.
            if (!fromBottom) {
                window.setGravity(Gravity.BOTTOM);
            } else {
                window.setGravity(8388613);
            }
        }
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        SessionTracker.getInstance().stop();
        super.onStop();
        ActivityInfo.stopActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LifecycleDispatcher.getInstance().dispatchViewCreated(this, view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dialog_mask_5)));
        }

        // If fromBottom is false, the window gets full width and a fixed height; if it is true,
        // full height and a fixed width.
        if (!fromBottom) {
            dialogHeight = getResources().getDimensionPixelSize(R.dimen.LiveRankDialogHeightRight);
            dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            dialogHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWidth = getResources().getDimensionPixelSize(R.dimen.QDialogWidth);
        }

        tabStrip = ((PagerSlidingTabStrip)view.findViewById(R.id.strip));
        pager = ((ViewPager) view.findViewById(R.id.view_pager));

        // setupTabs must run first, because initPages passes the pagerAdapter it creates to the
        // tab manager.
        setupTabs();
        initPages();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LifecycleDispatcher.getInstance().dispatchUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // the dialog is simply not shown
        }
    }
}
