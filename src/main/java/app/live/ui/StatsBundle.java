/*
 * Typed getters and setters over the values store that TextFormatter holds for the given
 * PlayerParams. Each accessor reads or writes one entry whose key comes from StringDecoder.
 * PlaybackStatsReporter3.initSession creates one of these per HTTP open and reads all six getters
 * once.
 */
package app.live.ui;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class StatsBundle extends TextFormatter {
    /**
     * These constants are decoded once when the class loads; the accessors below do not use them
     * and decode their own keys on every call.
     */
    public static final String keyFirst = StringDecoder.decode(new byte[]{});
    public static final String keyFourth = StringDecoder.decode(new byte[]{});
    public static final String keyFifth = StringDecoder.decode(new byte[]{});
    public static final String keySixth = StringDecoder.decode(new byte[]{});
    public static final String keySecond = StringDecoder.decode(new byte[]{});
    public static final String keyThird = StringDecoder.decode(new byte[]{});

    public StatsBundle(PlayerParams data) {
        super(data);
    }

    public int getFormatId() {
        return this.values.getInt(StringDecoder.decode(new byte[]{}));
    }

    public void setFormatId(int value) {
        this.values.putInt(StringDecoder.decode(new byte[]{}), value);
    }

    /**
     * Flow bytes are stored as a long, unlike the int entries, and getFlowBytes reads them back
     * with getLong.
     */
    public void setFlowBytes(long value) {
        this.values.putLong(StringDecoder.decode(new byte[]{}), value);
    }

    public int getBufferCount() {
        return this.values.getInt(StringDecoder.decode(new byte[]{}));
    }

    public void setBufferCount(int value) {
        this.values.putInt(StringDecoder.decode(new byte[]{}), value);
    }

    public int getNetworkType() {
        return this.values.getInt(StringDecoder.decode(new byte[]{}));
    }

    public void setNetworkType(int value) {
        this.values.putInt(StringDecoder.decode(new byte[]{}), value);
    }

    public long getFlowBytes() {
        return this.values.getLong(StringDecoder.decode(new byte[]{}));
    }

    public void setDefaultMode(int value) {
        this.values.putInt(StringDecoder.decode(new byte[]{}), value);
    }

    /**
     * PlaybackStatsReporter3 stores this value in its cacheCount field.
     */
    public int getRetryCount() {
        return this.values.getInt(StringDecoder.decode(new byte[]{}));
    }

    public void setRetryCount(int value) {
        this.values.putInt(StringDecoder.decode(new byte[]{}), value);
    }

    public int getDefaultMode() {
        return this.values.getInt(StringDecoder.decode(new byte[]{}));
    }
}
