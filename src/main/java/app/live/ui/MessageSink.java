package app.live.ui;

/** Shows a live room's danmaku on a player: the items the room's connection delivers, and ids to await. */
public interface MessageSink {
    void bind(DanmakuClient2 client);

    void attachPlayer(PlayerController3 player);

    void send(DanmakuItem item);

    void post(String pendingId);

    void release();
}
