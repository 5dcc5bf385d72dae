package app.live.ui;

import android.content.Context;

import com.bilibili.bilibililive.api.entity.LiveStreamingSpeedUpInfo;

import rx.Observable;
import rx.Subscriber;

/**
 * Stand-in for the stream push speed-up client (a server-side service, not rebuilt): no probe runs; the faster
 * link it is given is handed on as the address to push to.
 */
public class SpeedUpHelper {
    private final Context context;

    public SpeedUpHelper(Context context) {
        this.context = context;
    }

    public void speedUp(String link, Subscriber<LiveStreamingSpeedUpInfo> subscriber) {
        LiveStreamingSpeedUpInfo info = new LiveStreamingSpeedUpInfo();
        info.url = link;
        Observable.just(info).subscribe(subscriber);
    }
}
