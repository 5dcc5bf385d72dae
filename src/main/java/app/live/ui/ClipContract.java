/*
 * Pairs a view that is told when a clip is favorited with a presenter that adds no methods of its
 * own.
 */
package app.live.ui;

public class ClipContract {

    public interface View2 extends BaseView {

        void onFavorited(int id);
    }

    interface Presenter extends BasePresenter {
    }
}
