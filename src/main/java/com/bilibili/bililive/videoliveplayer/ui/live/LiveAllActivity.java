/*
 * Shows every live room in a vertical list. On creation it asks LiveRoomApi for page 1 with 20
 * rooms. On success it numbers each room by its place in the response and adds them all to the
 * adapter's sorted list.
 */
package com.bilibili.bililive.videoliveplayer.ui.live;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLive;

import java.util.List;

import app.live.ui.ApiCallback4;
import app.live.ui.LiveRoomAdapter;
import app.live.ui.LiveRoomApi;

/** All live rooms in one list (LiveRoomAdapter, fed by /live/getLiveRoomList); a room's area opens its area dialog. */
public class LiveAllActivity extends AppCompatActivity {
    private final LiveRoomAdapter adapter = new LiveRoomAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        setContentView(list);
        LiveRoomApi.getInstance().getLiveRoomList(1, null, null, 20, new ApiCallback4<List<BiliLive>>() {
            @Override
            public void onSuccess(List<BiliLive> rooms) {
                // A null response leaves the list empty.
                if (rooms == null) {
                    return;
                }
                // Each room gets its position in the response before it enters the sorted list:
                // for three rooms that is 0, 1 and 2.
                for (int i = 0; i < rooms.size(); i++) {
                    rooms.get(i).mIndex = i;
                }
                adapter.sortedList.addAll(rooms);
            }

            @Override
            public boolean isCancelled() {
                return isFinishing();
            }
        });
    }
}
