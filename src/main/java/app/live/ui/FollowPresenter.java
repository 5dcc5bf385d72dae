/*
 * Loads and changes a user's relation state for a card list view through asynchronous API
 * callbacks. showUser first checks whether the user is limited, and only an unlimited user goes on
 * to checkAttention. checkAttention maps the relation attribute to the two Boolean flags and
 * pushes them to the view. onBlocked and onUnblocked call unfollow and follow with the same code,
 * set the flags on success and show them; their errors become toasts.
 */
package app.live.ui;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.bilibili.api.BiliApiException;
import com.bilibili.bilibililive.im.entity.LimitStatusModel;
import com.bilibili.bilibililive.im.entity.PushCardModel;
import com.bilibili.bililive.im.contacts.Attention;

public class FollowPresenter implements CardLimitContract.CardLimitView {
    private CardLimitContract.CardListView view;
    /**
     * Both relation flags are boxed and stay null until checkAttention, onBlocked or onUnblocked
     * sets them; setRefreshing also writes following.
     */
    private Boolean blocked;
    private Boolean following;
    /**
     * Last limit result from showUser, reported by isLoading.
     */
    private boolean limited;
    private Activity activity;

    public FollowPresenter(Activity activity, CardLimitContract.CardListView view) {
        this.activity = activity;
        this.view = view;
    }

    private String getAccessToken() {
        return AccountManager.get(activity).getAccessToken();
    }

    @Override
    public void showUser(long uid) {
        // A null result leaves the view unchanged. A limited user gets the empty state and no
        // relation query.
        FollowStatusApi.checkUserLimit(uid, new LiveApiCallback<LimitStatusModel>() {
            @Override
            public void onDataLoaded(@Nullable LimitStatusModel data) {
                if (data != null) {
                    limited = data.isLimituser();
                    view.setEmpty(limited);
                    if (!limited) {
                        checkAttention(uid);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only API errors are shown, using their message; other failures are dropped.
                if (e instanceof BiliApiException)
                    view.showToast(e.getMessage());
            }
        });
    }

    @Override
    public void showRoomState(long roomId, long uid) {
        FollowStatusApi.getPushCards(roomId, uid, new LiveApiCallback<PushCardModel>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onDataLoaded(@Nullable PushCardModel data) {
                // The report is sent for every response, including a null one, before the cards
                // are shown.
                AnalyticsReporter.report(StringDecoder.decode(new byte[]{}));
                if (data != null) {
                    view.showCards(data.generatorCardList());
                }
            }
        });
    }

    @Override
    public void showLimitStatus(long uid, LiveApiCallback<LimitStatusModel> callback) {
        FollowStatusApi.queryLimitStatus(uid, callback);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        this.following = refreshing;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onBlocked(long uid) {
        // On success, following becomes true and blocked false, the state is shown, a toast
        // confirms the unfollow, and the conversation keyed by the view's title is hidden. A
        // failure shows the API message, or a connection-failed string for other errors.
        AttentionRequests.unfollow(getAccessToken(), uid, 0x47, new ApiCallback4<Void>() {

            @Override
            public void onError(Throwable e) {
                if (e instanceof BiliApiException) {
                    BiliApiException biliApiException = (BiliApiException) e;
                    view.showToast(biliApiException.getMessage());
                } else
                    view.showToast(R.string.connection_failed);
            }

            @Override
            public void onData(@Nullable Void data) {
                following = true;
                blocked = false;
                view.showCardState(following, blocked);
                view.showToast(R.string.unfollowed_successfully);
                ConversationManager2.getInstance().hideConversationById(view.getTitle());
            }
        });
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onUnblocked(long uid) {
        // Counterpart of onBlocked using follow. Success sets following false and blocked true,
        // and a failure that is not an API error shows an empty toast.
        AttentionRequests.follow(getAccessToken(), uid, 0x47, new ApiCallback4<Void>() {
            @Override
            public void onError(Throwable e) {
                if (e instanceof BiliApiException) {
                    BiliApiException biliApiException = (BiliApiException) e;
                    view.showToast(biliApiException.getMessage());
                } else
                    view.showToast("");
            }

            @Override
            public void onData(@Nullable Void data) {
                following = false;
                blocked = true;
                view.showCardState(following, blocked);
                view.showToast("");
            }
        });
    }

    /**
     * Returns following, which setRefreshing and the callbacks write; it may be null.
     */
    @Override
    public Boolean isBlocked() {
        return following;
    }

    /**
     * Attribute 0 leaves both flags false, 0x80 or higher sets following, and any other value,
     * negatives included, sets blocked. For example, 128 sets following and 2 sets blocked. A null
     * result or an error leaves the flags and the view untouched.
     */
    public void checkAttention(long uid) {
        AttentionRequests.queryRelation(AccountManager.get(activity).getAccessToken(), uid, new ApiCallback4<Attention>() {

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onData(@Nullable Attention data) {
                if (data != null) {
                    blocked = following = false;
                    if (data.attribute == 0) {
                        blocked = false;
                    } else {
                        if (data.attribute >= 0x80)
                            following = true;
                        else
                            blocked = true;
                    }
                    view.showCardState(following, blocked);
                }
            }
        });
    }

    @Override
    public boolean isLoading() {
        return limited;
    }

    /**
     * Returns blocked, which may be null before any relation result arrives.
     */
    @Override
    public Boolean isFollowing() {
        return blocked;
    }
}
