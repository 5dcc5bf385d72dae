/*
 * A player plugin that reports a play to the clip service when either of two subscribed events
 * arrives. For each such event it reads a clip id from the player params, defaulting to 0, and
 * only an id above zero triggers the enqueued notify call.
 */
package app.live.ui;

import com.bilibili.bililive.listplayer.clip.player.apis.ClipUrlResolverApiService;

/**
 * 在相应事件到来时上报播放
 */
public class ClipPlayNotifier extends AbstractPlayerPlugin {

    private void notifyVideoPlay() {
        if (getPlayerContext() == null) return;
        int clipId = ConfigReader.of(getPlayerContext().playerParams)
                .get(StringDecoder.decode(new byte[]{}), Integer.valueOf(0));
        if (clipId > 0) {
            // Each report sends a new random value as a string alongside the id.
            ServiceLocator.create(ClipUrlResolverApiService.class)
                    .videoPlayNotify(clipId, String.valueOf(Math.random())).enqueue();
        }
    }

    @Override
    public void subscribeEvents() {
        super.subscribeEvents();
        registerEvents(this, new String[]{StringDecoder.decode(new byte[]{})});
        registerEvents(this, new String[]{StringDecoder.decode(new byte[]{})});
    }

    @Override
    public void onEvent(String event, Object... args) {
        if (StringDecoder.decode(new byte[]{}).equals(event)) {
            notifyVideoPlay();
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            notifyVideoPlay();
        }
        // The base class still receives every event, whether or not it matched here.
        super.onEvent(event, args);
    }
}
