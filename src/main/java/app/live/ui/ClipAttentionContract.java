/*
 * Declares the callback sets for the attention clip list: MainView receives loaded pages with
 * their paging cursor, the main item, refresh completion, the empty state and loading changes,
 * while AttentionView receives detail opening with the paging state, removals, load end, detach
 * and emptiness.
 */
package app.live.ui;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoMain;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoMainItem;

import java.util.ArrayList;

public class ClipAttentionContract {
    interface MainView extends BaseView {
        void onVideosLoaded(ArrayList<ClipVideoMain> videos, String nextOffset);

        void onMainItemLoaded(ClipVideoMainItem mainItem);

        void onRefreshDone();

        void onListEmpty();

        void onLoadingChanged(boolean loading);
    }

    interface AttentionView extends BasePresenter {
        void onOpenDetail(ClipVideoItem clickedItem, int playingOffset, String nextOffset, boolean hasMore, ArrayList<ClipVideoItem> items);

        void onVideoRemoved(long id, String title);

        void onLoadEnd();

        void onDetach();

        void onEmpty();
    }
}
