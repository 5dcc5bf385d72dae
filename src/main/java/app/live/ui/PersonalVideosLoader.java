/*
 * Pages through one user's videos, continuing from a server-supplied offset, and converts each
 * page into ClipVideoItems.
 */
package app.live.ui;

import android.content.Intent;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoPersonal;

import java.util.List;

public class PersonalVideosLoader extends ClipItemLoader {

    private long userId;

    private String nextOffset;

    public PersonalVideosLoader(Intent intent) {
        super(intent.getIntExtra(StringDecoder.decode(new byte[]{}), 0));
        // The user id is read as an int extra and widened to long.
        this.userId = (long) intent.getIntExtra(StringDecoder.decode(new byte[]{}), 0);
        this.nextOffset = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
        // A missing offset is replaced with an empty string, so the first request never sends
        // null.
        if (this.nextOffset == null) {
            this.nextOffset = "";
        }
    }

    @Override
    protected List<ClipVideoItem> loadItems() throws Exception {
        ClipVideoPersonal personal = ClipApiClient.getInstance().getPersonalVideos(this.userId, 10, this.nextOffset, 1, 1, 1);
        boolean z = true;
        // hasMore arrives as a number here: any nonzero value means more pages, so 0 gives false
        // and 2 gives true.
        if (personal.mHasMore == 0) {
            z = false;
        }
        this.hasMore = z;
        this.nextOffset = personal.mNextOffSet;
        return ClipItemConverter.fromVideoList(personal.mVideoList);
    }
}
