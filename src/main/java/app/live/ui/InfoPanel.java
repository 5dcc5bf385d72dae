/*
 * Overlay panel that inflates the player controller panel layout as its root view, and keeps a
 * listener slot that callers fill through setListener.
 */
package app.live.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class InfoPanel extends BaseOverlayView {
    private ViewGroup container;
    private InfoPanelListener listener;

    @Override
    protected ViewGroup createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_video_player_controller_panel, parent, false);
        container = (ViewGroup) view;
        return container;
    }

    public void setListener(InfoPanelListener listener) {
        this.listener = listener;
    }

    /**
     * It declares no methods, so it only marks an object as the panel's listener.
     */
    public interface InfoPanelListener {
    }
}
