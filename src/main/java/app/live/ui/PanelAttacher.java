/*
 * Player plugin that, whenever an InfoPanel is attached as the new panel, hands it this plugin's
 * single empty listener.
 */
package app.live.ui;

public class PanelAttacher extends AbstractPlayerPlugin {
    private InfoPanel.InfoPanelListener listener = new InfoPanel.InfoPanelListener() {
    };

    @Override
    public void onPanelAttached(MediaItem oldPanel, MediaItem panel) {
        super.onPanelAttached(oldPanel, panel);
        if (panel instanceof InfoPanel) {
            ((InfoPanel) panel).setListener(listener);
        }
    }
}
