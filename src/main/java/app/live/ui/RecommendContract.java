package app.live.ui;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

import java.util.List;

/** The recommended following feed: its view gets each page of cards. */
public class RecommendContract {
    public interface RecommendView extends FollowingLikeView {
        void onDataLoaded(List<FollowingCard> cards, int total, boolean hasMore, boolean isRefresh);
    }
}
