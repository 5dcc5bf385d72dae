/*
 * Drives a column's follow, favorite and like/dislike actions against ColumnApiService, reporting
 * state to a StateListener before or after each reply. Public entry points validate the id and
 * require a logged-in host and an idle controller, then dispatch to a private request method;
 * removals first ask for confirmation through a dialog. Each request method sets the shared busy
 * flag and each of its callbacks clears it, so taps while a request is pending are ignored. Like
 * requests, and favorite requests in some modes, notify a new state at once and send a rollback
 * state on rejection or failure.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.api.BiliApiException;
import com.bilibili.column.api.ColumnViewInfo;
import com.bilibili.column.api.service.ColumnApiService;
import com.bilibili.column.ui.detail.ColumnDetailActivity;
import com.bilibili.okretro.GeneralResponse;

import tv.danmaku.android.log.BLog;

public class ColumnLikeController {
    private static final String TAG = StringDecoder.decode(new byte[]{});

    /**
     * isLoggedIn gates the toggle and favorite entry points; onAuthFailed is called when a request
     * fails with code -2 or -101.
     */
    public interface LoginHost {
        boolean isLoggedIn();
        void onAuthFailed();
    }

    /**
     * Reached only through updateFavoriteState, updateAttentionState and notifyLikeState, each of
     * which skips a null listener.
     */
    public interface StateListener {
        void onFavoriteChanged(boolean isFavorite, long favoriteId, boolean succeeded);
        void onAttentionChanged(boolean isAttention, boolean succeeded);
        void onLikeStateChanged(int likeState);
    }

    private Context context;
    /**
     * Written by toggleFavorite and toggleLike before their checks. like, dislike, cancelLike and
     * cancelDislike read it when building the request, so those four send whatever id the last
     * toggle stored.
     */
    private long columnId;
    private LoginHost host;
    /**
     * Read by the isCancelled overrides; while it is true they report the call as not cancelled.
     */
    private boolean attached = true;
    /**
     * True from the moment a request is built until one of its callbacks runs. Entry points return
     * silently while it is set.
     */
    private boolean busy = false;
    private StateListener listener;

    public ColumnLikeController(Activity context, LoginHost host, StateListener listener) {
        this.context = context;
        this.host = host;
        this.listener = listener;
    }

    /**
     * A null info or a zero id shows a toast; a logged-out host or a busy controller returns
     * silently. The token is read once here and captured by the dialog listener, so a confirmed
     * removal uses the token from the tap.
     */
    public void toggleAttention(final ColumnViewInfo columnViewInfo, final long columnId, final boolean autoFollowFavorite, final boolean fromDetail) {
        if (columnViewInfo == null || columnId == 0) {
            ToastUtils.show(context, 2131693688);
            return;
        }
        if (!host.isLoggedIn() || busy) return;
        final String token = AccountManager.getInstance(context).getAccessToken();
        if(columnViewInfo.attention) {
            DialogHelper3.showConfirmDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClickTracker.onClick(dialog, which);
                    dialog.dismiss();
                    removeFromFavorite(token, columnId, fromDetail);
                }
            });
        } else {
            // Positional mapping: columnId fills both the column id and the favorite id, so the
            // success toast always takes the equal-id branch. autoFollowFavorite lands in the
            // fromDetail parameter and fromDetail lands in needFollow.
            addToFavorite(token, columnId, columnId, autoFollowFavorite, fromDetail);
        }
    }

    public void toggleFavorite(final ColumnViewInfo columnViewInfo, final long newColumnId) {
        // Stored before validation, so even a rejected call replaces the shared id.
        this.columnId = newColumnId;
        if (columnViewInfo == null || columnId == 0) {
            ToastUtils.show(context, 2131693688);
            return;
        }
        if (busy || !host.isLoggedIn()) return;

        if (columnViewInfo.favorite) {
            unfollow(columnId, columnViewInfo.attention);
        } else {
            // The analytics event is recorded as soon as the follow request is queued, not when it
            // succeeds.
            follow(this.columnId, columnViewInfo.attention);
            Analytics.track(8);
        }
    }

    public void toggleLike(final ColumnViewInfo columnViewInfo, final long newColumnId, final boolean needConfirm) {
        this.columnId = newColumnId;
        if (columnViewInfo == null ||
                columnId == 0) {
            ToastUtils.show(context, 2131693688);
            return;
        }
        if (busy || !host.isLoggedIn()) return;

        // Dispatch: liked with needConfirm sends dislike, and liked without it sends cancelLike.
        // Disliked with needConfirm sends like, and disliked without it sends cancelDislike.
        if (columnViewInfo.isLike()) {
            if (needConfirm) {
                dislike();
            } else {
                cancelLike();
            }
        } else if (columnViewInfo.isDislike()) {
            if (needConfirm) {
                like();
            } else {
                cancelDislike();
            }
        } else {
            // Neither liked nor disliked: needConfirm true sends like, false sends cancelLike.
            if (needConfirm) {
                like();
            } else {
                cancelLike();
            }
        }
    }

    /**
     * favorite is the current state. True asks for confirmation, then removes with an up-front
     * update. False adds with fromDetail and needFollow both true, so the listener is updated
     * before the reply and a toast follows success.
     */
    public void favorite(boolean favorite, final long newColumnId) {
        if (newColumnId == 0) {
            ToastUtils.show(context, 2131693688);
            return;
        }
        if (!host.isLoggedIn() || busy) return;

        final String token = AccountManager.getInstance(context).getAccessToken();
        if (favorite) {
            DialogHelper3.showConfirmDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClickTracker.onClick(dialog, which);
                    dialog.dismiss();
                    removeFromFavorite(token, newColumnId, true);
                }
            });
        } else {
            addToFavorite(token, newColumnId, newColumnId, true, true);
        }
    }

    /**
     * Works like favorite, but the caller supplies the favorite id and the flags. On removal,
     * triggerFollow decides whether the listener is updated before or after the reply.
     */
    public void favoriteTo(boolean favorite, final long newColumnId, long favoriteId, boolean fromDetail, final boolean triggerFollow) {
        if (newColumnId == 0) {
            ToastUtils.show(context, 2131693688);
            return;
        }
        if (!host.isLoggedIn() || busy) return;

        final String token = AccountManager.getInstance(context).getAccessToken();
        if (favorite) {
            DialogHelper3.showConfirmDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClickTracker.onClick(dialog, which);
                    dialog.dismiss();
                    removeFromFavorite(token, newColumnId, triggerFollow);
                }
            });
        } else {
            // When favoriteId differs from newColumnId, the success toast takes the second
            // resource. The request itself carries only newColumnId.
            addToFavorite(token, newColumnId, favoriteId, fromDetail, triggerFollow);
        }
    }

    /**
     * No up-front update here: the listener hears only after the reply. A null body clears busy
     * and returns without notifying.
     */
    private void follow(final long newColumnId, final boolean triggerFav) {
        final String token = AccountManager.getInstance(context).getAccessToken();
        busy = true;

        ServiceLocator.get(ColumnApiService.class).add(token, newColumnId).enqueue(new ApiCallback<GeneralResponse<Void>>() {

            @Override
            public void onResponse(ApiCall2<GeneralResponse<Void>> call, ApiResponse2<GeneralResponse<Void>> response) {
                busy = false;
                GeneralResponse<Void> body = response.body();
                if (body == null) return;
                // A non-zero code counts as failure and shows the server's message.
                if(body.code != 0) {
                    updateAttentionState(false, false);
                    ToastUtils.show(context, body.message);
                    return;
                }

                updateAttentionState(true, true);
                // Outside ColumnDetailActivity, success always shows a toast; inside it, only when
                // triggerFav is true. Example: on the detail screen with triggerFav false, the
                // listener is updated and nothing is shown.
                if (!(context instanceof ColumnDetailActivity)) {
                    ToastUtils.show(context, 2131690657);
                    return;
                }

                if (triggerFav)
                    ToastUtils.show(context, 2131690657);
            }

            @Override
            public void onFailure(ApiCall2<GeneralResponse<Void>> call, Throwable t) {
                busy = false;
                updateAttentionState(false, false);
                ToastUtils.show(context, 2131690656);
            }
        });
    }

    /**
     * needFollow chooses when the listener is told. True sends (true, id, true) before the request
     * and rolls back with (true, id, false) on error. False sends nothing up front, then (true,
     * id, true) on success or (false, id, true) on error. modify gets 1 here and 2 in
     * removeFromFavorite.
     */
    private void addToFavorite(final String token, final long newColumnId, final long newFavoriteId, final boolean fromDetail, final boolean needFollow) {

        busy = true;
        if (needFollow) {
            updateFavoriteState(true, newColumnId, true);
        }

        ServiceLocator.get(ColumnApiService.class).modify(token, newColumnId, 1, 39).enqueue(new ApiDataCallback<Void>() {

            @Override
            public void onSuccess(Void response) {
                busy = false;
                if (!needFollow) {
                    updateFavoriteState(true, newColumnId, true);
                }

                // Only fromDetail callers get a success toast.
                if (!fromDetail) return;

                int rd = newColumnId == newFavoriteId ? 2131690635 : 2131690634;
                ToastUtils.show(context, rd);
            }

            @Override
            public void onError(Throwable t) {
                busy = false;
                if (needFollow) {
                    updateFavoriteState(true, newColumnId, false);
                } else {
                    updateFavoriteState(false, newColumnId, true);
                }
                // Error order: auth codes go to the host and -665 opens login. Other API errors
                // show their message and anything else shows a fixed toast, these last two only
                // when fromDetail is set.
                if (isAuthError(t)) {
                    host.onAuthFailed();
                    return;
                }
                if (t instanceof BiliApiException) {
                    BiliApiException e = (BiliApiException)t;
                    if (e.mCode == -665) {
                        LoginNavigator.navigateToLogin(context, 1);
                        return;
                    }
                    if (fromDetail)
                        ToastUtils.show(context, e.getMessage());
                    return;
                }
                if (fromDetail)
                    ToastUtils.show(context, 2131690633);
            }

            @Override
            public boolean isCancelled() {
                if (!attached) return true;
                return false;
            }
        });
    }

    /**
     * Arguments are passed on in the same order, so onFavoriteChanged's first parameter receives
     * the value given here as succeeded and its last receives isFavorite.
     */
    private void updateFavoriteState(boolean succeeded, long newColumnId, boolean isFavorite) {
        if (listener != null)
            listener.onFavoriteChanged(succeeded, newColumnId, isFavorite);
    }

    /**
     * Codes -2 and -101 count as auth errors. Any other code, any other throwable type, or null
     * gives false.
     */
    public static boolean isAuthError(Throwable e) {
        if (e instanceof BiliApiException) {
            boolean isAuthError = ((BiliApiException)e).mCode == -2
                    || ((BiliApiException)e).mCode == -101;
            return isAuthError;
        }
        return false;
    }

    /**
     * favoriteId is the id sent to modify. With fromDetail true, the listener gets (true, id,
     * false) before the request and (true, id, true) on error. With fromDetail false, it waits for
     * the reply and gets (true, id, false) on success or (false, id, false) on error. Auth errors
     * go to the host and other errors show a fixed toast; there is no -665 branch here.
     */
    private void removeFromFavorite(final String token, final long favoriteId, final boolean fromDetail) {

        busy = true;
        if(fromDetail) {
            updateFavoriteState(true, favoriteId, false);
        }

        ServiceLocator.get(ColumnApiService.class).modify(token, favoriteId, 2, 39).enqueue(new ApiDataCallback<Void>() {

            @Override
            public void onSuccess(Void response) {
                busy = false;
                if(!fromDetail) {
                    updateFavoriteState(true, favoriteId, false);
                }
                ToastUtils.show(context, 2131690639);
            }

            @Override
            public void onError(Throwable t) {
                busy = false;
                if(fromDetail) {
                    updateFavoriteState(true, favoriteId, true );
                } else {
                    updateFavoriteState(false, favoriteId, false);
                }
                if (isAuthError(t)) {
                    host.onAuthFailed();
                } else {
                    ToastUtils.show(context, 2131690638);
                }
            }

            @Override
            public boolean isCancelled() {
                if(!attached) return true;
                return false;
            }
        });
    }

    /**
     * Forwarded in the same order, so onAttentionChanged's first parameter gets succeeded and its
     * second gets isAttention.
     */
    private void updateAttentionState(boolean succeeded, boolean isAttention) {
        if(listener != null)
            listener.onAttentionChanged(succeeded, isAttention);
    }

    /**
     * Public but makes no id, login or busy check of its own; toggleFavorite performs these before
     * calling it. Like follow, it notifies only after the reply, with the arguments the other way
     * round: success sends (false, true), and rejection or failure sends (true, false).
     */
    public void unfollow(final long newColumnId, final boolean fromDetail) {
        final String token = AccountManager.getInstance(context).getAccessToken();
        busy = true;

        ServiceLocator.get(ColumnApiService.class).remove(token, newColumnId).enqueue(new ApiCallback<GeneralResponse<Void>>() {
            @Override
            public void onResponse(ApiCall2<GeneralResponse<Void>> call, ApiResponse2<GeneralResponse<Void>> response) {
                busy = false;
                GeneralResponse<Void> body = response.body();
                if (body == null) return;
                if (body.code != 0) {
                    updateAttentionState(true, false);
                    ToastUtils.show(context, body.message);
                    return;
                }
                updateAttentionState(false, true);
                // Same toast rule as follow, with fromDetail in place of triggerFav.
                if (!(context instanceof ColumnDetailActivity)) {
                    ToastUtils.show(context, 2131690643);
                    return;
                }
                if (fromDetail)
                    ToastUtils.show(context, 2131690643);
            }

            @Override
            public void onFailure(ApiCall2<GeneralResponse<Void>> call, Throwable t) {
                busy = false;
                updateAttentionState(true, false);
                ToastUtils.show(context, 2131690642);
            }
        });
    }

    /**
     * Sends mode 4 with state 4 up front; a non-zero code or a failure sends state 3 back.
     */
    private void cancelDislike() {
        String token = AccountManager.getInstance(context).getAccessToken();
        busy = true;
        notifyLikeState(4);

        ServiceLocator.get(ColumnApiService.class).like(token, columnId, 4).enqueue(new ApiCallback<String>() {

            @Override
            public void onSuccess(String response) {
                busy = false;
                // A non-zero code shows the reply's message string when it is not empty. A zero
                // code ends with no toast.
                JSONObject json = JsonUtils.parse(response);
                int code = json.getIntValue("code");
                if (code != 0) {
                    notifyLikeState(3);
                    String errorMsg = json.getString(StringDecoder.decode(new byte[]{}));
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.show(context, errorMsg);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                busy = false;
                notifyLikeState(3);
                // Auth codes go to the host, and -665 opens login and returns. Other API errors
                // show their message, and other throwables show a fixed toast.
                if (isAuthError(t)) {
                    host.onAuthFailed();
                } else {
                    if (t instanceof BiliApiException) {
                        BiliApiException e = (BiliApiException) t;
                        if (e.mCode == -665) {
                            LoginNavigator.navigateToLogin(context, 1);
                            return;
                        } else {
                            ToastUtils.show(context, e.getMessage());
                        }
                    } else {
                        ToastUtils.show(context, 2131690676);
                    }
                }
            }

            @Override
            public boolean isCancelled() {
                if(!attached) return true;
                return false;
            }
        });
    }

    /**
     * Sends mode 3 with state 3 up front, rolled back to 4 on a non-zero code or a failure.
     */
    private void cancelLike() {
        String token = AccountManager.getInstance(context).getAccessToken();
        busy = true;
        notifyLikeState(3);

        ServiceLocator.get(ColumnApiService.class).like(token, columnId, 3).enqueue(new ApiCallback<String>() {

            @Override
            public void onSuccess(String response) {
                busy = false;
                JSONObject json = JsonUtils.parse(response);
                int code = json.getIntValue("code");
                if (code != 0) {
                    notifyLikeState(4);
                    String errorMsg = json.getString(StringDecoder.decode(new byte[]{}));
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.show(context, errorMsg);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                busy = false;
                notifyLikeState(4);
                if (isAuthError(t)) {
                    host.onAuthFailed();
                } else {
                    if (t instanceof BiliApiException) {
                        BiliApiException e = (BiliApiException) t;
                        if (e.mCode == -665) {
                            LoginNavigator.navigateToLogin(context, 1);
                            return;
                        } else {
                            ToastUtils.show(context, e.getMessage());
                        }
                    } else {
                        ToastUtils.show(context, 2131690676);
                    }
                }
            }

            @Override
            public boolean isCancelled() {
                if(!attached) return true;
                return false;
            }
        });
    }

    /**
     * Sends mode 2 with state 2 up front, rolled back to 1. Unlike the cancel methods, a zero code
     * shows a confirmation toast.
     */
    private void dislike() {
        String token = AccountManager.getInstance(context).getAccessToken();
        busy = true;
        notifyLikeState(2);

        ServiceLocator.get(ColumnApiService.class).like(token, columnId, 2).enqueue(new ApiCallback<String>() {

            @Override
            public void onSuccess(String response) {
                busy = false;
                JSONObject json = JsonUtils.parse(response);
                int code = json.getIntValue("code");
                if (code != 0) {
                    notifyLikeState(1);
                    String m = json.getString(StringDecoder.decode(new byte[]{}));
                    if (!TextUtils.isEmpty(m)) {
                        ToastUtils.show(context, m);
                    }
                    return;
                }
                ToastUtils.show(context, 2131690645);
            }

            @Override
            public void onError(Throwable t) {
                busy = false;
                notifyLikeState(1);
                if (isAuthError(t)) {
                    host.onAuthFailed();
                } else {
                    if (t instanceof BiliApiException) {
                        BiliApiException e = (BiliApiException) t;
                        if (e.mCode == -665) {
                            LoginNavigator.navigateToLogin(context, 1);
                            return;
                        } else {
                            ToastUtils.show(context, e.getMessage());
                        }
                    } else {
                        ToastUtils.show(context, 2131690644);
                    }
                }
            }

            @Override
            public boolean isCancelled() {
                if(!attached) return true;
                return false;
            }
        });
    }

    /**
     * Sends mode 1 with state 1 up front, rolled back to 2. A zero code shows a success toast.
     */
    private void like() {
        String token = AccountManager.getInstance(context).getAccessToken();
        busy = true;
        notifyLikeState(1);

        ServiceLocator.get(ColumnApiService.class).like(token, columnId, 1).enqueue(new ApiCallback<String>() {

            @Override
            public void onSuccess(String response) {
                busy = false;
                // The only like-family success handler that catches exceptions: a parse failure is
                // logged and the up-front state 1 stays.
                try {
                    JSONObject jo = JsonUtils.parse(response);
                    int code = jo.getIntValue("code");
                    if (code != 0) {
                        notifyLikeState(2);
                        String errorMsg = jo.getString(StringDecoder.decode(new byte[]{}));
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.show(context, errorMsg);
                        }
                        return;
                    }
                    ToastUtils.show(context, 2131690677);
                } catch (Exception e) {
                    BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                }
            }

            @Override
            public void onError(Throwable t) {
                busy = false;
                notifyLikeState(2);
                if (isAuthError(t)) {
                    host.onAuthFailed();
                } else {
                    if (t instanceof BiliApiException) {
                        BiliApiException e = (BiliApiException) t;
                        if (e.mCode == -665) {
                            LoginNavigator.navigateToLogin(context, 1);
                            return;
                        } else {
                            ToastUtils.show(context, e.getMessage());
                        }
                    } else {
                        ToastUtils.show(context, 2131690676);
                    }
                }
            }

            @Override
            public boolean isCancelled() {
                if(!attached) return true;
                return false;
            }
        });
    }

    /**
     * Each like-family method notifies the same number it sends to the server: like 1, dislike 2,
     * cancelLike 3, cancelDislike 4.
     */
    private void notifyLikeState(int likeState) {
        if(listener != null)
            listener.onLikeStateChanged(likeState);
    }
}
