package app.live.ui;

/**
 * The control panel (ControlPanel2) of a player's plugin chain, made when the chain is bound to its host: it hands
 * out the chain's session, keeps the handler the plugins' messages go to and drives the chain's player.
 */
public class SessionControlPanel implements ControlPanel2 {
    private final AbstractPlayerPlugin chain;
    private Listener callback;
    private PlayerHandler handler;
    private SegmentFilterCallback segmentFilterCallback;
    private SegmentUrlCallback segmentUrlCallback;

    public SessionControlPanel(AbstractPlayerPlugin chain) {
        this.chain = chain;
    }

    @Override
    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    @Override
    public PlayerSession getPlayerContext() {
        return chain.getPlayerSession();
    }

    /** A chain plays the one media of its session: there is no other to go to. */
    @Override
    public void playNext() {
    }

    @Override
    public void playPrevious() {
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        PlayerController3 controller = chain.getPlayerController();
        if (controller != null) {
            controller.setEnabled(enabled);
        }
    }

    @Override
    public void setActive(boolean active) {
        chain.setActive(active);
    }

    @Override
    public void setHandler(PlayerHandler handler) {
        this.handler = handler;
    }

    @Override
    public void refresh() {
        chain.refreshPlayerLayout();
    }

    @Override
    public void release() {
        chain.releasePlayer();
    }

    @Override
    public void detach() {
        PlayerController3 controller = chain.getPlayerController();
        if (controller != null && controller.getRenderView().getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) controller.getRenderView().getParent()).removeView(controller.getRenderView());
        }
    }

    @Override
    public void exit() {
        chain.releasePlayer();
        if (chain.getActivity() != null) {
            chain.getActivity().finish();
        }
    }

    @Override
    public void setSegmentFilterCallback(SegmentFilterCallback callback) {
        this.segmentFilterCallback = callback;
    }

    @Override
    public void setSegmentUrlCallback(SegmentUrlCallback callback) {
        this.segmentUrlCallback = callback;
    }
}
