/*
 * Declares the one call a pager host makes to notify its visible page. It also holds a
 * FragmentPagerAdapter that caches one fragment for each position of a PageIndexer.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * A host of pages that tells the page shown when it is shown.
 */
public interface PageStateHost {
    void notifyCurrentPageShown();

    /** One fragment per page class of the indexer, made once and kept, so getItem gives the page shown. */
    class PageAdapter extends FragmentPagerAdapter {
        private final Context context;
        private final PageIndexer indexer;
        /**
         * Sized from indexer.size() when the adapter is built, so the indexer must already hold
         * every page by then.
         */
        private final Fragment[] pages;
        private PageContainer.StateListener<Page> stateListener;

        public PageAdapter(Context context, PageIndexer indexer, FragmentManager manager) {
            super(manager);
            this.context = context;
            this.indexer = indexer;
            this.pages = new Fragment[indexer.size()];
        }

        public void setStateListener(PageContainer.StateListener<Page> listener) {
            this.stateListener = listener;
        }

        @Override
        public Fragment getItem(int position) {
            if (pages[position] == null) {
                // The fragment is made lazily, from the class name at that position, and then
                // cached. Later calls for the same position return the same instance.
                pages[position] = Fragment.instantiate(context, indexer.get(position).getName());
            }
            return pages[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a state restore, the FragmentManager can return an existing fragment without
            // calling getItem. Storing it here keeps pages[] pointing at the fragment actually
            // shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            pages[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return indexer.size();
        }
    }
}
