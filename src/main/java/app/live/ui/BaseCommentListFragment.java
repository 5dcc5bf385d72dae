/*
 * Base for comment list screens. It sets up a vertical RecyclerView with an inflated status row
 * and a footer added to the fragment's root. It exposes methods that switch the status row between
 * loading, load-more, error and hidden states. It also ties a CommentDataSource to the fragment's
 * lifecycle: the source gets the host activity in onAttach and the fragment in onActivityCreated,
 * and is detached in onDetach and onDestroy. All of that is skipped when a subclass makes
 * shouldAttachPresenter return false. Nested types supply a view holder whose long press copies a
 * comment, plus event types for the list.
 */
package app.live.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.app.live.core.api.BiliComment;

import java.lang.ref.WeakReference;

public abstract class BaseCommentListFragment extends BaseSwipeRecyclerViewFragment implements CommentListHost, NamedPage {

    private static final String fragmentName = "com.bilibili.app.live.comment.BaseCommentListFragment";

    protected static final String commentKeyOne = StringDecoder.decode(
            new byte[]{}
    );
    protected static final String commentKeyTwo = StringDecoder.decode(
            new byte[]{}
    );
    protected static final String commentKeyThree = StringDecoder.decode(
            new byte[]{}
    );

    protected ProgressBar progressBar;
    protected TextView statusText;
    public int rowCount;
    protected int position;
    protected RelativeLayout statusView;
    protected RelativeLayout footerView;
    protected boolean isLoading = false;
    protected boolean hasMoreData = false;
    protected boolean hasMore;
    protected boolean pendingRefresh;
    protected long timestamp;
    protected long elapsedTime;
    protected boolean refreshing = false;

    /**
     * The default of 277 leaves the list background alone. onRecyclerViewCreated applies the night
     * background resource only when this equals 293, so a different value has to be set before
     * that method runs.
     */
    protected int colorMode = 277;
    /**
     * Created with the fragment and returned by getDataSource; the lifecycle callbacks below
     * attach and detach it.
     */
    private CommentDataSource presenter = new CommentDataSource();
    public boolean autoScroll = false;

    @Override
    public String _getName() {
        try {
            return fragmentName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Acts on the base class's loadingView, not on statusView, and does nothing while loadingView
     * is null.
     */
    public void setStatusVisibility(int visibility) {
        if (loadingView != null) {
            loadingView.setVisibility(visibility);
        }
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        // setRecycleChildrenOnDetach lets the recycler reclaim child views when the RecyclerView
        // is detached from its window.
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        // getView may be null here. Inflating with it as parent only supplies layout params, and
        // the status row itself is not added to any parent in this method.
        ViewGroup parent = (ViewGroup) getView();
        statusView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.app_live_item_comment_status, parent, false);
        progressBar = (ProgressBar) statusView.findViewById(R.id.progress_bar);
        statusText = (TextView) statusView.findViewById(R.id.comment_status);
        footerView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.app_live_item_comment_footer, parent, false);
        // Only the footer is attached to the root view, and it stays hidden until showFooter is
        // called.
        if (parent != null) parent.addView(footerView);
        footerView.setVisibility(View.GONE);

        if (colorMode == 293) {
            recyclerView.setBackgroundResource(R.color.app_live_comment_bg_night);
        }
    }

