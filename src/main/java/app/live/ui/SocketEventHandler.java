/*
 * Callbacks the socket thread uses to decode readable data and to check the network before each
 * connect.
 */
package app.live.ui;

import com.bilibili.bililive.videoliveplayer.player.core.danmaku.socket.DanmakuIOException;

import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public interface SocketEventHandler {
  void handleSelection(Selector selector, SocketChannel channel) throws DanmakuIOException;
  boolean isNetworkAvailable();
}
