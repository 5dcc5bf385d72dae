/*
 * Runs comment actions (stick, like, dislike, delete, report) and following a user, each on behalf
 * of the signed-in account. Most actions share one headless CommentActionFragment per activity,
 * which obtain finds or adds under the same tag. Its initialized flag works as a busy guard: a new
 * action is ignored while one is pending, and also when the account has no access key (followUser
 * checks isLoggedIn instead). Each request clears the flag on success and on error before it
 * reports to the caller's callback. reportComment does not use the fragment and passes no
 * callback.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.bilibili.api.BiliApiException;
import com.bilibili.app.live.core.api.BiliCommentApiService;

public class CommentActions {
    /**
     * stick a comment
     */
    public static void stickComment(Context context, long oid, int commentType, long rpid, final int action, final CommentItemView.CommentActionCallback callback) {
        // The activity found from the context must be a FragmentActivity, or this cast throws
        // ClassCastException.
        FragmentActivity activity = (FragmentActivity) ThemeUtils.findActivity(context);
        CommentActionFragment f = CommentActionFragment.obtain(activity, commentType);
        // The flag is shared by every action kind, so a pending like also blocks a stick, delete
        // or follow until its response clears the flag. A blank access key drops the call without
        // calling the callback.
        if (!f.isInitialized() && !TextUtils.isEmpty(AccountManager.get(context).getAccessKey())) {
            // The flag is set before the request is enqueued, so a second tap that arrives before
            // the response finds it set and does nothing.
            f.setInitialized(true);
            f.stick2(oid, rpid, action, callback);
        }
    }

    /**
     * Uses the same gate as stickComment and passes action on to agree unchanged. The outcome is
     * reported through LikeCallback.onLikeResult.
     */
    public static void agreeComment(Context context, long oid, int commentType, long rpid, final int action, final CommentItemView.LikeCallback likeCallback) {
        FragmentActivity activity = (FragmentActivity) ThemeUtils.findActivity(context);
        CommentActionFragment f = CommentActionFragment.obtain(activity, commentType);
        if (!f.isInitialized() && !TextUtils.isEmpty(AccountManager.get(context).getAccessKey())) {
            f.setInitialized(true);
            f.agree(oid, rpid, action, likeCallback);
        }
    }

    /**
     * There is no busy or login check here: the report is sent with whatever getAccessKey returns.
     * It is enqueued with no callback, so the caller never learns whether it succeeded.
     */
    public static void reportComment(Context context, long oid, int commentType, long rpid, int reason, String reportText) {
        String token = AccountManager.get(context).getAccessKey();
        ServiceLocator.create(BiliCommentApiService.class)
                .report(token, oid, commentType, rpid, reason, reportText).enqueue();
    }

    /**
     * Uses the same gate as the other actions. On success the callback's onSucceed runs, and on
     * failure its onError receives a code and a message.
     */
    public static void deleteComment(Context context, long oid, int commentType, long rpid, final CommentItemView.CommentActionCallback callback) {
        FragmentActivity activity = (FragmentActivity) ThemeUtils.findActivity(context);
        CommentActionFragment f = CommentActionFragment.obtain(activity, commentType);
        if (!f.isInitialized() && !TextUtils.isEmpty(AccountManager.get(context).getAccessKey())) {
            f.setInitialized(true);
            f.delete2(oid, rpid, callback);
        }
    }

    /**
     * Checks isLoggedIn rather than a non-empty access key. commentType only updates the
     * fragment's field; follow does not send it.
     */
    public static void followUser(Context context, long mid, int commentType, final CommentItemView.CommentActionCallback callback) {
        FragmentActivity activity = (FragmentActivity) ThemeUtils.findActivity(context);
        CommentActionFragment f = CommentActionFragment.obtain(activity, commentType);
        if (!f.isInitialized() && AccountManager.get(context).isLoggedIn()) {
            f.setInitialized(true);
            f.follow(mid, callback);
        }
    }

    /**
     * Mirrors agreeComment but calls disagree2, which reports through onDislikeResult.
     */
    public static void disagreeComment(Context context, long oid, int commentType, long rpid, final int action, final CommentItemView.LikeCallback likeCallback) {
        FragmentActivity activity = (FragmentActivity) ThemeUtils.findActivity(context);
        CommentActionFragment f = CommentActionFragment.obtain(activity, commentType);
        if (!f.isInitialized() && !TextUtils.isEmpty(AccountManager.get(context).getAccessKey())) {
            f.setInitialized(true);
            f.disagree2(oid, rpid, action, likeCallback);
        }
    }

    /**
     * Headless fragment that runs the comment actions; results are dropped once it is detached.
     */
    public static class CommentActionFragment extends CommentLoaderFragment2 {
        private static final String fragmentTag3 = StringDecoder.decode(new byte[]{});

        /**
         * Every obtain call overwrites this field. A request reads it while the request is being
         * built, so the request uses the type from the obtain call just before it.
         */
        private int commentType;

        public CommentActionFragment() {
            super();
        }

        /**
         * Looks the fragment up by tag and adds a new one only if none is found.
         * commitAllowingStateLoss lets the add go through even after the activity has saved its
         * state. executePendingTransactions makes the add happen at once, so a second obtain in
         * the same frame finds this instance instead of adding a duplicate.
         */
        public static CommentActionFragment obtain(FragmentActivity activity, int commentType) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            CommentActionFragment f = (CommentActionFragment) fragmentManager.findFragmentByTag(StringDecoder.decode(new byte[]{}));
            if (f == null) {
                f = new CommentActionFragment();
                fragmentManager.beginTransaction().add(f, StringDecoder.decode(new byte[]{})).commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            f.commentType = commentType;
            return f;
        }

        public void stick2(long oid, long rpid, final int action, final CommentItemView.CommentActionCallback callback) {
            String token = AccountManager.get(getContext()).getAccessKey();
            // The token is read again here rather than passed in from stickComment.
            getService().stick(token, oid, commentType, rpid, action).enqueue(new ApiCallback4<Void>() {
                @Override
                public boolean isCancel() {
                    return isDetached();
                }

                @Override
                public void onDataSuccess(Void aVoid) {
                    // The flag is cleared before the callback runs, so the callback can start
                    // another action without being ignored.
                    setInitialized(false);
                    if (callback != null) {
                        callback.onFailure(action);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    setInitialized(false);
                    if (callback != null) {
                        // Errors that are not API exceptions, such as a network IOException, reach
                        // the callback as code -1 with a null message, for example
                        // onFailureWithMessage(-1, action, null).
                        String message = null;
                        int code = -1;
                        if (throwable instanceof BiliApiException) {
                            message = throwable.getMessage();
                            code = ((BiliApiException) throwable).mCode;
                        }
                        callback.onFailureWithMessage(code, action, message);
                    }
                }
            });
        }

        public void agree(long oid, long rpid, final int action, final CommentItemView.LikeCallback likeCallback) {
            String token = AccountManager.get(getContext()).getAccessKey();
            // Enqueues doCommentAction with the action value as given. On success the callback
            // gets onLikeResult(true, null).
            getService().doCommentAction(token, oid, commentType, rpid, action).enqueue(
                    new ApiCallback4<Void>() {
                        @Override
                        public boolean isCancel() {
                            return isDetached();
                        }

                        @Override
                        public void onDataSuccess(Void aVoid) {
                            setInitialized(false);
                            if (likeCallback != null) {
                                likeCallback.onLikeResult(true, null);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            setInitialized(false);
                            // Only API exceptions reach likeCallback. Any other error only clears
                            // the flag and sends no result.
                            if (throwable instanceof BiliApiException) {
                                if (likeCallback != null) {
                                    likeCallback.onLikeResult(false, (BiliApiException) throwable);
                                }
                            }
                        }
                    });
        }

        public void delete2(long oid, long rpid, final CommentItemView.CommentActionCallback callback) {
            String token = AccountManager.get(getContext()).getAccessKey();
            // Deletion takes no action argument, only the comment identified by oid, commentType
            // and rpid.
            getService().delete(token, oid, commentType, rpid).enqueue(
                    new ApiCallback4<Void>() {
                        @Override
                        public boolean isCancel() {
                            return isDetached();
                        }

                        @Override
                        public void onDataSuccess(Void aVoid) {
                            setInitialized(false);
                            if (callback != null) {
                                callback.onSucceed();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            setInitialized(false);
                            if (callback != null) {
                                // The fallback message here is an empty string, while stick2 and
                                // follow fall back to null. A non-API error gives onError(-1, "").
                                String message = "";
                                int code = -1;
                                if (throwable instanceof BiliApiException) {
                                    message = throwable.getMessage();
                                    code = ((BiliApiException) throwable).mCode;
                                }
                                callback.onError(code, message);
                            }
                        }
                    });
        }

        public void follow(long mid, final CommentItemView.CommentActionCallback callback) {
            String token = AccountManager.get(getContext()).getAccessKey();
            // The relation change uses a separate RelationApi service. The two numeric arguments
            // are sent as written.
            ServiceLocator.create(RelationApi.class).changeRelation(token, mid, 5, 80).enqueue(
                    new ApiCallback4<Void>() {
                        @Override
                        public boolean isCancel() {
                            return isDetached();
                        }

                        @Override
                        public void onDataSuccess(@Nullable Void aVoid) {
                            setInitialized(false);
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            setInitialized(false);
                            if (callback != null) {
                                // A failure is reported through onNotify with the same fallback as
                                // stick2: a non-API error gives code -1 and a null message.
                                String message = null;
                                int code = -1;
                                if (throwable instanceof BiliApiException) {
                                    message = throwable.getMessage();
                                    code = ((BiliApiException) throwable).mCode;
                                }
                                callback.onNotify(code, message);
                            }
                        }
                    });
        }

        public void disagree2(long oid, long rpid, final int action, final CommentItemView.LikeCallback likeCallback) {
            String token = AccountManager.get(getContext()).getAccessKey();
            // Mirrors agree but calls the disagree endpoint and reports through onDislikeResult.
            getService().disagree(token, oid, commentType, rpid, action).enqueue(
                    new ApiCallback4<Void>() {
                        @Override
                        public boolean isCancel() {
                            return isDetached();
                        }

                        @Override
                        public void onDataSuccess(Void aVoid) {
                            setInitialized(false);
                            if (likeCallback != null) {
                                likeCallback.onDislikeResult(true, null);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            setInitialized(false);
                            // As in agree, only API exceptions produce a dislike result. Other
                            // errors only reset the flag.
                            if (throwable instanceof BiliApiException) {
                                if (likeCallback != null) {
                                    likeCallback.onDislikeResult(false, (BiliApiException) throwable);
                                }
                            }
                        }
                    });
        }
    }
}
