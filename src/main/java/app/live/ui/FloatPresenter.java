package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class FloatPresenter extends BasePresenter2<FloatViewHolder> {
    private PlayerParams playerParams;
    private Context context;

    public FloatPresenter(boolean fitWindow, FragmentHostListener host) {
        super(fitWindow, host);
        this.context = host.getContext();
    }

    @Override
    public PlayerHolder createViewBase(View itemView, FragmentHostListener listener) {
        return createViewHolder(itemView, listener);
    }

    @Override
    protected ComponentHost createFloatingLayer() {
        return new ResourceLayoutFactory(context, R.layout.top_up_float_player);
    }

    @Override
    protected CodecSelector createDataSource() {
        return new CodecConfigSelector3();
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
    }

    @Override
    public void setPlayerParams(PlayerParams pp) {
        this.playerParams = pp;
    }

    @Override
    protected Intent createLaunchIntent() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        ParamsBinder.bind(getHostContext(), bundle, playerParams);
        intent.putExtras(bundle);
        return intent;
    }

    public FloatViewHolder createViewHolder(View itemView, FragmentHostListener listener) {
        return new FloatViewHolder(itemView, listener);
    }

    public ControlPanel2 getControls() {
        return viewHolder == null ? null : viewHolder.getComponents().getControlPanel();
    }

    public PlayerController3 getPanel() {
        return playerController;
    }
}
