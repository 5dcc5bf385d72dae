package app.live.ui;

public class SelectDialogFragment {
}
