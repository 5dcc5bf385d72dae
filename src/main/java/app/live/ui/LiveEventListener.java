package app.live.ui;

/**
 * What the streaming room's view hands its events to (LiveRoomContracts.LiveRoomView.setEventListener). Its one
 * member that the code calls, setDanmakuController(DanmakuController) from LivePushPresenter, waits for
 * DanmakuController, which is not yet in the build.
 */
public interface LiveEventListener {
}
