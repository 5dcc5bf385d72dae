package app.live.ui;

public class PaintingCallbacks {

    // Empty marker interface.
    public interface PaintingBaseCallback extends BasePresenter {
    }

    // Painting Action events.
    public interface PaintingActionCallback extends BaseView {

        void onActionDone();
    }
}
