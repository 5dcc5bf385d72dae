/*
 * Pages through clips starting from one clip. The inherited load fetches that clip first. Batches
 * of ten then follow in a "desc" sequence and in a default-order sequence, and each sequence
 * advances its own offset string. putExtras and the constructor must use matching decoded keys,
 * because the intent carries the clip id and both starting offsets between them.
 */
package app.live.ui;

import android.content.Intent;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoIndex;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;

import java.util.List;

public class ClipDescLoader extends ClipItemLoader {
   private String offset;
   private String descOffset;

   public static void putExtras(Intent intent, int clipId, String offset, String descOffset) {
      // Writes the fixed value 5 here, where ClipPageLoader writes 9 and ClipTopsLoader writes 2.
      intent.putExtra(StringDecoder.decode(new byte[]{}), 5);
      intent.putExtra(StringDecoder.decode(new byte[]{}), clipId);
      intent.putExtra(StringDecoder.decode(new byte[]{}), offset);
      intent.putExtra(StringDecoder.decode(new byte[]{}), descOffset);
   }

   public ClipDescLoader(Intent intent) {
      super(intent.getIntExtra(StringDecoder.decode(new byte[]{}), 0));
      this.offset = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
      this.descOffset = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
      this.finished = true;
      this.hasMore = true;
   }

   @Override
   protected List<ClipVideoItem> loadItems() throws Exception {
      // Each call asks for ten items after descOffset and then moves descOffset to the response's
      // next offset, so repeated calls walk forward.
      ClipVideoIndex response = ClipApiClient.getInstance().loadClipIndex(this.clipId, this.descOffset, 10, "desc", 1, 1);
      this.descOffset = response.mNextOffset;
      this.hasMore = response.mHasMore;
      return response.mVideoList;
   }

   @Override
   protected List<ClipVideoItem> loadDefaultItems() throws Exception {
      ClipVideoIndex response = ClipApiClient.getInstance().loadClipIndex(this.clipId, this.offset, 10, "", 1, 1);
      this.offset = response.mNextOffset;
      this.finished = response.mHasMore;
      return response.mVideoList;
   }
}
