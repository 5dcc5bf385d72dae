/*
 * Reads one length-prefixed packet each time the channel is readable and passes it to an abstract
 * hook chosen by the operation code, then clears the buffer.
 */
package app.live.ui;

import android.support.annotation.CallSuper;

import com.bilibili.bililive.videoliveplayer.player.core.danmaku.socket.DanmakuIOException;

import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public abstract class DanmakuProtocolHandler extends DanmakuSocketReader {

  protected abstract void onPopularity(ByteBuffer buffer);
  protected abstract void onCommand(ByteBuffer buffer, int count);
  protected abstract void onAck();

  @CallSuper @Override
  public void handleSelection(Selector selector, SocketChannel channel) throws DanmakuIOException {
    buffer.clear();
    int remaining = readInto(channel, 16);
    // A short header read returns without dispatch.
    if (remaining < 16) return;
    buffer.flip();
    // 16-byte header: packet length (int), header length (short), operation (int at offset 8)
    int packetLength = buffer.getInt();
    short headerLength = buffer.getShort();
    // Example: a packet length of 20 with a header length of 16 leaves a 4-byte body. Any header
    // length other than 16 drops the packet.
    if (headerLength != 16 || packetLength < headerLength) {
      return;
    }
    buffer.position(8);
    int operation = buffer.getInt();
    buffer.position(16);
    remaining = packetLength - headerLength;
    int buffered = remaining;
    if (buffered > 0) {
      buffered = readInto(channel, packetLength);
      if (buffered < remaining) return;
      buffer.position(16);
    }
    // The position sits at offset 16 here, so each hook reads from the start of the body; unknown
    // codes are only logged.
    switch (operation) {
      case 3: onPopularity(buffer); break;
      case 5: onCommand(buffer, remaining); break;
      case 8: onAck(); break;
      default: log(StringDecoder.decode(new byte[]{})); break;
    }
    buffer.clear();
  }
}
