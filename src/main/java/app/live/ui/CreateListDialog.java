package app.live.ui;

public class CreateListDialog {
}
