/*
 * Pages through a video index anchored at the current clip's upload time. It carries an offset and
 * a skip value from one response to the next.
 */
package app.live.ui;

import android.content.Intent;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoIndex;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;

import java.text.SimpleDateFormat;
import java.util.List;

public class TimelineLoader extends ClipItemLoader {

    private int skipFeed;

    private SimpleDateFormat dateFormat;

    private String nextOffset;

    public TimelineLoader(Intent intent) {
        super(readCount(intent));
        this.nextOffset = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
        this.skipFeed = 0;
        this.dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Falls back to a second decoded extra when the first one reads 0, which includes when it is
     * missing.
     */
    private static int readCount(Intent intent) {
        int intExtra = intent.getIntExtra(StringDecoder.decode(new byte[]{}), 0);
        return intExtra == 0 ? intent.getIntExtra(StringDecoder.decode(new byte[]{}), 0) : intExtra;
    }

    @Override
    protected List<ClipVideoItem> loadItems() throws Exception {
        // The upload time string is parsed with dateFormat and divided by 1000 to send seconds; a
        // string that does not match the format throws ParseException out of loadList.
        ClipVideoIndex index = ClipApiClient.getInstance().getVideoIndex(this.clipId, 10, this.dateFormat.parse(this.clipItem.mClipVideo.mUploadTime).getTime() / 1000, this.nextOffset, this.skipFeed, 1, 1);
        this.hasMore = index.mHasMore;
        this.nextOffset = index.mNextOffset;
        // skipFeed starts at 0 and is replaced from every response, so each request sends the
        // value the previous response returned.
        this.skipFeed = index.skipFeed;
        return index.mVideoList;
    }

    public int getCount() {
        return this.clipId;
    }
}
