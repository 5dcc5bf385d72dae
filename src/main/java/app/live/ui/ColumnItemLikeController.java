/*
 * Sends a like or cancel-like request for one column item and tells a LikeListener about the
 * change at once, before the reply arrives. If the server rejects the request or the call fails,
 * it tells the listener again to undo the change. toggleLike picks the request from the column's
 * current isMyLike flag, after checking for a null column and a logged-in LoginHost. Auth errors
 * go back to the LoginHost, and API code -665 opens the login screen.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.api.BiliApiException;
import com.bilibili.column.api.Column;
import com.bilibili.column.api.service.ColumnApiService;

public class ColumnItemLikeController {
    /**
     * Application context from AppContextHolder, not the LoginHost that the constructor receives
     * under the name context. Used for toasts, account lookup and login navigation.
     */
    private Context context;
    public Fragment fragment;
    private LoginHost loginHost;
    private LikeListener listener;

    public interface LoginHost {
        boolean isLoggedIn();
        void onAuthFailed();
    }

    public interface LikeListener {
        void onLikeChanged(boolean isLike, Column column, boolean substep);
    }

    public ColumnItemLikeController(LoginHost context, Fragment fragment, LikeListener listener) {
        this.loginHost = context;
        this.listener = listener;
        this.fragment = fragment;
        this.context = AppContextHolder.getApplication();
    }

    /**
     * columnId is what goes to the server; column is only read for its like flag and passed
     * through to the listener. A null column shows a toast, and a logged-out host makes the call
     * return silently.
     */
    public void toggleLike(final Column column, final long columnId) {
        if (column == null) {
            ToastUtils.show(context, 2131693688);
            return;
        }
        if (!loginHost.isLoggedIn()) {
            return;
        }
        if (column.isMyLike()) {
            cancelLikeColumn(column, columnId);
        } else
            likeColumn(column, columnId);
    }

    public boolean checkLogin() {
        return loginHost.isLoggedIn();
    }

    /**
     * The third argument is true for the notice sent before a request and false for the rollback
     * sent after a rejection or failure.
     */
    private void notifyLikeChanged(boolean isLike, Column column, boolean failed) {
        if (listener != null)
            this.listener.onLikeChanged(isLike, column, failed);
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
     * Sends mode 3. The listener first sees isLike false, and sees true again if the reply carries
     * a non-zero code or the call fails.
     */
    private void cancelLikeColumn(final Column column, final long columnId) {
        String accessToken = AccountManager.getInstance(context).getAccessToken();
        ColumnItemLikeController.this.notifyLikeChanged(false, column, true);
        ServiceLocator.get(ColumnApiService.class).like(accessToken, columnId, 3).enqueue(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = JsonUtils.parse(response);
                int code = json.getIntValue("code");
                if (code != 0) {
                    ColumnItemLikeController.this.notifyLikeChanged(true, column, false);
                    String errMsg = json.getString(StringDecoder.decode(new byte[]{}));

                    if (!TextUtils.isEmpty(errMsg)) {
                    }
                }

            }

            @Override
            public void onError(Throwable t) {
                ColumnItemLikeController.this.notifyLikeChanged(true, column, false);
                // Auth errors are handed to the LoginHost. Otherwise only API code -665 acts, by
                // opening login, and any other failure ends after the rollback.
                if (isAuthError(t)) {
                    loginHost.onAuthFailed();
                } else {
                    if (t instanceof BiliApiException) {
                        BiliApiException e = (BiliApiException) t;
                        if (e.mCode == -665) {
                            LoginNavigator.navigateToLogin(context, 1);
                        }
                    }

                }
            }
        });
    }

    /**
     * Sends mode 1, mirroring cancelLikeColumn: isLike true up front, rolled back to false on
     * rejection or failure. The token is read before refresh() is called on the same
     * AccountManager, so this request carries the token held before the refresh.
     */
    private void likeColumn(final Column column, final long columnId) {
        String accessToken = AccountManager.getInstance(AppContextHolder.getApplication()).getAccessToken();
        AccountManager.getInstance(AppContextHolder.getApplication()).refresh();
        ColumnItemLikeController.this.notifyLikeChanged(true, column, true);
        ServiceLocator.get(ColumnApiService.class).like(accessToken, columnId, 1).enqueue(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Any exception while parsing or reading the reply is caught and dropped, which
                // leaves the up-front like state in place.
                try {
                    JSONObject json = JsonUtils.parse(response);
                    int code = json.getIntValue("code");
                    if (code != 0) {
                        ColumnItemLikeController.this.notifyLikeChanged(false, column, false);
                        String errMsg = json.getString(StringDecoder.decode(new byte[]{}));
                        if (!TextUtils.isEmpty(errMsg)) {
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable t) {
                ColumnItemLikeController.this.notifyLikeChanged(false, column, false);
                if (isAuthError(t)) {
                    loginHost.onAuthFailed();
                } else {
                    if (t instanceof BiliApiException) {
                        BiliApiException e = (BiliApiException) t;
                        if (e.mCode == -665) {
                            LoginNavigator.navigateToLogin(context, 1);
                        }
                    }
                }
            }
        });
    }
}
