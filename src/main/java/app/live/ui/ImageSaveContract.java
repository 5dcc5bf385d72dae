/*
 * Pairs a view that shows loading and save success with a presenter that saves an image from a URL
 * for a given activity.
 */
package app.live.ui;

public interface ImageSaveContract {
    public interface View extends BaseView {

        void showLoading(String message);

        void onSaveSuccess();

        void hideLoading();

    }
    public interface Presenter extends BasePresenter {



        void handleImage(BaseActivity from, String imageUrl);

    }

}
