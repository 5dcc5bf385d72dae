package app.live.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

/** What a playback's parameters hold to play: its pages (episodes) and its danmaku sources. */
public class MediaSourceInfo {
    private final PlayerParams params;

    public MediaSourceInfo(PlayerParams params) {
        this.params = params;
    }

    /** The pages of the playback, in order; empty for a single stream such as a live room. */
    public List<ResolveResourceParams> getEpisodes() {
        if (params == null || params.mVideoParams == null || params.mVideoParams.mResolveParamsArray == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(params.mVideoParams.mResolveParamsArray);
    }

    public List<ResolveResourceParams> getEntries() {
        return getEpisodes();
    }

    public List<Object> getDanmakuSources() {
        List<Object> sources = new ArrayList<>();
        if (params != null && params.d != null && params.d.a() != null) {
            sources.add(params.d.a());
        }
        return sources;
    }
}
