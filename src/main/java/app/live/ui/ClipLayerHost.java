/*
 * Gives the clip player's view layer typed access to its containers and gesture view, each looked
 * up by a fixed resource id on every call. The top, control and side panels are created lazily:
 * the first call builds the panel and attaches it to its container view, and later calls return
 * that same instance.
 */
package app.live.ui;

import android.view.ViewGroup;

import tv.danmaku.biliplayer.view.GestureView;

public class ClipLayerHost extends ViewLayer {

    public ClipLayerHost(ComponentHost host) {
        super(host);
    }

    public ViewGroup getMainContainer() {
        return ((ViewGroup) (findView(2131297013)));
    }

    public ViewGroup getBottomContainer() {
        return ((ViewGroup) (findView(2131297139)));
    }

    public GestureView getGestureView() {
        return (GestureView) findView(2131297012);
    }

    public ViewGroup getTopContainer() {
        return ((ViewGroup) (findView(2131300595)));
    }

    /**
     * Holds the top panel built by getTopPanel; it stays null until the first call.
     */
    private TopPanel mainContainer;

    @Override
    public TopPanel getTopPanel() {
        if (mainContainer == null) {
            mainContainer = new TopPanel();
            mainContainer.attach(((ViewGroup) (findView(2131299075))));
        }
        return mainContainer;
    }

    private ControlPanel bottomPanel;

    @Override
    public ControlPanel getControlPanel() {
        if (bottomPanel == null) {
            bottomPanel = new ControlPanel();
            bottomPanel.attach(((ViewGroup) (findView(2131296698))));
        }
        return bottomPanel;
    }

    private SidePanel sidePanel;

    public SidePanel getSidePanel() {
        if (sidePanel == null) {
            sidePanel = new SidePanel();
            sidePanel.attach(((ViewGroup) (findView(2131299070))));
        }
        return sidePanel;
    }

}
