/*
 * Declares the view callbacks for a following feed: the refresh indicator, showing a notice, and
 * delivery of loaded cards together with the folded-card cache, paging flags and head and foot
 * counts.
 */
package app.live.ui;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.NotificationInfo;

import java.util.List;

public interface FollowingDataView extends FollowingLikeView {
    void setRefreshing(boolean refresh, boolean async);

    boolean showNotice(NotificationInfo notification);

    boolean onDataLoaded(List<FollowingCard> items, LoadCallback<List<FollowingCard>> foldedItems, boolean hasMore,
                         int headCount, int footCount, boolean toLastPage);

    boolean onDataLoadedSimple(List<FollowingCard> currentList, LoadCallback<List<FollowingCard>> items, boolean hasMore, boolean removeCache);
}
