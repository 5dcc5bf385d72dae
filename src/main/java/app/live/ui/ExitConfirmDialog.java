package app.live.ui;

public class ExitConfirmDialog {
}
