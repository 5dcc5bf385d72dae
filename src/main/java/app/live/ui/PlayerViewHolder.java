/*
 * View holder that assembles the player's components and sets a message sink as their event
 * handler. buildComponents adds a fixed sequence of components and casts the built result to
 * BasePlayerFragment2; one slot depends on the host type. The sink is stored by setListener and
 * applied at once if components exist, or in onViewCreated once they do.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

public class PlayerViewHolder extends PlayerHolder<BasePlayerFragment2> {
    private MessageSink listener;

    public PlayerViewHolder(View view, FragmentHostListener host) {
        super(view, host);
    }

    public BasePlayerFragment2 buildComponents(ComponentBuilder builder) {
        // Components are added in this order. The slot after BackgroundFragment is
        // ActivityLiveFragment for an ActivityContextProvider host and DefaultLiveFragment
        // otherwise. The cast requires the builder to return a BasePlayerFragment2.
        return (BasePlayerFragment2) builder.add(new BasePlayerFragment2())
                .add(new ProgressFragment())
                .add(new TouchFragment())
                .add(new LayerFragment())
                .add(new ControlFragment())
                .add(new ScreenFragment())
                .add(new StateFragment())
                .add(new DanmakuFragment())
                .add(new RoomFragment())
                .add(new GiftFragment())
                .add(new ChatFragment())
                .add(new NoticeFragment())
                .add(new ChestFragment())
                .add(new OrientationFragment())
                .add(new NetworkFragment())
                .add(new BackgroundFragment())
                .add(host instanceof ActivityContextProvider ? new ActivityLiveFragment() : new DefaultLiveFragment())
                .add(new InfoFragment())
                .add(new MenuFragment())
                .add(new SettingFragment())
                .add(new ReportFragment())
                .add(new StatsFragment())
                .add(new PlaybackStatsReporter3())
                .build();
    }

    public LayerBuilder createComponents(ComponentBuilder builder) {
        return buildComponents(builder);
    }

    public PageHost createContainer() {
        // The layout must contain player_fragment_container as a ViewGroup, since the page
        // switcher wraps it.
        ViewGroup playerViewLayout = (ViewGroup) viewFinder.findView(R.id.player_fragment_container);
        return new PageSwitcher(playerViewLayout);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Applies a sink that setListener stored before the components were built.
        if (components != null) {
            components.setEventHandler(listener);
        }
    }

    public void setListener(MessageSink listener) {
        this.listener = listener;
        if (components != null) {
            components.setEventHandler(listener);
        }
    }
}
