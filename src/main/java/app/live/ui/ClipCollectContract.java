/*
 * Pairs a view and a presenter for a paged list of collected clips. The presenter loads pages by
 * member id and page number and removes entries, and the view shows the results, loading states
 * and errors.
 */
package app.live.ui;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoCollect;

import java.util.ArrayList;

public class ClipCollectContract {

    interface View2 extends BaseView {

        void showError();

        void showVideos(ArrayList<ClipVideoCollect> items, int currentPage, int totalPages);

        void showLoading();

        void hideLoading();

        void showItem(int position, long clipId);

        void setLoadingMore(boolean value);
    }

    interface Presenter extends BasePresenter {

        void loadPage(long mid, int page);

        void removeCollect(ClipVideoCollect item);

        void setPage(int page);
    }
}
