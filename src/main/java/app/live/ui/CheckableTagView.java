/*
 * A frame layout that keeps a checked flag and reports it as the platform's checked drawable
 * state. A state-list background or tint on the layout or its children can then change when the
 * tag is checked or unchecked.
 */
package app.live.ui;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableTagView extends FrameLayout implements Checkable {
    private boolean checked;

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public CheckableTagView(Context context) {
        super(context);
    }

    /**
     * Expects the wrapped tag to be the first child. If there are no children, getChildAt returns
     * null.
     */
    public View getTagView() {
        return this.getChildAt(0);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so there is room to merge the checked state into the array
        // the superclass builds.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only an actual change calls refreshDrawableState, which in turn calls
        // onCreateDrawableState again.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
