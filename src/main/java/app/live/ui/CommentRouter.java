/*
 * Static helpers that open comment-related pages. Most build a route string and open it through
 * Router3, with extras attached where needed. openCommentDetail instead starts the toolbar stub
 * activity directly, with the comment in a Bundle.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bilibili.app.live.core.api.BiliComment;
import com.bilibili.lib.ui.StubSingleFragmentWithToolbarActivity;

public class CommentRouter {

    public static final String ROUTE_ROOT = StringDecoder.decode(new byte[]{});

    public static final String ROUTE_MID = StringDecoder.decode(new byte[]{});

    public static final String KEY_COMMENT = StringDecoder.decode(new byte[]{});

    public static final String KEY_ERROR = StringDecoder.decode(new byte[]{});

    public static final String KEY_URI = StringDecoder.decode(new byte[]{});

    public static final String KEY_NAME = StringDecoder.decode(new byte[]{});

    public static void openMain(Context ctx) {
        String url = StringDecoder.decode(new byte[]{});
        Router3.get()
                .from(ctx)
                .open(url);
    }

    /**
     * Passes the user's mid and display name as route extras.
     */
    public static void openUserSpace(Context ctx, long mid, String name) {
        String url = StringDecoder.decode(new byte[]{});
        Router3.get()
                .from(ctx)
                .with("mid", mid)
                .with("name", name)
                .open(url);
    }

    /**
     * Builds the intent through StubSingleFragmentWithToolbarActivity.createIntent with a fragment
     * name and the Bundle, bypassing Router3; the comment travels as a Parcelable.
     */
    public static void openCommentDetail(Context ctx, BiliComment comment) {
        Bundle data = new Bundle();
        data.putParcelable(StringDecoder.decode(new byte[]{}), comment);
        ctx.startActivity(StubSingleFragmentWithToolbarActivity.createIntent(ctx, StringDecoder.decode(new byte[]{}), data));
    }

    /**
     * A null or empty uri opens nothing; otherwise the uri and a second extra set to 0 are
     * attached.
     */
    public static void openUri(Context ctx, String uri) {
        if (TextUtils.isEmpty(uri))
            return;
        Router3.get().from(ctx).with("uri", uri).with(StringDecoder.decode(new byte[]{}), 0).open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * The Throwable goes in as a Serializable; from is always 4, and redirectToVip is stored under
     * its own key.
     */
    public static void openError(Context ctx, Throwable error, boolean redirectToVip) {
        Bundle extras = new Bundle();
        extras.putSerializable(StringDecoder.decode(new byte[]{}), error);
        extras.putInt("from", 4);
        extras.putBoolean(StringDecoder.decode(new byte[]{}), redirectToVip);

        String url = StringDecoder.decode(new byte[]{});
        Router3.get()
                .from(ctx)
                .with(extras)
                .open(url);
    }

    /**
     * CommentInputFragment.onSend opens this when the user is not logged in.
     */
    public static void openNotice(Context ctx) {
        String url = StringDecoder.decode(new byte[]{});
        Router3.get()
                .from(ctx)
                .open(url);
    }
}
