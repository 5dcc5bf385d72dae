package com.bilibili.column.ui.category;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.bilibili.column.api.ColumnRankCategory;

import java.util.ArrayList;

import app.live.ui.CategoryPagerAdapter2;

/** The column rankings: one page (a rank list) per category that the opener hands in. */
public class ColumnRankCategoryActivity extends AppCompatActivity {
    public static final String EXTRA_CATEGORIES = "categories";
    public static final String EXTRA_FROM = "from";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ColumnRankCategory> categories = getIntent().getParcelableArrayListExtra(EXTRA_CATEGORIES);
        ViewPager pager = new ViewPager(this);
        pager.setId(android.R.id.list);
        setContentView(pager);
        pager.setAdapter(new CategoryPagerAdapter2(getSupportFragmentManager(), categories == null ? new ArrayList<ColumnRankCategory>() : categories));
    }

    /** Where the rankings were opened from, for the page statistics. */
    public String getRankSource() {
        return getIntent().getStringExtra(EXTRA_FROM);
    }
}