    /**
     * Makes the status row visible with a spinner and the loading text, and blocks taps on the row
     * while loading.
     */
    public void showLoading2() {
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            statusText.setText(R.string.comment_hint_loading_more);
            statusView.setClickable(false);
        }
    }

    /**
     * Unlike showLoading2, this leaves statusView's visibility as it was; it hides the spinner,
     * shows the load-more text and makes the row clickable.
     */
    public void showLoadMoreHint() {
        if (statusView != null) {
            progressBar.setVisibility(View.GONE);
            statusText.setText(R.string.comment_hint_load_more);
            statusView.setClickable(true);
        }
    }

    /**
     * Answers with hasMoreData, which starts false.
     */
    @Override
    public boolean isInputEnabled() {
        return hasMoreData;
    }

    @Override
    public boolean isRefreshing() {
        return isLoading;
    }

    /**
     * Same steps as showLoadMoreHint but with the error text and a row that cannot be clicked;
     * visibility again stays as it was.
     */
    public void showError() {
        if (statusView != null) {
            progressBar.setVisibility(View.GONE);
            statusText.setText(R.string.error_hint_load_comment);
            statusView.setClickable(false);
        }
    }

    /**
     * Mutable wrapper around a single int position.
     */
    public static class PositionHolder {
        public int position;

        public PositionHolder(int position) {
            this.position = position;
        }
    }

    /**
     * Reuses the base loadingView with the empty-comment image and hint, and leaves statusView
     * untouched.
     */
    public void showEmptyState() {
        if (loadingView != null) {
            loadingView.setImageResource(R.drawable.ic_empty_comment);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setHint(R.string.no_comment_yet);
        }
    }

    /**
     * Clearing clickability as well means a row made clickable by showLoadMoreHint does not stay
     * clickable once hidden.
     */
    public void hideStatus() {
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
            statusView.setClickable(false);
        }
    }

    public void showFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public static abstract class CommentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shared by all subclasses. It expects the view's tag to hold a BiliComment; any other tag
         * type makes the cast throw ClassCastException.
         */
        protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                ClickTracker.onLongClick(v);
                BiliComment comment = (BiliComment) v.getTag();
                // A missing tag, or a comment for which checkCommentBlock returns true, returns
                // false and leaves the long press unconsumed. Otherwise the message is copied, a
                // toast naming the commenter's nickname is shown, and true consumes the event.
                if (comment != null && !comment.checkCommentBlock()) {
                    ClipboardUtils.copyText(v.getContext().getApplicationContext(),
                            comment.getMsg());
                    ToastUtils.show(v.getContext().getApplicationContext(),
                            v.getContext().getString(R.string.has_copy_to_clipboard, comment.getNickName()));
                    return true;
                }
                return false;
            }
        };

        public CommentViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Subclasses fill the row from the comment. The host is held weakly, so a holder does not
         * by itself keep the host alive.
         */
        protected abstract void bindComment(BiliComment comment, WeakReference<CommentListHost> host, boolean checkHide);
    }


    /**
     * Subclasses return false to keep the data source unattached; every lifecycle hook below
     * checks this first.
     */
    protected boolean shouldAttachPresenter() {
        return true;
    }


    @Override
    public CommentDataSource getDataSource() {
        return presenter;
    }

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onAttach, so the data source receives the activity before it receives the
        // fragment.
        if (shouldAttachPresenter()) presenter.attachFragment(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (shouldAttachPresenter()) {
            // The host activity must implement ActivityHost2. Any other activity fails with an
            // IllegalArgumentException whose message includes the activity's class name.
            if (!(activity instanceof ActivityHost2)) {
                throw new IllegalArgumentException(StringDecoder.decode(
                        new byte[]{}
                ) + activity.getClass().getName() + StringDecoder.decode(
                        new byte[]{}
                ));
            }
            presenter.attachActivity((ActivityHost2) activity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detach is called from both onDestroy and onDetach, so CommentDataSource.detach runs in
        // each of them.
        if (shouldAttachPresenter()) CommentDataSource.detach(presenter);
    }

    @Override
    public void onDetach() {
        // Here detach comes before super.onDetach, the reverse of onDestroy, where super runs
        // first.
        if (shouldAttachPresenter()) CommentDataSource.detach(presenter);

        super.onDetach();
    }


    /**
     * Field-less types, so only their class can tell them apart.
     */
    public static class MarkerB {
    }

    public static class MarkerD {
    }

    public static class MarkerE {
    }

    public static class MarkerF {
    }

    public static class ApiErrorEvent {
    }

    public static class BlacklistEvent {
    }

    public static class BlockedWithBlacklistEvent {
    }

    public static class CommentForbidEvent {
    }

    public static class ActionFailedEvent {
    }

    /**
     * Being a subclass of NoticebarClosedEvent, an instance of this also matches a type check
     * against NoticebarClosedEvent.
     */
    public static class NoticeClosedEvent extends NoticebarClosedEvent {
    }

    public static class NoticebarClosedEvent {
    }

    public static class StickyStateChangeEvent {
    }

    /** The comment list was scrolled. */
    public static class ListScrollEvent {
        /**
         * The RecyclerView that scrolled, held strongly for as long as the event object lives.
         */
        public final RecyclerView list;

        /**
         * Private, so instances come only from the from factory.
         */
        private ListScrollEvent(RecyclerView list) {
            this.list = list;
        }

        public static ListScrollEvent from(RecyclerView list) {
            return new ListScrollEvent(list);
        }
    }
}
