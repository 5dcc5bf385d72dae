package app.live.ui;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

/** The share poster screen's contract: the presenter saves or shares the poster laid out in the view. */
public interface SharePosterContract {
    interface View extends BaseView {
        void showMessageRes(int resId);

        void onSaveSuccess();

        void onShareSelectorShown();

        void showImage(Bitmap bitmap);
    }

    interface Presenter extends BasePresenter {
        void save(BaseActivity activity, long id, RelativeLayout layout);

        void share(BaseActivity activity, long id, RelativeLayout layout);

        void showThumbnail();
    }
}
