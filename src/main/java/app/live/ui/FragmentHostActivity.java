package app.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An activity that hosts one fragment, named in its intent under {@link #EXTRA_FRAGMENT}.
 */
public class FragmentHostActivity extends BaseActivity2 implements NamedPage {
    public static final String EXTRA_FRAGMENT = "fragment";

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
