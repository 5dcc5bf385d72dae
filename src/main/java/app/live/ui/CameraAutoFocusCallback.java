/*
 * Forwards one autofocus result to a handler as a delayed message, then drops the handler so later
 * results are only logged until setHandler is called again.
 */
package app.live.ui;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class CameraAutoFocusCallback implements Camera.AutoFocusCallback {
  private static final String TAG = CameraAutoFocusCallback.class.getSimpleName();

  private Handler handler;
  private int message;

  void setHandler(Handler handler, int message) {
    this.handler = handler;
    this.message = message;
  }

  public void onAutoFocus(boolean success, Camera camera) {
    if (handler != null) {
      Message msg = handler.obtainMessage(message, success);
      // The success flag travels as the message's obj and arrives 1500 ms later.
      handler.sendMessageDelayed(msg, 1500L);
      handler = null;
    } else {
      Log.d(TAG, StringDecoder.decode(new byte[]{}));
    }
  }
}
