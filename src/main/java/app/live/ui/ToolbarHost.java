package app.live.ui;

import android.support.v7.widget.Toolbar;

/** A screen with a title bar that the fragments it hosts may retitle. */
public interface ToolbarHost {
    Toolbar getTitleBar();
}
