package app.live.ui;

import android.support.v4.app.DialogFragment;

/** The base of the live room's dialog fragments and of the pages shown in them. */
public abstract class BaseDialogFragment extends DialogFragment {
}
