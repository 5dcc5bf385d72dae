/*
 * Connects an article detail screen with the web view that renders the article. It fetches the
 * article's state into a shared ColumnViewInfo, copies counts and flags into the activity, and
 * sends the results of like, follow, coin, share and comment actions back to the page through
 * JsBridge. Callbacks first change columnInfo and then copy the new values to the activity and the
 * page. Comment requests that reach the network share one busy flag and one current comment, so
 * another request is ignored until a result callback clears busy. Readiness is signalled only once
 * the article info has loaded and the web view reports its page ready.
 */
package app.live.ui;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.api.BiliApiException;
import com.bilibili.app.live.core.api.BiliComment;
import com.bilibili.app.comm.comment.widget.CommentLayout;
import com.bilibili.column.api.ColumnViewInfo;
import com.bilibili.column.api.response.ColumnDetailUserInfo;
import com.bilibili.column.api.service.ColumnApiService;
import com.bilibili.column.image.ColumnImage;
import com.bilibili.column.ui.detail.ColumnDetailActivity;
import com.bilibili.okretro.GeneralResponse;

import java.util.List;
import java.util.concurrent.Callable;

public class ColumnDetailPresenter extends SharePresenter {
    /**
     * Set to 1 when the last top or bottom request asked to set the flag and 0 when it asked to
     * clear it; -1 before any such request. The result callbacks report replyFlag == 1 to the
     * page.
     */
    public int replyFlag = -1;
    public long articleId;
    public long authorId;
    /**
     * The same object that is passed to the superclass, kept with its concrete type so the
     * screen-specific methods can be called on it.
     */
    private ColumnDetailActivity activity2;
    private CoinHelper coinHelper;
    private ColumnViewInfo columnInfo;
    private BiliWebView view;
    private ColumnLikeController actionHelper;

    /**
     * Source tags that came with the page's last like or follow request; they are sent back in the
     * matching JsBridge result.
     */
    private String likeFrom;
    private String attentionFrom;

    /**
     * Becomes true only after loadArticleDetail has stored fresh info. onLoadError needs both this
     * flag and page readiness before it tells the activity.
     */
    private boolean loaded = false;

