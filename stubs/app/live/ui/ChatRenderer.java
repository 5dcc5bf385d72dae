package app.live.ui;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the danmaku engine's special-item renderer (the engine is not rebuilt): draws nothing; it keeps the
 * items handed to it once started, over the container it was attached to.
 */
public class ChatRenderer {
    private final List<SpecialDanmaku> rendered = new ArrayList<>();
    private ViewGroup container;
    private boolean started;

    public void attach(ViewGroup container) {
        this.container = container;
    }

    public void start() {
        started = true;
    }

    public void render(SpecialDanmaku item) {
        if (started && container != null) {
            rendered.add(item);
        }
    }
}
