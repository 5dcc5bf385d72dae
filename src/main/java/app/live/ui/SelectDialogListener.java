package app.live.ui;

public class SelectDialogListener {
}
