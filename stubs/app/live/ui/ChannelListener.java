package app.live.ui;

import com.bilibili.bilibililive.socket.core.channel.ExceptionEvent;

/** Chat socket library stand-in: hears the connection to the chat server (see ConveyorSender). */
public interface ChannelListener {
    void onConnected();

    void onError(ExceptionEvent event);

    void onPacket(byte[] packet);

    void onClosed();

    void onReconnect();
}
