/*
 * Contract for the tag screen: a view that shows topic tags, general tags or an empty state, and a
 * presenter that loads the tags.
 */
package app.live.ui;

import com.bilibili.bililive.painting.api.entity.PaintingTag;

import java.util.List;

public class PaintingTagContract {

    public interface View2 extends BaseView {

        void showTopicTags(List<PaintingTag> tags);

        void showGeneralTags(List<PaintingTag> tags);

        /**
         * 空状态
         */
        void showEmpty();

        boolean isActive();
    }

    public interface Presenter extends BasePresenter {

        void loadTags();
    }
}
