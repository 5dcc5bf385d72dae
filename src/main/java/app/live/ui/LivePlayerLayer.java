/*
 * Assembles the live player's component chain and the holder for its control widget.
 */
package app.live.ui;

import android.view.View;
import android.view.ViewGroup;

public class LivePlayerLayer extends PlayerHolder<PlayerPluginHost>{
    public LivePlayerLayer(View view, FragmentHostListener host) {
        super(view, host);
    }
    public PlayerPluginHost buildLayer(ComponentBuilder feature) {
        // The built result is cast to PlayerPluginHost, so build must return that type or a
        // ClassCastException follows.
        return (PlayerPluginHost) feature.add(new PlayerPluginHost()).add(new PlaybackFragment2()).add(new LiveActionWidget()).add(new ConnectivityPlayController()).add(new CodecFallbackPlayer()).build();
    }
    public ControlViewHolder createWidgetHolder() {
        // The WidgetHolder creates a PlayerControlWidget, which is the type LiveActionWidget
        // checks for before it installs its callback.
        return new WidgetHolder((ViewGroup) viewFinder.findViewById(2131297013));
    }
    public LayerBuilder createComponents(ComponentBuilder holder) {
        return buildLayer(holder);
    }
}
