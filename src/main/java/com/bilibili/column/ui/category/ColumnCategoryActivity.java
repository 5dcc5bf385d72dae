package com.bilibili.column.ui.category;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.bilibili.column.api.Column;

import java.util.ArrayList;

import app.live.ui.ColumnCategoryPagerAdapter;

/**
 * The column categories: a recommended page first, then one list per category that the opener
 * hands in; the sort order chosen on one list is kept for the others.
 */
public class ColumnCategoryActivity extends AppCompatActivity {
    public static final String EXTRA_CATEGORIES = "categories";
    public static final String EXTRA_FROM = "from";

    /** The top of the pages, from which a list places its filter bar. */
    public View anchorView;
    private int orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Column.Category> categories = getIntent().getParcelableArrayListExtra(EXTRA_CATEGORIES);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        anchorView = new View(this);
        root.addView(anchorView, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        ViewPager pager = new ViewPager(this);
        pager.setId(android.R.id.list);
        root.addView(pager, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(root);
        pager.setAdapter(new ColumnCategoryPagerAdapter(getSupportFragmentManager(), categories == null ? new ArrayList<Column.Category>() : categories));
    }

    /** Where the categories were opened from, for the page statistics. */
    public String getCategorySource() {
        return getIntent().getStringExtra(EXTRA_FROM);
    }

    public String getFrom() {
        return getCategorySource();
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
}
