/*
 * Builds ClipVideoItem wrappers for the clip player from two kinds of list. A user's main page is
 * copied field by field into new ClipVideo objects that all share the page's user. A plain
 * ClipVideo list is wrapped as it is, with no user set. Null input gives an empty list, never
 * null.
 */
package app.live.ui;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipCover;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideo;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoMain;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoMainItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Turns the clip lists of a user's pages into the playable items that the clip player takes. */
public class ClipItemConverter {
    public static List<ClipVideoItem> fromMainItem(ClipVideoMainItem page) {
        List<ClipVideoItem> items = new ArrayList<>();
        // A null page or a null list gives an empty ArrayList, which the caller can still add to.
        if (page == null || page.mVideoList == null) {
            return items;
        }
        for (ClipVideoMain main : page.mVideoList) {
            ClipVideo video = new ClipVideo();
            // The cast keeps only the low 32 bits of the id, so ids must fit in an int for it to
            // survive unchanged; 2147483648 would become -2147483648.
            video.mId = (int) main.mVideoId;
            video.mDesc = main.mTitle;
            video.mCover = new ClipCover();
            // Only the cover's default image is filled; the other ClipCover fields keep their
            // defaults.
            video.mCover.mDefault = main.mCover;
            video.mFirstPicUrl = main.mFirstPicUrl;
            video.mVideoPlayurl = main.mVideoPlayurl;
            video.mVideoTime = main.mDuration;
            video.mWidth = main.mWidth;
            video.mHeight = main.mHeight;
            video.mWatchedNum = main.mWatchNum;
            video.mCommentNum = main.mCommentNum;
            video.mDamakuNum = (int) main.mDamakuNum;
            video.mUploadTimeText = main.mUploadTimeText;
            video.isFav = main.isFav;
            // The single tag becomes a one-element list, and a null tag gives an empty list rather
            // than null. Both cases give an ArrayList, so the list can grow later.
            video.mTagLists = main.mTag == null ? new ArrayList<String>() : new ArrayList<>(Collections.singletonList(main.mTag));
            ClipVideoItem item = new ClipVideoItem();
            item.mClipVideo = video;
            // Every item made from one page holds the same user object, the page's own.
            item.mClipUser = page.mClipUser;
            items.add(item);
        }
        return items;
    }

    public static List<ClipVideoItem> fromVideoList(List<ClipVideo> videos) {
        List<ClipVideoItem> items = new ArrayList<>();
        if (videos != null) {
            for (ClipVideo video : videos) {
                ClipVideoItem item = new ClipVideoItem();
                // Items made here carry no user; only mClipVideo is set.
                item.mClipVideo = video;
                items.add(item);
            }
        }
        return items;
    }
}
