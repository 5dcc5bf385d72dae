/*
 * Forwards each ChoiceListAdapter selection to FollowingPublishActivity.onTextSelected, so the
 * activity receives the chosen string without implementing the listener itself.
 */
package app.live.ui;

import com.bilibili.bilibililive.bililivefollowing.publish.view.FollowingPublishActivity;

public final class PublishActivityTextListener implements ChoiceListAdapter.ItemSelectListener {
    private final FollowingPublishActivity activity;

    public PublishActivityTextListener(FollowingPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String data) {
        activity.onTextSelected(data);
    }
}
