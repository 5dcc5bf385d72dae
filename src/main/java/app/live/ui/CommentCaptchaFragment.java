/*
 * Concrete captcha dialog that loads its image from a URL and does nothing extra in
 * onCaptchaLoaded.
 */
package app.live.ui;

import android.text.TextUtils;

public class CommentCaptchaFragment extends CaptchaInputFragment implements NamedPage {

    private static final String FRAGMENT_NAME2 = "com.bilibili.app.comm.comment.CommentCaptchaFragment";

    public static final String CAPTCHA_SOURCE = BuildSPUtils.decode(new byte[]{});

    private String imageUrl;

    /**
     * Downloads only when the URL differs from the last one set, using a null-safe comparison, so
     * the same URL set twice is fetched once. The URL is stored in either case.
     */
    public void setCaptchaUrl(String captcha) {
        if (!TextUtils.equals(captcha, imageUrl)) {
            loadCaptchaImage(captcha);
        }
        imageUrl=captcha;
    }

    @Override
    protected void onCaptchaLoaded() {

    }

    @Override
    public String _getName() {
        try {
            return FRAGMENT_NAME2;
        } catch (Exception e) {
            return null;
        }
    }
}
