package app.live.ui;

/** Told which entry of a {@link SelectDialogFragment} was chosen, and when the dialog goes. */
public interface SelectDialogListener {
    void onSelect(int index, String name, long uid);

    void onDismissed(boolean move);
}
