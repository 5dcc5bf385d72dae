package app.live.ui;

import android.view.View;

/** The View click listener under the name the package's files use unqualified. */
public interface OnClickListener extends View.OnClickListener {
}
