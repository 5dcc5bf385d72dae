/*
 * Feeds a ViewPager from a prepared SparseArray of views keyed by page position. Each view is
 * attached to the container when its page is created and detached when the page is destroyed. The
 * view itself serves as the page key, so isViewFromObject is a plain identity check.
 */
package app.live.ui;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class BannerPagerAdapter extends BasePagerAdapter {
   private SparseArray<BaseRecyclerFrameLayout> views;

   public BannerPagerAdapter(SparseArray<BaseRecyclerFrameLayout> views) {
      this.views = views;
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      // Keys must run from 0 to size-1, because getCount returns the array size; a missing key
      // yields null here.
      View view = (View) views.get(position);
      container.addView(view, new ViewPager.LayoutParams());
      return view;
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
   }

   @Override
   public boolean isViewFromObject(View view, Object object) {
      return view == object;
   }

   @Override
   public int getCount() {
      if (views == null) {
         return 0;
      }
      return views.size();
   }
}
