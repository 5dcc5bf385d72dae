package app.live.ui;

import android.content.Context;

/** Stand-in for the danmaku engine's shared drawing resources (the engine is not rebuilt): remembers the context. */
public class RendererRegistry {
    private static final RendererRegistry INSTANCE = new RendererRegistry();
    private Context context;

    public static RendererRegistry getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
