/*
 * A captcha input page tied to a comment's text, named to NamedPage by a fixed class name string.
 */
package app.live.ui;

import android.text.TextUtils;

public class CommentCaptchaFragment2 extends BaseCaptchaInputFragment implements NamedPage {
  private static final String CLASS_NAME = "com.bilibili.app.live.core.CommentCaptchaFragment";

  public static final String ENCODED_KEY = StringDecoder.decode(new byte[]{});

  private String commentText;

  @Override
  protected void bindCaptchaView() {

  }

  public void updateComment(String text) {
    // A changed text loads a captcha for that text; the same text reloads the stored one, which
    // does nothing while it is null or empty.
    if (!TextUtils.equals(text, commentText)) {
      loadCaptcha(text);
    } else {
      reloadCaptcha();
    }
    commentText = text;
  }

  public void reloadCaptcha() {
    if (!TextUtils.isEmpty(commentText)) {
      loadCaptcha(commentText);
    }
  }

  @Override
  public String _getName() {
    return CLASS_NAME;
  }

}
