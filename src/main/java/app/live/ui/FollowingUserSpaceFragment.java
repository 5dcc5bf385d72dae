/*
 * Fragment that lists one user's feed cards. It takes the viewer's mid from AccountManager and the
 * space owner's mid from its "mid" argument, and drives FollowingFeedPresenter, which calls back
 * into showCards, hideLoading and the error views. The presenter and adapter are created in
 * onViewCreated, which then starts a refresh. loadData and clearScrollState load the next page, so
 * they depend on onViewCreated having run. FragmentFactory builds an instance from an action
 * request's extras.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.trace.util.FollowingTraceStatus;

import java.util.List;

public class FollowingUserSpaceFragment
        extends BaseFollowingListFragment<FollowingUserSpaceAdapter, FollowingFeedPresenter>
        implements FollowingContract.FeedView, NamedPage, TabFragment {

    private static final String className;

    static {
        className = "com.bilibili.bilibililive.bililivefollowing.userspace.ui.FollowingUserSpaceFragment";
    }

    private View publishButton;
    private long myMid;
    private long spaceMid;

    public static FollowingUserSpaceFragment newInstance(long mid, String name) {
        Bundle bundle = new Bundle();
        bundle.putLong("mid", mid);
        bundle.putString("name", name);
        FollowingUserSpaceFragment fragment = new FollowingUserSpaceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows the refresh spinner and reloads from the first page. The presenter skips the load if a
     * request is running or the feed has already ended.
     */
    final void refreshFeed(View view) {
        refreshLayout.setRefreshing(true);
        presenter.loadFeed(getContext(), true, this.myMid, this.spaceMid);
    }

    @Override
    public void showCards(boolean refresh, List<FollowingCard> cardList, boolean hasMore) {
        refreshLayout.setRefreshing(false);
        // Pull-to-refresh is turned off once cards arrive, so after that a refresh comes only from
        // the publish button.
        refreshLayout.setEnabled(false);
        switchStateView(1);
        if (refresh) {
            adapter.setItems(cardList);
        } else {
            adapter.addItems(cardList);
        }
        // When the server says there are no more pages, a type -101 card with the following_no_dy
        // text is appended. The adapter draws that card with EndOfListHolder.
        if (!hasMore) {
            FollowingCard card =
                    new FollowingCard(-101, getContext().getString(R.string.following_no_dy));
            adapter.addItem(card);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_following_user_space;
    }

    @Override
    protected void updateTipPosition() {
    }

    @Override
    protected void loadData() {
        presenter.loadFeed(getContext(), false, this.myMid, this.spaceMid);
    }

    @Override
    public void clearScrollState() {
        super.clearScrollState();
        presenter.loadFeed(getContext(), false, this.myMid, this.spaceMid);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setEnabled(false);

        // The presenter calls this when a page comes back empty. With no cards yet, the base
        // class's handling applies. Otherwise an end-of-feed card is appended after the cards
        // already shown.
        if (adapter == null || adapter.getCardCount() <= 0) {
            super.hideLoading();
            return;
        }

        FollowingCard card = new FollowingCard(-101, getContext().getString(R.string.following_no_dy));
        adapter.addItem(card);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FollowingTraceLogger.log(
                StringDecoder.decode(new byte[]{}), "", "", "", "", "",
                "", FollowingTraceStatus.INSTANCE.getStatus(), "", "", "");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        this.publishButton = result.findViewById(R.id.following_locb_user_space_publish_layout);
        return result;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.myMid = AccountManager.getInstance(getContext()).getMid();
        // Defaults to 0 when the "mid" argument is missing.
        this.spaceMid = getArguments().getLong("mid", 0L);
        this.presenter = new FollowingFeedPresenter(this);
        this.adapter = new FollowingUserSpaceAdapter(this, null);
        this.recyclerView.setAdapter(this.adapter);
        this.publishButton.setOnClickListener(new FollowingUserSpaceClickListener(this));
        // The spinner is shown before the first request, and showCards turns it off when cards
        // arrive.
        this.refreshLayout.setRefreshing(true);
        this.presenter.loadFeed(getContext(), true, this.myMid, this.spaceMid);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    public static class FragmentFactory implements ActionHandler {
        public Fragment createFragment(ActionRequest request) {
            // A missing "mid" extra reads as 0 and a missing "name" as the empty string.
            return FollowingUserSpaceFragment.newInstance
                    (request.extras.getLong("mid"),
                            request.extras.getString("name", ""));
        }

        @Override
        public Object handle(ActionRequest request) {
            return createFragment(request);
        }
    }
}
