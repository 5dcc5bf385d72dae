/*
 * Supplies per-platform share content to ShareManager and reacts to share outcomes. getShareData
 * reads the current ShareInfo, picks a badge from its type, then adjusts title and description per
 * platform id. It records the page URL and a numeric platform code that onShareStarted later sends
 * to analytics. setShareInfo must give non-null info before a share runs, because getShareData
 * reads its fields directly.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;

class ShareHandler2
  implements ShareManager.ShareListener
{
  private final Context context;
  private ShareInfo shareInfo;
  private String currentUrl = "";
  /**
   * -1 means no platform yet; getShareData sets 1 to 5 for known ids, and any other id leaves the
   * previous value.
   */
  private int shareType = -1;

  public ShareHandler2(Context context, ShareInfo shareInfo)
  {
    this.context = context;
    this.shareInfo = shareInfo;
  }

  /**
   * Returns text whenever it is non-empty; otherwise one of two fixed strings, chosen by whether a
   * URL is set.
   */
  private String buildShareText()
  {
    boolean i = !TextUtils.isEmpty(this.shareInfo.text);
    boolean j = !TextUtils.isEmpty(this.shareInfo.url);
    if ((i) && (j))
    {
      if (this.shareInfo.text.contains(this.shareInfo.url.trim()))
        return this.shareInfo.text;
      return this.shareInfo.text;
    }
    if (i)
      return this.shareInfo.text;
    if (j)
      return StringDecoder.decode(new byte[]{});
    return StringDecoder.decode(new byte[]{});
  }

  @Override
  public Bundle getShareData(String paramString)
  {
    String badge = null;
    String title = null;
    // One platform id returns early with the title plus text and URL joined by a space, e.g. text
    // Watch and URL u give "Watch u".
    if (TextUtils.equals(paramString, StringDecoder.decode(new byte[]{})))
      return new ShareRequestBuilder().putString(this.shareInfo.title).putString2(new StringBuilder().append(this.shareInfo.text).append(" ").append(this.shareInfo.url).toString()).putString6(StringDecoder.decode(new byte[]{})).getBundle();

    String text;
    // The image is always imageUrl; only the badge varies with type. An unmatched type leaves
    // badge null, which the next check replaces with a default.
    if (StringDecoder.decode(new byte[]{}).equalsIgnoreCase(this.shareInfo.type))
    {
      if (TextUtils.isEmpty(this.shareInfo.url))
      {
        badge = StringDecoder.decode(new byte[]{});
        title = this.shareInfo.imageUrl;
      }
      else
      {
        badge = StringDecoder.decode(new byte[]{});
        title = this.shareInfo.imageUrl;
      }
    }
    else if (StringDecoder.decode(new byte[]{}).equalsIgnoreCase(this.shareInfo.type))
    {
      badge = StringDecoder.decode(new byte[]{});
      title = this.shareInfo.imageUrl;
    }
    if (TextUtils.isEmpty(badge))
    {
      badge = StringDecoder.decode(new byte[]{});
      title = this.shareInfo.imageUrl;
    }
    text = this.shareInfo.title;
    String pageUrl = this.shareInfo.url;
    String desc = this.buildShareText();
    // Remembered so onShareStarted and the copy branch can report which page was shared.
    this.currentUrl = this.shareInfo.url;
    if (paramString.equals(StringDecoder.decode(new byte[]{})))
    {
      shareType = 2;
    }
    else if (paramString.equals(StringDecoder.decode(new byte[]{})))
    {
      shareType = 5;
    }
    else if (paramString.equals("QQ"))
    {
      shareType = 4;
    }
    else if (paramString.equals("SINA"))
    {
      shareType = 1;
      // Joins the description and a string resource through a fixed format for this platform.
      desc = String.format(Locale.US, StringDecoder.decode(new byte[]{}), new Object[] { desc, this.context.getString(2131694261) });
    }
    else if (paramString.equals(StringDecoder.decode(new byte[]{})))
    {
      // Title and description become one value here: the description if non-empty, otherwise the
      // title.
      shareType = 3;
      if (!TextUtils.isEmpty(desc))
        text = desc;
      else
        desc = text;
    }
    else if (paramString.equals("COPY"))
    {
      // Copy is tracked here as type 6, since it never sets shareType; the description becomes the
      // bare page URL.
      Analytics4.track(StringDecoder.decode(new byte[]{}), new String[] { "url", this.currentUrl, "type", "6" });
      desc = pageUrl;
    }
    return new ShareRequestBuilder().putString(text).putString2(desc).putString3(pageUrl).putString6(badge).putString4(title)
    	.getBundle();
  }

  public void setShareInfo(ShareInfo shareInfo)
  {
    this.shareInfo = shareInfo;
  }

  @Override
  public void onShareFailed(String platformId, ShareData shareData)
  {
  }

  @Override
  public void onShareStarted(String platformId, ShareData shareData)
  {
    ToastUtils.show(this.context, 2131690377);
    // Tracks only after getShareData has set a platform code; currentUrl starts as an empty string
    // but takes shareInfo.url, which may be null.
    if ((this.shareType != -1) && (this.currentUrl != null))
    {
      Analytics4.track(StringDecoder.decode(new byte[]{}), new String[] { "url", this.currentUrl, "type", String.valueOf(this.shareType) });
    }
  }

  @Override
  public void onShareSucceeded(String platformId, ShareData shareData)
  {
    ToastUtils.show(this.context, 2131690374);
  }
}
