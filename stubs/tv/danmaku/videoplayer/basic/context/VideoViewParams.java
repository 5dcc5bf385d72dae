package tv.danmaku.videoplayer.basic.context;

import com.bilibili.lib.media.resource.MediaResource;

/**
 * Stand-in for the player library's video parameters (the library can't be had): the pages to play, the one
 * playing now, and the media resolved for it. The short names are the ones some callers use for the same values.
 */
public class VideoViewParams {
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
