package app.live.ui;

import com.bilibili.bilibililive.followingcard.api.entity.LiveRoom;

import java.util.List;

/** The following home tab: its feed pages, with the followed users' live rooms shown above them. */
public class HomeTabContract {
    public interface TabView extends FollowingDataView {
        void onCardListLoaded(List<LiveRoom> rooms);
    }
}
