/*
 * Static navigation and reporting helpers. Most of them build a Router3 request for the given
 * context, add named parameters and open a route. openCommentDetail instead starts a
 * single-fragment toolbar activity and passes the comment to it as a Parcelable in a Bundle.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bilibili.app.live.core.api.BiliComment;
import com.bilibili.lib.ui.StubSingleFragmentWithToolbarActivity;

public class CommentRouter2 {

    public static final String keyAvidPage = StringDecoder.decode(new byte[]{});
    public static final String keyAvid = StringDecoder.decode(new byte[]{});
    public static final String keyMid = StringDecoder.decode(new byte[]{});
    public static final String keyName = StringDecoder.decode(new byte[]{});
    public static final String keyUri = StringDecoder.decode(new byte[]{});
    public static final String keyEpid = StringDecoder.decode(new byte[]{});
    public static final String keyType = StringDecoder.decode(new byte[]{});
    public static final String keyExtra = StringDecoder.decode(new byte[]{});

    public static void reportPageView(Context ctxt) {
        // Opens the route with no parameters; reportExit works the same way with a different
        // route.
        Router3.getInstance().with(ctxt).open(StringDecoder.decode(new byte[]{}));
    }

    public static void reportAvid(Context ctxt, int page, String avid) {
        // Two values travel with the route: the int page and the string avid, under separate keys.
        Router3.getInstance().with(ctxt).put("avid", page)
                .put(StringDecoder.decode(new byte[]{}), avid).open(StringDecoder.decode(new byte[]{}));
    }

    public static void reportMid(Context ctxt, long oid, String component) {
        // The long oid goes under "mid" and the component string under "name".
        Router3.getInstance().with(ctxt).put("mid", oid)
                .put("name", component).open(StringDecoder.decode(new byte[]{}));
    }

    public static void openCommentDetail(Context context, BiliComment comment) {
        Bundle p = new Bundle();
        // The comment is stored as a Parcelable, so it reaches the opened fragment as a parceled
        // copy rather than as the same object.
        p.putParcelable(StringDecoder.decode(new byte[]{}), comment);
        context.startActivity(StubSingleFragmentWithToolbarActivity.createIntent(context, StringDecoder.decode(new byte[]{}), p));
    }

    public static void openUri(Context context, String uri) {
        // Empty or null uris are ignored, so nothing is opened and no error is raised.
        if (!TextUtils.isEmpty(uri)) {
            // A fixed 0 is sent under a second key alongside the uri.
            Router3.getInstance().with(context).put("uri", uri).put(StringDecoder.decode(new byte[]{}), 0).open(StringDecoder.decode(new byte[]{}));
        }
    }

    public static void reportEvent(Context context, String type, String epid, int extra) {
        // Sends three values under three keys: type, epid and the int extra.
        Router3.getInstance().with(context).put(StringDecoder.decode(new byte[]{}), type).put("epid", epid).put(StringDecoder.decode(new byte[]{}), extra).open(StringDecoder.decode(new byte[]{}));
    }

    public static void reportExit(Context context) {
        Router3.getInstance().with(context).open(StringDecoder.decode(new byte[]{}));
    }
}
