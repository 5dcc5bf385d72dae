/*
 * Provides a base for swipe-refresh list fragments that wires a CommentPresenter helper into the
 * fragment lifecycle whenever isSwipeEnabled returns true. The helper is attached to the host
 * activity in onAttach and to the fragment in onActivityCreated, then released in both onDestroy
 * and onDetach. A static findView helper casts view lookups to the caller's type.
 */
package app.live.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;

@SuppressWarnings("unused")
public abstract class BaseLiveSwipeRecyclerViewFragment
        extends LiveSwipeRecyclerFragment implements ClassNameProvider {
    private static final String CLASS_NAME = "com.bilibili.bililive.videoliveplayer.ui.BaseLiveSwipeRecyclerViewFragment";
    private CommentPresenter swipeRefreshHelper = new CommentPresenter();

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Subclasses return false to skip all helper wiring, which also removes the requirement placed
     * on the host activity.
     */
    protected boolean isSwipeEnabled() {
        return true;
    }

    public CommentPresenter getSwipeRefreshHelper() {
        return swipeRefreshHelper;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isSwipeEnabled()) {
            swipeRefreshHelper.attachFragment(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (isSwipeEnabled()) {
            // With swipe enabled, the host activity must implement CommentHost. Otherwise
            // attaching fails with an IllegalArgumentException whose message includes the
            // activity's class name.
            if (activity instanceof CommentHost) {
                swipeRefreshHelper.attachHost((CommentHost) activity);
            } else {
                throw new IllegalArgumentException(
                        StringDecoder.decode
                                (new byte[]{}) + activity.getClass().getName() +
                                StringDecoder.decode
                                        (new byte[]{}));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isSwipeEnabled()) {
            CommentPresenter.release(swipeRefreshHelper);
        }
    }

    @Override
    public void onDetach() {
        if (isSwipeEnabled()) {
            CommentPresenter.release(swipeRefreshHelper);
        }
        super.onDetach();
    }

    /**
     * The cast is unchecked, so a wrong T surfaces as a ClassCastException where the result is
     * assigned. An id that is not found returns null.
     */
    public static <T extends View> T findView(final View view,
                                              @IdRes int res) {
        return (T) view.findViewById(res);
    }
}
