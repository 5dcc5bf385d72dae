/*
 * Builds the vertical player's plugin chain and its panel host. buildPlugins adds a
 * PlayerPluginHost first, then the playback, danmaku, aspect ratio, speed, quality, panel-attach,
 * connectivity and codec-fallback plugins in that order. It returns the built host, and
 * createComponents delegates to it.
 */
package app.live.ui;

import android.view.View;
import android.view.ViewGroup;

public class VerticalPlayerHolder extends PlayerHolder<PlayerPluginHost> {
    public VerticalPlayerHolder(View view, FragmentHostListener listener) {
        super(view, listener);
    }

    public PlayerPluginHost buildPlugins(ComponentBuilder builder) {
        PlayerPluginHost host = (PlayerPluginHost) builder.add(new PlayerPluginHost())
                .add(new PlaybackFragment2())
                .add(new DanmakuPlugin())
                .add(new AspectRatioAdjuster())
                .add(new SpeedPlugin())
                .add(new QualityPlugin())
                .add(new PanelAttacher())
                .add(new ConnectivityPlayController())
                .add(new CodecFallbackPlayer())
                .build();
        return host;
    }

    public ControlViewHolder createHost() {
        // The panel host attaches its InfoPanel to the player view container found through the
        // holder's view finder.
        return new PanelHost((ViewGroup) viewFinder.findView(R.id.player_view_container));
    }

    @Override
    public LayerBuilder createComponents(ComponentBuilder builder) {
        return buildPlugins(builder);
    }
}
