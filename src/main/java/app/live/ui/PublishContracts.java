/*
 * Groups the presenter and view interfaces of a publish screen. The presenter sends a post, with
 * or without an extra int flag, and returns the DynamicType at a position. The view reports follow
 * state, loading and completion, tells whether @-mentions are allowed, and enables or disables
 * submitting.
 */
package app.live.ui;

import com.bilibili.bilibililive.followingcard.api.entity.AtIndex;

import java.util.List;

public class PublishContracts {
    public interface PublishPresenter extends BasePresenter {
        void publishDynamic(long targetUId, int requestCode, long dyId, String preText, List<AtIndex> atIndexList, String gallaryJson);

        void publishDynamicWithFlag(long targetUId, int requestCode, long dyId, String preText, List<AtIndex> atIndexList, String gallaryJson, int publishFlag);


        DynamicType getMediaAt(int pos);

    }

    public interface PublishView extends BaseView {
        void setFollowState(boolean state, long id);

        void setLoading(boolean loading);

        void onFinish();

        boolean isAtEnabled();

        void setSubmitEnabled(boolean enabled);
    }
}
