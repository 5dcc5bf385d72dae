/*
 * A headless fragment that fetches comment lists and replies through CommentRequests. Callers look
 * it up by tag with find or getFor and add it with attach. Each load method reads the current
 * access key from AccountManager and forwards its arguments, together with some fixed ones, to a
 * request helper that delivers the results to the given callback. initService creates the API
 * service lazily, at most once per instance.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bilibili.app.live.core.api.BiliCommentApiService;
import com.bilibili.app.live.core.api.BiliCommentList;
import com.bilibili.app.live.core.api.BiliCommentListWithRoot;

public class CommentLoaderFragment2 extends LoaderFragment<BiliCommentApiService> implements NamedPage {
    private static final String fragmentName = "com.bilibili.app.live.core.CommentLoaderFragment";
    private static final String fragmentTag = StringDecoder.decode(new byte[]{});

    public CommentLoaderFragment2() {
    }

    public static CommentLoaderFragment2 getFor(FragmentActivity activity) {
        // Returns null when no fragment with the tag is in the activity's manager, so callers must
        // check before use.
        return find(activity.getSupportFragmentManager());
    }

    public static CommentLoaderFragment2 find(FragmentManager fm) {
        return (CommentLoaderFragment2) fm.findFragmentByTag(CommentLoaderFragment2.fragmentTag);
    }

    public static void attach(FragmentManager fm, CommentLoaderFragment2 fragment) {
        FragmentTransaction ft = fm.beginTransaction();
        // Adding an already added instance again would throw, so the add is skipped, but an empty
        // transaction is still committed.
        if (!fragment.isAdded()) {
            // No container id is given, so the fragment lives in the manager without a place in
            // the layout.
            ft.add(fragment, StringDecoder.decode(new byte[]{}));
        }
        // commitAllowingStateLoss lets attach run after state has been saved without throwing, but
        // the add may be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public String _getName() {
        try {
            return fragmentName;
        } catch (Exception e) {
            return null;
        }
    }

    public void loadTopComments(long oid, int type, int page, ApiCallback4<BiliCommentList> callback) {
        // The key is fetched on every call, so a login or logout between loads is picked up.
        String accessKey = AccountManager.getInstance(getApplicationContext()).getAccessKey();
        // Top and hot lists differ only in the fixed arguments: 0 and false here, 2 and true in
        // loadHotComments, with -1 in both.
        CommentRequests.getCommentList2(accessKey, oid, type, 0, -1, false, page, callback);
    }

    public void loadHotComments(long oid, int type, int page, ApiCallback4<BiliCommentList> callback) {
        String accessKey = AccountManager.getInstance(getApplicationContext()).getAccessKey();
        CommentRequests.getCommentList2(accessKey, oid, type, 2, -1, true, page, callback);
    }

    public void loadReplies(long oid, int type, long root, int page, int minId, ApiCallback4<BiliCommentList> callback) {
        String accessKey = AccountManager.getInstance(getApplicationContext()).getAccessKey();
        // Unlike the other loads, this forwards the caller's minId.
        CommentRequests.getCommentListByJump2(accessKey, oid, type, root, page, minId, callback);
    }

    public void loadRepliesWithRoot(long oid, int type, long root, int page, ApiCallback4<BiliCommentListWithRoot> callback) {
        String accessKey = AccountManager.getInstance(getApplicationContext()).getAccessKey();
        CommentRequests.getReplyList2(accessKey, oid, type, root, page, callback);
    }

    @Override
    protected void initService(Context ctxt) {
        // The null check keeps one service per fragment instance across repeated initService
        // calls.
        if (service == null) {
            service = ServiceLocator.create(BiliCommentApiService.class);
        }
    }
}
