package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import app.live.ui.ChatRendererListener;
import app.live.ui.DanmakuCacheStuffer;

/**
 * Stand-in for the danmaku engine's display settings (the engine is not rebuilt). It keeps what the presenters set,
 * under the short names they call: a style with its values, text scale, scroll speed, alpha, lines a type may take,
 * types that may overlap, duplicate merging and the special-item drawing.
 */
public class DanmakuContext {
    public int style;
    public float[] styleValues;
    public boolean mergeDuplicates;
    public float scrollSpeedFactor = 1.0f;
    public float textScale = 1.0f;
    public float alpha = 1.0f;
    public final Map<Integer, Integer> maxLines = new HashMap<>();
    public final Map<Integer, Boolean> overlapping = new HashMap<>();
    public boolean preventOverlap;
    public DanmakuCacheStuffer cacheStuffer;
    public ChatRendererListener cacheListener;

    /** Sets the drawing style (outline, shadow, ...) and its values. */
    public DanmakuContext a(int style, float[] values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    /** Merges repeated items when on. */
    public DanmakuContext g(boolean merge) {
        this.mergeDuplicates = merge;
        return this;
    }

    /** Scroll speed factor. */
    public DanmakuContext c(float factor) {
        this.scrollSpeedFactor = factor;
        return this;
    }

    /** Text size scale. */
    public DanmakuContext b(float scale) {
        this.textScale = scale;
        return this;
    }

    /** Opacity, 0..1. */
    public DanmakuContext a(float alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Most lines each item type may take on screen. */
    public DanmakuContext a(Map<Integer, Integer> lines) {
        maxLines.clear();
        if (lines != null) {
            maxLines.putAll(lines);
        }
        return this;
    }

    /** Item types that may overlap one another. */
    public DanmakuContext b(Map<Integer, Boolean> types) {
        overlapping.clear();
        if (types != null) {
            overlapping.putAll(types);
        }
        return this;
    }

    /** Keeps items from overlapping when on. */
    public DanmakuContext h(boolean prevent) {
        this.preventOverlap = prevent;
        return this;
    }

    /** How special items are drawn, and who is told of each. */
    public DanmakuContext a(DanmakuCacheStuffer stuffer, ChatRendererListener listener) {
        this.cacheStuffer = stuffer;
        this.cacheListener = listener;
        return this;
    }
}
