/*
 * Acts as the on-screen side of a screen-sharing live session: one shared instance owns the
 * floating comment overlay, a floating window, a progress dialog and one alert dialog, and sends
 * the user's choices back to the StreamingPresenter it creates. The presenter drives it through
 * the ScreenSharePresenter interface, and several of those calls post to a main-looper Handler so
 * overlay and window work runs on the UI thread. getInstance builds the object only once, so later
 * arguments are ignored until release() or releaseInstance() clears the static reference.
 * release() reopens StreamingHomeForMainActivity with the overlay's statistics and then drops
 * every view, dialog and presenter reference.
 */
package app.live.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.bilibili.bilibililive.api.entity.BaseLiveArea;
import com.bilibili.bilibililive.api.entity.LiveStreamingRoomInfo;
import com.bilibili.bilibililive.api.entity.LiveStreamingStatusInfo;
import com.bilibili.bilibililive.ui.common.dialog.BililiveAlertDialog;
import com.bilibili.bilibililive.ui.livestreaming.StreamingHomeForMainActivity;
import com.bilibili.bilibililive.ui.livestreaming.view.FloatDanmakuView;

public class StreamingManager implements ScreenShareContracts.ScreenSharePresenter, FloatDanmakuView.CommandListener {

  /**
   * Holds the StreamingPresenter built in the constructor, despite the view-typed name; release()
   * sets it to null, which is why the dialog handlers check it first.
   */
  ScreenShareContracts.ScreenShareView presenter;
  FloatDanmakuView danmakuView;
  /**
   * Non-null means a floating window is already up; startCapture and setTitle return early while
   * it is set, so at most one is created per session.
   */
  FloatWindow floatWindow;
  Context context;
  Handler mainHandler;
  /**
   * Also acts as a guard: showDialog refuses to open another dialog while this is non-null, and
   * every button handler resets it to null.
   */
  BililiveAlertDialog alertDialog;
  ProgressDialog progressDialog;
  /**
   * Sent to the home activity as an extra in release().
   */
  private boolean restoreFlag = false;
  private static StreamingManager instance;

  /**
   * Only when true does release() dismiss the overlay; nothing in these files sets it to false.
   */
  boolean keepFloatingView = true;

  /**
   * The overlay is created and wired to this listener before the presenter, so callbacks from the
   * presenter find it set; the Handler is bound to the main looper so posted Runnables run on the
   * UI thread.
   */
  private StreamingManager(Context context, int roomId, LiveStreamingStatusInfo statusInfo, boolean landscape, int quality, BaseLiveArea liveArea) {
    this.context = context;
    this.danmakuView = new FloatDanmakuView(context);
    this.danmakuView.setCommandListener(this);
    this.presenter = new StreamingPresenter(context, this, roomId, statusInfo, landscape, quality, liveArea);
    this.mainHandler = new Handler(this.context.getMainLooper());
    this.progressDialog = DialogHelper.createProgress(context);
    this.progressDialog.setCancelable(true);
    DialogHelper.setFlag(progressDialog, true);
  }

  /**
   * Lazy, unsynchronized singleton: the arguments are used only when no instance exists, so a
   * second call with a different room returns the old session.
   */
  public static StreamingManager getInstance(Context context, int roomId, LiveStreamingStatusInfo statusInfo, boolean landscape, int quality, BaseLiveArea liveArea) {
    if (instance == null) {
      instance = new StreamingManager(context, roomId, statusInfo, landscape, quality, liveArea);
    }
    return instance;
  }

