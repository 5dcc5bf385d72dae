/*
 * A view holder for the live player that assembles its components in a fixed order: plugin host,
 * playback, speed, codec fallback and connectivity control. createComponents simply delegates to
 * buildLayers.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public class LivePlayerView
        extends PlayerHolder<PlayerPluginHost> {
    public LivePlayerView(View rootView, FragmentHostListener eventListener) {
        super(rootView, eventListener);
    }

    public PlayerPluginHost buildLayers(ComponentBuilder builder) {
        return (PlayerPluginHost) builder
                .add(new PlayerPluginHost())
                .add(new PlaybackFragment2())
                .add(new SpeedPlugin())
                .add(new CodecFallbackPlayer())
                .add(new ConnectivityPlayController())
                .build();
    }

    /**
     * Returns null, so this holder supplies no page container.
     */
    public PageHost createContainer() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public LayerBuilder createComponents(ComponentBuilder builder) {
        return buildLayers(builder);
    }
}
