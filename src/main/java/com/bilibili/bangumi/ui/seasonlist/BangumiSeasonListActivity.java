package com.bilibili.bangumi.ui.seasonlist;

import android.support.v7.app.AppCompatActivity;

/**
 * The page of a series' seasons. Only its list item is in the tree (SeasonListAdapter shows them); nothing
 * opens the page.
 */
public class BangumiSeasonListActivity extends AppCompatActivity {

    /** One season in the list: its number and whether it is the one shown. */
    public static class SeasonItem {
        public int value;
        public boolean selected;
    }
}
