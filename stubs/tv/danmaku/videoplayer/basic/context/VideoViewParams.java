package tv.danmaku.videoplayer.basic.context;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.lib.media.resource.MediaResource;

/**
 * Stand-in for the player library's video parameters (the library can't be had): the pages to play, the one
 * playing now, and the media resolved for it. The short names are the ones some callers use for the same values.
 * It travels in a Parcel without the resolved media, which is resolved again for the page.
 */
public class VideoViewParams implements Parcelable {
    /** The decoder the codec choice starts from. */
    public int b;
    /** Set when the codec choice was forced. */
    public boolean c;
    /** The media resolved for the page playing now. */
    public MediaResource i;
    public ResolveResourceParams mResolveParams;
    public ResolveResourceParams[] mResolveParamsArray;
    public int controlContainerType;
    public int sourceType;
    public int completionAction;
    public int width;
    public int height;
    public boolean autoPlay = true;

    public VideoViewParams() {
    }

    protected VideoViewParams(Parcel in) {
        b = in.readInt();
        c = in.readInt() != 0;
        mResolveParams = in.readParcelable(ResolveResourceParams.class.getClassLoader());
        mResolveParamsArray = in.createTypedArray(ResolveResourceParams.CREATOR);
        controlContainerType = in.readInt();
        sourceType = in.readInt();
        completionAction = in.readInt();
        width = in.readInt();
        height = in.readInt();
        autoPlay = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(b);
        dest.writeInt(c ? 1 : 0);
        dest.writeParcelable(mResolveParams, flags);
        dest.writeTypedArray(mResolveParamsArray, flags);
        dest.writeInt(controlContainerType);
        dest.writeInt(sourceType);
        dest.writeInt(completionAction);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(autoPlay ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoViewParams> CREATOR = new Creator<VideoViewParams>() {
        @Override
        public VideoViewParams createFromParcel(Parcel in) {
            return new VideoViewParams(in);
        }

        @Override
        public VideoViewParams[] newArray(int size) {
            return new VideoViewParams[size];
        }
    };

    public ResolveResourceParams getResolveParams() {
        return mResolveParams;
    }

    public ResolveResourceParams obtainResolveParams() {
        if (mResolveParams == null) {
            mResolveParams = new ResolveResourceParams();
        }
        return mResolveParams;
    }

    public ResolveResourceParams getCurrentResolveParams() {
        return obtainResolveParams();
    }

    public ResolveResourceParams getSourceParams() {
        return obtainResolveParams();
    }

    public ResolveResourceParams getSource() {
        return obtainResolveParams();
    }

    public ResolveResourceParams getVideoInfo() {
        return obtainResolveParams();
    }

    public ResolveResourceParams g() {
        return obtainResolveParams();
    }

    public ResolveResourceParams[] getResolveParamsArray() {
        return mResolveParamsArray;
    }

    public ResolveResourceParams[] getAllResolveParams() {
        return mResolveParamsArray;
    }

    public ResolveResourceParams[] createResolveParamsArray(int count) {
        ResolveResourceParams[] array = new ResolveResourceParams[count];
        for (int i = 0; i < count; i++) {
            array[i] = i == 0 ? obtainResolveParams() : new ResolveResourceParams();
        }
        return array;
    }

    public ResolveResourceParams[] createResolveParams(int count) {
        mResolveParamsArray = createResolveParamsArray(count);
        return mResolveParamsArray;
    }

    public MediaResource getMediaResource() {
        return i;
    }

    public MediaResource f() {
        return getMediaResource();
    }

    public String getFrom() {
        ResolveResourceParams params = getResolveParams();
        return params == null ? null : params.mFrom;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /** Played from a downloaded copy. */
    public boolean d() {
        return "downloaded".equals(getFrom());
    }
}
