/*
 * Shows exactly one clip. The clip id and an index travel in the intent, and the inherited
 * loadPageWithCount fetches the clip. hasMore set to false and hasNextPage returning false both
 * report that no further page exists.
 */
package app.live.ui;

import android.content.Intent;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;

import java.util.List;

public class ClipSingleLoader extends ClipItemLoader {
   private int itemIndex;

   public static void putExtras(Intent intent, int clipId, int itemIndex) {
      intent.putExtra(StringDecoder.decode(new byte[]{}), clipId);
      intent.putExtra(StringDecoder.decode(new byte[]{}), itemIndex);
   }

   public ClipSingleLoader(Intent intent) {
      super(intent.getIntExtra(StringDecoder.decode(new byte[]{}), 0));
      this.hasMore = false;
      this.itemIndex = intent.getIntExtra(StringDecoder.decode(new byte[]{}), 0);
   }

   // A single clip has no further pages to load.
   @Override
   protected List<ClipVideoItem> loadItems() throws Exception {
      return null;
   }

   @Override
   public boolean hasNextPage() {
      return false;
   }
}
