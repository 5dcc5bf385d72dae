/*
 * Sets up a view pager and tab strip driven by AreaPagerAdapter, then requests the area list. When
 * the list arrives it appends the areas to the adapter and tells the strip to rebuild its tabs.
 * The activity owns one event bus for its lifetime and hands it out through getEventBus to the
 * pages it hosts.
 */
package com.bilibili.bililive.videoliveplayer.ui.live.area;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveArea;

import java.util.List;

import app.live.ui.ApiDataCallback;
import app.live.ui.AreaPagerAdapter;
import app.live.ui.BaseActivity2;
import app.live.ui.CommentDataSource;
import app.live.ui.CommentHost;
import app.live.ui.LiveRoomApi;
import app.live.ui.R;
import tv.danmaku.bili.widget.PagerSlidingTabStrip;

/**
 * The live areas in tabs: the live home first, then a page for each area /live/getLiveAreas gives. It hosts the
 * live home's swipe-refresh page, which takes its events through the host's event bus.
 */
public class LiveAreaActivity extends BaseActivity2 implements CommentHost {
    /**
     * One bus per activity instance, shared by every page that asks the host for it.
     */
    private final CommentDataSource eventBus = new CommentDataSource();
    private AreaPagerAdapter adapter;

    @Override
    public CommentDataSource getEventBus() {
        return eventBus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_area);
        setupToolbar();
        // The adapter is attached before the request goes out, so the pager already has its first
        // pages while the areas load.
        adapter = new AreaPagerAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(adapter);
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.strip);
        tabs.setViewPager(pager);
        LiveRoomApi.getInstance().getLiveAreas("", new ApiDataCallback<List<BiliLiveArea>>() {
            @Override
            public void onSuccess(List<BiliLiveArea> areas) {
                // A null list leaves the tabs as they were.
                if (areas != null) {
                    adapter.addAreas(areas);
                    // The strip is told again after the adapter grows; without this call the new
                    // area pages would get no tabs.
                    tabs.notifyDataSetChanged();
                }
            }

            @Override
            public boolean isCancel() {
                return isFinishing();
            }
        });
    }
}
