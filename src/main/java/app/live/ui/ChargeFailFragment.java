/*
 * Shows a charge-failure message in a full-screen dialog fragment with a transparent background,
 * and closes it when either of two views is tapped. newInstance puts the error text into the
 * fragment arguments. onViewCreated reads it back and formats it, together with the account's mid,
 * into a string resource. onStart runs after the view exists, so it can push the close button
 * below the status bar and stretch the window. The lifecycle overrides also forward each event to
 * LifecycleDispatcher, SessionTracker, ActivityInfo and TraceHelper, keeping each call on its side
 * of the super call.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class ChargeFailFragment extends DialogFragment implements View.OnClickListener {
    private static final String ARG_MESSAGE = StringDecoder.decode(new byte[]{});
    private static final String DIALOG_TAG = StringDecoder.decode(new byte[]{});
    private ImageView closeButton;
    private ImageView iconView;
    private TextView messageView;
    public TraceContext tracer;

    public static ChargeFailFragment newInstance(String errorMessage) {
        ChargeFailFragment fragment = new ChargeFailFragment();
        // Arguments are kept when the system re-creates the fragment, so the message still appears
        // after a configuration change.
        fragment.setArguments(buildArguments(errorMessage));
        return fragment;
    }

    private static Bundle buildArguments(String message) {
        Bundle args = new Bundle();
        // This key must match the decoded key that onViewCreated uses to read the message, or the
        // text comes back null.
        args.putString(StringDecoder.decode(new byte[]{}), message);
        return args;
    }

    private static String getBuildInfo(Context context) {
        // String.valueOf turns the numeric mid into text, so it can fill a slot in the message
        // format.
        return String.valueOf(AccountManager.getInstance(context).getMid());
    }

    public void _kamigakusi_setTrace(TraceContext trace) {
        try {
            // The stored tracer is passed to TraceHelper.enter in onCreate and onCreateView, so it
            // must be set before those run to have any effect.
            this.tracer = trace;
        } catch (Exception e) {
            return;
        }
    }

    public void showIn(FragmentManager fm) {
        show(fm, StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LifecycleDispatcher.getInstance().onAttach(this, context);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, this);
        // Both the close icon and the a3k view dismiss the dialog. dismissAllowingStateLoss avoids
        // the IllegalStateException a plain dismiss throws after the host's state is saved. Any
        // other id is ignored.
        switch (v.getId()) {
            case R.id.ic:
            case R.id.a3k:
                dismissAllowingStateLoss();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        TraceHelper.start("ChargeFailWindow");
        try {
            // If entering with the tracer throws NoSuchFieldError, the loop below retries once
            // with a null context and breaks whether or not that retry throws, so it never spins.
            TraceHelper.enter(this.tracer, "", null);
        } catch (NoSuchFieldError e) {
            // Falls back once to tracing without a context
            while (true) {
                try {
                    TraceHelper.enter(null, "", null);
                    break;
                } catch (NoSuchFieldError ignored) {
                    break;
                }
            }
        }
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // Orientation 1 is portrait, which locks the host activity while this dialog exists.
        getActivity().setRequestedOrientation(1);
        ActivityInfo.endTraceActivity(getClass().getName());
        // Closes the trace opened by the enter call above. The try and catch only cover enter, so
        // exit always runs here unless a later line throws.
        TraceHelper.exit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // Feature 1 removes the dialog title bar. It must be requested before the dialog's
            // content is set, which is why this happens here and not in onStart.
            window.requestFeature(1);
        }
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            TraceHelper.enter(this.tracer, "", null);
        } catch (NoSuchFieldError e) {
            // Falls back once to tracing without a context
            while (true) {
                try {
                    TraceHelper.enter(null, "", null);
                    break;
                } catch (NoSuchFieldError ignored) {
                    break;
                }
            }
        }
        ActivityInfo.startTraceFragment(getClass().getName());
        // attachToRoot is false because the DialogFragment places the returned view into its
        // dialog itself.
        View inflate = inflater.inflate(R.layout.gv, container, false);
        ActivityInfo.endTraceFragment(getClass().getName());
        TraceHelper.exit();
        return inflate;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LifecycleDispatcher.getInstance().onDetach(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LifecycleDispatcher.getInstance().onHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        // Listeners hear about the pause before the fragment's own onPause runs, and onResume
        // below does the same before super.
        LifecycleDispatcher.getInstance().onPause(this);
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.getInstance().onResume(this);
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        SessionTracker.getInstance().onStart();
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        // Converts 16 dp to pixels, so a density of 3.0 gives 48 px. closeButton was set in
        // onViewCreated, which runs before onStart.
        int topMargin = (int) (16.0f * getResources().getDisplayMetrics().density);
        ((MarginLayoutParams) this.closeButton.getLayoutParams()).topMargin = topMargin + (VERSION.SDK_INT >= 19 ? DisplayUtils.getStatusBarHeight((Context) getActivity()) : 0);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // -1 for both width and height is MATCH_PARENT, which stretches the dialog window
                // over the whole screen.
                window.setLayout(-1, -1);
                // Colour 0 is fully transparent, so only the inflated layout is drawn.
                window.setBackgroundDrawable(new ColorDrawable(0));
                DisplayUtils.configureWindow(window);
            }
        }
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        SessionTracker.getInstance().onStop();
        super.onStop();
        ActivityInfo.stopActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LifecycleDispatcher.getInstance().onViewCreated(this, view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        // These lookups assume the gv layout contains v4, sl, ic and a3k. A missing id would throw
        // when the view is used.
        this.iconView = (ImageView) view.findViewById(R.id.v4);
        this.iconView.setImageResource(R.drawable.ax_);
        this.messageView = (TextView) view.findViewById(R.id.sl);
        this.closeButton = (ImageView) view.findViewById(R.id.ic);
        Bundle args = getArguments();
        // Without arguments the message view keeps its layout text. Fragments made through
        // newInstance always have arguments.
        if (args != null) {
            // Formats string sx with two values: the stored error message, and the mid from
            // getBuildInfo.
            this.messageView.setText(getString(R.string.sx, new Object[]{args.getString(StringDecoder.decode(new byte[]{})), getBuildInfo(getActivity())}));
        }
        view.findViewById(R.id.a3k).setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LifecycleDispatcher.getInstance().setUserVisibleHint(this, isVisibleToUser);
    }
}
