package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bilibili.bilibililive.followingcard.api.entity.NotificationInfo;
import com.bilibili.bilibililive.followingcard.trace.util.FollowingTracePageTab;

/**
 * The following home tab: hosts the recommended feed, embedded, for the signed-in user (20 cards a page), hands it
 * the notices to show, and has it load from its first page when a notice is opened or new dynamics were announced.
 */
public class FollowingHomeFragment extends BaseFragment implements HomeParentFragment {
    private boolean stale;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setId(R.id.following_home_content);
        return content;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            long mid = AccountManager.get(getContext()).getMid();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.following_home_content, RecommendFragment.newInstance(true, mid, 20)).commitNow();
        }
    }

    private RecommendFragment feed() {
        return (RecommendFragment) getChildFragmentManager().findFragmentById(R.id.following_home_content);
    }

    @Override
    public void showNotification(NotificationInfo info) {
        stale = stale || info != null && info.type == 1;
        feed().insertNotificationCard(info);
    }

    @Override
    public void hideNotification() {
        feed().insertNotificationCard(null);
    }

    @Override
    public void onNotificationOpened() {
        feed().clearScrollState();
    }

    @Override
    public void onNotificationDismissed() {
    }

    @Override
    public void onChildVisible(Fragment child, int pageTab) {
        FollowingTracePageTab.INSTANCE.setPageTab(pageTab);
    }

    /** Whether the feed should load from its first page: once after new dynamics were announced. */
    @Override
    public boolean shouldRefresh() {
        boolean refresh = stale;
        stale = false;
        return refresh;
    }
}
