/*
 * Turns a bound Bundle into PlayerParams for one episode of a list, including offline playback
 * when a completed download exists. bindArguments must run first: it stores the episode list, the
 * current episode, an id and a download map in fields, and marks whether the id differs from the
 * previous bind. reloadCurrent uses that mark and the current episode's position in the list to
 * choose between a full rebuild through the base class and playAt on the existing player.
 * buildPlayerParams copies extras and episode data into a ConfigReader and into one
 * ResolveResourceParams per listed episode.
 */
package app.live.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bilibili.bangumi.api.uniform.BangumiUniformEpisode;
import com.bilibili.bangumi.player.BangumiPlayerConfiguration;
import com.bilibili.videodownloader.model.VideoDownloadEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.android.log.BLog;
import tv.danmaku.biliplayer.features.danmaku.filter.DanmakuKeywordsFilter;
import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

public class BangumiPlayerParamsBuilder extends BasePlayerBuilder {

    public static final String label = StringDecoder.decode(new byte[]{});
    private static final String logTag = StringDecoder.decode(new byte[]{});
    /**
     * Episode list from the arguments, possibly null; its order sets each episode's mPage and the
     * index passed to playAt.
     */
    private List<BangumiUniformEpisode> episodes;
    private BangumiUniformEpisode currentEpisode;
    /**
     * Download entries keyed by episode id; buildPlayerParams replaces a null map with an empty
     * one.
     */
    private HashMap<Long, VideoDownloadEntry> downloadEntries;
    /**
     * True when the last bound id differed from the one before; only reloadCurrent clears it.
     */
    private boolean idChanged = false;
    /**
     * Starts empty, so the first bindArguments call always sets idChanged.
     */
    private String cachedId = "";

    /**
     * Changes params only when the map is non-empty and holds a completed entry for this episode's
     * epid. It then sets mFrom and an mLink built from a Bundle carrying that entry. Otherwise
     * params stay as they are.
     */
    private void attachDownloadLink(BangumiUniformEpisode episode, HashMap<Long, VideoDownloadEntry> downloadEntries, ResolveResourceParams params) {
        // 离线观看
        if (downloadEntries != null && downloadEntries.size() > 0) {
            VideoDownloadEntry entry = downloadEntries.get(episode.epid);
            boolean downloaded = entry != null && entry.isCompleted();
            if (downloaded) {
                params.mFrom = StringDecoder.decode(new byte[]{});
                Bundle b = new Bundle();
                b.putParcelable(StringDecoder.decode(new byte[]{}), entry);
                params.mLink = PlayerLinks.Factory.create(context, b);
            }
        }
    }

