/*
 * Continues paging a clip list that was already shown elsewhere. The intent carries the loaded
 * items, an int position, a has-more flag and two offset strings; putCommonArgs and putExtras
 * write them, and the constructor reads them back. Each loadItems call fetches the next ten clips
 * after nextOffset and moves that cursor forward.
 */
package app.live.ui;

import android.content.Intent;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoIndex;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;

import java.util.ArrayList;
import java.util.List;

public class ClipPageLoader extends ItemsPageLoader {
   private String nextOffset;
   private String offset;

   public static void putExtras(Intent intent, ArrayList<ClipVideoItem> list, int selectedPosition, String offsetTag, boolean hasMore, String offset) {
      putCommonArgs(intent, list, selectedPosition, offsetTag, hasMore);
      intent.putExtra(StringDecoder.decode(new byte[]{}), 9);
      intent.putExtra(StringDecoder.decode(new byte[]{}), offset);
   }

   public ClipPageLoader(Intent intent) {
      super(intent.getParcelableArrayListExtra(StringDecoder.decode(new byte[]{}
      )), intent.getIntExtra(StringDecoder.decode(new byte[]{}), 0));
      this.offset = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
      this.nextOffset = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
      // Defaults to true when the intent has no such flag.
      this.hasMore = intent.getBooleanExtra(StringDecoder.decode(new byte[]{}), true);
   }

   @Override
   protected List<ClipVideoItem> loadItems() throws Exception {
      ClipVideoIndex response = ClipApiClient.getInstance().loadClipPage(10, 1, this.nextOffset, this.offset, 1, 1);
      this.hasMore = response.mHasMore;
      // offset is passed unchanged on every call; only nextOffset advances.
      this.nextOffset = response.mNextOffset;
      return response.mVideoList;
   }
}
