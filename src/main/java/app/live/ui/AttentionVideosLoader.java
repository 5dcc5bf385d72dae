/*
 * Pages through an attention video feed. It starts from the list and position passed in the intent
 * and continues with an offset the server returns each time.
 */
package app.live.ui;

import android.content.Intent;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipAttentionVideos;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;

import java.util.ArrayList;
import java.util.List;

public class AttentionVideosLoader extends ItemsPageLoader {

    private String nextOffset;

    public AttentionVideosLoader(Intent intent) {
        // The initial list and start position come from the extras written by putCommonArgs.
        super(intent.getParcelableArrayListExtra(StringDecoder.decode(new byte[]{})), intent.getIntExtra(StringDecoder.decode(new byte[]{}), 0));
        this.nextOffset = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
        // Defaults to true when the extra is absent, so canLoadMore allows the first fetch.
        this.hasMore = intent.getBooleanExtra(StringDecoder.decode(new byte[]{}), true);
    }

    @Override
    protected List<ClipVideoItem> loadItems() throws Exception {
        // Requests 10 items; the offset and hasMore from the response replace the stored ones, so
        // the next call continues where this one ended.
        ClipAttentionVideos videos = ClipApiClient.getInstance().getAttentionVideos(10, 1, this.nextOffset, 1, 1);
        this.nextOffset = videos.mNextOffset;
        this.hasMore = videos.mHasMore;
        return videos.mVideoList;
    }

    public static void putArgs(Intent intent, ArrayList<ClipVideoItem> arrayList, int i, String str, boolean z) {
        ItemsPageLoader.putCommonArgs(intent, arrayList, i, str, z);
        // Value 1 is the case that ClipLoaderFactory.createFromIntent maps to
        // AttentionVideosLoader.
        intent.putExtra(StringDecoder.decode(new byte[]{}), 1);
    }
}
