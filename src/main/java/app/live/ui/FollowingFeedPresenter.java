package app.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;

import com.bilibili.api.BiliApiException;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.RecommendFollowingInfo;

import java.io.IOException;
import java.util.List;

import retrofit2.HttpException;

public class FollowingFeedPresenter extends BasePresenterImpl<FollowingContract.FeedView> implements FollowingContract.Presenter {
    private boolean loading;
    private long lastDynamicId;
    private boolean hasMore = true;

    public FollowingFeedPresenter(FollowingContract.FeedView view) {
        super(view);
    }

    public void loadFeed(Context context, final boolean refresh, long uid, long spaceMid) {
        if (loading || !refresh && !hasMore) {
            return;
        }
        loading = true;
        if (refresh) {
            lastDynamicId = 0L;
        }
        PublishApi.fetchFollowing(uid, spaceMid, lastDynamicId, new ApiDataCallback<RecommendFollowingInfo>() {
            @Override
            public void onSuccess(@Nullable RecommendFollowingInfo recommendFollowingInfo) {
                loading = false;

                if (recommendFollowingInfo == null ||
                        recommendFollowingInfo.cards == null ||
                        recommendFollowingInfo.cards.isEmpty()) {
                    view.hideLoading();
                    hasMore = false;
                    return;
                }

                List<FollowingCard> cardList = recommendFollowingInfo.cards;
                CardFilter.filter(cardList);

                FollowingUidCache.getInstance().updateFromAttention(recommendFollowingInfo.attentions);
                recommendFollowingInfo.attentions = null;

                view.showCards(refresh, cardList, recommendFollowingInfo.hasMore != 0);
                lastDynamicId = cardList.get(cardList.size() - 1).getDynamicId();
                hasMore = recommendFollowingInfo.hasMore != 0;
            }

            @Override
            public void onError(Throwable throwable) {
                loading = false;

                if (throwable instanceof BiliApiException) {
                    if (((BiliApiException) throwable).mCode == 500001) {
                        view.showToastRes(R.string.following_full_user_toast);
                    } else {
                        view.showToast(throwable.getMessage());
                    }
                } else if (throwable instanceof HttpException || throwable instanceof IOException) {
                    view.showToastRes(R.string.API_ERROR_NETWORKERROR_TOAST);
                } else {
                    view.showToast(throwable.getMessage());
                }

                view.showEmpty();
            }

            @Override
            public boolean isActive() {
                return view.isActivityGone();
            }
        });
    }
}
