/*
 * Attaches a ChatRenderer to the given view group and, on start, builds a LiveDanmakuParser sized
 * to the screen width and configures a DanmakuContext with this presenter's listener;
 * addSpecialDanmaku then parses special content and passes it to the renderer. attach must run
 * before start, because it creates the renderer that start launches and loads the static
 * DanmakuConfig whose screenWidth the parser reads.
 */
package app.live.ui;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bilibili.bilibililive.ui.danmaku.LiveDanmakuParser;

import java.util.HashMap;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class ChatDanmakuPresenter implements DanmakuPresenter {
  private DanmakuContext config = new DanmakuContext();
  private ViewGroup container;
  private LiveDanmakuParser parser;
  private ChatRenderer renderer;
  private long position = 0;
  private boolean playing = true;
  private boolean stopped;

  private void setupDanmaku() {
    parser = new LiveDanmakuParser(DanmakuConfig.screenWidth, true);

    HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
    maxLinesPair.put(1, 4); // 滚动弹幕最大显示4行
    HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
    overlappingEnablePair.put(1, true);
    overlappingEnablePair.put(5, true);

    // The listener field is passed here; although it is declared below this method, field
    // initializers run at construction, so it is already set when start calls this.
    config.a(2, new float[]{3.0f})
        .g(false)
        .c(1.2f)
        .b(1.2f)
        .a(new DanmakuCacheStuffer(), listener)
        .a(maxLinesPair)
        .b(overlappingEnablePair);

    // renderer is created only in attach, so calling start before attach throws
    // NullPointerException here.
    renderer.start();
  }

  private ChatRendererListener listener = new ChatRendererListener() {
    @Override
    public void handleDanmaku(DanmakuItem danmaku, boolean playing) {
      if (danmaku.text instanceof Spanned) {
      }
    }

    @Override
    public void handleDanmaku(DanmakuItem danmaku) {

    }
  };

  @Override
  public void start() {
    setupDanmaku();
  }

  @Override
  public void attach(ViewGroup container, boolean useTextureView, ViewGroup dmText) {
    this.container = container;
    renderer = new ChatRenderer();
    renderer.attach(dmText);
    DanmakuConfig.loadConfig(dmText.getContext());
    RendererRegistry.getInstance().init(dmText.getContext());
  }

  @Override
  public void addDanmaku(String content) {
  }

  @Override
  public void setConfigValue(String text, float newScale) {

  }

  @Override
  public void resume() {
  }

  @Override
  public void addSpecialDanmaku(String content) {
    // Drops empty or null content and any call made before attach or start, while renderer or
    // parser is still null.
    if (TextUtils.isEmpty(content) || parser == null || renderer == null) {
      return;
    }

    SpecialDanmaku item = parser.parseSpecial(content);
    if (item != null) {
      renderer.render(item);
    }
  }

  @Override
  public void pause() {
  }

  @Override
  public void release() {
    position = 0;
    stopped = true;
    if (renderer != null) {
    }
  }
}