  /**
   * Returns false and shows nothing when an alert or the overlay's own dialog is already open;
   * otherwise shows a non-cancelable dialog and returns true. Callers such as isRecording and
   * isMuted return this value, so to the presenter true means a dialog was just opened. The
   * positive button either requests a new stream (sharing) or restarts the recorder; the negative
   * button stops capture.
   */
  private boolean showDialog(@StringRes int resId, final boolean sharing) {
    if (alertDialog != null || (danmakuView != null && danmakuView.isDialogShowing())) {
      return false;
    }
    alertDialog = new BililiveAlertDialog.Builder(context)
            .setIcon(R.drawable.ic_dialog_warn).setMessage(resId)
            .setNegativeButton(R.string.screen_streaming_dialog_btn_cancel, new DismissListener())
            .setPositiveButton(R.string.screen_streaming_dialog_btn_ok, new BililiveAlertDialog.OnClickListener() {
              @Override
              public void onClick(BililiveAlertDialog dialog) {
                if (presenter != null) {
                  if (sharing) {
                    // when sharing, restart capture
                    presenter.setSharing(true);
                  } else {
                    presenter.onShareEnd();
                  }
                }
                dialog.dismiss();
                alertDialog = null;
              }
            }).setCancelable(false).build();
    DialogHelper.setFlag(alertDialog, true);
    alertDialog.show();
    return true;
  }

  /**
   * Negative-button handler shared by every alert here: clears alertDialog so a later dialog may
   * open, then stops capture, which ends the live session.
   */
  class DismissListener implements BililiveAlertDialog.OnClickListener {
    @Override
    public void onClick(BililiveAlertDialog dialog) {
      dialog.dismiss();
      alertDialog = null;
      if (presenter != null) {
        presenter.stopCapture();
      }
    }
  }

