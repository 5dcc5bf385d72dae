/*
 * Base dialog fragment that forwards its lifecycle steps to LifecycleDispatcher, SessionTracker,
 * ActivityInfo and TraceHelper. Unless a subclass returns false from needsInjection, it also ties
 * a CommentDataSource helper to the host activity and to this fragment. The helper gets its host
 * in onAttach and the fragment in onActivityCreated, and it is released in onDestroy and onDetach.
 * Timing calls sit around the super calls, so each trace covers the framework's own work for that
 * step.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class ClipBaseDialogFragment extends DialogFragment implements NamedPage {
    private static final String TAG = "com.bilibili.bililive.videoclipplayer.ui.detail.dialog.ClipBaseDialogFragment";
    private Context context;
    /**
     * Created with the fragment, bound by bindHost and bindFragment, and passed to
     * CommentDataSource.release on teardown.
     */
    private CommentDataSource lifecycleHelper = new CommentDataSource();

    @Override
    public String _getName() {

        try {
            return TAG;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Default true, which means the host activity must implement ActivityHost2. Override to return
     * false to skip the host check and every helper call.
     */
    protected boolean needsInjection() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needsInjection()) {
            lifecycleHelper.bindFragment(this);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checked before the cast below, so a wrong host fails with a message built around its
        // class name instead of a ClassCastException.
        if (needsInjection() && !(activity instanceof ActivityHost2)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[] {}) + activity.getClass().getName() + StringDecoder.decode(new byte[] {}));
        }

        // Keeps the application context, not the activity itself.
        this.context = activity.getApplicationContext();
        if (needsInjection()) {
            lifecycleHelper.bindHost((ActivityHost2) activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        // In the support library this super call also invokes onAttach(Activity) when the host is
        // an activity, so the host check runs before the dispatcher is told.
        super.onAttach(context);
        LifecycleDispatcher.getInstance().onFragmentAttach(this, context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (needsInjection()) {
            // onDestroy comes before onDetach, so on a normal teardown release is called for this
            // helper here and again in onDetach.
            CommentDataSource.release(lifecycleHelper);
        }
    }

    @Override
    public void onDetach() {

        // The dispatcher call and the release run before super.onDetach, while the fragment is
        // still attached.
        LifecycleDispatcher.getInstance().onFragmentDetach(this);
        if (needsInjection()) {
            CommentDataSource.release(lifecycleHelper);
        }

        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LifecycleDispatcher.getInstance().onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {

        LifecycleDispatcher.getInstance().onFragmentPause(this);

        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {

        LifecycleDispatcher.getInstance().onFragmentResume(this);

        // The resume trace opens before super.onResume and closes after it, so it spans the
        // framework's resume work; onStart does the same.
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {

        SessionTracker.getInstance().onPageStart();

        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {

        SessionTracker.getInstance().onPageStop();


        ActivityInfo.stopActivity();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LifecycleDispatcher.getInstance().onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LifecycleDispatcher.getInstance().onFragmentVisibilityChanged(this, isVisibleToUser);
    }

    /**
     * Set through _kamigakusi_setTrace and passed to TraceHelper.enter in onCreate and
     * onCreateView; it may still be null.
     */
    public TraceContext traceSetter;

    @Override
    public void _kamigakusi_setTrace(TraceContext traceContext) {
        try {
            this.traceSetter = traceContext;
        } catch (Exception ex) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        TraceHelper.begin("ClipBaseDialogFragment");
        // On NoSuchFieldError the entry is retried with a null context, and a second failure is
        // ignored, so creation goes on either way.
        try {
            TraceHelper.enter(this.traceSetter , "" , null);
        } catch (NoSuchFieldError noSuchFieldError) {
            try {
                TraceHelper.enter(null , "" , null);
            } catch (NoSuchFieldError noSuchFieldError1) {
            }
        }

        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());

        // Closes the section opened by begin at the top of this method.
        TraceHelper.end();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        try {
            TraceHelper.enter(this.traceSetter , "" , null);
        } catch (NoSuchFieldError noSuchFieldError) {
            try {
                TraceHelper.enter(null , "" , null);
            } catch (NoSuchFieldError noSuchFieldError1) {
            }
        }
        view = super.onCreateView(inflater, container, savedInstanceState);
        TraceHelper.end();

        return view;
    }
}
