package tv.danmaku.videoplayer.basic.context;

import android.text.TextUtils;

import java.util.HashMap;

import com.bilibili.lib.media.resolver.params.ResolveMediaResourceParams;
import com.bilibili.lib.media.resolver.params.ResolveResourceExtra;

/**
 * Stand-in for the player library's resolve parameters (the library can't be had): what one page of a video,
 * an episode or a live room is, as the code fills it in and the media resolvers read it.
 */
public class ResolveResourceParams {
    public int mAvid;
    public long mCid;
    public int mPage;
    public int mPageIndex;
    public String mPageTitle;
    public long mEpisodeId;
    public String mSeasonId;
    public String mEpCover;
    public String mFrom;
    public String mVid;
    public String mRawVid;
    public String mLink;
    public long mRoomId;
    public boolean mHasAlias;
    public boolean mEnablePlayUrlHttps;
    public int mExpectedQuality;
    public long mStartPlayTime;
    public String mExpectedTypeTag;
    public AdParams mAdParams;
    public final ParamsMap mExtraParams = new ParamsMap();

    public String getSeasonId() {
        return mSeasonId;
    }

    /** The id the page is played by: its cid (a live room's id). */
    public int getId() {
        return (int) mCid;
    }

    public long getCid() {
        return mCid;
    }

    /** The page starts from a time the viewer left it at. */
    public boolean g() {
        return mStartPlayTime > 0;
    }

    public boolean isLive() {
        return "live".equals(mFrom);
    }

    public boolean isSeason() {
        return mEpisodeId > 0 || !TextUtils.isEmpty(mSeasonId);
    }

    /** The cid, the key that the danmaku and the play urls are looked up by. */
    public long e() {
        return mCid;
    }

    public ResolveMediaResourceParams toResolveParams() {
        return new ResolveMediaResourceParams((int) mCid, mExpectedQuality, mExpectedTypeTag, mFrom, mEnablePlayUrlHttps);
    }

    public ResolveResourceExtra toResolveExtra() {
        return new ResolveResourceExtra(mAvid, mEpisodeId, mSeasonId, mHasAlias);
    }

    /** Extra values by key; get answers the default when the key is missing. */
    public static class ParamsMap extends HashMap<String, Object> {
        @SuppressWarnings("unchecked")
        public <T> T get(String key, T defaultValue) {
            Object value = get(key);
            return value == null ? defaultValue : (T) value;
        }
    }
}