  /**
   * Posted to the main thread; falls back to the application context when release() has cleared
   * the stored one.
   */
  @Override
  public void startCapture() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (floatWindow != null) {
          return;
        }
        if (context == null) {
          context = AppContext.getContext();
        }
        floatWindow = new FloatWindow(context, true);
        floatWindow.init();
        floatWindow.show();
      }
    });
  }

  /**
   * Entry point once a MediaProjection has been granted; the presenter stores the room info and
   * starts choosing an upload URL.
   */
  public void startLive(MediaProjection projection, LiveStreamingRoomInfo roomInfo) {
    presenter.onProjectionReady(projection, roomInfo);
  }

  /**
   * Posted so the overlay is touched on the UI thread, whatever thread the comment arrived on.
   */
  @Override
  public void setFilter(final TextDanmaku danmaku) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        danmakuView.addDanmaku(danmaku);
      }
    });
  }

  /**
   * Unlike setFilter this is not posted, so it runs on the caller's thread.
   */
  @Override
  public void setSurface(SpecialDanmaku item) {
    danmakuView.addSpecialDanmaku(item);
  }

  @Override
  public void showToast(String msg) {
    ToastUtils.show(context, msg, Toast.LENGTH_SHORT);
  }

  /**
   * The overlay's paused state is set directly to flag; the presenter passes its own toggled
   * paused value here.
   */
  @Override
  public void setAudioEnabled(boolean flag) {
    danmakuView.setPaused(flag);
  }

  @Override
  public void showToastRes(@StringRes final int resId) {
    ToastUtils.show(context, resId, Toast.LENGTH_SHORT);
  }

  /**
   * The received value is shown as the overlay's online count, posted to the main thread.
   */
  @Override
  public void setBitrate(final int bitsPerSecond) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        danmakuView.setOnlineCount(bitsPerSecond);
      }
    });
  }

  /**
   * Same creation path as startCapture, but sets the window's message and does not call init(); a
   * window already showing keeps its old message.
   */
  @Override
  public void setTitle(final String title) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (floatWindow != null) {
          return;
        }
        if (StreamingManager.this.context == null) {
          StreamingManager.this.context = AppContext.getContext();
        }
        floatWindow = new FloatWindow(StreamingManager.this.context, true);
        floatWindow.setMessage(title);
        floatWindow.show();
      }
    });
  }

  /**
   * Storing the flag also stops capture, so calling this ends the current session.
   */
  public void setRestoreFlag(boolean restoreFlag) {
    this.restoreFlag = restoreFlag;
    if (presenter != null) {
      presenter.stopCapture();
    }
  }

  /**
   * Shows the interrupted dialog; its positive button requests a fresh stream through
   * setSharing(true).
   */
  @Override
  public boolean isRecording() {
    return showDialog(R.string.screen_streaming_alert_interrupted, true);
  }

  /**
   * Updates the progress text from a string resource and shows the dialog only if hidden, so
   * repeated calls just change the message.
   */
  @Override
  public void setFrameRate(@StringRes int resId) {
    progressDialog.setMessage(context.getResources().getString(resId));
    if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
  }

  /**
   * Shows the mute dialog; its positive button restarts the recorder through onShareEnd.
   */
  @Override
  public boolean isMuted() {
    return showDialog(R.string.screen_streaming_mute, false);
  }

  /**
   * Builds the network-switch dialog without the showDialog guard, replacing any alertDialog
   * reference already held; confirming stops the recorder via setSharing(false), cancelling stops
   * capture.
   */
  @Override
  public void pauseCapture() {
    alertDialog = new BililiveAlertDialog.Builder(context).setIcon(R.drawable.ic_dialog_warn).setMessage(R.string.screen_streaming_alert_network_switched)
            .setNegativeButton(R.string.screen_streaming_dialog_btn_cancel, new DismissListener())
            .setPositiveButton(R.string.screen_streaming_dialog_btn_confirm_network, new BililiveAlertDialog.OnClickListener() {
              @Override
              public void onClick(BililiveAlertDialog dialog) {
                presenter.setSharing(false);
                dialog.dismiss();
                alertDialog = null;
              }
            }).setCancelable(false).build();
    DialogHelper.setFlag(alertDialog, true);
    alertDialog.show();
  }

  /**
   * Starts the overlay's timer and sets the starting online count; the presenter calls this when
   * the stream reports it has started.
   */
  @Override
  public void setOrientation(int numberOfAudience) {
    danmakuView.startTimer();
    danmakuView.setOnlineCount(numberOfAudience);
  }

  /**
   * Used by the presenter to hide the loading dialog; safe to call when it was never shown or
   * already gone.
   */
  @Override
  public void resumeCapture() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * The value is shown as the overlay's fans increase.
   */
  @Override
  public void setQuality(final int value) {
    danmakuView.setFansIncrease(value);
  }

  /**
   * Unmutes the microphone; any exception, including a null service, is swallowed so release()
   * carries on.
   */
  private void enableMicrophone() {
    try {
      AudioManager am = (AudioManager) context.getSystemService(StringDecoder.decode(new byte[]{}));
      am.setMicrophoneMute(false);
    } catch (Exception e) {
      // ignored
    }
  }

  /**
   * The microphone is unmuted and the home activity is started before the overlay is torn down,
   * and the activity is started only when an overlay exists. Afterwards every reference, including
   * the static instance, is cleared so the next getInstance builds a fresh manager.
   */
  @Override
  public void release() {
    enableMicrophone();
    if (context == null) {
      context = AppContext.getContext();
    }
    Intent intent = new Intent(context, StreamingHomeForMainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(StringDecoder.decode(new byte[]{}), restoreFlag);
    if (danmakuView != null) {
      intent.putExtra(StringDecoder.decode(new byte[]{}), true);
      intent.putExtra(StringDecoder.decode(new byte[]{}), danmakuView.getMaxOnLines());
      // Live time is read from the overlay in seconds and formatted before being sent as an extra.
      intent.putExtra(StringDecoder.decode(new byte[]{}), TimeFormatter2.formatSeconds(danmakuView.getLiveTimeInSeconds()));
      context.startActivity(intent);
      if (keepFloatingView) {
        danmakuView.dismiss();
      }
      danmakuView.setKeepScreenOn(false);
    }
    presenter = null;
    context = null;
    floatWindow = null;
    progressDialog = null;
    alertDialog = null;
    instance = null;
  }

  /**
   * Returns the current instance without creating one; null when no session exists.
   */
  public static StreamingManager peekInstance() {
    return instance;
  }

  /**
   * Clears the singleton only when the presenter is missing or not recording, so an active stream
   * keeps its manager.
   */
  public static void releaseInstance() {
    if (instance != null && !instance.isPresenterActive()) {
      instance = null;
    }
  }

  /**
   * Toggles the presenter's paused state; see StreamingPresenter.onShareBegin.
   */
  public void restartPresenter() {
    presenter.onShareBegin();
  }

  /**
   * True only while a presenter exists and its recorder was successfully started.
   */
  public boolean isPresenterActive() {
    return presenter != null && presenter.isSharing();
  }
}