    private ColumnDetailPresenter(ColumnDetailActivity activity, BiliWebView view) {
        super(activity);
        this.activity2 = activity;
        this.view = view;
        // Routes link clicks through FreeDataRouter, runs the readiness check when loading
        // finishes, and shows the error state when loading fails.
        this.view.setLoadListener(new BiliWebViewClient.LoadListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public boolean shouldOverrideUrl(String url) {
                // When the router can build an intent, this code starts it and returns true.
                // Returning false leaves the URL to the web view's own handling.
                Intent intent = FreeDataRouter.buildUriIntent(getActivity(), url);
                if (intent != null) {
                    getActivity().startActivity(intent);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onLoadFinished() {
                // Calls the presenter's readiness check, not this listener's onLoadError. Loading
                // is hidden only once the page is ready, and the activity is told only when the
                // info has also loaded.
                ColumnDetailPresenter.this.onLoadError();
            }

            @Override
            public void onLoadError() {
                if (activity2 != null) {
                    activity2.showLoadError();
                    activity2.hideLoading();
                }
            }
        });
        // Built in the constructor, so actionHelper already exists when the like and follow
        // methods run.
        initActionHelper();
    }

    public static ColumnDetailPresenter create(ColumnDetailActivity activity, BiliWebView view) {
        return new ColumnDetailPresenter(activity, view);
    }

    /**
     * Set before a comment request is sent and cleared by each result callback, so at most one
     * comment request is pending at a time.
     */
    private boolean busy = false;
    /**
     * The comment the page handed over most recently. The result callbacks read its mid and rpid
     * when they report, so they use whichever comment is current when the request completes.
     */
    private BiliComment comment;

    /**
     * Source tags for menu actions, top requests and bottom requests. Each is sent back in its
     * matching JsBridge call.
     */
    private String replyFrom;
    private String topFrom;
    private String bottomFrom;

    /**
     * Receives the results of agreeComment and disagreeComment requests. The superclass first
     * shows a toast for any failure; then the outcome goes to the page and busy is released.
     */
    private CommentLayout.ActionCallback commentCallback = new CommentErrorToaster(activity) {
        @Override
        public void onTopResult(boolean success, @Nullable BiliApiException exception) {
            super.onTopResult(success, exception);
            if (getView() != null && comment != null) {
                // replyFlag == 1 tells the page whether this request set the flag or cleared it.
                JsBridge.sendTopReplyResult(getView(), success, comment.mMid,
                        comment.mRpId, replyFlag == 1,
                        topFrom);
            }
            busy = false;
        }

        @Override
        public void onBottomResult(boolean success, BiliApiException exception) {
            super.onBottomResult(success, exception);
            if (getView() != null && comment != null) {
                JsBridge.sendMidRpidStatus(getView(), success, comment.mMid,
                        comment.mRpId, replyFlag == 1,
                        bottomFrom);
            }
            busy = false;
        }
    };

    /**
     * Sends a stick request for the current comment with flag 1 or 0. The result arrives on
     * operationCallback.
     */
    private void sendCommentAction(int flag) {
        if (!busy) {
            busy = true;
            if (getView() != null) {
                CommentActions.stickComment(getActivity(), comment.mOid, comment.mType,
                        comment.mRpId, flag, operationCallback);
            }
        }
    }

    /**
     * Shared by the stick, block-user and delete requests. Each outcome maps to its own JsBridge
     * call and success argument, and every outcome releases busy.
     */
    private CommentItemView.CommentActionCallback operationCallback = new CommentItemView.CommentActionToaster(activity) {
        @Override
        public void onSucceed() {
            super.onSucceed();
            if (getView() != null && comment != null) {
                if (getColumnInfo() != null) {
                    // The screen shows decreaseReplyCount() minus the comment's own replies. For
                    // example, if decreaseReplyCount() returns 19 and the comment carried 3
                    // replies, the activity shows 16; reduceReplyCount is then called with the
                    // same 3.
                    activity2.setReplyCount(getColumnInfo().decreaseReplyCount() - comment.mActualReplyCount);
                    getColumnInfo().reduceReplyCount(comment.mActualReplyCount);
                }
                JsBridge.sendRpidResult(getView(), true,
                        comment.mMid, comment.mRpId, replyFrom);
            }
            busy = false;
        }

        @Override
        public void onFailure(int scope) {
            super.onFailure(scope);
            if (getView() != null && comment != null) {
                // onFailure and onFailureWithMessage make the same call and differ only in the
                // first argument: true here, false below. scope == 1 is forwarded as a flag.
                JsBridge.sendRpidStatus(getView(), true, comment.mMid, comment.mRpId,
                        scope == 1, replyFrom);
            }
            busy = false;
        }

        @Override
        public void onFailureWithMessage(int code, int scope, @Nullable String msg) {
            super.onFailureWithMessage(code, scope, msg);
            if (getView() != null && comment != null) {
                JsBridge.sendRpidStatus(getView(), false, comment.mMid, comment.mRpId,
                        scope == 1, replyFrom);
            }
            busy = false;
        }

        @Override
        public void onError(int code, @Nullable String message) {
            super.onError(code, message);
            if (getView() != null && comment != null) {
                JsBridge.sendRpidResult(getView(), false, comment.mMid, comment.mRpId, replyFrom);
            }
            busy = false;
        }

        @Override
        public void onCancel() {
            super.onCancel();
            if (getView() != null && comment != null) {
                // Cancel and notify both use sendReplyResult; only the first argument differs,
                // true for cancel and false for notify.
                JsBridge.sendReplyResult(getView(), true, comment.mMid, comment.mRpId,
                        replyFrom);
            }
            busy = false;
        }

        @Override
        public void onNotify(int code, @Nullable String message) {
            super.onNotify(code, message);
            if (getView() != null && comment != null) {
                JsBridge.sendReplyResult(getView(), false, comment.mMid, comment.mRpId,
                        replyFrom);
            }
            busy = false;
        }
    };

    /**
     * Stores the requested state in replyFlag before sending, because commentCallback reads it
     * when reporting the result.
     */
    private void setCommentTop(boolean top) {
        if (!busy) {
            busy = true;
            long oid = comment.mOid;
            int type = comment.mType;
            long rpid = comment.mRpId;
            replyFlag = top ? 1 : 0;
            if (getActivity() != null) {
                CommentActions.agreeComment(getActivity(), oid, type, rpid, replyFlag, commentCallback);
            }
        }
    }

    /**
     * Works like setCommentTop but calls disagreeComment. It shares busy, replyFlag and
     * commentCallback with setCommentTop, so a top request and a bottom request cannot overlap.
     */
    private void setCommentBottom(boolean bottom) {
        if (!busy) {
            busy = true;
            long oid = comment.mOid;
            int type = comment.mType;
            long rpid = comment.mRpId;
            replyFlag = bottom ? 1 : 0;
            if (getActivity() != null) {
                CommentActions.disagreeComment(getActivity(), oid, type, rpid, replyFlag, commentCallback);
            }
        }
    }

    /**
     * Connects ColumnLikeController to the login check and to the screen. Its state callbacks
     * update columnInfo first and then the activity and the page.
     */
    private void initActionHelper() {
        actionHelper = new ColumnLikeController(getActivity(),
                new ColumnLikeController.LoginHost() {
                    @Override
                    public boolean isLoggedIn() {
                        return checkLogin();
                    }

                    @Override
                    public void onAuthFailed() {
                        // Logout runs as a background task rather than on the thread that reported
                        // the failed authentication.
                        Task.runInBackground(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                AccountManager.get(getActivity()).logout();
                                return null;
                            }
                        });
                    }
                },
                new ColumnLikeController.StateListener() {
                    @Override
                    public void onFavoriteChanged(boolean success, long uid,
                                                   boolean attention) {
                        // Stores the attention flag only when the change succeeded and concerns
                        // the article's author. The page is told the outcome for any uid, whether
                        // the change succeeded or not.
                        if (getColumnInfo() != null && getView() != null) {
                            if (success) {
                                if (uid == getAuthorId()) {
                                    getColumnInfo().attention = attention;
                                }
                            }
                            JsBridge.sendMidFlagResult(getView(), success, attention, uid,
                                    attentionFrom);

                            // The activity's follow hook runs only when the uid is the author and
                            // attention is now true.
                            if (attention && activity2 != null) {
                                if (uid == getAuthorId()) {
                                    activity2.onAuthorFollowed();
                                }
                            }
                        }
                    }

                    @Override
                    public void onAttentionChanged(boolean favorite, boolean increase) {
                        // Updates the stored favorite flag and the activity. The count changes
                        // only when increase is true, going up or down depending on the new
                        // favorite state.
                        if (getColumnInfo() != null && activity2 != null) {
                            getColumnInfo().favorite = favorite;
                            activity2.setFavorite(favorite);
                            if (increase) {
                                if (favorite) {
                                    activity2.setFavoriteCount(getColumnInfo().increaseFavoriteCount());
                                } else {
                                    activity2.setFavoriteCount(getColumnInfo().decreaseFavoriteCount());
                                }
                            }
                        }
                        // When the article is favorited and the author is not followed, follow tip
                        // 0 is shown; addCoins uses tip 1 for the same case after a coin.
                        if (favorite && getColumnInfo() != null && !getColumnInfo().attention) {
                            if (activity2 != null) {
                                activity2.showFollowTip(0);
                            }
                        }
                    }

                    @Override
                    public void onLikeStateChanged(int state) {
                        if (getColumnInfo() != null && getView() != null) {
                            // setLike receives the raw state. The page and activity then read back
                            // isLike, like and getLikeCount, so they show whatever setLike derived
                            // from it.
                            getColumnInfo().setLike(state);
                            JsBridge.sendCountFlagResult(getView(), true, getColumnInfo().isLike(),
                                    getColumnInfo().getLikeCount(), likeFrom);
                            activity2.setLikeState(getColumnInfo().like);
                            activity2.setLikeCount(getColumnInfo().getLikeCount());
                        }
                    }
                }
        );
    }

    public FragmentActivity getActivity() {
        return activity2;
    }

    private ColumnApiService getApiService() {
        return ServiceLocator.create(ColumnApiService.class);
    }

    public ColumnViewInfo getColumnInfo() {
        return columnInfo;
    }

    public void setColumnInfo(ColumnViewInfo columnInfo) {
        this.columnInfo = columnInfo;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public BiliWebView getView() {
        return view;
    }

    /**
     * Reports an analytics event, then picks the router call depending on whether source is empty.
     */
    public void openReplyPage(long upperId, String upperName, String source) {
        Analytics3.reportEvent(1);
        if (getActivity() != null) {
            if (TextUtils.isEmpty(source)) {
                FreeDataRouter.reportMidAndName(getActivity(),
                        upperId, upperName);
            } else {
                FreeDataRouter.reportMidNameAlternate(getActivity(), upperId, upperName);
            }
        }
    }

    /**
     * When the user is not logged in, this also calls reportId with 100 before returning false.
     * sendTopComment and sendBottomComment return early on false.
     */
    public boolean checkLogin() {
        boolean logined = AccountManager.get(getActivity()).isLogin();
        if (!logined) {
            FreeDataRouter.reportId(getActivity(), 100);
        }
        return logined;
    }

    public void onLikeClicked() {
        // The analytics event fires only when the article is not yet liked, that is, for a like
        // rather than an unlike.
        if (getColumnInfo() != null && !getColumnInfo().isLike()) {
            Analytics3.reportEvent(7);
        }
        if (actionHelper != null) {
            actionHelper.toggleLike(getColumnInfo(), getArticleId(),
                    true);
        }
    }

    /**
     * Does nothing when message is empty. Otherwise it builds the CoinHelper once, reuses it
     * afterwards, and submits a request for this article and author.
     */
    public void addCoins(final int num, final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (coinHelper == null) {
            coinHelper = new CoinHelper(getActivity(), new CoinCallback() {
                @Override
                public void onResult(boolean success, String resultMessage, int totalCount, int reward) {
                    // A totalCount of 34005 replaces resultMessage with an EncodedStrings value
                    // before it is shown.
                    if (totalCount == 34005) {
                        resultMessage = EncodedStrings.decode(new byte[]{});
                    }
                    if (success) {
                        if (getColumnInfo() != null) {
                            // On success the page receives the value returned by increaseCoins
                            // instead of the raw reward.
                            reward = getColumnInfo().increaseCoins(reward);
                        }
                        if (getView() != null) {
                            JsBridge.sendMidResult(getView(), true, reward, message);
                        }
                        // The success toast appears only when there is no info or the author is
                        // already followed; otherwise follow tip 1 is shown instead.
                        if (getColumnInfo() == null ||
                                getColumnInfo().attention) {
                            ToastUtils.showToast(getActivity()
                                    .getApplicationContext(), resultMessage);
                        } else {
                            if (activity2 != null) {
                                activity2.showFollowTip(1);
                            }
                        }
                    } else {
                        if (getView() != null) {
                            JsBridge.sendMidResult(getView(), false, reward, message);
                        }
                        // A failure toast needs loaded info; without it only the page is told.
                        if (getColumnInfo() != null) {
                            ToastUtils.showToast(getActivity().getApplicationContext(),
                                    resultMessage);
                        }
                    }
                }
            });
        }
        CoinRequest request = CoinRequestFactory.create(2,
                (int) getArticleId(), false, null);
        request.setAuthorId((int) authorId);
        coinHelper.submit(request);
    }

    public void shareArticle() {
        String key = AccountManager.get(getActivity().getApplicationContext()).getAccessKey();
        // Any response counts the share: the page gets the incremented count with true. A network
        // failure sends the unchanged count with false.
        getApiService().addShare(key, getArticleId())
                .enqueue(new ApiCallback2<GeneralResponse<Void>>() {
                    @Override
                    public void onResponse(ApiCall2<GeneralResponse<Void>> apiCall2,
                                          ApiResponse2<GeneralResponse<Void>> apiResponse2) {
                        if (getView() != null && getColumnInfo() != null) {
                            JsBridge.sendCountResult(getView(), true, getColumnInfo().increaseShareCount());
                        }
                    }

                    @Override
                    public void onFailure(ApiCall2<GeneralResponse<Void>> apiCall2, Throwable throwable) {
                        if (getView() != null && getColumnInfo() != null) {
                            JsBridge.sendCountResult(getView(), false, getColumnInfo().getShareCount());
                        }
                    }
                });
    }

    public void cancelAttention() {
        if (actionHelper != null && getColumnInfo() != null) {
            // Clears attentionFrom, so the result sent to the page carries no source.
            attentionFrom = null;
            actionHelper.toggleAttention(getColumnInfo(),
                    getAuthorId(), false, false);
        }
    }

    public void followAuthor(long uid, boolean attention, @NonNull String source) {
        attentionFrom = source;
        if (actionHelper != null && getColumnInfo() != null) {
            // Passes !attention, so attention is the current state and the call asks for the
            // opposite one. followAuthor and updateAttention differ only in the fourth argument
            // and the analytics event.
            actionHelper.favoriteTo(!attention, uid, getAuthorId(),
                    true, false);
        }
    }

    public void updateAttention(long uid, boolean attention, @NonNull String source) {
        attentionFrom = source;
        if (actionHelper != null && getColumnInfo() != null) {
            actionHelper.favoriteTo(!attention, uid, getAuthorId(), false, false);
        }
        Analytics3.reportEvent(2);
    }

    /**
     * Counts an analytics event only for a new like, then toggles the like through the controller.
     * Without loaded info nothing happens.
     */
    public void likeArticle(boolean isCancel, @NonNull String from) {
        likeFrom = from;
        if (getColumnInfo() != null) {
            if (!getColumnInfo().isLike()) {
                Analytics3.reportEvent(4);
            }
            if (actionHelper != null) {
                actionHelper.toggleLike(getColumnInfo(),
                        getArticleId(), true);
            }
        }
    }

    public void scheduleLikeRefresh() {
        if (actionHelper != null) {
            // The activity is prepared at once, but the toggle runs 500 ms later on the web view's
            // message queue.
            activity2.prepareFavorite();
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    actionHelper.toggleFavorite(getColumnInfo(), getArticleId());
                }
            }, 500);
        }
    }

    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url) && activity2 != null) {
            FreeDataRouter.reportText(activity2, url);
        }
    }

    public void openCommentList(long oid) {
        // The oid is narrowed to int for the router. Here the fourth argument is -1, where
        // replyToComment passes the comment's rpid.
        int aid = (int) oid;
        if (getActivity() != null) {
            FreeDataRouter.reportPlayback(getActivity(), aid, 12,
                    -1, 3, false, 65281);
        }
    }

    public void previewImages(List<ColumnImage> images, int index) {
        // The index must be in range: with 3 images only 0 to 2 open the viewer, and any other
        // index is ignored.
        if (images != null && images.size() > 0 && index >= 0 &&
                index < images.size() && activity2 != null) {
            activity2.showImages(images, index);
        }
    }

    public void replyToComment(BiliComment comment, String source) {
        int aid = (int) comment.mOid;
        long replyRootId = comment.mRpId;
        // Stores the comment so that later menu actions work on it.
        this.comment = comment;
        if (getActivity() != null) {
            FreeDataRouter.reportPlayback(getActivity(), aid, 12,
                    replyRootId, 3, false, 65281);
        }
    }

    public void showReplyDialog(BiliComment comment, String source) {
        // Sets the source and the comment before the menu opens, because the menu actions read
        // both.
        this.replyFrom = source;
        this.comment = comment;
        if (activity2 != null) {
            activity2.showCommentMenu(comment);
        }
    }

    public void openCommentDetail() {
        if (comment != null) {
            CommentRouter.openCommentDetail(getActivity(), comment);
        }
    }

    public void toggleCommentTop() {
        if (comment == null) {
            return;
        }
        // Sends 0 when isUpperTop() is true and 1 otherwise, so each call flips the state.
        if (comment.isUpperTop()) {
            sendCommentAction(0);
        } else {
            sendCommentAction(1);
        }
    }

    public BiliComment getComment() {
        return comment;
    }

    public boolean isCommentBlocked() {
        return comment.checkCommentBlock();
    }

    public void blockUser() {
        if (!busy && comment != null) {
            busy = true;
            // Uses operationCallback, so its result reaches the page through the same calls as
            // stick and delete.
            CommentActions.followUser(getActivity(), comment.mMid,
                    comment.mType, operationCallback);
        }
    }

    public void deleteComment() {
        if (!busy && comment != null) {
            busy = true;
            long oid = comment.mOid;
            int type = comment.mType;
            long rpid = comment.mRpId;
            CommentActions.deleteComment(getActivity(), oid, type, rpid, operationCallback);
        }
    }

    public void sendTopComment(BiliComment comment, boolean reply, String source) {
        // Login is checked first, so a logged-out user triggers the login routing even when the
        // source or the comment is missing.
        if (!checkLogin() || source == null || comment == null) {
            return;
        }
        this.comment = comment;
        this.topFrom = source;
        // reply is the wanted state: true asks to set the top flag and false asks to clear it.
        setCommentTop(reply);
    }

    public void sendBottomComment(BiliComment comment, boolean reply, String source) {
        if (!checkLogin() || source == null || comment == null) {
            return;
        }
        this.comment = comment;
        this.bottomFrom = source;
        setCommentBottom(reply);
    }

    /**
     * Only re-runs the readiness check; no new request is sent.
     */
    public void retryLoad() {
        onLoadError();
    }

    public void onJsonCallback(@NonNull JSONObject json) {
        if (activity2 != null) {
            activity2.onJsEvent();
        }
    }

    @Deprecated
    public void onDeprecatedAction(boolean update, int from) {
        if (activity2 != null) {
            activity2.onLegacyAction(from);
        }
    }

    /**
     * Reads the callback name from the JSON string, builds a result from the stored info, and
     * dispatches it to that callback. Missing info or any exception while parsing or building
     * produces a result with code -1.
     */
    public void sendJsBridgeResult(String callback) {
        JSONObject result = new JSONObject();
        String callbackName = null;
        try {
            callbackName = JsonUtils.parseObject(callback).getString(EncodedStrings.decode(new byte[]{}));
            ColumnViewInfo info = getColumnInfo();
            if (info == null) {
                result.put("code", -1);
                result.put(EncodedStrings.decode(new byte[]{}),
                        EncodedStrings.decode(new byte[]{}));
            } else {
                result.put("like", info.like);
                result.put(EncodedStrings.decode(new byte[]{}), info.attention);
                result.put(EncodedStrings.decode(new byte[]{}), info.favorite);
                result.put("coin", info.coin);
                // The stats are nested under their own key and left out when stats is null.
                if (info.stats != null) {
                    JSONObject statsJson = new JSONObject();
                    statsJson.put("view", info.stats.view);
                    statsJson.put(EncodedStrings.decode(new byte[]{}),
                            info.stats.favorite);
                    statsJson.put("like", info.stats.like);
                    statsJson.put(EncodedStrings.decode(new byte[]{}), info.stats.reply);
                    statsJson.put(EncodedStrings.decode(new byte[]{}), info.stats.share);
                    statsJson.put("coin", info.stats.coin);
                    result.put(EncodedStrings.decode(new byte[]{}), statsJson);
                }
            }
        } catch (Exception ex) {
            result.put("code", -1);
            result.put(EncodedStrings.decode(new byte[]{}),
                    EncodedStrings.decode(new byte[]{}));
        }

        // If parsing the callback failed, callbackName is still null here, so nothing is
        // dispatched.
        if (!TextUtils.isEmpty(callbackName) && getView() != null) {
            JsBridge.dispatchToJs(getView(), new Object[]{callbackName, result});
        }
    }

    public void loadArticleDetail(String from, boolean onlyFetch) {
        // Cleared before the request, so a page-ready check that runs during the fetch cannot
        // report the old info as ready.
        loaded = false;
        getApiService().getArticleDetailUserInfo(AccountManager.get(getActivity().getApplicationContext()).getAccessKey(),
                articleId, from)
                .enqueue(new ApiCallback3<ColumnDetailUserInfo>() {
                    @Override
                    public void onSuccess(ColumnDetailUserInfo result) {
                        // A -404 code shows the not-found state. Data without that code fills the
                        // info, the author id and the activity's header fields. Anything else only
                        // hides the loading indicator.
                        if (result != null && result.code == -404) {
                            activity2.showNotFound();
                        } else if (result != null && result.data != null) {
                            setColumnInfo(result.data);
                            // The author id comes from the fetched info and replaces any value set
                            // earlier through setAuthorId.
                            setAuthorId(getColumnInfo().mid);
                            activity2.setLikeState(getColumnInfo().like);
                            activity2.setFavorite(getColumnInfo().isFavorite());
                            activity2.setReplyCount(getColumnInfo().getReplyCount());
                            activity2.setFavoriteCount(getColumnInfo().getFavoriteCount());
                            activity2.setLikeCount(getColumnInfo().getLikeCount());
                            activity2.setArticleTitle(getColumnInfo().title);
                            activity2.setAuthorMid(getColumnInfo().mid);
                            activity2.setBannerUrl(getColumnInfo().bannerUrl);
                            // With onlyFetch the web page is not reloaded; only the info and the
                            // header are refreshed.
                            if (!onlyFetch) {
                                view.loadPage(EncodedStrings.decode(new byte[]{}) + getArticleId());
                            }
                            loaded = true;
                            activity2.onInfoLoaded();
                            activity2.afterInfoLoaded();
                        } else {
                            if (activity2 != null) {
                                activity2.hideLoading();
                            }
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        // Reports the request as cancelled once the activity is null or finishing.
                        return getActivity() == null || getActivity().isFinishing();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A failed fetch runs the readiness check. That check can hide the loading
                        // indicator, but it cannot signal that page and info are ready, because
                        // loaded is false.
                        loaded = false;
                        onLoadError();
                    }
                });
    }

    // Hides the loading state once the page is ready and, if the info is loaded too, notifies the activity.
    private void onLoadError() {
        // Synchronized on the presenter so that the readiness read and the loaded read happen as
        // one step.
        synchronized (this) {
            boolean loadSuc = view.isPageReady();
            if (loadSuc && activity2 != null) {
                activity2.hideLoading();
            }
            if (loadSuc && loaded) {
                // The activity is notified through the web view's queue rather than directly, so
                // the notification runs after the current callback returns.
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity2 != null) {
                            activity2.onPageAndInfoReady();
                        }
                    }
                });
            }
        }
    }
}
