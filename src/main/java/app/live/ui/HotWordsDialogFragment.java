/*
 * Shows the hot-words layout as a dialog with no title whose window is docked by an integer mode,
 * and reports lifecycle callbacks to tracing, session and lifecycle hooks. newInstance stores the
 * mode in the arguments, and onCreate reads it back into position. onCreateDialog builds a dialog
 * whose back press dismisses the whole fragment, and onCreateView requests no title and inflates
 * the layout. onStart then sizes, undims and places the window. The NamedPage methods return a
 * fixed page name and store the TraceContext that onCreate and onCreateView pass to
 * TraceHelper.enterMethod.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class HotWordsDialogFragment extends DialogFragment implements NamedPage {
    /**
     * Public argument key; newInstance and onCreate decode their own key inline instead of reading
     * this constant.
     */
    public static final String ARG_MODE = StringDecoder.decode(new byte[]{});
    private static final String TAG = StringDecoder.decode(new byte[]{});
    /**
     * Fixed page name returned by _getName, whatever the runtime class is.
     */
    private static final String CLASS_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.roomv2.hotwords.LiveHotWordsDialogFragment";
    private int width;
    private int height;
    /**
     * Mode read from the arguments in onCreate and used only in onStart; HotWordsDialogLauncher
     * passes a PlayerScreenMode ordinal here.
     */
    private int position;
    /**
     * Set through _kamigakusi_setTrace and null until then, in which case enterMethod simply
     * receives null.
     */
    public TraceContext tracer;

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception ignore) {}

        return null;
    }

    @Override
    public void _kamigakusi_setTrace(TraceContext tracer) {
        try {
            this.tracer = tracer;
        } catch (Exception ignore) {}

    }

    /**
     * Creating the fragment through this factory is required, because onCreate reads
     * getArguments() without a null check.
     */
    public static HotWordsDialogFragment newInstance(int position) {
        HotWordsDialogFragment fragment = new HotWordsDialogFragment();
        Bundle args = new Bundle();
        args.putInt(StringDecoder.decode(new byte[]{}), position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LifecycleDispatcher.getInstance().onFragmentAttach(this, context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // startTracing, enterMethod and the closing exitMethod bracket the whole body, while the
        // ActivityInfo start and end calls wrap super.onCreate and the argument read.
        TraceHelper.startTracing("LiveHotWordsDialogFragment");
        try {
            // On NoSuchFieldError the loop below makes exactly one retry with a null tracer, and
            // swallows a second failure so that onCreate still completes.
            TraceHelper.enterMethod(tracer, "", null);
        } catch (NoSuchFieldError e) {
            // fall back once to an untraced entry
            while (true) {
                try {
                    TraceHelper.enterMethod(null, "", null);
                    break;
                } catch (NoSuchFieldError e2) {
                    break;
                }
            }
        }
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Throws NullPointerException if no arguments were set; a missing key yields 0, and
        // onStart treats 0 like any mode other than 1 and docks the window at the bottom.
        this.position = arguments.getInt(StringDecoder.decode(new byte[]{}));
        ActivityInfo.endTraceActivity(getClass().getName());
        TraceHelper.exitMethod();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() supplies the context, so the fragment must be attached; the window
        // animation style is set before the dialog is ever shown.
        DismissibleDialog dismissibleDialog = new DismissibleDialog(getActivity(), getTheme());
        dismissibleDialog.getWindow().getAttributes().windowAnimations = R.style.hidemiss_view_anim;
        return dismissibleDialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            TraceHelper.enterMethod(tracer, "", null);
        } catch (NoSuchFieldError e) {
            // fall back once to an untraced entry
            while (true) {
                try {
                    TraceHelper.enterMethod(null, "", null);
                    break;
                } catch (NoSuchFieldError e2) {
                    break;
                }
            }
        }
        ActivityInfo.startTraceFragment(getClass().getName());
        // 1 is Window.FEATURE_NO_TITLE, which must be requested before the dialog's content is
        // set, so this call comes before the view is returned.
        getDialog().requestWindowFeature(1);
        // attachToRoot is false because DialogFragment itself puts the returned view into the
        // dialog.
        View view = inflater.inflate(R.layout.bili_app_dialog_hot_words, container, false);
        ActivityInfo.endTraceFragment(getClass().getName());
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
        // The dispatcher and ActivityInfo see the pause before super.onPause runs.
        LifecycleDispatcher.getInstance().onFragmentPause(this);
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.getInstance().onFragmentResume(this);
        // Resume is reported before super.onResume and closed after it, so the traced span covers
        // the superclass work.
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        SessionTracker.getInstance().onPageStart();
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // A dim amount of 0 leaves the content behind the dialog fully visible.
            window.setDimAmount(0.0f);
            window.setLayout(this.width, this.height);
            // mode 1 docks the dialog to the left, any other mode to the bottom
            if (this.position != 1) {
                // 80 is Gravity.BOTTOM and 3 is Gravity.LEFT.
                window.setGravity(80);
            } else {
                window.setGravity(3);
            }
        }
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        // Page stop is reported first, and ActivityInfo.stopActivity runs only after super.onStop
        // returns.
        SessionTracker.getInstance().onPageStop();
        super.onStop();
        ActivityInfo.stopActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The dispatcher is notified before super.onViewCreated.
        LifecycleDispatcher.getInstance().onFragmentViewCreated(this, view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LifecycleDispatcher.getInstance().onFragmentVisibilityChanged(this, isVisibleToUser);
    }

    /**
     * Declared as an inner class so that onBackPressed can reach the enclosing fragment;
     * dismissing through the fragment also removes it from its FragmentManager, not just closing
     * the window.
     */
    class DismissibleDialog extends Dialog {
        public DismissibleDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void onBackPressed() {
            HotWordsDialogFragment.this.dismiss();
        }
    }
}
