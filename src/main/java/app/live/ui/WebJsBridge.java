/*
 * Exposes native features to H5 pages in a WebView and feeds activity lifecycle events back into
 * them. The page-facing @JavascriptInterface methods take a JSON string and act through the
 * JsBridge2 host's current session (activity, presenter, web view). They answer by calling a named
 * JS callback through invokeJs or evaluateJs, and most return early when there is no session. Two
 * flows share state with the lifecycle callbacks. The back-key handshake uses backHandler and
 * backPending: setBackHandler sets it, onBackPressed2 drives it, success or error settles it, and
 * onResume resets it. Login uses permissionTask: loginAndGoBack creates it, onActivityResult
 * completes it for code 17, and onDestroy cancels it.
 */
package app.live.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Callable;

import tv.danmaku.android.log.BLog;

public class WebJsBridge implements ActivityLifecycleListener {

    private static final String URL_GO_BACK_NAME = flr.a(new byte[]{});

    /**
     * Set by setListener. Every bridge method and lifecycle callback dereferences it, so
     * setListener must run before the page calls in or the activity forwards any event.
     */
    protected @NonNull
    JsBridge2 host;

    //用户在H5页面点击后退按钮执行此回调
    private String backHandler;

    //回调函数是否已经执行
    private boolean backPending;

    //登录请求
    private Task<Boolean>.TaskCompletionSource permissionTask;

    @Override
    public void setListener(@NonNull JsBridge2 host) {
        this.host = host;
    }


