/*
 * Watches an RxMediaPlayer and app activity events and sends two kinds of data through
 * PlayReporter: listening durations and per-song play events. Page and foreground events feed a
 * BehaviorSubject of PlayRecord values, which is combined with player states to time spans that
 * begin while playing. Separately, each source the player starts is reported and its id is stored
 * in preferences. When that song is later paused or replaced, reportPlayedIfEligible reports it
 * again once at least a tenth has played, then clears the stored id. The constructor makes all
 * subscriptions and collects them in one CompositeSubscription.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.bilibili.music.app.ui.detail.SongDetailFragment;
import com.bilibili.opd.app.bizcommon.mediaplayer.MediaSource;
import com.bilibili.opd.app.bizcommon.mediaplayer.rx.RxMediaPlayer;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

import tv.danmaku.android.log.BLog;

public class PlaybackTracker {
    private static final String logTag = StringDecoder.decode(new byte[]{});
    private Context context;
    private static final String prefKey = StringDecoder.decode(new byte[]{});
    private static final String eventKey = StringDecoder.decode(new byte[]{});
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Feeds the duration pipeline. It starts empty, so combineLatest emits nothing until the first
     * page or foreground event.
     */
    private BehaviorSubject<PlayRecord> stateSubject;
    /**
     * Holds the id reported as played at construction, so the first STARTED emission for that same
     * song skips storing it again; -1 means none.
     */
    private long pendingSkipId;

    /**
     * One event in the duration pipeline. event 1 is the song detail page, 2 any other page and 3
     * a value from ActivityTracker.observeForeground; value is 1 or 0. The pipeline fills in
     * state, time, source and previous.
     */
    class PlayRecord {
        int event;
        PlayRecord previous;
        RxMediaPlayer.PlayerState playerState;
        MediaSource source;
        int value;
        long timestamp;

        PlayRecord(int event, int value) {
            this.event = event;
            this.value = value;
        }
    }

    public PlaybackTracker(Context context, RxMediaPlayer<MediaSource> player, PlayerManager2 manager) {
        this.stateSubject = BehaviorSubject.create();
        this.pendingSkipId = -1L;
        this.context = context;
        subscribeToPlayer(player);
    }

    /**
     * Returns source.id after reporting, otherwise -1. Only the song whose id is stored in
     * preferences qualifies, and only once it has played at least 10%: with a duration of 200000
     * ms, position 20000 gives 0.1 and reports, while 19999 does not. Removing the stored id
     * afterwards stops this check from reporting the same song twice.
     */
    private long reportPlayedIfEligible(MediaSource source, RxMediaPlayer player) {
        if (source != null && player != null) {
            long songId = new PreferenceStore(context)
                    .getLong(StringDecoder.decode(new byte[]{}), -1L);

            if (songId != -1L && source.id == songId) {
                BLog.v(StringDecoder.decode(new byte[]{}), source.name + " : " + player.getDuration() + " : " + player.getCurrentPosition());

                long position = player.getCurrentPosition();
                long totalDuration = player.getDuration();
                if (totalDuration > 0L && position > 0L && (double) position / totalDuration >= 0.1D) {
                    BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + source);
                    PlayReporter.getInstance().reportSong(source.id, source.upId, 1);
                    new PreferenceStore(this.context).remove2(StringDecoder.decode(new byte[]{}));
                    return source.id;
                }
            }
            return -1L;
        }
        return -1L;
    }

    /**
     * Matches a FragmentHostActivity whose hosted fragment name equals SongDetailFragment's class
     * name; null or any other activity gives false.
     */
    private boolean isSongDetailActivity(Activity activity) {
        if (activity != null && activity instanceof FragmentHostActivity) {
            FragmentHostActivity p = (FragmentHostActivity) activity;
            if (SongDetailFragment.class.getName().equals(p.getFragmentName())) {
                return true;
            }
        }
        return false;
    }

    final static Boolean isPausedState(RxMediaPlayer.PlayerState s) {
        return s == RxMediaPlayer.PlayerState.PAUSED;
    }

    private void subscribeToPlayer(RxMediaPlayer<MediaSource> player) {
        // With no player nothing is subscribed, so the tracker never reports.
        if (player == null) {
            return;
        }
        Subscription pauseSub = ActivityTracker.observeForeground()
                .subscribe(new PauseAction(this), ErrorAction.create());
        subscriptions.add(pauseSub);

        /* 上报页面动作 */
        Subscription foregroundSub = ActivityTracker.observeActivityEvents()
                .subscribe(new Action1<ActivityTracker.ActivityEvent>() {
                               @Override
                               public void call(ActivityTracker.ActivityEvent activityEvent) {
                                   // Only type 1 events count. count 1 emits value 1 and count 0
                                   // emits value 0, with event 1 for the song detail page and 2
                                   // for any other page.
                                   if (activityEvent.type == 1) {
                                       if (activityEvent.count == 1) {
                                           if (!PlaybackTracker.this.isSongDetailActivity(activityEvent.activity.get())) {
                                               PlaybackTracker.this.stateSubject.onNext(new PlayRecord(2, 1));
                                           } else {
                                               PlaybackTracker.this.stateSubject.onNext(new PlayRecord(1, 1));
                                           }
                                       } else if (activityEvent.count == 0) {
                                           if (PlaybackTracker.this.isSongDetailActivity(activityEvent.activity.get())) {
                                               PlaybackTracker.this.stateSubject.onNext(new PlayRecord(1, 0));
                                           } else {
                                               PlaybackTracker.this.stateSubject.onNext(new PlayRecord(2, 0));
                                           }
                                       }
                                   }
                               }
                           }
                        ,ErrorAction.create());
        subscriptions.add(foregroundSub);

        Subscription playTimeSub = Observable.combineLatest(stateSubject, player.observePlayerState(), new Func2<PlayRecord, RxMediaPlayer.PlayerState, PlayRecord>() {
                    @Override
                    public PlayRecord call(PlayRecord record, RxMediaPlayer.PlayerState s) {
                        // Copies the record so each combined emission gets its own state,
                        // timestamp and previous link, because combineLatest re-emits the same
                        // subject value whenever the player state changes.
                        PlayRecord r = new PlayRecord(record.event, record.value);
                        r.playerState = s;
                        r.timestamp = System.currentTimeMillis();
                        return r;
                    }
                })
                /* 以播放中且 value 为 0 的记录为起点，与其后的下一条记录配对 */
                .filter(new Func1<PlayRecord, Boolean>() {
                    // Kept across calls, so the filter is stateful and pairs each start with
                    // exactly the next record.
                    private PlayRecord pending;

                    @Override
                    public Boolean call(PlayRecord record) {
                        // 起点：记下当前播放的歌曲
                        if (record.playerState == RxMediaPlayer.PlayerState.STARTED && record.value == 0) {
                            pending = record;
                            pending.source = player.getCurrentSource();
                            return false;
                        }

                        if (this.pending == null) {
                            // 没有起点时过滤
                            return false;
                        } else {
                            // Example: a start record at 10000 ms followed by any record at 25000
                            // ms emits this record with previous set, which gives a 15000 ms span.
                            record.previous = this.pending;
                            this.pending = null;
                            return true;
                        }
                    }
                })
                .subscribe(new Action1<PlayRecord>() {
                    @Override
                    public void call(PlayRecord r) {
                        // A start captured while the player had no current source is dropped.
                        if (r.previous.source == null) {
                            return;
                        }
                        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + (r.event == 1 ? "" : r.event == 2 ? "" : "") + StringDecoder.decode(new byte[]{}) + (r.timestamp - r.previous.timestamp) + StringDecoder.decode(new byte[]{}) + r.previous.source);

                        // The reported kind is the closing record's event, while the song ids come
                        // from the source captured at the start.
                        PlayReporter.getInstance().reportDuration(r.event, r.timestamp - r.previous.timestamp, r.previous.source.getId(), r.previous.source.getUpId());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorReporter.report(throwable);
                    }
                });
        subscriptions.add(playTimeSub);


        // Checks the source already loaded before subscribing, and remembers it if it was
        // reported, for the skip check below.
        pendingSkipId = reportPlayedIfEligible(player.getCurrentSource(), player);
        // Merges requested and changed sources, removes null and MediaSource.NULL, and samples on
        // STARTED states. Each time the player enters STARTED, the latest source seen since the
        // previous sample is emitted; if none arrived, nothing is emitted.
        Subscription skipToSub = Observable.merge(player.observeSourceRequests(), player.observeSourceChanges())
                .filter(new Func1<MediaSource, Boolean>() {
                    @Override
                    public Boolean call(MediaSource s) {
                        return s != null && s != MediaSource.NULL;
                    }
                }).sample(player.observePlayerState().filter(new Func1<RxMediaPlayer.PlayerState, Boolean>() {
                    @Override
                    public Boolean call(RxMediaPlayer.PlayerState s) {
                        return s == RxMediaPlayer.PlayerState.STARTED;
                    }
                }))
                .subscribe(new Action1<MediaSource>() {
                    @Override
                    public void call(MediaSource source) {
                        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + source);
                        // Each started source is reported with kind 2, and its id is then stored
                        // so a later pause or source change can check it with
                        // reportPlayedIfEligible.
                        PlayReporter.getInstance().reportSong(source.id, source.upId, 2);
                        // The song already reported at construction is skipped once, so its stored
                        // id is not written again.
                        if (PlaybackTracker.this.pendingSkipId != -1L && PlaybackTracker.this.pendingSkipId == source.id) {
                            PlaybackTracker.this.pendingSkipId = -1L;
                            return;
                        }
                        new PreferenceStore(PlaybackTracker.this.context).putLong3(StringDecoder.decode(new byte[]{}), source.id);
                    }
                }, ErrorAction.create());
        /* 暂停时检查当前歌曲是否达到上报条件 */
        Subscription onPausedSub = player.observePlayerState().filter(PausedStateFilter.instance)
                .subscribe(new PlayerStateAction(this, player), ErrorAction.create());
        // Zip pairs the n-th item of each merged stream. The second stream skips its first source
        // change, so a pair forms only once a further source arrives, and reportPlayedIfEligible
        // then checks pair.first.
        Subscription playTimeSub2 = Observable.zip(Observable.merge(player.observeSourceRequests(), player.observeSourceChanges()),
                        Observable.merge(player.observeSourceRequests(), player.observeSourceChanges().skip(1)),
                        new Func2<MediaSource, MediaSource, Pair<MediaSource, MediaSource>>() {
                            @Override
                            public Pair<MediaSource, MediaSource> call(MediaSource first, MediaSource second) {
                                return Pair.create(first, second);
                            }
                        }
                )
                .subscribe(new Action1<Pair<MediaSource, MediaSource>>() {
                    @Override
                    public void call(Pair<MediaSource, MediaSource> pair) {
                        reportPlayedIfEligible(pair.first, player);
                    }
                }, ErrorAction.create());
        subscriptions.addAll(new Subscription[]{skipToSub, onPausedSub, playTimeSub2});
    }

    /**
     * A false value emits record (3, 0), which can open a timing span while the player is STARTED;
     * true emits (3, 1), which can close an open span.
     */
    final void onPauseChanged(Boolean paused) {
        if (!paused) {
            stateSubject.onNext(new PlayRecord(3, 0));
        } else {
            this.stateSubject.onNext(new PlayRecord(3, 1));
        }
    }

    /**
     * Pause-time hook that checks the player's current source against the stored id.
     */
    final void onPlayerStateChanged(RxMediaPlayer player, RxMediaPlayer.PlayerState playerState) {
        reportPlayedIfEligible((MediaSource) player.getCurrentSource(), player);
    }
}
