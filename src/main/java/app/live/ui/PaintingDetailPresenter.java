/*
 * Presenter for the painting detail screen: each operation calls one PaintingApi method and
 * reports the outcome to the DetailView held by the base presenter. onRequestLike records the
 * painting id and fetches the detail through PaintingLoadCallback. That callback keeps the
 * returned painting, shows it and, for a valid one, loads the poster's user info and comments
 * using the stored id. onBack reads the same painting field to open the share panel once a
 * painting is known. The remaining calls add or remove a collection entry, follow or unfollow a
 * user, delete or report the painting, and turn each outcome into a message or state change on the
 * view.
 */
package app.live.ui;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.bilibili.api.BiliApiException;
import com.bilibili.app.live.core.api.BiliCommentList;
import com.bilibili.bililive.painting.api.entity.ExtraUserInfo;
import com.bilibili.bililive.painting.api.entity.Painting;
import com.bilibili.okretro.GeneralResponse;

import java.util.List;

public class PaintingDetailPresenter extends PaintingLikePresenter<PaintingDetailContracts.DetailView>
    implements PaintingDetailContracts.DetailPresenter {

    /**
     * Built only when the view is a FragmentActivity; otherwise it stays null and onBack shows
     * nothing.
     */
    private SharePanelPresenter mShareHelper;
    /**
     * Set by onRequestLike before the detail request goes out, and read when that request succeeds
     * to load comments.
     */
    private long paintingId;
    private long errorCode;
    /**
     * Last painting received, from a successful detail load or from a 110001 response body; null
     * until then.
     */
    private Painting painting;

    public PaintingDetailPresenter(PaintingDetailContracts.DetailView DetailView) {
        super(DetailView);
        if (DetailView instanceof FragmentActivity) {
            mShareHelper = new SharePanelPresenter((FragmentActivity) DetailView, null);
        }
    }

    @Override
    public void loadComments(int oid, int type, int ps) {
        // Requests comments with the given page size. A null list is ignored, and any failure
        // shows the view's error state.
        PaintingApi.getCommentList3(oid, type, 0, ps, new LiveApiCallback<BiliCommentList>() {
            @Override
            public void onError(Throwable t) {
                view.showError();
            }

            @Override
            public void onDataLoaded(@Nullable BiliCommentList commentList) {
                if (commentList != null) {
                    view.showComments(commentList);
                }
            }

            @Override
            public boolean isCancel() {
                // Reports cancelled when the view is gone or isFollowing is true, the same
                // expression returned by each isCancel and isActive override in this class.
                return view == null || view.isFollowing();
            }
        });
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onBack() {
        // The share panel needs a loaded painting, a view that is not isFollowing, and a helper
        // built in the constructor.
        if (painting != null) {
            if (!view.isFollowing() && mShareHelper != null) {
                mShareHelper.showSharePanel(painting);
            }
        }
    }

    @Override
    public void loadPaintingDetail(long paintingId) {
        // Adds the painting to the collection; success marks the view as followed.
        PaintingApi.addNewPaintingCollection2(paintingId, new ApiCallback4<List<Void>>() {
            @Override
            public void onSuccess(@Nullable List<Void> response) {
                view.setFollowState(true);
                view.showMessageRes(R.string.painting_followed_success);
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof BiliApiException) {
                    BiliApiException exception = (BiliApiException) t;
                    if (exception != null && exception.mCode == -507) {
                        //已收藏
                        showErrorTip(R.string.painting_followed_already, true, true);
                    } else {
                        // Other API errors show the server's message when there is one, otherwise
                        // the generic failure tip without touching the follow state. Non-API
                        // errors take that generic path too.
                        String message = ((BiliApiException) t).getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            view.showMessage(message);
                        } else {
                            showErrorTip(R.string.painting_followed_failed, false, false);
                        }
                    }
                } else {
                    showErrorTip(R.string.painting_followed_failed, false, false);
                }
            }

            @Override
            public boolean isCancel() {
                return view == null || view.isFollowing();
            }
        });
    }

    /**
     * Shows the message and changes the follow state only when isFollow is set: (already, true,
     * true) marks the view followed, while (failed, false, false) only shows text.
     */
    private void showErrorTip(int resId, boolean isFollow, boolean followState) {
        view.showMessageRes(resId);
        if (isFollow) {
            view.setFollowState(followState);
        }
    }

    /**
     * Callback for the detail request; its handlers write the presenter's painting and errorCode
     * fields.
     */
    class PaintingLoadCallback extends ApiCallback4<Painting> {

        private PaintingLoadCallback() {
        }

        // a 110001 response still carries the painting, keep it for onError
        @Override
        public void onResponse(ApiCall2 call, ApiResponse2 response) {
            if (response != null) {
                // The body is read as a GeneralResponse with its code compared as a long; only
                // code 110001 copies the body data into painting.
                GeneralResponse body = (GeneralResponse) response.body();
                if (body != null && body.code == 110001L) {
                    painting = (Painting) body.data;
                }
            }
            super.onResponse(call, response);
        }

        @Override
        public void onSuccess(@Nullable Painting pt) {
            // painting is replaced even by null, so after an empty result onBack no longer opens
            // the share panel.
            painting = pt;
            view.showPainting(pt);
            if (pt != null && pt.checkValid()) {
                loadUserInfo(pt.item.posterUid);
                // Comments use the id stored by onRequestLike, narrowed to int, with type 11 and
                // page size 1.
                loadComments((int) paintingId, 11, 1);
            }
        }

        @Override
        public void onError(Throwable t) {
            // Only code 110001 with a painting already captured shows the related view. Every
            // other failure, a null throwable included, falls through to the empty state.
            if (t != null && t instanceof BiliApiException) {
                errorCode = ((BiliApiException) t).mCode;
                if (errorCode == 110001L) {
                    if (painting != null) {
                        if (painting.item != null) {
                            // Loading user info needs the item; the related view is shown either
                            // way.
                            loadUserInfo(painting.item.posterUid);
                        }
                        view.showRelated(painting);
                        return;
                    }
                }
            }
            view.showEmpty();
        }

        @Override
        public boolean isActive() {
            return view == null || view.isFollowing();
        }
    }

    @Override
    public void onRequestLike(long paintingId) {
        this.paintingId = paintingId;
        // A new callback is made for each request; paintingId is stored first because onSuccess
        // reads it.
        PaintingLoadCallback callback = new PaintingLoadCallback();
        PaintingApi.getDetail2(paintingId, callback);
    }

    @Override
    public void sendComment(long oid, int type, String content) {
        // Sends the report with no callback, so the view is never told the result.
        PaintingApi.reportPainting2(oid, type, content);
    }

    public void loadUserInfo(long mid) {
        // Failures are ignored; on success the possibly null info goes straight to the view.
        PaintingApi.getExtraUserInfo(mid, new ApiCallback4<ExtraUserInfo>() {
            @Override
            public void onSuccess(@Nullable ExtraUserInfo extraUserInfo) {
                view.showUserInfo(extraUserInfo);
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public boolean isCancel() {
                return view == null || view.isFollowing();
            }
        });
    }

    @Override
    public void followUser(boolean isFollowed, long mid) {
        // The source value sent with the request comes from one of two AppConstants fields, chosen
        // by login state.
        int source = AppConstants.thumbHeightDp;
        if (!AppContext.isLoggedIn()) {
            source = AppConstants.thumbWidthDp;
        }
        if (isFollowed) {
            PaintingApi.unFollow2(mid, source, new ApiCallback4<String>() {
                @Override
                public void onSuccess(@Nullable String s) {
                    view.showMessageRes(R.string.painting_user_unfollowed_success);
                    // setLoading receives false after a successful unfollow or a failed follow,
                    // and true after a failed unfollow or a successful follow.
                    view.setLoading(false);
                }

                @Override
                public void onError(Throwable t) {
                    view.showMessageRes(R.string.painting_user_unfollowed_failed);
                    view.setLoading(true);
                }

                @Override
                public boolean isActive() {
                    return view == null || view.isFollowing();
                }
            });
        } else {
            PaintingApi.follow2(mid, source, new ApiCallback4<String>() {
                @Override
                public void onSuccess(@Nullable String s) {
                    view.showMessageRes(R.string.painting_user_followed_success);
                    view.setLoading(true);
                }

                @Override
                public void onError(Throwable t) {
                    view.showMessageRes(R.string.painting_user_followed_failed);
                    view.setLoading(false);
                }

                @Override
                public boolean isActive() {
                    return view == null || view.isFollowing();
                }
            });
        }
    }

    @Override
    public void onCollect(long paintingId) {
        // Removes the painting from the collection; success switches the view to the unfollowed
        // state.
        PaintingApi.deleteCollectedItem2(paintingId, new ApiCallback4<List<Void>>() {
            @Override
            public void onSuccess(@Nullable List<Void> response) {
                view.setFollowState(false);
                view.showMessageRes(R.string.painting_canceled_followed_painting_tip);
            }

            @Override
            public void onError(Throwable t) {
                view.showMessageRes(R.string.painting_canceled_followed_painting_failed_tip);
            }

            @Override
            public boolean isCancel() {
                return view == null || view.isFollowing();
            }
        });
    }

    @Override
    public void onShare(long paintingId) {
        // Deletes the painting. Success shows a message and hides the detail loading state;
        // failure only shows a message.
        PaintingApi.deleteMyPainting2(paintingId, new ApiCallback4<List<Void>>() {
            @Override
            public void onSuccess(@Nullable List<Void> response) {
                view.showMessageRes(R.string.painting_delete_success);
                view.hideDetailLoading();
            }

            @Override
            public void onError(Throwable t) {
                view.showMessageRes(R.string.painting_delete_failed);
            }

            @Override
            public boolean isCancel() {
                return view == null || view.isFollowing();
            }
        });
    }

}
