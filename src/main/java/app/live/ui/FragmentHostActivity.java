package app.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An activity that hosts one fragment, named in its intent under {@link #EXTRA_FRAGMENT}.
 */
public class FragmentHostActivity extends BaseActivity2 implements NamedPage {
    public static final String EXTRA_FRAGMENT = "fragment";

    /** Set while a hosted fragment starts an intent sender: its request code was checked already. */
    protected boolean mStartedIntentSenderFromFragment;

    /** A request code the activity starts with may use only the lower 16 bits (the upper ones name a fragment). */
    static void checkForValidRequestCode(int requestCode) {
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
    }

    @Override
    public String _getName() {
        return getClass().getName();
    }

    public String getFragmentName() {
        return getIntent().getStringExtra(EXTRA_FRAGMENT);
    }

    /** Hook for hosted fragments to inflate views of their own; none do here, so the platform's factory runs. */
    public View dispatchFragmentsOnCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return null;
    }
}
