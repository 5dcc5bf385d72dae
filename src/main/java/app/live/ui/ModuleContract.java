package app.live.ui;

import com.bilibili.bililive.painting.api.entity.HotActivityContent;

/** A painting home module (drawings or photos): its hot activities above a list of paintings. */
public interface ModuleContract {

    interface ModuleView extends PaintingListView {
        void bindActivityContent(HotActivityContent activityContent);
    }

    interface ModulePresenter extends PaintingContracts.LikeCallback {
        /** Loads the module's hot activities. */
        void loadPage(int tabIndex, int moduleType);

        /** Loads the module's paintings: the first page again, or the next one. */
        void loadModule(int moduleType, boolean refresh);
    }
}
