/*
 * Builds default PlayerParams set up for live playback. The cid, quality, a dt string and a device
 * int go into the config, and the cid is also copied into the resolve params with source "live"
 * and no alias.
 */
package app.live.ui;

import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

public class LivePlayerParamsFactory {
    public static PlayerParams createLiveParams(int cid, String quality) {
        // The shorter overload fills dt with a decoded default and device with 0x8c3, which is
        // 2243.
        return createLiveParams(cid, quality, StringDecoder.decode(new byte[]{}), 0x8c3);
    }

    public static PlayerParams createLiveParams(int cid, String quality, String dt, int device) {
        PlayerParams params = DefaultPlayerParams.create();
        ConfigReader config = ConfigReader.of(params);
        config.putInteger(StringDecoder.decode(new byte[]{}), Integer.valueOf(cid));
        config.putString(StringDecoder.decode(new byte[]{}), quality);
        config.putString(StringDecoder.decode(new byte[]{}), dt);
        config.putInteger(StringDecoder.decode(new byte[]{}), Integer.valueOf(device));
        ResolveResourceParams resolveParams = params.mVideoParams.obtainResolveParams();
        resolveParams.mCid = cid;
        resolveParams.mFrom = "live";
        resolveParams.mHasAlias = false;
        return params;
    }
}
