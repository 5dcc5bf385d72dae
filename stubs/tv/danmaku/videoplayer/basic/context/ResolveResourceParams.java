package tv.danmaku.videoplayer.basic.context;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;

import com.bilibili.lib.media.resolver.params.ResolveMediaResourceParams;
import com.bilibili.lib.media.resolver.params.ResolveResourceExtra;

/**
 * Stand-in for the player library's resolve parameters (the library can't be had): what one page of a video,
 * an episode or a live room is, as the code fills it in and the media resolvers read it. It travels in a
 * Parcel with its player parameters (the ad parameters stay behind: ads are not rebuilt).
 */
public class ResolveResourceParams implements Parcelable {
    public int mAvid;
    public long mCid;
    public int mPage;
    public String mPageIndex;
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

    public ResolveResourceParams() {
    }

    protected ResolveResourceParams(Parcel in) {
        mAvid = in.readInt();
        mCid = in.readLong();
        mPage = in.readInt();
        mPageIndex = in.readString();
        mPageTitle = in.readString();
        mEpisodeId = in.readLong();
        mSeasonId = in.readString();
        mEpCover = in.readString();
        mFrom = in.readString();
        mVid = in.readString();
        mRawVid = in.readString();
        mLink = in.readString();
        mRoomId = in.readLong();
        mHasAlias = in.readInt() != 0;
        mEnablePlayUrlHttps = in.readInt() != 0;
        mExpectedQuality = in.readInt();
        mStartPlayTime = in.readLong();
        mExpectedTypeTag = in.readString();
        in.readMap(mExtraParams, getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAvid);
        dest.writeLong(mCid);
        dest.writeInt(mPage);
        dest.writeString(mPageIndex);
        dest.writeString(mPageTitle);
        dest.writeLong(mEpisodeId);
        dest.writeString(mSeasonId);
        dest.writeString(mEpCover);
        dest.writeString(mFrom);
        dest.writeString(mVid);
        dest.writeString(mRawVid);
        dest.writeString(mLink);
        dest.writeLong(mRoomId);
        dest.writeInt(mHasAlias ? 1 : 0);
        dest.writeInt(mEnablePlayUrlHttps ? 1 : 0);
        dest.writeInt(mExpectedQuality);
        dest.writeLong(mStartPlayTime);
        dest.writeString(mExpectedTypeTag);
        dest.writeMap(mExtraParams);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResolveResourceParams> CREATOR = new Creator<ResolveResourceParams>() {
        @Override
        public ResolveResourceParams createFromParcel(Parcel in) {
            return new ResolveResourceParams(in);
        }

        @Override
        public ResolveResourceParams[] newArray(int size) {
            return new ResolveResourceParams[size];
        }
    };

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
