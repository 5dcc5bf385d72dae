/*
 * Adapts a list of sub-areas to a TagsView, labelling each tag with its sub-area's name.
 */
package app.live.ui;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveNewArea;

import java.util.List;

import tv.danmaku.bili.widget.TagsView;

class SubAreaTagAdapter extends TagsView.TagAdapter<BiliLiveNewArea.SubArea> {

   public SubAreaTagAdapter(List<BiliLiveNewArea.SubArea> data) {
      super(data);
   }

   @Override
   public CharSequence getText(BiliLiveNewArea.SubArea item) {
      return item.name;
   }
}
