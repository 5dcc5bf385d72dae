/*
 * Pager adapter fed by addFragment, which grows two parallel lists of fragments and titles. A
 * count is kept in step with them. The pager then reads each page and its title by position.
 * _getName returns a fixed class-name string for the NamedPage interface.
 */
package app.live.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FollowingPagerAdapter extends FragmentStatePagerAdapter implements NamedPage {
    private static final String className;
    private final List<Fragment> fragments;
    private int count;
    private final List<String> titles;

    static {
        className = "com.bilibili.bilibililive.bililivefollowing.widget.FragmentAdapter";
    }

    public FollowingPagerAdapter(FragmentManager fm) {
        super(fm);
        this.count = 0;
        this.fragments = new ArrayList<>();
        this.titles = new ArrayList<>();
    }

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * All pages must be added before the adapter is attached or notified, because getCount only
     * reflects what has been added.
     */
    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
        this.count++;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions at or past count make ArrayList.get throw IndexOutOfBoundsException, in both
        // this method and getPageTitle.
        return this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }
}
