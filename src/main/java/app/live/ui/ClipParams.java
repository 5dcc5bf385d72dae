/*
 * Builds the PlayerParams used for clip playback. The builder creates a fresh PlayerParams with
 * new VideoViewParams and DanmakuParams, then writes each value through a ConfigReader bound to
 * it, under a key produced by StringDecoder. Every put method returns the builder so calls can be
 * chained. build() marks the resolve params with the clip source and hands back the same
 * PlayerParams object the puts wrote into.
 */
package app.live.ui;

import java.util.ArrayList;

import tv.danmaku.biliplayer.context.base.DanmakuParams;
import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;
import tv.danmaku.videoplayer.basic.context.VideoViewParams;

public class ClipParams {

    /**
     * These constants are decoded once, when the class is initialised, rather than on each use.
     */
    public static final String paramKeyOne = StringDecoder.decode(new byte[]{});
    public static final String paramKeyTwo = StringDecoder.decode(new byte[]{});
    public static final String paramKeyThree = StringDecoder.decode(new byte[]{});
    public static final String paramKeyFour = StringDecoder.decode(new byte[]{});
    public static final String paramKeyFive = StringDecoder.decode(new byte[]{});
    public static final String paramKeySix = StringDecoder.decode(new byte[]{});
    public static final String paramKeySeven = StringDecoder.decode(new byte[]{});
    public static final String paramKeyEight = StringDecoder.decode(new byte[]{});
    public static final String paramKeyNine = StringDecoder.decode(new byte[]{});
    public static final String paramKeyTen = StringDecoder.decode(new byte[]{});
    public static final String paramKeyEleven = StringDecoder.decode(new byte[]{});
    public static final String paramKeyTwelve = StringDecoder.decode(new byte[]{});

    public static class ClipParamsBuilder {

        /**
         * The object every put fills and build() returns; it is shared, not copied, between the
         * builder and the caller.
         */
        PlayerParams playerParams;

        /**
         * Bound to playerParams in the constructor, so every put below writes straight into that
         * object.
         */
        ConfigReader paramsAccessor;

        public ClipParamsBuilder() {
            playerParams = new PlayerParams(new VideoViewParams(), new DanmakuParams());
            paramsAccessor = ConfigReader.of(playerParams);
        }

        /**
         * The value is boxed as an Integer before it is stored; putIntValue and putIntOption
         * follow the same pattern with their own decode calls.
         */
        public ClipParamsBuilder putInt(int value) {
            paramsAccessor.putInt(StringDecoder.decode(new byte[]{}), Integer.valueOf(value));
            return this;
        }

        public ClipParamsBuilder putString(String value) {
            paramsAccessor.putString(StringDecoder.decode(new byte[]{}), value);
            return this;
        }

        public ClipParamsBuilder putStringList(ArrayList<String> values) {
            paramsAccessor.putStringList(StringDecoder.decode(new byte[]{}), values);
            return this;
        }

        public ClipParamsBuilder putBoolean(boolean value) {
            paramsAccessor.putBoolean(StringDecoder.decode(new byte[]{}), Boolean.valueOf(value));
            return this;
        }

        public ClipParamsBuilder putIntValue(int value) {
            paramsAccessor.putInt(StringDecoder.decode(new byte[]{}), Integer.valueOf(value));
            return this;
        }

        public ClipParamsBuilder putStringValue(String value) {
            paramsAccessor.putString(StringDecoder.decode(new byte[]{}), value);
            return this;
        }

        public ClipParamsBuilder putIntOption(int value) {
            paramsAccessor.putInt(StringDecoder.decode(new byte[]{}), Integer.valueOf(value));
            return this;
        }

        public ClipParamsBuilder putStringOption(String value) {
            paramsAccessor.putString(StringDecoder.decode(new byte[]{}), value);
            return this;
        }

        /**
         * @return 播放器配置
         */
        public PlayerParams build() {
            // The resolve params come from videoParams, so the fields set here travel with the
            // PlayerParams that is returned.
            ResolveResourceParams resolveParams = playerParams.videoParams.obtainResolveParams();
            resolveParams.mFrom = "clip";
            resolveParams.mHasAlias = false;
            // Because this is the builder's own instance, any put made on this builder after
            // build() also changes the returned params.
            return playerParams;
        }
    }

}
