/*
 * Presenter for the vertical player that supplies its parts to the base presenter. It provides a
 * VerticalPlayerHolder for the view, a floating layer inflated from the player container layout,
 * and a codec config selector as the data source. The params stored by setPlayerParams are packed
 * into the extras of the launch intent it builds.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class VerticalPlayerPresenter extends BasePresenter2<VerticalPlayerHolder> {
    private Context context;
    private PlayerParams playerParams;

    public VerticalPlayerPresenter(boolean enableHDMI, FragmentHostListener listener) {
        super(enableHDMI, listener);
        // The context is taken once, from the host listener, at construction.
        this.context = listener.getContext();
    }

    public VerticalPlayerHolder createHolder(View view, FragmentHostListener listener) {
        return new VerticalPlayerHolder(view, listener);
    }

    @Override
    protected ComponentHost createFloatingLayer() {
        return new ResourceLayoutFactory(getHostContext(), R.layout.layout_video_player_container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public PlayerHolder createViewBase(View view, FragmentHostListener listener) {
        return createHolder(view, listener);
    }

    @Override
    protected CodecSelector createDataSource() {
        return new CodecConfigSelector3();
    }

    public void setPlayerParams(PlayerParams playerParams) {
        this.playerParams = playerParams;
    }

    @Override
    protected Intent createLaunchIntent() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // ParamsBinder writes the stored params into the bundle using the attached context. If
        // setPlayerParams was never called, the params are still null at this point.
        ParamsBinder.bind(getAttachedContext(), bundle, playerParams);
        intent.putExtras(bundle);
        return intent;
    }
}
