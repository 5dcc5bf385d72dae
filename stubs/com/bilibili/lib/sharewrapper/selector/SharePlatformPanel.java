/*
 * Shows its own copy of the given platforms in a four-column grid, reusing recycled
 * SharePlatformView cells; setPlatforms(null) empties the grid and refreshes the adapter.
 */
package com.bilibili.lib.sharewrapper.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the share library's platform grid: one {@link SharePlatformView} per platform. */
public class SharePlatformPanel extends GridView {
    private final List<SharePlatform> platforms = new ArrayList<>();

    public SharePlatformPanel(Context context) {
        this(context, null);
    }

    public SharePlatformPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return platforms.size();
            }

            @Override
            public Object getItem(int position) {
                return platforms.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SharePlatformView view = convertView instanceof SharePlatformView
                        ? (SharePlatformView) convertView : new SharePlatformView(parent.getContext());
                SharePlatform platform = platforms.get(position);
                view.setTopIcon(platform.icon);
                view.setText(platform.title);
                return view;
            }
        });
    }

    public void setPlatforms(List<SharePlatform> list) {
        platforms.clear();
        if (list != null) {
            platforms.addAll(list);
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }
}
