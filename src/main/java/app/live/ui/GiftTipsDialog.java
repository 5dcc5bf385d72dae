/*
 * Shows a gift tip as a modal dialog: the message, the gift image, the gift name and count, and an
 * OK button that closes it. newInstance packs the tip and an orientation flag into the arguments,
 * and onCreateDialog reads them back to fill an inflated layout. Once the window exists,
 * applyWindowLayout sizes it, on resume and again after each configuration change. The other
 * lifecycle callbacks only forward events to LifecycleDispatcher, SessionTracker, ActivityInfo and
 * TraceHelper around the matching superclass calls.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBeatsResult;
import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class GiftTipsDialog extends DialogFragment implements NamedPage{public TraceContext tracer;public static final String ARG_TIPS_KEY = flr.a(new byte[]{});

    private static final String NAME = "";

    private static final String ARG_LANDSCAPE_KEY = flr.a(new byte[]{});

    private static final String STATE_KEY = flr.a(new byte[]{});

    private int screenWidth;

    private int screenHeight;

    private boolean landscape;

    /**
     * Use this instead of the constructor: onCreateDialog reads the tip and the flag from these
     * arguments, and the framework keeps them when it recreates the fragment.
     */
    public static GiftTipsDialog newInstance(BiliLiveBeatsResult.Tips tips, boolean landscape) {
        GiftTipsDialog fragment = new GiftTipsDialog();
        Bundle args = new Bundle();
        args.putParcelable(flr.a(new byte[]{}), tips);
        args.putBoolean(flr.a(new byte[]{}), landscape);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the display size and sets landscape to width > height, replacing the flag passed in
     * the arguments, so a square screen counts as portrait. In landscape the window is three
     * fifths of the screen width. For example, 1920x1080 gives 3 * 1920 / 5 = 1152 px. Multiplying
     * before dividing keeps integer division from turning 3 / 5 into zero. Portrait wraps its
     * content. Needs an existing dialog window, which is why it runs from onResume and
     * onConfigurationChanged.
     */
    private void applyWindowLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        landscape = screenWidth > screenHeight;
        if (landscape) {
            Window window = getDialog().getWindow();
            window.setLayout(3 * screenWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        } else {
            Window window = getDialog().getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        if (getDialog() != null) {
            // Taps outside the dialog do not close it, so the tip stays until the OK button is
            // pressed.
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public String _getName() {
        try{return NAME;}catch(Exception e){} return null;
    }

    @Override
    public void _kamigakusi_setTrace(TraceContext context) {
        try{
        tracer = context;}catch(Exception e){}
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LifecycleDispatcher.getInstance().onFragmentAttach(this, context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-sizes the window after a rotation, so the landscape width rule follows the new screen
        // shape.
        applyWindowLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TraceHelper.startTrace("");try{
        // If the tracer field cannot be resolved at run time, tracing still starts, with a null
        // context.
        TraceHelper.enterMethod(tracer,"",null);}catch(NoSuchFieldError tracer){TraceHelper.enterMethod((TraceContext)null,"",null);}
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(this.getClass().getName());
        TraceHelper.exitMethod();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assumes the fragment was built with newInstance. Without those arguments, or without a
        // tip, the lines below cannot fill the views.
        BiliLiveBeatsResult.Tips tips = getArguments().getParcelable(flr.a(new byte[]{}));
        // Defaults to portrait when the flag is absent. applyWindowLayout later overwrites it from
        // the real display size.
        landscape = getArguments().getBoolean(flr.a(new byte[]{}), false);
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.bili_layout_live_danmuku_gift_tips_dialog, null);
        TextView message = (TextView) content.findViewById(R.id.message);
        ImageView giftImage = (ImageView) content.findViewById(R.id.gift_image);
        TextView giftName = (TextView) content.findViewById(R.id.gift_name);
        TextView giftNum = (TextView) content.findViewById(R.id.gift_number);
        message.setText(tips.mMobileContent);
        ImageLoader2.getInstance().displayUri(tips.mGiftImg, giftImage);
        giftName.setText(tips.mGiftName);
        // Appending "" makes a string, so the string form of setText shows the count itself.
        giftNum.setText(tips.mGiftNumber + "");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(content);
        builder.setPositiveButton(R.string.live_ok, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClickTracker.onClick(dialog, which);
                // Allowing state loss lets the button close the dialog even after the host
                // activity has saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try{
        TraceHelper.enterMethod(tracer,"",null);}catch(NoSuchFieldError tracer){TraceHelper.enterMethod((TraceContext)null,"",null);}
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TraceHelper.exitMethod();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LifecycleDispatcher.getInstance().onFragmentDetach(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LifecycleDispatcher.getInstance().onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.getInstance().onFragmentPause(this);
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.getInstance().onFragmentResume(this);
        ActivityInfo.resumeActivity(this.getClass().getName(),this.getClass().getName());
        super.onResume();
        // Runs after super.onResume, when the dialog window is shown, so the window size can be
        // applied.
        applyWindowLayout();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        SessionTracker.getInstance().onPageStart();
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        SessionTracker.getInstance().onPageStop();
        super.onStop();
        ActivityInfo.stopActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LifecycleDispatcher.getInstance().onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LifecycleDispatcher.getInstance().onFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
