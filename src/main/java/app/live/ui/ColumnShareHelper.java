/*
 * Runs the share flow for one column through ShareManager. share checks the ShareInfo and image
 * path, stores them and opens the default target selector. ShareManager then calls getShareData
 * for the chosen target, which buildShareBundle answers from the stored fields. It also reports
 * when a share starts, succeeds or fails, and each of these shows a short toast unless the
 * activity is gone. buildShareBundle reads the shareInfo stored by the last accepted share call.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

public class ColumnShareHelper {

    private static final String DECODED_TEXT = StringDecoder.decode(new byte[]{});
    private FragmentActivity activity;
    private ShareInfo shareInfo;
    /**
     * Sent as a local image path for one share type; every other type sends the cover URL instead.
     */
    private String shareUrl;
    private ShareManager shareHelper;

    public ColumnShareHelper(FragmentActivity activity) {
        this.activity = activity;
        // The listener lets ShareManager pull share content lazily once a target is picked, so the
        // data must already be stored when the selector opens.
        shareHelper = new ShareManager(this.activity, new ShareManager.ShareListenerAdapter() {

            @Override
            public Bundle getShareData(String shareType) {
                return buildShareBundle(shareType);
            }

            @Override
            public void onShareStarted(String shareType, ShareData data) {
                super.onShareStarted(shareType, data);
                // Share callbacks can arrive after the activity has started finishing; in that
                // case no toast is shown.
                if (isActivityGone()) {
                    return;
                }
                ToastUtils.showToastShort(ColumnShareHelper.this.activity.getApplicationContext(), R.string.column_share_started);
            }

            @Override
            public void onShareSucceeded(String shareType, ShareData data) {
                super.onShareSucceeded(shareType, data);
                if (isActivityGone()) {
                    return;
                }
                ToastUtils.showToastShort(ColumnShareHelper.this.activity.getApplicationContext(), R.string.column_share_succeed);
            }

            @Override
            public void onShareFailed(String shareType, ShareData data) {
                super.onShareFailed(shareType, data);
                if (isActivityGone()) {
                    return;
                }
                ToastUtils.showToastShort(ColumnShareHelper.this.activity.getApplicationContext(), R.string.column_share_fail);
            }
        });
    }

    private Bundle buildShareBundle(String shareType) {
        String title = shareInfo.title;
        // Content defaults to a single space. The type matched first gets a formatted string built
        // from the author and title, another type gets a fixed copy string, and "COPY" gets the
        // column link itself.
        String text = " ";
        // The link is a fixed prefix followed by the column id, so id 42 ends in "42".
        String url = StringDecoder.decode(new byte[]{}) + shareInfo.id;
        String cover = shareInfo.cover;
        if (TextUtils.equals(shareType, "SINA")) {
            if (activity != null) {
                text = activity.getString(R.string.share_format_weibo, shareInfo.author, title);
            }
        } else if (TextUtils.equals(shareType, StringDecoder.decode(new byte[]{}))) {
            if (activity != null) {
                text = activity.getString(R.string.share_column_copy_str);
            }
        } else if (TextUtils.equals(shareType, "COPY")) {
            text = url;
        }
        ShareRequestBuilder builder = new ShareRequestBuilder();
        // The request's own share type is fixed, whatever the target. Title, link and content come
        // from the values worked out above.
        builder.setShareType(StringDecoder.decode(new byte[]{})).setTitle(title).setTargetUrl(url).setContent(text);
        if (TextUtils.equals(shareType, StringDecoder.decode(new byte[]{}))) {
            builder.setImagePath(shareUrl);
        } else {
            builder.setImageUrl(cover);
        }
        return builder.build();
    }

    private boolean isActivityGone() {
        // A null activity is treated the same as one that is finishing.
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        return false;
    }

    public void share(ShareInfo shareInfo, String shareUrl) {
        if (isActivityGone()) {
            return;
        }
        // Rejects a null info, an empty title, cover or image path, and an id of zero or below,
        // then shows an error toast. Nothing is stored on rejection, so earlier data stays in
        // place.
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.title)
                || TextUtils.isEmpty(shareInfo.cover)
                || TextUtils.isEmpty(shareUrl)
                || shareInfo.id <= 0) {
            ToastUtils.showToastShort(activity.getApplicationContext(), R.string.column_share_data_error);
            return;
        }
        // Both fields are stored before the selector opens, because buildShareBundle reads them
        // when a target is chosen.
        this.shareInfo = shareInfo;
        this.shareUrl = shareUrl;
        shareHelper.showDefaultSelector();
    }
}
