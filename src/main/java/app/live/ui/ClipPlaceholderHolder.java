/*
 * Builds two synthetic video items per instance, one for the current user and one marking a
 * missing video, and later recognizes them by reference. Both get fresh user and video objects
 * with texts from Android string resources, and the second is flagged isUnExist. isKnownItem lets
 * callers tell these items, null, or any item flagged isUnExist apart from an ordinary item.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipUser;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideo;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;

public class ClipPlaceholderHolder {
    private ClipVideoItem placeholderItem;
    private Context context;
    private ClipVideoItem selfItem;

    public ClipPlaceholderHolder(Context context2) {
        this.context = context2;
        // createEmptyItem must run before these assignments, because it creates the user and video
        // objects they write into.
        this.selfItem = createEmptyItem();
        this.selfItem.mClipUser.mName = this.context.getString(2131693240);
        this.selfItem.mClipVideo.mDesc = this.context.getString(2131695332);
        this.placeholderItem = createEmptyItem();
        this.placeholderItem.mClipUser.mName = this.context.getString(2131695079);
        this.placeholderItem.mClipVideo.mDesc = this.context.getString(2131695331);
        // isKnownItem also accepts any other item that carries this flag.
        this.placeholderItem.mClipVideo.isUnExist = true;
    }

    /**
     * Creates the nested user and video so callers can set fields without null checks; uid 0, an
     * empty head URL and not-followed mark the item as belonging to no real user.
     */
    private ClipVideoItem createEmptyItem() {
        ClipVideoItem emptyItem = new ClipVideoItem();
        emptyItem.mClipUser = new ClipUser();
        emptyItem.mClipVideo = new ClipVideo();
        emptyItem.mClipUser.mHeadUrl = "";
        emptyItem.mClipUser.mUid = 0;
        emptyItem.mClipUser.isFollowed = false;
        return emptyItem;
    }

    public ClipVideoItem getSelfItem() {
        return this.selfItem;
    }

    /**
     * Returns true for null, for either held item by identity, or for any item whose video is
     * flagged isUnExist. Any other item returns false. A non-null argument must have a non-null
     * mClipVideo, since its flag is read directly.
     */
    public boolean isKnownItem(ClipVideoItem clipVideoItem) {
        if (!(clipVideoItem == this.selfItem || clipVideoItem == this.placeholderItem || clipVideoItem == null)) {
            if (!clipVideoItem.mClipVideo.isUnExist) {
                return false;
            }
        }
        return true;
    }

    public ClipVideoItem getPlaceholderItem() {
        return this.placeholderItem;
    }
}
