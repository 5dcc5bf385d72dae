/*
 * Loads danmaku for playback through a chain of fallbacks run by resolve. It first parses a stream
 * source, then loads online by video ids, which itself falls back to a local load from player
 * params. If that still yields nothing, it rereads the stream source. Each stage sets a player
 * type and updates the shared PlaybackState singleton: reset on success, and on most failures
 * disable plus a listener notification through resetPlayState.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.FileNotFoundException;

import tv.danmaku.android.log.BLog;
import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;
import tv.danmaku.videoplayer.core.danmaku.DanmakuLoadException;

/**
 * 弹幕加载
 */
public class PlaySourceResolver implements PlaySource {
    private static final String tag = StringDecoder.decode(new byte[]{});

    /**
     * 加载弹幕文件
     */
    @Override
    public DanmakuSource loadDanmaku(Context context, PlayerParams params, boolean preloadSource) {
        return resolve(context, params, preloadSource);
    }

    /**
     * Notifies only this video's listener when the id is positive; an id of 0 or below notifies
     * every listener.
     */
    private void resetPlayState(PlayerParams params) {
        if (params.getVideoId() > 0) {
            PlaybackState.getInstance().notifyListener(params.getVideoId());
        } else {
            PlaybackState.getInstance().notifyListeners();
        }
    }

    /**
     * A found store gets setSize with the video id as text and a false Boolean extra, where
     * loadOnline puts true. PlaybackState is reset even when the store is null; on a load
     * exception it is disabled and null is returned.
     */
    @Nullable
    private DanmakuStore loadLocalSource(Context ctx, PlayerParams playerParams) {
        DanmakuStore danmakuStore = null;
        try {
            BLog.i(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));
            danmakuStore = DanmakuLoader.loadByParams(ctx, playerParams);
            if (danmakuStore != null) {
                danmakuStore.setSize(String.valueOf(playerParams.getVideoId()), "");
                danmakuStore.putExtra(StringDecoder.decode(new byte[]{}), Boolean.valueOf(false));
            }
            PlaybackState.getInstance().reset();
            return danmakuStore;
        } catch (DanmakuLoadException e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e);
            PlaybackState.getInstance().disable();
            resetPlayState(playerParams);
            return danmakuStore;
        }
    }

    /**
     * Last stage, with player type 3. A parse failure reports step 8, disables state and notifies
     * listeners; a missing stream file only logs and leaves PlaybackState untouched. Both paths
     * return null.
     */
    private DanmakuStore loadFromIndex(Context context, PlayerParams playerParams, StreamSource source) {
        PlaybackState.getInstance().setPlayerType(3);
        DanmakuStore danmakuStore = null;
        try {
            danmakuStore = DanmakuLoader.loadFromStream(context, source.openStream(), playerParams.danmakuParams);
            PlaybackState.getInstance().reset();
            return danmakuStore;
        } catch (DanmakuLoadException e) {
            Analytics4.report(StringDecoder.decode(new byte[]{}), new String[]{"step", "8"});
            BLog.i(StringDecoder.decode(new byte[]{}), e);
            PlaybackState.getInstance().disable();
            resetPlayState(playerParams);
            return danmakuStore;
        } catch (FileNotFoundException e2) {
            BLog.e(StringDecoder.decode(new byte[]{}), e2);
            return danmakuStore;
        }
    }

    private DanmakuStore tryLoadSource(Context ctx, PlayerParams params, boolean preloadSource, StreamSource source) {
        // Declines when there is no source, or when not preloading on a mobile network without
        // free data; preloading skips the network check. Example: preloadSource false, mobile,
        // free data off gives null, so resolve moves on to loadOnline.
        if (source == null || (!preloadSource && NetworkTypeNames.isMobileNetwork(ctx) && !FreeDataHelper.isFreeDataActive(ctx))) {
            // Step 7 is reported only for a missing source whose mFrom matches a fixed value,
            // never for the network skip.
            if (source == null && StringDecoder.decode(new byte[]{}).equals(params.videoParams.getResolveParams().mFrom)) {
                Analytics4.report(StringDecoder.decode(new byte[]{}), new String[]{"step", "7"});
            }
            BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            PlaybackState.getInstance().setStatusDetail(0, 0, StringDecoder.decode(new byte[]{}));
            return null;
        }
        try {
            BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            DanmakuStore loader = DanmakuLoader.loadFromStream(ctx, source.openStream(), params.danmakuParams);
            // A null parse result is treated as a failure: state is disabled and listeners are
            // notified.
            if (loader == null) {
                PlaybackState.getInstance().disable();
                resetPlayState(params);
                return loader;
            }
            PlaybackState.getInstance().reset();
            return loader;
        } catch (DanmakuLoadException e) {
            Analytics4.report(StringDecoder.decode(new byte[]{}), new String[]{"step", "8"});
            BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + e);
            return null;
        } catch (FileNotFoundException e2) {
            BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            return null;
        }
    }

    /**
     * Loads by avid and cid, with the third id fixed at 0. On failure it notifies listeners and
     * falls back to loadLocalSource, so a null result here comes from the local attempt.
     */
    @Nullable
    private DanmakuStore loadOnline(Context ctx, PlayerParams playerParams, ResolveResourceParams resolveParams) {
        try {
            BLog.i(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));
            DanmakuStore loader = DanmakuLoader.loadByVideo(ctx, playerParams.danmakuParams, resolveParams.mAvid, resolveParams.mCid, 0L);
            loader.putExtra(StringDecoder.decode(new byte[]{}), Boolean.valueOf(true));
            PlaybackState.getInstance().reset();
            return loader;
        } catch (DanmakuLoadException e) {
            BLog.e(StringDecoder.decode(new byte[]{}), e);
            resetPlayState(playerParams);
            return loadLocalSource(ctx, playerParams);
        }
    }

    public DanmakuStore resolve(Context context, PlayerParams params, boolean preloadSource) {
        ResolveResourceParams resolveParams = params.videoParams.getResolveParams();
        RouteConstants.RouteTaskFactory taskFactory = null;
        StreamSource streamSource = taskFactory.createRouteTask(context, resolveParams.mAvid, resolveParams.mPage, resolveParams.mEpisodeId, resolveParams.mSeasonId, resolveParams.mFrom, resolveParams.mLink);
        PlaybackState.getInstance().setPlayerType(1);
        DanmakuStore result = tryLoadSource(context, params, preloadSource, streamSource);
        if (result == null) {
            // A preload never goes online or to the index stage; a failed stream attempt ends with
            // null.
            if (preloadSource) {
                return null;
            }
            PlaybackState.getInstance().setPlayerType(2);
            result = loadOnline(context, params, resolveParams);
        }
        // Reached when online and local loads both fail. The index stage reopens the same stream
        // without the mobile network check, so a source skipped on mobile can still be read here.
        if (result == null && streamSource != null) {
            BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            result = loadFromIndex(context, params, streamSource);
        }
        return result;
    }
}
