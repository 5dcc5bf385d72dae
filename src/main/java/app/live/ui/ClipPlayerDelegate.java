/*
 * Assembles the clip player and its plugins in a fixed order, starting with ClipVideoPlayer, and
 * supplies the control view placed in the main container. createComponents simply returns the
 * player that buildPlayer builds.
 */
package app.live.ui;

import android.view.View;
import android.view.ViewGroup;

public class ClipPlayerDelegate extends PlayerHolder<ClipVideoPlayer> {

    public ClipPlayerDelegate(View decor, FragmentHostListener activity) {
        super(decor, activity);
    }

    public ClipVideoPlayer buildPlayer(ComponentBuilder builder) {
        ComponentBuilder chain = builder.add(new ClipVideoPlayer())
                .add(new BasePlaybackFragment())
                .add(new PlaybackStatsReporter())
                .add(new ClipPlayNotifier())
                .add(new ProgressPollWidget())
                .add(new ClipErrorHandler())
                .add(new ClipFullscreenController());
        // FocusFeature is added only for a fullscreen or embedded host; a null host skips it.
        if (null != host && (host instanceof FullscreenLayer || host instanceof EmbeddedLayer)) {
            chain.add(new FocusFeature());
        }
        // The cast expects build() to return the ClipVideoPlayer added first; any other type would
        // throw ClassCastException.
        return (ClipVideoPlayer) chain.build();
    }

    public ControlViewHolder createControlView() {
        return new ControllerSwitcher((ViewGroup) viewFinder.findView(2131297013), host);
    }

    public LayerBuilder createComponents(ComponentBuilder builder) {
        return buildPlayer(builder);
    }
}
