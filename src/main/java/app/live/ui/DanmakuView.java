package app.live.ui;

/** The view side of a presenter that also shows danmaku room state. */
public interface DanmakuView extends BaseView {
}
