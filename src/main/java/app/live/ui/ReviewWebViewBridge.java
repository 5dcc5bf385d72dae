/*
 * Passes each SharePresenter callback on to the host activity, but only when that activity is a
 * ReviewWebViewActivity. With any other activity, every method does nothing. ReviewWebViewHelper
 * creates one instance and gives it to the JsBridge2 builder as its presenter, so bridge events
 * reach the review page's activity through here.
 */
package app.live.ui;

import com.bilibili.bangumi.api.review.ReviewLongDetail;
import com.bilibili.bangumi.ui.review.ReviewWebViewActivity;

class ReviewWebViewBridge extends SharePresenter {

    /**
     * The activity is handed to SharePresenter, which holds it in the activity field that every
     * method below checks.
     */
    ReviewWebViewBridge(BaseActivity3 activity) {
        super(activity);
    }

    @Override
    void onPageUpdate() {
        // The type is checked on every call rather than once, so the same instance works with
        // whatever activity the superclass holds.
        if (activity instanceof ReviewWebViewActivity) {
            ((ReviewWebViewActivity) activity).onPageUpdate();
        }
    }

    @Override
    void setProgress(int progress) {
        if (activity instanceof ReviewWebViewActivity) {
            ((ReviewWebViewActivity) activity).setProgress(progress);
        }
    }

    @Override
    void setRange(int min, int max) {
        if (activity instanceof ReviewWebViewActivity) {
            ((ReviewWebViewActivity) activity).setRange(min, max);
        }
    }

    /**
     * Both arguments are passed on unchanged; the activity decides what min means.
     */
    @Override
    void setTitleText(int min, String text) {
        if (activity instanceof ReviewWebViewActivity) {
            ((ReviewWebViewActivity) activity).setTitleText(min, text);
        }
    }

    @Override
    void setTimedText(long mediaId, String text) {
        if (activity instanceof ReviewWebViewActivity) {
            ((ReviewWebViewActivity) activity).setTimedText(mediaId, text);
        }
    }

    @Override
    void showDetail(ReviewLongDetail review) {
        if (activity instanceof ReviewWebViewActivity) {
            ((ReviewWebViewActivity) activity).showDetail(review);
        }
    }

    @Override
    void setLoading(boolean loading) {
        if (activity instanceof ReviewWebViewActivity) {
            ((ReviewWebViewActivity) activity).setLoading(loading);
        }
    }

    @Override
    void onReloadRequested() {
        if (activity instanceof ReviewWebViewActivity) {
            ((ReviewWebViewActivity) activity).onReloadRequested();
        }
    }

    @Override
    void onFinishRequested() {
        if (activity instanceof ReviewWebViewActivity) {
            ((ReviewWebViewActivity) activity).onFinishRequested();
        }
    }

}
