package app.live.ui;

public class PaintingFollowPresenter {
}
