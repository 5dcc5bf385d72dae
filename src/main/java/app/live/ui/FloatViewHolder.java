/*
 * View holder for the floating player that supplies its component chain. createComponents
 * delegates to createPluginHost, which adds a PlayerPluginHost followed by seven player components
 * in a fixed order and builds the chain. createEmptyRenderer returns null.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public class FloatViewHolder extends PlayerHolder<PlayerPluginHost> {
    public FloatViewHolder(View view, FragmentHostListener listener) {
        super(view, listener);
    }

    @Override
    public LayerBuilder createComponents(ComponentBuilder builder) {
        return createPluginHost(builder);
    }

    public ControlViewHolder createEmptyRenderer() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public PlayerPluginHost createPluginHost(ComponentBuilder builder) {
        // The components are added in this order and build() is cast to PlayerPluginHost, so the
        // builder's result must be that type or the cast throws.
        return (PlayerPluginHost) builder.add(new PlayerPluginHost())
                .add(new FloatTouchFragment())
                .add(new BackgroundPlaybackController())
                .add(new PlaybackStatsReporter2())
                .add(new ScreenPlugin())
                .add(new ConnectivityPlayController())
                .add(new PipPlayerView())
                .add(new CodecFallbackPlayer())
                .build();
    }
}
