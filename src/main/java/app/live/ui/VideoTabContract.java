package app.live.ui;

import com.bilibili.bilibililive.followingcard.api.entity.cardBean.FollowingDrama;

import java.util.List;

/** A following video tab: its feed pages, with the followed dramas shown above them on the drama tab. */
public class VideoTabContract {
    public interface TabView extends FollowingDataView {
        void onDramaLoaded(List<FollowingDrama> items);
    }
}
