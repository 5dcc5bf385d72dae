/*
 * Continues paging a top-clips list from items already loaded. It restores the items, an int
 * position, a has-more flag and two offset strings from the intent written by putCommonArgs and
 * putExtras. Each loadItems call requests ten entries and updates the cursor and hasMore from the
 * response.
 */
package app.live.ui;

import android.content.Intent;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoTops;

import java.util.ArrayList;
import java.util.List;

public class ClipTopsLoader extends ItemsPageLoader {
   private String offset;
   private String nextOffset;

   public static void putExtras(Intent intent, ArrayList<ClipVideoItem> list, int selectedPosition, String offsetTag, boolean hasMore, String offset) {
      putCommonArgs(intent, list, selectedPosition, offsetTag, hasMore);
      intent.putExtra(StringDecoder.decode(new byte[]{}), 2);
      intent.putExtra(StringDecoder.decode(new byte[]{}), offset);
   }

   public ClipTopsLoader(Intent intent) {
      super(intent.getParcelableArrayListExtra(StringDecoder.decode(new byte[]{}
      )), intent.getIntExtra(StringDecoder.decode(new byte[]{}), 0));
      this.offset = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
      this.hasMore = intent.getBooleanExtra(StringDecoder.decode(new byte[]{}), true);
      this.nextOffset = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
   }

   @Override
   protected List<ClipVideoItem> loadItems() throws Exception {
      ClipVideoTops response = ClipApiClient.getInstance().loadClipTops(this.nextOffset, this.offset, 10, 1, 1);
      // Unlike ClipPageLoader, the response's next offset replaces offset here, and nextOffset
      // keeps its intent value across calls.
      this.offset = response.mNextOffset;
      this.hasMore = response.mHasMore;
      return response.mVideoList;
   }
}
