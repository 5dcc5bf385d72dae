/*
 * Pairs the publish presenter and view interfaces, which extend the PublishContracts base ones.
 * The presenter receives publish, draft, content, media-selection and error results. The view
 * shows loading and progress and exposes its host Activity.
 */
package app.live.ui;

import android.app.Activity;

import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingContent;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.List;

public class PublishContract {
    public interface Presenter extends PublishContracts.PublishPresenter {
        void onPublished(VideoClipEditSession clip, FollowingContent content, String did);
        void onError2(String error);
        void onDraftSaved(long contentId);
        void onContentReady(FollowingContent content);
        void onMediaSelected(List<BaseMedia> medias, FollowingContent content);
    }

    public interface View2 extends PublishContracts.PublishView {
        void showLoading();
        void hideLoading();
        void setProgress(int progress);
        Activity getHostActivity();
    }
}
