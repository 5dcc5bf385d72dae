/*
 * Dialog fragment that shows lottery winner names in a grid, with a title built from a count, a
 * close button and a confirm button. newInstance packs the winner list, an index, a count and a
 * ready flag into the arguments. onCreateView unpacks them, builds the views and picks the column
 * count from the screen's aspect. onActivityCreated then sizes the window from the measured
 * content. Confirm passes the index and count to a registered ResultListener, while close
 * dismisses the dialog. The lifecycle callbacks also forward events to tracing and tracking
 * helpers.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveChestLotteryWinner;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveChestLotteryWinnerList;
import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class LuckyListFragment extends DialogFragment implements View.OnClickListener,NamedPage {

    /**
     * These argument keys are shared by newInstance and onCreateView; each value must be written
     * and read under the same constant.
     */
    private static final String KEY_WINNERS = StringDecoder.decode(new byte[]{});

    private static final String KEY_POSITION = StringDecoder.decode(new byte[]{});

    private static final String KEY_COUNT = StringDecoder.decode(new byte[]{});

    private static final String KEY_FLAG = StringDecoder.decode(new byte[]{});

    View rootView;
    LinearLayout container;
    TextView closeButton;
    TextView confirmButton;
    TextView title;
    RecyclerView list;

    /**
     * A value of -1 means no value was supplied. Both fields stay -1 when the arguments are
     * missing or lack the keys, and notifyResult then reports -1.
     */
    int count = -1;
    int index = -1;
    boolean resultReady = false;
    /**
     * Set in onCreateView from the display metrics and read in onActivityCreated, which runs later
     * and depends on it for the window size.
     */
    boolean landscape;
    private ResultListener listener;

    private BiliLiveChestLotteryWinnerList winners;
    private static final String CLASS_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.room.lottery.LiveLuckyListFragment";
    public static final String TAG = StringDecoder.decode(new byte[]{});

    /**
     * Looks up an instance that has already been added, by its tag; the result is null when none
     * is found.
     */
    public static LuckyListFragment findByTag(FragmentManager manager) {
        return (LuckyListFragment) manager.findFragmentByTag(StringDecoder.decode(new byte[]{}));
    }

    /**
     * The values are stored in the arguments Bundle rather than in fields, so they come back with
     * the fragment when it is recreated. They are read again in onCreateView.
     */
    public static LuckyListFragment newInstance(BiliLiveChestLotteryWinnerList winners, int index, int count, boolean ready) {
        LuckyListFragment fragment = new LuckyListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_WINNERS, winners);
        bundle.putInt(KEY_POSITION, index);
        bundle.putInt(KEY_COUNT, count);
        bundle.putBoolean(KEY_FLAG, ready);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Stores the trace context that onCreate and onCreateView pass to TraceHelper.record.
     */
    @Override
    public void _kamigakusi_setTrace(TraceContext trace) {
        try {
            this.trace = trace;
        }catch (Exception e){
        }
    }
    public TraceContext trace;
    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        }catch (Exception e){
            return null;
        }
    }
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // state already saved; the dialog is simply not shown
        }
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set. Otherwise it reports the index and count read from the
     * arguments.
     */
    public void notifyResult() {
        if (listener != null) {
            listener.onResult(index, count);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // preferred width and maximum height in dp
        int prefW = landscape ? 300 : 449;
        int prefH = landscape ? 449 : 338;

        Window window = getDialog().getWindow();
        // Clearing both flags makes the dialog window focusable and lets it work with the input
        // method in the usual way.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width is the preferred width plus 30 dp. For example, when landscape is false this
        // gives 449 + 30 = 479 dp.
        attributes.width = DensityUtil2.dpToPx(getContext(), prefW + 30);

        int widthMS = View.MeasureSpec.makeMeasureSpec(attributes.width, View.MeasureSpec.EXACTLY);
        // The content is measured at exactly the window width, with height capped at 1 << 15 =
        // 32768 px, so the cap only limits it and the content's natural height is what gets
        // measured.
        int heightMS = View.MeasureSpec.makeMeasureSpec(1 << 15, View.MeasureSpec.AT_MOST);
        // rootView was inflated in onCreateView. It must be measured here before getMeasuredHeight
        // returns anything useful.
        rootView.measure(widthMS, heightMS);
        int height = DensityUtil2.pxToDp(getContext(), rootView.getMeasuredHeight());
        // The height is the smaller of the preferred and the measured heights, plus 30 dp. With
        // landscape false and content measuring 200 dp, this gives min(338, 200) + 30 = 230 dp;
        // content measuring 500 dp gives 338 + 30 = 368 dp.
        attributes.height = DensityUtil2.dpToPx(getContext(), Math.min(prefH, height) + 30);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        window.getDecorView().requestLayout();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LifecycleDispatcher.getInstance().dispatchAttach(this, context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LifecycleDispatcher.getInstance().dispatchDetach(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LifecycleDispatcher.getInstance().dispatchViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LifecycleDispatcher.getInstance().dispatchHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LifecycleDispatcher.getInstance().dispatchUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * The start-trace and end-trace calls bracket super.onStart so that the trace covers its work.
     * onResume and onCreate bracket their super calls in the same way.
     */
    @Override
    public void onStart() {
        SessionTracker.getInstance().onStart();
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.getInstance().dispatchResume(this);
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.getInstance().dispatchPause(this);
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onStop() {
        // The session tracker is told about the stop before super runs, and ActivityInfo is told
        // after it.
        SessionTracker.getInstance().onStop();
        super.onStop();
        ActivityInfo.stopActivity();
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, this);
        if (v.getId() == R.id.close) {
            dismissDialog();
        } else if (v.getId() == R.id.confirm) {
            notifyResult();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // This begin is paired with TraceHelper.end at the end of the method; an exception in
        // between would leave the pair open.
        TraceHelper.begin("LiveLuckyListFragment");
        try {
            TraceHelper.record(trace,"",null);
        } catch (NoSuchFieldError e) {
            // fall back to recording without a trace context
            TraceHelper.record(null,"",null);
        }
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // The dialog style must be set here in onCreate, before the dialog is created, for it to
        // take effect.
        setStyle(STYLE_NO_TITLE, R.style.LiveDialog_DefaultDim);
        ActivityInfo.endTraceActivity(getClass().getName());
        TraceHelper.end();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            TraceHelper.record(trace,"",null);
        } catch (NoSuchFieldError e) {
            // fall back to recording without a trace context
            TraceHelper.record(null,"",null);
        }
        ActivityInfo.startTraceFragment(getClass().getName());
        // Arguments are read before any view is built, because the visibility, the title and the
        // result reporting below all depend on them.
        Bundle arguments = getArguments();
        if (arguments != null) {
            winners = arguments.getParcelable(KEY_WINNERS);
            index = arguments.getInt(KEY_POSITION, -1);
            count = arguments.getInt(KEY_COUNT, -1);
            resultReady = arguments.getBoolean(KEY_FLAG, false);
        }

        rootView = inflater.inflate(R.layout.bili_live_fragment_lucky_list, container, false);
        this.container = rootView.findViewById(R.id.container);
        closeButton = rootView.findViewById(R.id.close);
        title = rootView.findViewById(R.id.title);
        confirmButton = rootView.findViewById(R.id.confirm);
        list = rootView.findViewById(R.id.list);

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // landscape is true when the screen is narrower than it is tall. It selects 2 grid columns
        // instead of 3 here, and the 300 by 449 dp preferred size in onActivityCreated.
        landscape = dm.widthPixels < dm.heightPixels;
        list.setLayoutManager(new GridLayoutManager(getContext(), landscape ? 2 : 3));
        list.setAdapter(new WinnerAdapter());
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 22 dp below every cell, including the cells in the last row.
                outRect.bottom += DensityUtil2.dpToPx(getContext(), 22);
            }
        });

        // When resultReady is true, the container is shown, the close button is hidden and outside
        // taps no longer cancel the dialog. When it is false, the reverse applies.
        this.container.setVisibility(resultReady ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(resultReady ? View.GONE : View.VISIBLE);
        // The title is formatted with count, which shows -1 when no count was passed.
        title.setText(getString(R.string.live_lucky_winners_count, count));
        getDialog().setCanceledOnTouchOutside(!resultReady);

        View result = rootView;
        ActivityInfo.endTraceFragment(getClass().getName());
        TraceHelper.end();
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static class WinnerViewHolder extends RecyclerView.ViewHolder {

        public WinnerViewHolder(View itemView) {
            super(itemView);

        }
    }

    class WinnerAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // Either the list object or its inner list may be absent; both cases give zero cells.
            if (winners == null || winners.mWinners == null) return 0;
            return winners.mWinners.size();
        }

        public WinnerViewHolder createHolder(ViewGroup parent, int viewType) {
            // Each cell is a plain TextView built in code, 10 sp and gray, so the holder needs no
            // view lookups.
            TextView v = new TextView(parent.getContext());
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            v.setTextColor(getResources().getColor(R.color.gray_999999));

            WinnerViewHolder viewHolder = new WinnerViewHolder(v);
            return viewHolder;
        }

        public void bindWinner(WinnerViewHolder holder, int i) {
            BiliLiveChestLotteryWinner winner = winners.mWinners.get(i);
            TextView v = (TextView) holder.itemView;
            v.setText(winner.mUName);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder only ever returns WinnerViewHolder.
            bindWinner((WinnerViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    /**
     * notifyResult passes index as pos and count as status.
     */
    public interface ResultListener {
        void onResult(int pos, int status);
    }
}
