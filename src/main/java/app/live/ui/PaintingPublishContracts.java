/*
 * Groups two view contracts for painting publishing: a dialog that can show, hide and report
 * upload percent, and a publish-side interface that reports progress, uploading state,
 * cancellation and the selected images.
 */
package app.live.ui;

import com.bilibili.bililive.painting.api.entity.PaintingPublish;
import com.bilibili.bililive.painting.imagepicker.model.LocalImage;

import java.util.List;

public class PaintingPublishContracts {

    interface PublishDialog extends BaseView {

        void onShow();

        void setPercent(float percent);

        void hide();

        void showDialog();

        boolean isShowing2();

        void dismiss();
    }

    public interface PublishView extends BasePresenter {

        void setProgress(int progress);

        void onPublish(List<LocalImage> image, PaintingPublish paintingPublish);

        void setUploading(boolean uploading);

        void onCancel();

        List<String> getSelectedImages();
    }

}
