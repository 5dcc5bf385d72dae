package app.live.ui;

public interface ItemAction {
}
