/*
 * Drives one share flow from an activity that is held weakly. share() stores the ShareInfo and
 * opens the platform selector. When a platform is picked, the ShareManager listener asks
 * buildShareBundle for that platform's payload, so shareInfo must have been set by share() first.
 * Building the payload also reports analytics and tells the caller which platform was chosen. The
 * listener shows a toast on start, success and failure while the activity is still reachable, and
 * invokes the callback's onShareSuccess when sharing starts.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.bilibili.lib.sharewrapper.selector.ISharePlatformSelector;
import com.bilibili.lib.sharewrapper.selector.SharePlatform;

import java.io.File;
import java.lang.ref.WeakReference;

import tv.danmaku.android.log.BLog;

public class ShareHelper {

  private static final String DEFAULT_KEY = StringDecoder.decode(new byte[]{});
  public static final String TAG = StringDecoder.decode(new byte[]{});

  public interface ShareCallback {
    void onShareSuccess();

    void onPlatformSelected(String platform);
  }

  private ShareCallback callback;
  private ShareManager shareManager;
  private ShareInfo shareInfo;
  private WeakReference<FragmentActivity> activityRef;
  /**
   * Kept across calls. For COPY or an unmatched platform it is not reassigned, so the callback
   * receives the value from an earlier call, if any.
   */
  private String selectedPlatform;
  private int sourceType;

  public ShareHelper(FragmentActivity activity, ShareCallback callback, int type) {
    activityRef = new WeakReference<>(activity);
    shareManager = new ShareManager(activity, new ShareManager.ShareListenerAdapter() {
      @Override
      public Bundle getShareData(String s) {
        return buildShareBundle(s);
      }

      @Override
      public void onShareStarted(String platform, ShareData data) {
        super.onShareStarted(platform, data);
        if (isActivityAlive()) {
          // onShareSuccess is fired here, when sharing starts, and is not fired again in
          // onShareSucceeded.
          ToastUtils.showToast(activityRef.get(), 2131690377);
        }
        if (ShareHelper.this.callback != null) {
          ShareHelper.this.callback.onShareSuccess();
        }
      }

      @Override
      public void onShareSucceeded(String platform, ShareData shareData) {
        super.onShareSucceeded(platform, shareData);
        if (isActivityAlive()) {
          String msg = null;
          // A message supplied in the result bundle takes priority; the string resource is used
          // only when that message is missing or empty.
          if (shareData.bundle != null) {
            msg = shareData.bundle.getString(StringDecoder.decode(new byte[]{}));
          }
          if (TextUtils.isEmpty(msg)) {
            msg = activityRef.get().getString(2131690374);
          }
          ToastUtils.showToast(activityRef.get(), msg);
        }
      }

      @Override
      public void onShareFailed(String platform, ShareData shareData) {
        super.onShareFailed(platform, shareData);
        if (isActivityAlive()) {
          ToastUtils.showToast(activityRef.get(), 2131690372);
        }
      }
    });
    this.callback = callback;
    this.sourceType = type;
  }

  private Bundle buildShareBundle(String sharePlatform) {
    String title = shareInfo.title;
    String content = StringDecoder.decode(new byte[]{}) + shareInfo.id;

    // One platform gets a text-only payload of title plus content. It skips the image lookup, the
    // analytics report and the platform callback.
    if (TextUtils.equals(StringDecoder.decode(new byte[]{}), sharePlatform)) {
      return new ShareRequestBuilder()
          .setTitle(title)
          .setText(title + " " + content)
          .setType(StringDecoder.decode(new byte[]{}))
          .build();
    } else {//通用字段
      String sourceText = null;
      String imageUrl = shareInfo.imageUrl;

      File file = null;
      try {
        // A failed cache lookup is only logged. The file stays null and the payload is built
        // without a local image path.
        file = ImageLoader2.getInstance().getCachedFile(imageUrl);
      } catch (Exception e) {
        BLog.e(StringDecoder.decode(new byte[]{}),e.getMessage());
      }

      if (TextUtils.equals(sharePlatform, "SINA")) {
        if (isActivityAlive()) {
          // For this platform the title and content go into the formatted source text, and content
          // is then blanked to a single space.
          sourceText = activityRef.get().getString(2131690370, title, content);
        }
        content = " ";

        selectedPlatform = "SINA";
      } else if (TextUtils.equals(sharePlatform, "QQ")) {
        if (isActivityAlive()) {
          sourceText = activityRef.get().getString(2131690369);
        }

        selectedPlatform = "QQ";
      } else if (TextUtils.equals(sharePlatform, StringDecoder.decode(new byte[]{}))) {
        if (isActivityAlive()) {
          sourceText = activityRef.get().getString(2131690369);
        }

        selectedPlatform = StringDecoder.decode(new byte[]{});
      } else if (TextUtils.equals(sharePlatform, StringDecoder.decode(new byte[]{}))) {
        if (isActivityAlive()) {
          title = activityRef.get().getString(2131690371, title);
        }
        sourceText = " ";

        selectedPlatform = StringDecoder.decode(new byte[]{});
      } else if (TextUtils.equals(sharePlatform, StringDecoder.decode(new byte[]{}))) {
        if (isActivityAlive()) {
          sourceText = activityRef.get().getString(2131690369);
        }

        selectedPlatform = StringDecoder.decode(new byte[]{});
      } else if (TextUtils.equals(sharePlatform, StringDecoder.decode(new byte[]{}))) {
        sourceText = "-";
        selectedPlatform = StringDecoder.decode(new byte[]{});
      } else if (TextUtils.equals(sharePlatform, StringDecoder.decode(new byte[]{}))) {
        sourceText = "-";
        selectedPlatform = StringDecoder.decode(new byte[]{});
      } else if (TextUtils.equals(sharePlatform, "COPY")) {
        sourceText = content;
      }

      // Reported for every platform handled in this branch, including COPY and unmatched ones.
      Analytics3.report(sourceType);

      if (callback != null && !TextUtils.isEmpty(selectedPlatform)) {
        callback.onPlatformSelected(selectedPlatform);
      }

      // System targets get a type-6 payload built from the unmodified ShareInfo fields. A title
      // changed by the platform branches above is not used there.
      if (ShareUtils.isSystemId(sharePlatform)) {
        return new ParamsBuilder()
          .setImageUrl(imageUrl)
          .setSummary(shareInfo.summary)
          .setExtra(shareInfo.extra)
          .setTitle(shareInfo.title)
          .setType(6)
          .setImagePath(file != null && file.exists() ? file.getAbsolutePath() : null)
          .setId(shareInfo.id)
          .setText(sourceText)
          .build();
      } else {
        return new ShareRequestBuilder()
          .setTitle(title)
          .setText(sourceText)
          .setContent(content)
          .setImagePath(file != null && file.exists() ? file.getAbsolutePath() : null)
          .setImageUrl(imageUrl)
          .setType(StringDecoder.decode(new byte[]{}))
          .build();
      }
    }
  }

  /**
   * Only checks that the weak reference has not been cleared. It does not check whether the
   * activity is finishing.
   */
  private boolean isActivityAlive() {
    if (activityRef == null || activityRef.get() == null) {
      return false;
    }
    return  true;
  }

  public void share(ShareInfo shareInfo) {
    // Stored before validation, so a rejected ShareInfo still replaces the previous one.
    this.shareInfo = shareInfo;
    if (this.shareInfo == null || TextUtils.isEmpty(shareInfo.title)) {
      if (isActivityAlive()) {
        ToastUtils.showMessage(activityRef.get(), 2131690375);
      }
      return;
    }
    // The selector opens in the bottom style with every platform from SharePlatform and an empty
    // title.
    shareManager.showSelector("",ISharePlatformSelector.Style.BOTTOM_V2, SharePlatform.getPlatforms());
  }
}
