/*
 * Shows live danmaku through a DanmakuPlayer view, either a texture or a surface view chosen in
 * attach and added full size to the container; attach also loads the static DanmakuConfig and the
 * current user's camera configuration. start turns that configuration into context settings,
 * installs a callback that restarts the player when it finishes, and prepares the player with the
 * parser. addDanmaku schedules parsed items just ahead of playback, pause and resume save and
 * restore the position, and release destroys the view. attach must come before start, which reads
 * both player and cameraConfig.
 */
package app.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.bilibili.bilibililive.ui.common.data.CameraConfigurationModel;
import com.bilibili.bilibililive.ui.danmaku.LiveDanmakuParser;

import java.util.HashMap;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class LiveDanmakuPresenter implements DanmakuPresenter {
  private DanmakuPlayer player;
  private ViewGroup container;

  private DanmakuContext config = new DanmakuContext();
  private LiveDanmakuParser parser;
  private long pausedPosition = 0;

  private boolean playing = true;
  private boolean ended;
  private boolean stopped;

  CameraConfigurationModel cameraConfig;

  private void stopPlayer() {
    if (player.isPrepared()) {
      player.stop();
    }
  }

  private void startDanmaku() {
    parser = new LiveDanmakuParser(DanmakuConfig.screenWidth, true);
    player.setDanmakuVisible(true);

    HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
    maxLinesPair.put(1, 5); // 滚动弹幕最大显示5行
    HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
    overlappingEnablePair.put(1, true);
    overlappingEnablePair.put(5, true);

    // Higher speed percentages give smaller factors: 0 gives 2.1, 50 gives 1.4 and 100 gives 0.7.
    float speedFactor = (float) (2.1 - ((cameraConfig.danmuTextViewSpeed / 100.0) * 1.4));

    // Size and alpha are percentages scaled here: size 50 gives 2.4 * 50 / 100 = 1.2, and alpha 80
    // gives 0.8.
    config.a(2, new float[]{3.0f})
        .g(false)
        .c(speedFactor)
        .b((float) (2.4 * cameraConfig.danmuTextViewSize / 100.0))
        .a((float) (cameraConfig.danmuTextViewAlpha / 100.0)) // 透明度设置
        .a(maxLinesPair)
        .b(overlappingEnablePair)
        .h(true);

    player.setCallback(new PlayerCallback() {
      @Override
      public void onPrepared() {

      }

      @Override
      public void onDanmakuShown(DanmakuItem danmaku) {

      }

      @Override
      public void onUpdate(DrawingCallback callback) {

      }

      @Override
      public void onFinished() {
        if (player != null) {
          player.restart();
        }
        ended = true;
      }
    });

    // The callback is set before prepare so it is already in place for any event that preparing
    // raises.
    player.prepare(parser, config);
  }

  @Override
  public void start() {
    startDanmaku();
  }

  public void loadCameraConfig(Context context, long uid) {
    cameraConfig = new RoomRepository(context).getCameraConfig(uid);
  }

  @Override
  public void attach(ViewGroup container, boolean useTextureView, ViewGroup dmText) {
    this.container = container;

    if (useTextureView) {
      player = new DanmakuTextureView(container.getContext());
    } else {
      player = new DanmakuSurfaceView(container.getContext());
    }
    container.addView(player.getView(), new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    DanmakuConfig.loadConfig(container.getContext());

    AccountManager accountManager = AccountManager.getInstance(container.getContext());
    this.loadCameraConfig(container.getContext(), accountManager.getUserId());
  }

  @Override
  public void addDanmaku(String content) {
    // Ignores empty content, calls made before start or attach, and a player that is not active or
    // not shown.
    if (TextUtils.isEmpty(content) || parser == null || player == null || !player.isActive() || !player.isShown()) {
      return;
    }
    DanmakuItem item = parser.parse(content, 0);
    if (item != null) {
      // Items are scheduled 500 ahead of the player's current time, so a current time of 12000
      // becomes 12500.
      item.time = player.getCurrentTime() + 500;
      item.isLive = true;
      player.showDanmaku(item);
    }
  }

  @Override
  public void setConfigValue(String text, float newScale) {
    // Edits the context the player returns rather than the config field; player is null before
    // attach, so this needs attach first.
    DanmakuContext cheache = player.getConfig();
    if (text.equals(StringDecoder.decode(new byte[]{}))) {
      cheache.b(newScale);
    } else if (text.equals(StringDecoder.decode(new byte[]{}))) {
      cheache.a(newScale);
    } else if (text.equals(StringDecoder.decode(new byte[]{}))) {
      cheache.c(newScale);
    }
  }

  @Override
  public void addSpecialDanmaku(String content) {
  }

  @Override
  public void resume() {
    if (player != null) {
      // stopped becomes true only in release, so an unreleased presenter stops a prepared player
      // below while a released one calls start.
      boolean stopped = isStopped();
      long pausedPosition = this.pausedPosition;
      if (player != null) {
        player.seekTo(pausedPosition);
        if (!playing) {
          player.pauseDanmaku();
        } else {
          player.resumeDanmaku();
        }
      }
      if (!stopped) {
        stopPlayer();
      } else {
        player.start();
      }
    }
  }

  @Override
  public void pause() {
    if (player != null) {
      pausedPosition = player.getCurrentPosition();
    }
  }

  @Override
  public void release() {
    // Zeroing pausedPosition makes a later resume seek to 0.
    pausedPosition = 0;
    stopped = true;
    if (player != null) {
      player.destroy();
      container.removeView(player.getView());
    }
  }

  public boolean isStopped() {
    return stopped;
  }
}
