/*
 * Plays a list one item at a time: playAt releases the previous clock player core and builds a new
 * one with String.valueOf(item) as its data source. The new core starts once prepared and, on
 * completion, moves to the next item, wrapping to the first. New subscribers get the latest state
 * and item replayed, but source requests reach only those already subscribed. Calling playList
 * with an empty list stops playback and returns null.
 */
package com.bilibili.opd.app.bizcommon.mediaplayer.rx;

import com.bilibili.opd.app.bizcommon.mediaplayer.PlayMode;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import tv.danmaku.ijk.media.player.ClockMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Stand-in for the music player library (it can't be had): a play list played one source at a time on the
 * clock player core, with its state, source and play mode as observables.
 */
public class RxMediaPlayer<T> {
    public enum PlayerState {
        IDLE, PREPARING, PREPARING_THEN_START, PREPARING_THEN_PAUSE, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, ENDED
    }

    private final List<T> playList = new ArrayList<>();
    private int index = -1;
    private IMediaPlayer core;
    private final BehaviorSubject<PlayerState> states = BehaviorSubject.create(PlayerState.IDLE);
    private final BehaviorSubject<T> sources = BehaviorSubject.create();
    private final PublishSubject<T> sourceRequests = PublishSubject.create();
    private final BehaviorSubject<PlayMode> modes = BehaviorSubject.create(PlayMode.values()[0]);

    public List<T> playList(List<T> list) {
        playList.clear();
        playList.addAll(list);
        if (list.isEmpty()) {
            stop();
            return null;
        }
        playAt(0);
        return playList;
    }

    public int indexOf(long id) {
        for (int i = 0; i < playList.size(); i++) {
            T source = playList.get(i);
            if (source instanceof com.bilibili.opd.app.bizcommon.mediaplayer.MediaSource
                    && ((com.bilibili.opd.app.bizcommon.mediaplayer.MediaSource) source).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public int currentIndex() {
        return index;
    }

    public int getCurrentIndex() {
        return index;
    }

    public T getCurrentSource() {
        return index >= 0 && index < playList.size() ? playList.get(index) : null;
    }

    public void playAt(int position) {
        if (position < 0 || position >= playList.size()) {
            return;
        }
        index = position;
        T source = playList.get(position);
        sourceRequests.onNext(source);
        if (core != null) {
            core.release();
        }
        core = new ClockMediaPlayer(0, 0, 0);
        core.setDataSource(String.valueOf(source));
        core.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mp.start();
                states.onNext(PlayerState.STARTED);
            }
        });
        core.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                states.onNext(PlayerState.COMPLETED);
                next();
            }
        });
        states.onNext(PlayerState.PREPARING);
        core.prepareAsync();
        sources.onNext(source);
    }

    public void play() {
        if (core != null && !core.isPlaying()) {
            core.start();
            states.onNext(PlayerState.STARTED);
        } else if (core == null && !playList.isEmpty()) {
            playAt(Math.max(index, 0));
        }
    }

    public void pause() {
        if (core != null && core.isPlaying()) {
            core.pause();
            states.onNext(PlayerState.PAUSED);
        }
    }

    public void stop() {
        if (core != null) {
            core.release();
            core = null;
        }
        states.onNext(PlayerState.STOPPED);
    }

    public boolean isPlaying() {
        return core != null && core.isPlaying();
    }

    public long getCurrentPosition() {
        return core == null ? 0 : core.getCurrentPosition();
    }

    public int getDuration() {
        return core == null ? 0 : (int) core.getDuration();
    }

    public void next() {
        playNext();
    }

    public void playNext() {
        if (!playList.isEmpty()) {
            playAt((index + 1) % playList.size());
        }
    }

    public void playPrevious() {
        if (!playList.isEmpty()) {
            playAt((index - 1 + playList.size()) % playList.size());
        }
    }

    public PlayMode getPlayMode() {
        return modes.getValue();
    }

    public PlayMode switchPlayMode() {
        PlayMode[] all = PlayMode.values();
        PlayMode mode = all[(getPlayMode().ordinal() + 1) % all.length];
        modes.onNext(mode);
        return mode;
    }

    public Observable<PlayMode> observePlayMode() {
        return modes.asObservable();
    }

    public Observable<PlayerState> observeState() {
        return states.asObservable();
    }

    public Observable<PlayerState> observePlayerState() {
        return states.asObservable();
    }

    public Observable<T> observeSource() {
        return sources.asObservable();
    }

    public Observable<T> observeSourceChanges() {
        return sources.asObservable();
    }

    public Observable<T> observeSourceRequests() {
        return sourceRequests.asObservable();
    }
}
