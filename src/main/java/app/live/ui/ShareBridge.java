/*
 * Turns a Bundle of extras into a share through a ShareSession and reports the outcome to the page
 * that asked for it. handle checks that the context is an Activity, creates the session from a
 * session id, applies a configuration when one is given, resolves the target SocializeMedia by
 * enum name and builds the share parameters with parseShareParam. A missing bundle or a context
 * that is not an Activity only logs and returns, while a missing media name, title or text, or an
 * unmatched share type, throws IllegalArgumentException. When the share finishes, sendShareResult
 * maps the status and sends it back. handle returns null on every path that does not throw.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.bilibili.socialize.share.core.BiliShareConfiguration;
import com.bilibili.socialize.share.core.SocializeMedia;
import com.bilibili.socialize.share.core.shareparam.BaseShareParam;
import com.bilibili.socialize.share.core.shareparam.ShareImage;
import com.bilibili.socialize.share.core.shareparam.ShareParamImage;
import com.bilibili.socialize.share.core.shareparam.ShareParamText;
import com.bilibili.socialize.share.core.shareparam.ShareParamVideo;
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage;
import com.bilibili.socialize.share.core.shareparam.ShareVideo;

import java.io.File;

import tv.danmaku.android.log.BLog;

public class ShareBridge implements ActionHandler<Void> {

    private static final String LOG_TAG = StringDecoder.decode(new byte[]{});

    @Override
    public Void handle(final ActionRequest request) {
        final Bundle bundle = request.extras;
        if (bundle == null) {
            BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            return null;
        }

        Context c = request.context;
        // Sharing needs an Activity to launch from, so any other Context ends the request here.
        if (!(c instanceof Activity)) {
            BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            return null;
        }
        final Activity activity = (Activity) c;

        // getString with a default returns that default when the key is absent, so the session id
        // is never null here.
        final String sessionId = bundle.getString(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), sessionId);
        ShareSession session = ShareSession.create(sessionId);
        int configId = bundle.getInt(StringDecoder.decode(new byte[]{}), -1);
        // -1 marks that no configuration id was supplied, in which case the session keeps its own
        // defaults.
        if (configId != -1) {
            BiliShareConfiguration config = new BiliShareConfiguration.Builder(c).configId(configId).build();
            session.configure(config);
        }

        String mediaName = bundle.getString(StringDecoder.decode(new byte[]{}));
        BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), mediaName);
        if (TextUtils.isEmpty(mediaName)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
        // Enum valueOf is case-sensitive and throws IllegalArgumentException for a name with no
        // matching constant.
        SocializeMedia target = SocializeMedia.valueOf(mediaName);

        BaseShareParam param = parseShareParam(bundle);
        if (param == null) {
            BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }

        // The listener keeps the original bundle so the result can be routed to the requesting
        // page; every status goes through sendShareResult.
        session.share(activity, target, param, new ShareListeners.ShareListener() {

            @Override
            protected void onResult(SocializeMedia media, int status, Throwable t) {
                sendShareResult(bundle, status);
            }
        });
        return null;
    }

    /**
     * Title and text are required, but targetUrl may be null. The image comes from the first
     * source present, checked in this order: a file path, a resource id, a Bitmap parcelable, then
     * a path passed to ShareImage as a plain string. Only the first match is used. The type string
     * selects the parameter class, and a type matching none of the four leaves the result null.
     */
    private BaseShareParam parseShareParam(Bundle bundle) {
        String title = bundle.getString(StringDecoder.decode(new byte[]{}));
        BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), title);
        if (TextUtils.isEmpty(title)) {
            BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }

        String text = bundle.getString(StringDecoder.decode(new byte[]{}));
        BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), text);
        if (TextUtils.isEmpty(text)) {
            BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }

        String targetUrl = bundle.getString(StringDecoder.decode(new byte[]{}));
        BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), targetUrl);

        String imagePath = bundle.getString(StringDecoder.decode(new byte[]{}));
        ShareImage shareImage = null;
        if (!TextUtils.isEmpty(imagePath)) {
            BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), imagePath);
            shareImage = new ShareImage(new File(imagePath));
        }

        if (shareImage == null) {
            // -1 marks an absent resource id, so a bundle without it moves on to the Bitmap check.
            int resId = bundle.getInt(StringDecoder.decode(new byte[]{}), -1);
            BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), resId);
            if (resId != -1) {
                shareImage = new ShareImage(resId);
            }
        }

        Bitmap bitmap = null;
        if (shareImage == null) {
            bitmap = bundle.getParcelable(StringDecoder.decode(new byte[]{}));
            if (bitmap != null) {
                shareImage = new ShareImage(bitmap);
            }
        }

        if (shareImage == null) {
            // This last source uses a separate key from the first path and passes the value to
            // ShareImage as a string rather than as a File.
            imagePath = bundle.getString(StringDecoder.decode(new byte[]{}));
            if (!TextUtils.isEmpty(imagePath)) {
                BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), imagePath);
                shareImage = new ShareImage(imagePath);
            }
        }

        String type = bundle.getString(StringDecoder.decode(new byte[]{}));
        BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), type);
        BaseShareParam param = null;
        // The text type ignores any image found; the other three types take shareImage as-is, so
        // it may still be null when no image source was given.
        if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}))) {
            param = new ShareParamText(title, text, targetUrl);
        } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}))) {
            param = new ShareParamImage(title, text, targetUrl);
            ((ShareParamImage) param).setImage(shareImage);
        } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}))) {
            // The video object reuses targetUrl and title together with the chosen image.
            param = new ShareParamVideo(title, text, targetUrl);
            ((ShareParamVideo) param).setVideo(new ShareVideo(shareImage, targetUrl, title));
        } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}))) {
            param = new ShareParamWebPage(title, text, targetUrl);
            ((ShareParamWebPage) param).setThumb(shareImage);
        }
        return param;
    }

    private void sendShareResult(Bundle bundle, int code) {
        // The page hash names the page to answer; without it a warning is logged and no result is
        // sent.
        String pageHash = bundle.getString(StringDecoder.decode(new byte[]{}));
        if (TextUtils.isEmpty(pageHash)) {
            BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            return;
        }

        // maps the share result code to the status sent back to the page
        int status = 0;
        // For example, code 200 becomes status 1 and 202 becomes 2, while any other code, such as
        // 201 or a failure code, leaves status at 0.
        switch (code) {
            case 200:
                status = 1;
                break;
            case 202:
                status = 2;
                break;
        }

        BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), pageHash, status);

        Bundle result = new Bundle();
        result.putInt(StringDecoder.decode(new byte[]{}), status);

        // The scheduler is given the page hash as target and the status bundle as extras before
        // send is called.
        AlarmScheduler.getInstance().setTarget(pageHash).setExtras(result).send();
    }
}
