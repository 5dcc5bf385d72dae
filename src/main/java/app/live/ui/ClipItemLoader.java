/*
 * Base for loaders whose first page is one clip fetched by id: loadPageWithCount wraps the result
 * of fetchClipItem in a one-element list with a count of 0, and keeps the clip in clipItem for
 * subclasses.
 */
package app.live.ui;

import android.util.Pair;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ClipItemLoader extends AbstractPageLoader {
   protected int clipId;
   protected ClipVideoItem clipItem;

   public ClipItemLoader(int clipId) {
      this.clipId = clipId;
   }

   @Override
   protected Pair<List<ClipVideoItem>, Integer> loadPageWithCount() throws Exception {
      ClipVideoItem result = ClipApiClient.getInstance().fetchClipItem(this.clipId, true, true);
      this.clipItem = result;
      List<ClipVideoItem> items = new ArrayList();
      items.add(result);
      return new Pair(items, 0);
   }
}
