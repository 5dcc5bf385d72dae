/*
 * Pairs a view that can set a mute switch with an empty presenter contract.
 */
package app.live.ui;

public class ChatGroupContract {
    public interface View2 extends BaseView {
        void setMuted(boolean mute);
    }

    interface Presenter extends BasePresenter {

    }
}
