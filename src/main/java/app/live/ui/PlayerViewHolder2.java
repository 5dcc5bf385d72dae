/*
 * Finds the player's layout views by id and creates the brightness and volume panels lazily. Each
 * view getter looks up its view on every call. The two panels are created and bound once, then
 * reused.
 */
package app.live.ui;

import android.view.ViewGroup;

import tv.danmaku.videoclipplayer.ui.player.view.ClipGestureView;

/**
 * 播放器中间 ViewHolder
 */
public class PlayerViewHolder2 extends ViewLayer {
    // 亮度调节面板
    private BrightnessPanel brightnessPanel;
    // 调节面板
    private VolumePanel volumePanel;

    public PlayerViewHolder2(ComponentHost host) {
        super(host);
    }

    /**
     * 根容器布局
     */
    public ViewGroup getRootContainer() {
         return (ViewGroup) findView(R.id.player_root_control);
    }

    /**
     * 公共布局
     */
    @Override
    public ViewGroup getBottomLayer() {
        return (ViewGroup) findView(R.id.bottom_layer);
    }

    @Override
    public ClipGestureView getGestureView() {
        return (ClipGestureView) findView(R.id.player_gesture);
    }

    public ViewGroup getDanmakuLayer() {
        return  (ViewGroup) findView(R.id.gl_surface_view);
    }

    public BrightnessPanel getBrightnessPanel() {
        // The panel is created and bound on the first call, and later calls return the same
        // instance.
        if (brightnessPanel == null) {
            brightnessPanel = new BrightnessPanel();
            brightnessPanel.bind((ViewGroup) findView(R.id.tv_brightness_layout));
        }
        return brightnessPanel;
    }

    public VolumePanel getVolumePanel() {
        // This works the same way as the brightness panel, bound to the volume layout.
        if (volumePanel == null) {
            volumePanel = new VolumePanel();
            volumePanel.bind((ViewGroup) findView(R.id.tv_volume_layout));
        }
        return volumePanel;
    }

}
