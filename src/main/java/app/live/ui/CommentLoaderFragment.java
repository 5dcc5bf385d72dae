/*
 * Fragment with no UI that requests comment lists, found and added under a fixed tag in a
 * FragmentManager; CommentInputFragment.CommentSendLoader extends it for sending. Each load method
 * attaches the current account's access key and passes paging and the caller's callback to
 * CommentRequests.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bilibili.app.live.core.api.BiliCommentApiService;
import com.bilibili.app.live.core.api.BiliCommentList;
import com.bilibili.app.live.core.api.BiliCommentListWithRoot;

public class CommentLoaderFragment extends LoaderFragment<BiliCommentApiService> implements NamedPage {

    private static final String fragmentTag = StringDecoder.decode(new byte[]{});

    private static final String FRAGMENT_CLASS_NAME = "com.bilibili.app.comm.comment.CommentLoaderFragment";

    public static CommentLoaderFragment find(FragmentActivity activity) {
        return find(activity.getSupportFragmentManager());
    }

    public static CommentLoaderFragment find(FragmentManager manager) {
        return (CommentLoaderFragment)manager.findFragmentByTag(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds only when the loader is not yet added but commits either way; commitAllowingStateLoss
     * lets this run after state was saved.
     */
    public static void add(FragmentManager fragmentManager, CommentLoaderFragment loader) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!loader.isAdded()) {
            transaction.add(loader, StringDecoder.decode(new byte[]{}));
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initService(Context context) {
        // Creates the service once; later calls keep the existing instance.
        if (this.service == null) {
            this.service = ServiceLocator.create(BiliCommentApiService.class);
        }
    }

    /**
     * Returns a fixed class name string as this page's name.
     */
    @Override
    public String _getName() {
        try {
            return FRAGMENT_CLASS_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Differs from loadHotComments only in its fixed arguments, 0 and false here against 2 and
     * true there; next is passed through for paging.
     */
    public void loadComments(int oid, int type, int next, ApiCallback4<BiliCommentList> callback) {
        CommentRequests.getCommentList2(AccountManager.getInstance(this.getApplicationContext()).getAccessKey(), oid, type, 0, -1, false, next, callback);
    }

    public void loadHotComments(int oid, int type, int next, ApiCallback4<BiliCommentList> callback) {
        CommentRequests.getCommentList2(AccountManager.getInstance(this.getApplicationContext()).getAccessKey(), oid, type, 2, -1, true, next, callback);
    }

    /**
     * Loads replies under the root comment id, paged by next.
     */
    public void loadCommentsWithRoot(int oid, int type, long root, int next, ApiCallback4<BiliCommentListWithRoot> callback) {
        CommentRequests.getReplyList2(AccountManager.getInstance(this.getApplicationContext()).getAccessKey(), oid, type, root, next, callback);
    }
}
