/*
 * Presenter for the live player. It builds a LivePlayerLayer as its view holder and supplies a
 * fixed floating layer, a CodecConfigSelector3 data source and a launch intent carrying the stored
 * PlayerParams. setPlayerParams must run before createLaunchIntent, otherwise a null params
 * reference is handed to ParamsBinder.
 */
package app.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class LivePlayerController extends BasePresenter2<LivePlayerLayer> {
    private PlayerParams playerParams;

    public LivePlayerController(boolean inPager, FragmentHostListener host) {
        super(inPager, host);
    }

    public LivePlayerLayer createViewHolder(View view, FragmentHostListener host) {
        return new LivePlayerLayer(view, host);
    }

    protected ComponentHost createFloatingLayer() {
        return new ResourceLayoutFactory(getHostContext(), 2131428076);
    }

    public void setPlayerParams(PlayerParams cpParams) {
        playerParams = cpParams;
    }

    /**
     * Delegates so that both factory hooks return the same LivePlayerLayer type.
     */
    public PlayerHolder createViewBase(View parent, FragmentHostListener host) {
        return createViewHolder(parent, host);
    }

    protected CodecSelector createDataSource() {
        return new CodecConfigSelector3();
    }

    @Override
    public boolean isPlayerReady() {
        // Returns false until the inherited playerController exists, so callers need no null
        // check.
        return playerController != null && playerController.isReady();
    }

    protected Intent createLaunchIntent() {
        Intent intent = new Intent();
        Bundle nav = new Bundle();
        ParamsBinder.writeToBundle(getHostActivity(), nav, playerParams);
        intent.putExtras(nav);
        return intent;
    }
}
