/*
 * Declares the two sides of the tag-loading screen. The presenter loads tags and moves the view
 * into one of these states: a tag list, a title, an empty state, or hidden loading.
 */
package app.live.ui;

import com.bilibili.bilibililive.videoclip.api.entity.ClipTagInfo;

public class ClipTagContract {

    public interface View extends BaseView {
        void showTags(ClipTagInfo tags);

        void showTitle(String title);

        void showEmpty();

        void hideLoading();
    }

    public interface Presenter extends BasePresenter {

        void loadTags();
    }
}
