/*
 * Shows and hides a LiveBeatsView in response to two fragment events, and reports clicks on that
 * view as a fragment event.
 */
package app.live.ui;

import android.os.Bundle;
import android.view.View;

import com.bilibili.bililive.videoliveplayer.ui.live.room.widgets.LiveBeatsView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

public class LiveBeatsFragment extends LiveFragment {
    private LiveBeatsView beatsView;

    /**
     * Waits 20 ms before showing, then starts the beats with the username and vip level. The
     * source argument is not used here.
     */
    private void showBeats(final String source, final int vip, final String username) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                beatsView.setVisibility(View.VISIBLE);
                beatsView.startBeats(username, vip);
            }
        }, 20L);
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        beatsView = (LiveBeatsView) findView(R.id.live_beats);
        beatsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickAgent.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, LiveBeatsFragment.class);
                // Posts event 2346 with an empty argument array.
                postEvent(2346, new Object[0]);
            }
        });
    }

    @Override
    public void onReceiveEvent(String event, Object... args) {
        super.onReceiveEvent(event, args);
        // The first event needs args shaped as (String, Integer, String), read as source, vip and
        // username. A different shape throws a ClassCastException or an
        // ArrayIndexOutOfBoundsException here.
        if (StringDecoder.decode(new byte[]{}).equals(event)) {
            showBeats((String) args[0], (Integer) args[1], (String) args[2]);
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
        // The second event hides and stops the view after the same 20 ms delay used for showing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                beatsView.setVisibility(View.GONE);
                beatsView.stopBeats();
            }
        }, 20L);
    }
    }

}
