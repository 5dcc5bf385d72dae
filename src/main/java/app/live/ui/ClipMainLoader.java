/*
 * Pages through the main clip feed, starting from the list passed in the intent and moving on by a
 * server offset anchored to a fixed timestamp.
 */
package app.live.ui;

import android.content.Intent;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoMainItem;

import java.util.ArrayList;
import java.util.List;

public class ClipMainLoader extends ItemsPageLoader {
    private String offset;
    /**
     * Sent unchanged with every request; only the offset advances between pages.
     */
    private long timestamp;

    public ClipMainLoader(Intent intent) {
        super(intent.getParcelableArrayListExtra(StringDecoder.decode(new byte[]{})), intent.getIntExtra(StringDecoder.decode(new byte[]{}), 0));
        this.hasMore = intent.getBooleanExtra(StringDecoder.decode(new byte[]{}), true);
        this.offset = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
        // Reads 0 when the extra is missing.
        this.timestamp = intent.getLongExtra(StringDecoder.decode(new byte[]{}), 0);
    }

    /**
     * Writes the common extras, then type value 4 (the case ClipLoaderFactory maps to
     * ClipMainLoader), then the newest timestamp that the constructor reads back.
     */
    public static void putArgsWithTime(Intent intent, ArrayList<ClipVideoItem> items, int position, String fromParam, boolean shouldPlay, long newestTimestamp) {
        ItemsPageLoader.putCommonArgs(intent, items, position, fromParam, shouldPlay);
        intent.putExtra(StringDecoder.decode(new byte[]{}), 4);
        intent.putExtra(StringDecoder.decode(new byte[]{}), newestTimestamp);
    }

    @Override
    protected List<ClipVideoItem> loadItems() throws Exception {
        // After each response, hasMore and offset are replaced, and ClipItemConverter turns the
        // main-feed result into a plain item list.
        ClipVideoMainItem result = ClipApiClient.getInstance().getMainVideos(this.timestamp, this.offset, 1, 1);
        this.hasMore = result.mHasMore;
        this.offset = result.mNextOffset;
        return ClipItemConverter.fromMainItem(result);
    }
}
