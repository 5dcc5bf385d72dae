/*
 * A player presenter for live rooms that plugs live-specific parts into BasePresenter2. It
 * supplies a LivePlayerView as the view holder, a floating layer inflated from a layout resource
 * and a CodecConfigSelector3 as the data source. It also builds a launch intent whose extras carry
 * the player params set through setPlayerParams.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class LivePlayerDelegate
        extends BasePresenter2<LivePlayerView> {
    private Context context;
    private PlayerParams playerParams;

    public LivePlayerDelegate(boolean isHost, FragmentHostListener eventHandler) {
        super(isHost, eventHandler);
        // Captured at construction from the host listener; createFloatingLayer needs it later.
        context = eventHandler.getContext();
    }

    public LivePlayerView newViewHolder(View rootView, FragmentHostListener eventListener) {
        return new LivePlayerView(rootView, eventListener);
    }

    protected ComponentHost createFloatingLayer() {
        return new ResourceLayoutFactory(context, 2131428655);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setPlayerParams(PlayerParams params) {
        playerParams = params;
    }

    public PlayerHolder createViewBase(View rootView, FragmentHostListener eventListener) {
        return newViewHolder(rootView, eventListener);
    }

    protected CodecSelector createDataSource() {
        return new CodecConfigSelector3();
    }

    /**
     * setPlayerParams has to run first, otherwise the params handed to ParamsBinder are null. The
     * bound values travel as the intent's extras bundle.
     */
    protected Intent createLaunchIntent() {
        Intent handlerRes = new Intent();
        Bundle bundle = new Bundle();
        ParamsBinder.bind(getHostContext(), bundle, playerParams);
        handlerRes.putExtras(bundle);
        return handlerRes;
    }

    public ControlPanel2 getPlayerOptions() {
        return getPlayerOptions();
    }

    public PlayerController3 getControlPanel() {
        return getControlPanel();
    }
}
