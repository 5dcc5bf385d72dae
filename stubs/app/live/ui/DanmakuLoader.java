package app.live.ui;

import android.content.Context;

import java.io.InputStream;

import tv.danmaku.biliplayer.context.base.DanmakuParams;
import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.core.danmaku.DanmakuLoadException;
import tv.danmaku.videoplayer.core.danmaku.IDanmakuParams;

/**
 * Stand-in for the danmaku engine's loader (the engine is not rebuilt). A stream becomes a store that holds it for
 * the engine to parse; a video's danmaku from the server start as an empty store that the playback fills; there is
 * no copy kept with the playback's params, and no further part to fetch.
 */
public final class DanmakuLoader {
    private DanmakuLoader() {
    }

    /** The danmaku the params bring with them: the source already set on them, else none. */
    public static DanmakuSource load(Context context, PlayerParams params) {
        return params.d.a();
    }

    public static DanmakuStore loadByParams(Context context, PlayerParams params) throws DanmakuLoadException {
        DanmakuSource source = params.d.a();
        if (source instanceof DanmakuStore) {
            return (DanmakuStore) source;
        }
        throw new DanmakuLoadException("no danmaku kept for " + params.j());
    }

    public static DanmakuStore loadFromStream(Context context, InputStream input, DanmakuParams params) throws DanmakuLoadException {
        if (input == null) {
            throw new DanmakuLoadException("no danmaku stream");
        }
        DanmakuStore store = new DanmakuStore();
        store.input = input;
        store.addStream(input);
        return store;
    }

    public static DanmakuStore loadByVideo(Context context, DanmakuParams params, int avid, long cid, long index) throws DanmakuLoadException {
        if (avid <= 0 && cid <= 0) {
            throw new DanmakuLoadException("no video to load danmaku for");
        }
        DanmakuStore store = new DanmakuStore();
        store.setSize(String.valueOf(avid), String.valueOf(cid));
        return store;
    }

    /** Loads the part at this index of a video's danmaku: the server's parts can't be had, so none comes. */
    public static void load(Context context, IDanmakuParams params, int avid, int cid, long index) throws DanmakuLoadException {
    }
}
