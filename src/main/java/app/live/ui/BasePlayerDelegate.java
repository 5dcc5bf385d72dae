package app.live.ui;

/** A plugin of the video player. */
public abstract class BasePlayerDelegate extends AbstractPlayerPlugin {

    /** Hides the panels laid over the video (the chain's BaseOverlayView panels are its controls). */
    protected void hideOverlays() {
        hideController();
    }
}
