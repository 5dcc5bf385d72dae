/*
 * Fluent builder that collects share content into one Bundle. Each put method stores its single
 * argument under its own decoded key and returns the builder, so calls can be chained. getBundle
 * returns the result. Calling the same put twice keeps only the last value, because Bundle
 * replaces entries by key.
 */
package app.live.ui;

import android.os.Bundle;

public class ShareContentBuilder {
    /**
     * Public key names, decoded once when the class loads.
     */
    public static final String KEY_1 = StringDecoder.decode(new byte[]{});
    public static final String KEY_2 = StringDecoder.decode(new byte[]{});
    public static final String KEY_3 = StringDecoder.decode(new byte[]{});
    public static final String KEY_4 = StringDecoder.decode(new byte[]{});
    public static final String KEY_5 = StringDecoder.decode(new byte[]{});
    public static final String KEY_6 = StringDecoder.decode(new byte[]{});

    public static final String KEY_7 = StringDecoder.decode(new byte[]{});
    public static final String KEY_8 = StringDecoder.decode(new byte[]{});
    public static final String KEY_9 = StringDecoder.decode(new byte[]{});
    public static final String KEY_10 = StringDecoder.decode(new byte[]{});
    public static final String KEY_11 = StringDecoder.decode(new byte[]{});
    public static final String KEY_12 = StringDecoder.decode(new byte[]{});
    public static final String KEY_13 = StringDecoder.decode(new byte[]{});
    /**
     * Package-visible, so subclasses and classes in this package can write to it directly.
     */
    Bundle bundle = new Bundle();

    /**
     * Returns the builder's own field rather than a new bundle, so puts made after this call still
     * show up in it.
     */
    public Bundle getBundle() {
        return bundle;
    }

    /**
     * ExtendedParamsBuilder overrides this method only to call it unchanged.
     */
    public ShareContentBuilder putInt(int platform) {
        bundle.putInt(StringDecoder.decode(new byte[]{}), platform);
        return this;
    }

    public ShareContentBuilder putLong(long uri) {
        bundle.putLong(StringDecoder.decode(new byte[]{}), uri);
        return this;
    }

    /**
     * A null cover is stored as a null entry rather than skipped.
     */
    public ShareContentBuilder putString(String cover) {
        bundle.putString(StringDecoder.decode(new byte[]{}), cover);
        return this;
    }

    public ShareContentBuilder putLong2(long roomid) {
        bundle.putLong(StringDecoder.decode(new byte[]{}), roomid);
        return this;
    }

    public ShareContentBuilder putString2(String content) {
        bundle.putString(StringDecoder.decode(new byte[]{}), content);
        return this;
    }

    public ShareContentBuilder putString3(String title) {
        bundle.putString(StringDecoder.decode(new byte[]{}), title);
        return this;
    }

    public ShareContentBuilder putString4(String uri) {
        bundle.putString(StringDecoder.decode(new byte[]{}), uri);
        return this;
    }

    public ShareContentBuilder putString5(String type) {
        bundle.putString(StringDecoder.decode(new byte[]{}), type);
        return this;
    }

    public ShareContentBuilder putString6(String text) {
        bundle.putString(StringDecoder.decode(new byte[]{}), text);
        return this;
    }

}
