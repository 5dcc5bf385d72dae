/*
 * Defines the presenter calls for saving and loading an image and the view callbacks that receive
 * their results.
 */
package app.live.ui;

import android.graphics.Bitmap;

public interface ImageShareContract {
    interface Presenter extends BasePresenter {
        void saveImage(BaseActivity activity);
        void loadImage(String path, int size);
    }

    interface View2 extends BaseView {
        void onSaveSuccess();
        void showImage(Bitmap bitmap);
    }
}
