/*
 * Activity base type that lets hosted fragments supply views during layout inflation and reports
 * onStart and onStop to the shared FragmentLifecycle instance once the superclass has handled
 * them.
 */
package app.live.ui;

import android.content.Context;
import android.os.Build.VERSION;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseFragment2 extends FragmentHostActivity {

    public TraceContext _kamigakusi_trace;

    @Override
    public void _kamigakusi_setTrace(TraceContext trace) {
        try {
            this._kamigakusi_trace = trace;
            return;
        } catch (Exception e) {
            return;
        }
    }

    BaseFragment2() {}

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Fragments get the first chance at each inflated view. The framework's four-argument
        // onCreateView runs only when no fragment returns one, and below SDK 11 the result is then
        // null.
        View view = dispatchFragmentsOnCreateView(parent, name, context, attrs);
        if (view == null) {
            int sdkInt = VERSION.SDK_INT;
            if (sdkInt >= 11) {
                view = super.onCreateView(parent, name, context, attrs);
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentLifecycle.getInstance().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentLifecycle.getInstance().onStop();
    }
}
