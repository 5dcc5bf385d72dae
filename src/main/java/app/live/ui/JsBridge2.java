/*
 * Connects a WebView page to its hosting activity. The Builder registers JavaScript interfaces
 * and, only for a URI whose host passes isAllowedHost, links a lifecycle listener with the bridge;
 * it also supplies a share presenter. The activity forwards start, back, activity-result and
 * destroy callbacks, and all but destroy do nothing once the bridge is detached, meaning the
 * WebView or activity is gone or the activity is finishing. Events reach the page as a script call
 * built by evaluateJs. destroy nulls the WebView and activity, so every later call sees the bridge
 * as detached.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tv.danmaku.android.log.BLog;

public class JsBridge2
{
  private static final String encodedTag = StringDecoder.decode(new byte[]{});
  private BaseActivity3 activity;
  private WebView webView;

  private SharePresenter presenter;

  private ActivityLifecycleListener listener;

  private JsBridge2(BaseActivity3 activity, WebView webView)
  {
    this.activity = activity;
    this.webView = webView;
  }

  /**
   * Third-party cookie control exists only from API 21; older versions are left unchanged.
   */
  public static void enableThirdPartyCookies(WebView webView)
  {
    if (Build.VERSION.SDK_INT < 21)
      return;
    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
  }

  /**
   * Builds a call of the form prefix(arg1,arg2) inside fixed script text: a JSONObject goes in as
   * a JSON literal, anything else as a single-quoted string. For example, prefix cb with 'x' and
   * {"a":1} yields cb('x',{"a":1}). WebView calls here belong on the UI thread.
   */
  @UiThread
  public static void evaluateJs(WebView webView, String prefix, Object... args)
  {
    StringBuilder script = new StringBuilder();
    script.append(StringDecoder.decode(new byte[]{})).append("").append(prefix).append('(');
    for (Object arg : args)
    {
      if ((arg instanceof JSONObject))
        script.append(((JSONObject)arg).toJSONString());
      else
        // escape backslashes and quotes so the argument stays inside the quoted literal
        script.append('\'').append(arg.toString().replace("\\", "\\\\").replace("'", "\\'")).append('\'');
      script.append(',');
    }
    // Removes the comma left after the last argument, turning cb('x',{"a":1}, into cb('x',{"a":1}.
    script.deleteCharAt(-1 + script.length());
    script.append("").append(StringDecoder.decode(new byte[]{})).append(prefix).append("")
        .append(StringDecoder.decode(new byte[]{}))
        .append(StringDecoder.decode(new byte[]{}))
        .append(StringDecoder.decode(new byte[]{})).append(prefix).append("");
    String str = script.toString();
    // evaluateJavascript exists from API 19; if it throws, control falls through to loadUrl, which
    // is the only path on older versions.
    if (Build.VERSION.SDK_INT >= 19)
      try
      {
        webView.evaluateJavascript(str, null);
        return;
      }
      catch (Exception localException)
      {
        BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), localException);
      }
    // A NullPointerException from loadUrl is logged rather than passed to the caller.
    try
    {
      webView.loadUrl(str);
      return;
    }
    catch (NullPointerException localNullPointerException)
    {
      BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), localNullPointerException);
    }
  }

  /**
   * A null WebView is logged and ignored; otherwise the call is posted through MainHandler instead
   * of running in place, because evaluateJs is marked for the UI thread. The prefix is fixed.
   */
  public static void invokeJs(final WebView webView, final Object... args)
  {
    if (webView == null)
    {
      BLog.w(StringDecoder.decode(new byte[]{}));
      return;
    }
    MainHandler.post(0, new Runnable() {
      @Override
      public void run() {
        JsBridge2.evaluateJs(webView, StringDecoder.decode(new byte[]{}), args);
      }
    });
  }

  /**
   * Accepts only a URI with a non-empty host that contains a match of
   * DefaultUserAgent.hostPattern; find() accepts a match anywhere in the host, not only the whole
   * host.
   */
  public static boolean isAllowedHost(Uri uri)
  {
    String str = uri.getHost();
    if (TextUtils.isEmpty(str))
      return false;
    return DefaultUserAgent.hostPattern.matcher(str).find();
  }

  public JsBridge2 setListener(ActivityLifecycleListener listener)
  {
    this.listener = listener;
    return this;
  }

  public JsBridge2 setPresenter(SharePresenter sharePresenter)
  {
    this.presenter = sharePresenter;
    return this;
  }

  /**
   * Forwards to the listener's onResume; skipped when detached or when build() attached no
   * listener.
   */
  public void onStart()
  {
    if ((isDetached()) || (this.listener == null))
      return;
    this.listener.onResume();
  }

  /**
   * Runs on the activity's UI thread only while attached; a detached bridge drops the runnable.
   */
  public void runIfAlive(@NonNull Runnable runnable)
  {
    if (isDetached())
      return;
    this.activity.runOnUiThread(runnable);
  }

  public void dispatch(String event)
  {
    if (!isDetached())
      invokeJs(this.webView, event);
  }

  /**
   * True only when attached, a listener exists and it handled the result; otherwise the activity
   * should handle the result itself.
   */
  public boolean onActivityResult(int requestCode, int resultCode, Intent data)
  {
    return (!isDetached()) && (this.listener != null) && (this.listener.onActivityResult(requestCode, resultCode, data));
  }

  /**
   * The listener and presenter are released first, then the WebView is unhooked and destroyed.
   * Nulling webView and activity makes isDetached true for any later call. A presenter must be
   * set, which build() guarantees.
   */
  public void destroy()
  {
    if (this.listener != null)
      this.listener.onDestroy();
    this.presenter.release();
    if (this.webView != null)
    {
      // The WebView leaves its parent before destroy() so the view hierarchy no longer holds it.
      ViewParent parent = this.webView.getParent();
      if (parent != null)
        ((ViewGroup)parent).removeView(this.webView);
      this.webView.removeAllViews();
      this.webView.destroy();
      this.webView = null;
    }
    this.activity = null;
  }

  /**
   * True means the page's listener consumed the back press.
   */
  public boolean handleBack()
  {
    return (!isDetached()) && (this.listener != null) && (this.listener.onBackPressed2());
  }

  public boolean isDetached()
  {
    return (this.webView == null) || (this.activity == null) || (this.activity.isFinishing());
  }

  /**
   * Each call returns a new snapshot of activity, WebView and presenter, or null once detached.
   */
  @Nullable
  public Session getSession()
  {
    if (isDetached())
      return null;
    return new Session(this.activity, this.webView, this.presenter);
  }

  public static class Builder
  {
    private BaseActivity3 activity;
    private WebView webView;
    private ActivityLifecycleListener listener;
    private SharePresenter presenter;
    /**
     * Starts as the immutable empty list; ensureList swaps in an ArrayList before the first add,
     * since adding to Collections.emptyList() throws.
     */
    private List<Pair2<Object, String>> javascriptInterfaces = Collections.emptyList();
    private Uri uri;

    public Builder(@NonNull BaseActivity3 activity, @NonNull WebView webView)
    {
      this.activity = activity;
      this.webView = webView;
    }

    private void ensureList()
    {
      if (this.javascriptInterfaces.isEmpty())
        this.javascriptInterfaces = new ArrayList();
    }

    public Builder setUri(@NonNull Uri uri)
    {
      this.uri = uri;
      return this;
    }

    public Builder setListener(@NonNull ActivityLifecycleListener listener)
    {
      this.listener = listener;
      return this;
    }

    public Builder setPresenter(@NonNull SharePresenter sharePresenter)
    {
      this.presenter = sharePresenter;
      return this;
    }

    public Builder addJavascriptInterface(Object object, String name)
    {
      ensureList();
      this.javascriptInterfaces.add(new Pair2(object, name));
      return this;
    }

    /**
     * Registers each collected interface. Only for an allowed-host URI does it link listener and
     * bridge both ways, creating a WebJsBridge if none was given, and expose the listener to the
     * page under a fixed name after removing any object already there. Without such a URI no
     * listener is attached, so lifecycle callbacks on the bridge do nothing. A SharePresenter for
     * the activity is created when none was supplied.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public JsBridge2 build()
    {
      JsBridge2 bridge = new JsBridge2(this.activity, this.webView);
      Iterator iterator = this.javascriptInterfaces.iterator();
      while (iterator.hasNext())
      {
        Pair2 pair = (Pair2)iterator.next();
        this.webView.addJavascriptInterface(pair.first, (String)pair.second);
      }
      if ((this.uri != null) && (JsBridge2.isAllowedHost(this.uri)))
      {
        if (this.listener == null)
          this.listener = new WebJsBridge();
        this.listener.setListener(bridge);
        bridge.setListener(this.listener);
        this.webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}));
        this.webView.addJavascriptInterface(this.listener, StringDecoder.decode(new byte[]{}));
      }
      if (this.presenter == null)
        this.presenter = new SharePresenter(this.activity);
      bridge.setPresenter(this.presenter);
      return bridge;
    }
  }

  /**
   * Read-only holder of the three objects a handler needs; getSession builds one only while the
   * bridge is attached.
   */
  public static class Session
  {
    private final BaseActivity3 activity;
    private final WebView webView;
    private final SharePresenter presenter;

    public Session(BaseActivity3 activity, WebView webView, SharePresenter sharePresenter)
    {
      this.activity = activity;
      this.webView = webView;
      this.presenter = sharePresenter;
    }

    @NonNull
    public BaseActivity3 getActivity()
    {
      return this.activity;
    }

    @NonNull
    public WebView getWebView()
    {
      return this.webView;
    }

    @NonNull
    public SharePresenter getPresenter() {
      return this.presenter;
    }
  }
}
