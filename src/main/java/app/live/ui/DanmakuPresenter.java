package app.live.ui;

import android.view.ViewGroup;

/** Shows danmaku (flying comments) over a container: plain ones and special (raw JSON) ones. */
public interface DanmakuPresenter {
    void attach(ViewGroup container, boolean useTextureView, ViewGroup dmText);

    void start();

    void addDanmaku(String content);

    void addSpecialDanmaku(String content);

    /** Changes one display setting (text scale, alpha or speed, by its key) while it shows. */
    void setConfigValue(String key, float value);

    void pause();

    void resume();

    void release();
}