    //用于登录调转
    private void loginAndGoBack(final String url) {
        // Only one login request is tracked. An unfinished earlier one is cancelled so its
        // continuation never navigates, and the new source replaces it.
        if (permissionTask != null && !permissionTask.getTask().isCompleted()) {
            permissionTask.trySetCancelled();
        }
        permissionTask = Task.create();
        // Opens the login screen for a result with request code 17, which onActivityResult turns
        // into the completion of permissionTask.
        host.runIfAlive(new Runnable() {
            @Override
            public void run() {
                JsBridge2.Session session = host.getSession();
                if (session == null) {
                    return;
                }
                Router3.getInstance().from(session.getActivity()).forResult(17).open(flr.a(new byte[]{}));
            }
        });
        // Runs on the UI thread once the task finishes. A cancelled task or a false result skips
        // navigation, so only a RESULT_OK login with a non-empty URL loads that URL through the
        // presenter with the replace flag set.
        permissionTask.getTask().continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) throws Exception {
                if (url != null && Boolean.TRUE.equals(task.getResult())) {
                    final JsBridge2.Session session = host.getSession();
                    if (session != null && !TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        if (uri != null) {
                            session.getPresenter().handleUri(uri, true);
                        }
                    }
                }
                return null;
            }
        }, ExecutorProvider.uiThread());
    }

    @CallSuper
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lifecycle callbacks must arrive on the main thread; any other thread gets an
        // IllegalStateException.
        if (!MainHandler.isMainThread(0)) {
            throw new IllegalStateException();
        }
        // 17：登录返回；18：扫码返回
        switch (requestCode) {
            case 17:
                // Completes the pending login with true only for RESULT_OK. The field is cleared
                // even when no task was waiting, so a later result with code 17 finds nothing to
                // complete.
                if (permissionTask != null) {
                    permissionTask.trySetResult(resultCode == Activity.RESULT_OK);
                }
                permissionTask = null;
                return true;
            case 18:
                // Result of the scanner started by openQRScan: the returned data URI goes to
                // openUri with replace set. A cancelled scan or missing data does nothing, yet the
                // code is still reported as handled.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    openUri(data.getData(), true);
                }
                return true;
            // Returning false leaves request codes other than 17 and 18 to other handlers.
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        if (!MainHandler.isMainThread(0)) throw new IllegalStateException();
        // After each resume the page must register its back handler again; until it does, the back
        // key is not intercepted.
        backHandler = null;
        backPending = false;
    }

    @CallSuper
    @Override
    public void onDestroy() {
        if (!MainHandler.isMainThread(0)) throw new IllegalStateException();
        // Cancelling here makes the login continuation skip navigation once the activity is gone.
        if (permissionTask != null) {
            permissionTask.trySetCancelled();
            permissionTask = null;
        }
    }

    @CallSuper
    @Override
    public boolean onBackPressed2() {
        if (!MainHandler.isMainThread(0)) throw new IllegalStateException();
        JsBridge2.Session session = host.getSession();
        // Consumes the back press only when a handler is registered and no earlier call is still
        // waiting. For example, the first press invokes the handler and returns true, and a second
        // press before success or error arrives returns false.
        if (session == null || TextUtils.isEmpty(backHandler)) {
            return false;
        }
        if (backPending) {
            return false;
        }
        backPending = true;
        // The page replies through success or error with the matching callback name; only error
        // goes on to perform the native back.
        JsBridge2.invokeJs(session.getWebView(), backHandler, new JSONObject());
        return true;
    }

    @JavascriptInterface
    public void alert(String arg) {
        JsBridge2.Session session = host.getSession();
        if (session == null) {
            return;
        }
        try {
            // Reads title, message, button text and an optional callback name from the JSON object
            // under fixed keys.
            JSONObject json = JsonUtils.parseObject(arg);
            String title = json.getString(flr.a(new byte[]{}));
            String content = json.getString(flr.a(new byte[]{}));
            String buttonText = json.getString(flr.a(new byte[]{}));
            AlertDialogBuilder builder = new AlertDialogBuilder(session.getActivity()).setTitle(title).setMessage(content);
            final String callbackId = json.getString(flr.a(new byte[]{}));
            // Without a callback name the button only dismisses the dialog. With one, a click
            // calls that JS function with an empty object, provided the session still exists.
            DialogInterface.OnClickListener listener = callbackId == null ? null : new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    ClickTracker.onClick(dialog, which);
                    JsBridge2.Session session = host.getSession();
                    if (session == null) {
                        return;
                    }
                    JsBridge2.invokeJs(session.getWebView(), callbackId, new JSONObject());
                }
            };
            builder.setPositiveButton(buttonText, listener);
            builder.create().show();
        } catch (Exception e) {
            ErrorReporter.report(e);
            ToastUtils.show(session.getActivity(), flr.a(new byte[]{}) + arg + ")");
        }
    }

    @JavascriptInterface
    public void closeBrowser() {
        JsBridge2.Session session = host.getSession();
        if (session == null) {
            return;
        }
        // Ends the browser through the presenter; no reply is sent to the page.
        session.getPresenter().finish();
    }

    @JavascriptInterface
    public void confirm(String arg) {
        JsBridge2.Session session = host.getSession();
        if (session == null) {
            return;
        }
        try {
            JSONObject json = JsonUtils.parseObject(arg);
            String title = json.getString(flr.a(new byte[]{}));
            String content = json.getString(flr.a(new byte[]{}));
            String okText = json.getString(flr.a(new byte[]{}));
            String cancelText = json.getString(flr.a(new byte[]{}));
            AlertDialogBuilder builder = new AlertDialogBuilder(session.getActivity()).setTitle(title).setMessage(content);
            final String callbackId = json.getString(flr.a(new byte[]{}));
            // One listener serves both buttons. The positive button reports true, and the negative
            // or any other button reports false, under a fixed key in the result object.
            DialogInterface.OnClickListener listener = callbackId == null ? null : new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    ClickTracker.onClick(dialog, which);
                    JSONObject returnValue = new JSONObject();
                    boolean ret = false;
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            ret = true;
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                        default:
                            break;
                    }
                    JsBridge2.Session session = host.getSession();
                    if (session == null) {
                        return;
                    }
                    returnValue.put("", ret);
                    JsBridge2.invokeJs(session.getWebView(), callbackId, returnValue);
                }
            };
            // A button is added only when its label is non-empty, so a page can show a
            // single-button confirm by leaving one label out.
            if (!TextUtils.isEmpty(okText)) {
                builder.setPositiveButton(okText, listener);
            }
            if (!TextUtils.isEmpty(cancelText)) {
                builder.setNegativeButton(cancelText, listener);
            }
            builder.create().show();
        } catch (Exception e) {
            ErrorReporter.report(e);
            ToastUtils.show(session.getActivity(), flr.a(new byte[]{}) + arg + ")");
        }
    }

    @JavascriptInterface
    public void error(String callback) {
        // Acts only on the back handler's reply and only while a back press is pending. It clears
        // the handshake state and runs the activity's own back handling, so a failing page handler
        // does not block leaving the page.
        if (flr.a(new byte[]{}).equals(callback) && backPending) {
            host.runIfAlive(new Runnable() {
                @Override
                public void run() {
                    backPending = false;
                    backHandler = null;
                    JsBridge2.Session session = host.getSession();
                    if (session == null) {
                        return;
                    }
                    session.getActivity().onBackPressed();
                }
            });
        }
    }

    @JavascriptInterface
    public void getLocation(String arg) {
        final JsBridge2.Session session = host.getSession();
        // An empty argument or a missing callback name is ignored silently, since there is nowhere
        // to send a location.
        if (session == null || TextUtils.isEmpty(arg)) {
            return;
        }
        final JSONObject json = JsonUtils.parseObject(arg);
        final String callbackId = json.getString(flr.a(new byte[]{}));
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }

        // Requests the permission with request code 153. The continuation runs whether or not the
        // request succeeded, and it passes task.isCancelled() to fetchJson.
        PermissionUtils.requestPermissionsForActivity(session.getActivity(), new String[]{flr.a(new byte[]{})}, 153,
                R.string.request_permission_tip_coarse_location).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                JsBridge2.Session session = host.getSession();
                if (session == null) {
                    return null;
                }
                // getIntValue yields 0 when "type" is absent.
                final int type = json.getIntValue("type");
                ShareLauncher.fetchJson(session.getActivity().getApplicationContext(), new BundleCallback.Listener<JSONObject>() {
                    @Override
                    public void onResult(final JSONObject json) {
                        JsBridge2.Session session = host.getSession();
                        if (session == null) {
                            return;
                        }
                        JsBridge2.invokeJs(session.getWebView(), callbackId, json);
                    }
                }, type, task.isCancelled());
                return null;
            }
        }, ExecutorProvider.uiThread());
    }


    @JavascriptInterface
    public int getNetStatus() {
        // Remaps the monitor's codes for the page: 1 becomes 2, 2 becomes 1, and every other value
        // becomes 0. For example, a type of 3 is returned as 0.
        int ret = NetworkMonitor.getInstance().getNetworkType();
        if (ret == 1) {
            ret = 2;
        } else if (ret == 2) {
            ret = 1;
        } else {
            ret = 0;
        }
        return ret;
    }

    @JavascriptInterface
    public void getUserInfo(String arg) {
        JsBridge2.Session session = host.getSession();
        if (session == null) {
            return;
        }
        try {
            JSONObject args = JsonUtils.parseObject(arg);
            String callbackId = args.getString(flr.a(new byte[]{}));
            // A missing callback name is turned into an exception so it takes the same
            // report-and-toast path as a parse error.
            if (callbackId == null) {
                throw new IllegalArgumentException(flr.a(new byte[]{}));
            }
            JSONObject result = new JSONObject();
            AccountManager accountManager = AccountManager.getInstance(session.getActivity().getApplicationContext());
            UserInfo userInfo = accountManager == null ? null : accountManager.getUserInfo();
            // With no logged-in user, the reply carries code "-1" and a message. Otherwise it
            // carries mid, face and name, with no code field.
            if (userInfo == null) {
                result.put("code", "-1");
                result.put(flr.a(new byte[]{}), flr.a(new byte[]{}));
            } else {
                result.put("mid", userInfo.mid);
                result.put("face", userInfo.face);
                result.put(flr.a(new byte[]{}), userInfo.name);
            }
            JsBridge2.invokeJs(session.getWebView(), callbackId, result);
        } catch (Exception e) {
            ErrorReporter.report(e);
            ToastUtils.show(session.getActivity(), flr.a(new byte[]{}) + arg + ")");
        }
    }

    @JavascriptInterface
    public void jumpToScheme(String arg) {
        JsBridge2.Session session = host.getSession();
        if (session == null) {
            return;
        }
        try {
            JSONObject args = JsonUtils.parseObject(arg);
            final Uri uri = Uri.parse(args.getString("url"));
            String scheme = uri.getScheme();
            // For the first scheme, the URI is opened externally and this activity finishes. http
            // and the second scheme load inside the page with replace set. Any other scheme is
            // ignored without error.
            if (flr.a(new byte[]{}).equals(scheme)) {
                ShareLauncher.openUri(session.getActivity(), uri);
                session.getActivity().finish();
            } else if ("http".equals(scheme) || flr.a(new byte[]{}).equals(scheme)) {
                host.runIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        JsBridge2.Session session = host.getSession();
                        if (session == null) {
                            return;
                        }
                        session.getPresenter().handleUri(uri, true);
                    }
                });
            }
            // The callback name is only checked and logged; no result is sent to the page.
            String callback = args.getString(flr.a(new byte[]{}));
            if (callback == null) {
                return;
            }
            BLog.w(flr.a(new byte[]{}), flr.a(new byte[]{}));
        } catch (Exception e) {
            BLog.w(flr.a(new byte[]{}), e);
            ToastUtils.show(session.getActivity(), flr.a(new byte[]{}) + arg + ")");
        }
    }

    @JavascriptInterface
    public void loginWithGoBackUrl(String arg) {
        JsBridge2.Session session = host.getSession();
        if (session == null) {
            return;
        }
        Activity activity = session.getActivity();

        try {
            final JSONObject args = JsonUtils.parseObject(arg);
            // Starts the login flow, then replies code 0 at once, before the login finishes. The
            // page navigates later, through loginAndGoBack's continuation, only if login succeeds.
            loginAndGoBack(args.getString("url"));
            final String callback = args.getString(flr.a(new byte[]{}));
            if (callback == null) {
                return;
            }
            final JSONObject result = new JSONObject();
            result.put("code", 0);
            host.runIfAlive(new Runnable() {
                @Override
                public void run() {
                    JsBridge2.Session session = host.getSession();
                    if (session == null) {
                        return;
                    }
                    JsBridge2.evaluateJs(session.getWebView(), flr.a(new byte[]{}), callback, result);
                }
            });
        } catch (Exception e) {
            BLog.w(flr.a(new byte[]{}), e);
            ToastUtils.show(activity, flr.a(new byte[]{}) + arg + ")");
        }
    }

    @JavascriptInterface
    public void openQRScan(String arg) {
        JsBridge2.Session session = host.getSession();
        if (session == null) {
            return;
        }
        JSONObject result = new JSONObject();
        // Stays null if parsing fails, so a malformed argument gets no reply. If parsing works but
        // launching the scanner throws, the page receives code -1.
        String callback = null;
        try {
            JSONObject args = JsonUtils.parseObject(arg);
            callback = args.getString(flr.a(new byte[]{}));
            // Request code 18 ties this launch to the scan branch of onActivityResult, which opens
            // the scanned URI.
            ShareLauncher.launchPage(session.getActivity(), 18);
            result.put("code", 0);
        } catch (Exception e) {
            result.put("code", -1);
        }
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        JsBridge2.invokeJs(session.getWebView(), callback, result);
    }

    @JavascriptInterface
    public void openScheme(String arg) {
        JsBridge2.Session session = host.getSession();
        if (session == null) {
            return;
        }
        try {
            JSONObject args = JsonUtils.parseObject(arg);
            String pure = args.getString("url");
            Uri uri = Uri.parse(pure);
            // code becomes -1 only when no branch handles the URI, including http or the second
            // scheme on a host that isAllowedHost rejects. For example, a disallowed http link
            // yields code -1 plus a message that ends with the URL.
            int code = 0;
            String scheme = uri.getScheme();
            if (flr.a(new byte[]{}).equals(scheme)) {
                // A URI whose host matches the fixed login host starts the login flow with its
                // go-back query parameter. Other URIs try openIfMatches first, then either step
                // back (when shouldOverrideUri says so) or open externally.
                if (flr.a(new byte[]{}).equals(uri.getHost())) {
                    loginAndGoBack(uri.getQueryParameter(flr.a(new byte[]{})));
                } else {
                    if (!ShareLauncher.openIfMatches(session.getActivity(), pure)) {
                        if (shouldOverrideUri(uri)) {
                            session.getPresenter().back();
                        } else {
                            ShareLauncher.openUri(session.getActivity(), uri);
                        }
                    }
                }
            } else if (("http".equals(scheme) || flr.a(new byte[]{}).equals(scheme)) && JsBridge2.isAllowedHost(Uri.parse(pure))) {
                ShareLauncher.openUri(session.getActivity(), uri);
            } else {
                code = -1;
            }
            String callback = args.getString(flr.a(new byte[]{}));
            if (callback == null) {
                return;
            }
            final String callbackId = callback;
            final JSONObject result = new JSONObject();
            result.put("code", code);
            if (code != 0) {
                result.put(flr.a(new byte[]{}), flr.a(new byte[]{}) + pure);
            }
            host.runIfAlive(new Runnable() {
                @Override
                public void run() {
                    JsBridge2.Session session = host.getSession();
                    if (session == null) {
                        return;
                    }
                    JsBridge2.evaluateJs(session.getWebView(), flr.a(new byte[]{}), callbackId, result);
                }
            });
        } catch (Exception e) {
            BLog.w(flr.a(new byte[]{}), e);
            ToastUtils.show(session.getActivity(), flr.a(new byte[]{}) + arg + ")");
        }
    }

    @JavascriptInterface
    public void setBackHandler(String arg) {
        JsBridge2.Session session = host.getSession();
        if (session == null) {
            return;
        }
        try {
            JSONObject args = JsonUtils.parseObject(arg);
            // A non-null name replaces the previous handler. A missing name or a parse failure
            // shows a toast and falls through to clear the handler, so back presses stop being
            // intercepted.
            String handler = args.getString(flr.a(new byte[]{}));
            if (handler != null) {
                backHandler = handler;
                return;
            }
            ToastUtils.show(session.getActivity(), flr.a(new byte[]{}));
        } catch (Exception e) {
            BLog.w(flr.a(new byte[]{}), e);
            ToastUtils.show(session.getActivity(), flr.a(new byte[]{}) + arg + ")");
        }
        backHandler = null;
    }

    @JavascriptInterface
    public void setShareContent(String arg) {
        JsBridge2.Session session = host.getSession();
        if (session == null) {
            return;
        }
        try {
            // Only JSONException is caught here; any other exception propagates out of the bridge
            // call.
            ShareInfo meta = JsonUtils.parseObject(arg, ShareInfo.class);
            session.getPresenter().setShareInfo(meta);
        } catch (JSONException e) {
            ToastUtils.show(session.getActivity(), flr.a(new byte[]{}));
        }
    }

    @JavascriptInterface
    public void setTitle(String arg) {
        JsBridge2.Session session = host.getSession();
        if (session == null) {
            return;
        }
        // The raw argument becomes the title without any JSON parsing.
        session.getPresenter().setTitle(arg);
    }

    @JavascriptInterface
    public void showShareWindow(String arg) {
        JsBridge2.Session session = host.getSession();
        if (session == null) {
            return;
        }
        try {
            ShareInfo meta = JsonUtils.parseObject(arg, ShareInfo.class);
            session.getPresenter().setShareInfo(meta);
            // Unlike setShareContent, this also opens the share UI right after storing the info.
            session.getPresenter().share();
        } catch (JSONException e) {
            ToastUtils.show(session.getActivity(), flr.a(new byte[]{}));
        }
    }

    @JavascriptInterface
    public void showToast(String arg) {
        JsBridge2.Session session = host.getSession();
        if (session == null || TextUtils.isEmpty(arg)) {
            return;
        }

        String text = null;
        try {
            JSONObject args = JsonUtils.parseObject(arg);
            text = args.getString(flr.a(new byte[]{}));
        } catch (Exception e) {
            ErrorReporter.report(e);
            ToastUtils.show(session.getActivity().getApplicationContext(), flr.a(new byte[]{}) + arg + ")");
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }

        final String toastText = text;
        // The toast is shown through runIfAlive, and only if a session still exists at that point.
        host.runIfAlive(new Runnable() {
            @Override
            public void run() {
                JsBridge2.Session session = host.getSession();
                if (session == null) {
                    return;
                }
                ToastUtils.show(session.getActivity(), toastText);
            }
        });
    }

    @JavascriptInterface
    public void success(String callback) {
        // Clears the pending flag only for the back handler's reply. The handler stays registered,
        // so the next back press invokes it again.
        if (flr.a(new byte[]{}).equals(callback)) {
            backPending = false;
        }
    }


    @JavascriptInterface
    public void updateUserInfo() {
        JsBridge2.Session session = host.getSession();
        if (session == null) {
            return;
        }
        // The refresh runs in a background task, which fetches the session again because the page
        // may be gone by then.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                JsBridge2.Session session = host.getSession();
                if (session != null) {
                    AccountManager accountManager = AccountManager.getInstance(session.getActivity().getApplicationContext());
                    if (accountManager != null) {
                        accountManager.refresh();
                    }
                }
                return null;
            }
        });
    }

    /**
     * Called from the scan branch of onActivityResult. The first scheme opens externally. http and
     * the second scheme start the activity that buildUriIntent returns, or load in the page with
     * the given replace flag when it returns null. Other schemes are dropped.
     */
    protected void openUri(final Uri uri, final boolean replace) {
        final JsBridge2.Session session = host.getSession();
        if (session == null) {
            return;
        }
        String scheme = uri.getScheme();
        if (flr.a(new byte[]{}).equals(scheme)) {
            ShareLauncher.openUri(session.getActivity(), uri);
        } else if ("http".equals(scheme) || flr.a(new byte[]{}).equals(scheme)) {
            Intent intent = ShareLauncher.buildUriIntent(session.getActivity(), uri, false);
            if (intent != null) {
                session.getActivity().startActivity(intent);
            } else {
                host.runIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        JsBridge2.Session session = host.getSession();
                        if (session == null) {
                            return;
                        }
                        session.getPresenter().handleUri(uri, replace);
                    }
                });
            }
        }
    }

    /**
     * Hook for subclasses, used only by openScheme: returning true makes the presenter go back
     * instead of opening the URI externally. The default returns false.
     */
    protected boolean shouldOverrideUri(Uri uri) {
        return false;
    }
}