    /**
     * Type 1 and type 2 each get their own colour; every other value, such as 0 or 3, gets the
     * third.
     */
    private int parseBadgeColor(int badgeType) {
        if (badgeType == 1) {
            return Color.parseColor(StringDecoder.decode(new byte[]{}));
        }
        if (badgeType == 2) {
            return Color.parseColor(StringDecoder.decode(new byte[]{}));
        }
        return Color.parseColor(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Needs a prior successful bindArguments, else it throws. A full rebuild through super happens
     * when the id changed, when there is no player, or when the current episode is not found in
     * the list. A null or empty list gives -1 and so always rebuilds. Otherwise the existing
     * player jumps to the episode's index, found by indexOf using equals.
     */
    @Override
    public PlayerBuilder reloadCurrent() {
        if (currentEpisode == null) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}) + getClass().getSimpleName());
        }
        int sourceIndex = -1;
        if (episodes != null && !episodes.isEmpty()) {
            sourceIndex = episodes.indexOf(currentEpisode);
        }
        if (idChanged) {
            super.reloadCurrent();
        } else {
            if (player == null || sourceIndex < 0) {
                super.reloadCurrent();
            } else {
                playAt(sourceIndex);
            }
        }
        // Cleared on both paths, so a later reload with the same id can reuse the player.
        idChanged = false;
        return this;
    }

    // 重载 bindArguments，参数提取逻辑
    @Override
    public PlayerBuilder bindArguments(@NonNull Bundle args) {
        super.bindArguments(args);
        ArrayList<BangumiUniformEpisode> mEpisodes = args.getParcelableArrayList(StringDecoder.decode(new byte[]{}));  // 视频列表
        BangumiUniformEpisode episode = args.getParcelable("page");      // 当前的视频
        String id = extras.getString(StringDecoder.decode(new byte[]{}), "-1");
        // A missing id reads as "-1". For example, binding "5" and then "5" again leaves the flag
        // unchanged, while a later "7" sets it. A true flag stays true until reloadCurrent runs.
        if (TextUtils.isEmpty(cachedId) || !cachedId.equals(id)) {
            idChanged = true;
        }
        cachedId = id;
        episodes = mEpisodes;
        currentEpisode = episode;
        // Unchecked cast: a wrong type throws ClassCastException, which is caught and logged, and
        // the field keeps the map from the previous bind.
        try {
            downloadEntries = (HashMap<Long, VideoDownloadEntry>) args.getSerializable(StringDecoder.decode(new byte[]{}));
        } catch (Exception e) {
            BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + e);
        }
        // The check runs after the fields are assigned, so a bind that throws here has already
        // replaced the list, the episode and cachedId.
        if (extras == null || currentEpisode == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}) + getClass().getSimpleName());
        }
        return this;
    }

    /**
     * Adds a newly constructed BangumiPlayerConfiguration, stored as Serializable, to the intent
     * extras.
     */
    protected void fillIntent(@NonNull Intent intent) {
        Bundle args = new Bundle();
        BangumiPlayerConfiguration configuration = new BangumiPlayerConfiguration();
        args.putSerializable(StringDecoder.decode(new byte[]{}), configuration);
        intent.putExtras(args);
    }

    @NonNull
    protected PlayerParams buildPlayerParams() {
        // From here on the map is non-null for every attachDownloadLink call below.
        if (downloadEntries == null) {
            downloadEntries = new HashMap<>();
        }

        PlayerParams params = DefaultPlayerParams.create();
        ConfigReader reader = ConfigReader.from(params);

        // The keyword filter is added unless the reader holds false; a missing value counts as
        // true.
        boolean ff = ((Boolean) reader.get(StringDecoder.decode(new byte[]{}), Boolean.TRUE)).booleanValue();
        if (ff) {
            params.danmakuParams.addFilter(new DanmakuKeywordsFilter());
        }
        String primaryArg = extras.getString(StringDecoder.decode(new byte[]{}));
        String secondaryArg = extras.getString(StringDecoder.decode(new byte[]{}));
        String seasonId = extras.getString(StringDecoder.decode(new byte[]{}));
        // Defaults to 1. It is stored in the reader and again in every episode's mExtraParams at
        // 170 and 205.
        int extraLevel = extras.getInt(StringDecoder.decode(new byte[]{}), 1);
        reader.put(StringDecoder.decode(new byte[]{}), extraLevel);
        reader.put(StringDecoder.decode(new byte[]{}), extras.getInt(StringDecoder.decode(new byte[]{}), 2));
        reader.put(StringDecoder.decode(new byte[]{}), primaryArg);
        // The current slot of the fresh params. It is filled below and reused as the list entry
        // for the current episode.
        ResolveResourceParams resolveParams = params.videoParams.getCurrentResolveParams();
        reader.put(StringDecoder.decode(new byte[]{}), currentEpisode.cover);
        reader.put(StringDecoder.decode(new byte[]{}), secondaryArg);
        reader.put(StringDecoder.decode(new byte[]{}), extras.getString(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), extras.getString(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), extras.getString(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), extras.getString(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), extras.getString(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), extras.getString(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), true);
        reader.put(StringDecoder.decode(new byte[]{}), extras.getString(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), extras.getString(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), false);
        reader.put(StringDecoder.decode(new byte[]{}), extras.getBoolean(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), extras.getString(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), extras.getInt(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), extras.getString(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), extras.getString(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), extras.getString(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), extras.getString(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), extras.getString(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), extras.getParcelable(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), extras.getString(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), extras.getString(StringDecoder.decode(new byte[]{})));
        reader.put(StringDecoder.decode(new byte[]{}), extras.getLong(StringDecoder.decode(new byte[]{})));

        resolveParams.mAvid = currentEpisode.aid;
        // A missing season id becomes "-2147483648", the string form of Integer.MIN_VALUE, so
        // mSeasonId is never null.
        if (seasonId == null) {
            seasonId = Integer.toString(Integer.MIN_VALUE);
        }
        resolveParams.mSeasonId = seasonId;
        resolveParams.mEpisodeId = currentEpisode.epid;
        resolveParams.mCid = currentEpisode.cid;
        resolveParams.mPageIndex = currentEpisode.index;
        resolveParams.mPageTitle = currentEpisode.title;
        // Read once and copied into the current and every other episode's extras.
        boolean extraFlag = extras.getBoolean(StringDecoder.decode(new byte[]{}), false);
        resolveParams.mExtraParams.put(StringDecoder.decode(new byte[]{}), extraFlag);
        resolveParams.mExtraParams.put(StringDecoder.decode(new byte[]{}), currentEpisode.status);
        resolveParams.mExtraParams.put(StringDecoder.decode(new byte[]{}), currentEpisode.badge);
        resolveParams.mExtraParams.put(StringDecoder.decode(new byte[]{}), parseBadgeColor(currentEpisode.badgeType));
        resolveParams.mExtraParams.put(StringDecoder.decode(new byte[]{}), extraLevel);
        resolveParams.mExtraParams.put(StringDecoder.decode(new byte[]{}), extras.getString(StringDecoder.decode(new byte[]{}), ""));
        resolveParams.mEpCover = currentEpisode.cover;
        resolveParams.mFrom = currentEpisode.from;
        resolveParams.mVid = currentEpisode.vid;
        resolveParams.mRawVid = currentEpisode.vid;
        // 设置离线的下载参数
        attachDownloadLink(currentEpisode, downloadEntries, resolveParams);
        // 设置与当前剧集无关，但也是播放器内需要的相关数据
        if (episodes != null && !episodes.isEmpty()) {
            // One resolve slot per listed episode. For example, with three episodes where the
            // current one is second, slot 1 holds the current params with mPage 1, and slots 0 and
            // 2 get new objects. If no epid matches, the current params keep no mPage from this
            // loop.
            int episodeNum = episodes.size();
            ResolveResourceParams[] resolves = params.videoParams.createResolveParams(episodeNum);
            for (int i = 0; i < episodeNum; i++) {
                ResolveResourceParams resolve = new ResolveResourceParams();
                BangumiUniformEpisode episode = episodes.get(i);
                // Matching is by episode id, not by object. If two entries share the current epid,
                // both slots point to the same object, and mPage ends at the later index.
                if (episode.epid == params.videoParams.getCurrentResolveParams().mEpisodeId) {
                    params.videoParams.getCurrentResolveParams().mPage = i;
                    resolves[i] = params.videoParams.getCurrentResolveParams();
                } else {
                    // Season id and expected quality are copied from the current episode so every
                    // slot resolves with the same values.
                    resolve.mSeasonId = params.videoParams.getCurrentResolveParams().mSeasonId;
                    resolve.mAvid = episode.aid;
                    resolve.mEpisodeId = episode.epid;
                    // Takes the current episode's cover, not this episode's own.
                    resolve.mEpCover = currentEpisode.cover;
                    resolve.mPageIndex = episode.index;
                    resolve.mPageTitle = episode.title;
                    resolve.mExtraParams.put(StringDecoder.decode(new byte[]{}), episode.status);
                    resolve.mExtraParams.put(StringDecoder.decode(new byte[]{}), episode.badge);
                    resolve.mExtraParams.put(StringDecoder.decode(new byte[]{}), parseBadgeColor(episode.badgeType));
                    resolve.mCid = episode.cid;
                    resolve.mPage = i;
                    resolve.mExpectedQuality = params.videoParams.getCurrentResolveParams().mExpectedQuality;
                    resolve.mFrom = episode.from;
                    resolve.mVid = episode.vid;
                    resolve.mRawVid = episode.vid;
                    resolve.mExtraParams.put(StringDecoder.decode(new byte[]{}), extraFlag);
                    resolve.mExtraParams.put(StringDecoder.decode(new byte[]{}), extraLevel);
                    // Each other episode can also switch to its offline link when its download is
                    // complete.
                    attachDownloadLink(episode, downloadEntries, resolve);
                    resolves[i] = resolve;
                }
            }
        }
        return params;
    }

}
