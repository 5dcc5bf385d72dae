package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public class LivePlayerView
        extends BaseHolder<PlayerPluginHost> {
    public LivePlayerView(View rootView, PlayerComponent.PlayerEventListener eventListener) {
        super(rootView, eventListener);
    }

    public PlayerPluginHost buildLayers(PluginChain.FeatureChainBuilder builder) {
        return (PlayerPluginHost) builder
                .add(new PlayerPluginHost())
                .add(new PlaybackFragment2())
                .add(new SpeedPlugin())
                .add(new CodecFallbackPlayer())
                .add(new ConnectivityPlayController())
                .build();
    }

    public PageHost createSecondaryLayer() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public LayerBuilder buildOverlay(PluginChain.FeatureChainBuilder builder) {
        return buildLayers(builder);
    }
}
