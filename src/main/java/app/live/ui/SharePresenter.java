/*
 * Owns a ShareManager and ShareHandler2 for one activity and gives the web bridge a few activity
 * actions. share() copies the current ShareInfo into the handler, then shows the platform selector
 * on the main thread. sendEvent dispatches an event to the page through the activity's bridge.
 * After release() the share manager is freed and the activity dropped, so the methods that forward
 * to the activity do nothing.
 */
package app.live.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bilibili.bangumi.api.review.ReviewLongDetail;

public class SharePresenter
{
  protected BaseActivity3 activity;
  private ShareInfo shareInfo;
  private final ShareHandler2 shareHandler;
  private final ShareManager shareManager;
  private final Handler mainHandler;

  public SharePresenter(BaseActivity3 activity)
  {
    this.activity = activity;
    // shareInfo is still null here; share() hands the current info to the handler before each
    // selector.
    this.shareHandler = new ShareHandler2(activity.getApplicationContext(), this.shareInfo);
    this.shareManager = new ShareManager(activity, this.shareHandler);
    this.mainHandler = new Handler(Looper.getMainLooper());
  }

  public void handleUri(Uri uri, boolean replace)
  {
  }

  public void setShareInfo(ShareInfo info)
  {
    shareInfo = info;
  }

  protected void runOnMainThread(Runnable runnable)
  {
    // Runs inline on the main looper, otherwise posts, so work is synchronous or deferred
    // depending on the calling thread.
    if (Looper.myLooper() == Looper.getMainLooper())
    {
      runnable.run();
      return;
    }
    this.mainHandler.post(runnable);
  }

  public void sendEvent(final String event)
  {
    if (this.activity == null){
      return;
    }
    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // Checked again inside the runnable because release() may clear activity before a posted
        // run.
        if ((SharePresenter.this.activity != null) && (SharePresenter.this.activity.getBridge() != null))
          SharePresenter.this.activity.getBridge().dispatch(event);
      }
    });
  }

  public void release()
  {
    if (this.shareManager != null)
      this.shareManager.release();
    this.activity = null;
  }

  public void finish()
  {
    if (this.activity != null)
      this.activity.finish();
  }

  public void setTitle(String title)
  {
    if (this.activity != null)
      this.activity.setTitle(title);
  }

  public void back()
  {
    if (this.activity != null)
      this.activity.onBackPressed();
  }

  public ShareInfo getShareInfo()
  {
    return this.shareInfo;
  }

  public void onReady()
  {
  }

  // what a page's own bridge tells the page's screen; the plain share presenter shows none of it
  void onPageUpdate()
  {
  }

  void setProgress(int progress)
  {
  }

  void setRange(int min, int max)
  {
  }

  void setTitleText(int min, String text)
  {
  }

  void setTimedText(long mediaId, String text)
  {
  }

  void showDetail(ReviewLongDetail review)
  {
  }

  void setLoading(boolean loading)
  {
  }

  void onReloadRequested()
  {
  }

  void onFinishRequested()
  {
  }

  public void share() {
    // Without share info no selector is shown.
    if (shareInfo == null) {
      return;
    }
    shareHandler.setShareInfo(shareInfo);

    runOnMainThread(new  Runnable
    () {
      @Override
      public void run() {
        shareManager.showDefaultSelector();
      }
    });
  }


}
