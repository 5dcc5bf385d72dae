/*
 * Adapts the emoji grid's click callback to the publish screen, passing each clicked Emoji
 * straight to FollowingPublishActivity.onEmojiClick.
 */
package app.live.ui;

import com.bilibili.bilibililive.bililivefollowing.publish.view.FollowingPublishActivity;

public final class PublishActivityEmojiListener implements ImageListAdapter.OnItemClickListener {
    private final FollowingPublishActivity activity;

    public PublishActivityEmojiListener(FollowingPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(Emoji data) {
        activity.onEmojiClick(data);
    }
}
