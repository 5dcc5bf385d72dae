package app.live.ui;

/** Makes the danmaku presenters of a live room: 0 the plain danmaku over the stage, 1 the special items over their own view. */
public final class RendererFactory {
    private RendererFactory() {
    }

    public static DanmakuPresenter create(int type) {
        return type == 0 ? new LiveDanmakuPresenter() : new ChatDanmakuPresenter();
    }
}
