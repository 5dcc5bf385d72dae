/*
 * Feeds a fragment pager from a list of live areas that always starts with one seed entry under id
 * 1073741823, titled from a string resource. Each page is keyed by its area's mId: createFragment
 * builds the home fragment for the seed id, a round-play video list for id 99 and an area video
 * list for any other id. getPositionForKey maps an id back to a page by scanning the list.
 * addAreas appends after the seed and calls notifyDataSetChanged, so earlier pages keep their
 * positions.
 */
package app.live.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveArea;
import com.bilibili.bililive.videoliveplayer.ui.live.RoundPlayVideoListActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.area.LiveOrderV2;

import java.util.ArrayList;
import java.util.List;

public class AreaPagerAdapter extends ReliableFragmentPagerAdapter {
   /**
    * Public and mutable; position 0 holds the seed entry added by the constructor, and later areas
    * follow in the order addAreas received them.
    */
   public final List<BiliLiveArea> areas = new ArrayList<>();

   public AreaPagerAdapter(FragmentManager fm) {
      super(fm);
      areas.add(new BiliLiveArea(1073741823, AppContextHolder.getApplication().getString(2131692418)));
   }

   @Override
   protected int getItemKey(int pos) {
      return getArea(pos).mId;
   }

   public void addAreas(List<BiliLiveArea> newAreas) {
      areas.addAll(newAreas);
      notifyDataSetChanged();
   }

   @Override
   protected Fragment createFragment(int pos) {
      final BiliLiveArea area = getArea(pos);
      if (area.mId == 1073741823) {
         return LiveHomeFragment.newInstance();
      } else if (area.mId == 99) {
         return RoundPlayVideoListActivity.RoundPlayVideoListFragment.newInstance(LiveOrderV2.ROUND);
      }
      return LiveAreaVideoListFragment.newInstance(area.mId, area.mName, 0, false);
   }

   @Override
   protected int getPositionForKey(int id) {
      // Linear scan that returns the first match, so a repeated id always resolves to its earliest
      // page; an id not in the list gives POSITION_NONE.
      for (int i = 0; i < getCount(); i++) {
         if (getArea(i).mId == id) {
            return i;
         }
      }
      return POSITION_NONE;
   }

   public BiliLiveArea getArea(int position) {
      return areas.get(position);
   }

   public int getAreaPosition(int areaId) {
      return getPositionForKey(areaId);
   }

   @Override
   public int getCount() {
      return areas.size();
   }

   @Override public CharSequence getPageTitle(int position) {
      return getArea(position).mName;
   }
}
