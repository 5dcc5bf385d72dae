/*
 * Fluent builder that gathers a share payload into one Bundle: a bitmap, a nested bundle, a
 * boolean flag and several strings. Each put method writes its argument under its own decoded key
 * and returns the builder, so calls can be chained. getBundle hands back the result. It follows
 * the same pattern as ShareContentBuilder but shares no base type with it.
 */
package app.live.ui;

import android.graphics.Bitmap;
import android.os.Bundle;

public class TextShareBuilder {
    /**
     * Public key names, decoded once at class load.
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

    public static final String KEY_14 = StringDecoder.decode(new byte[]{});
    public static final String KEY_15 = StringDecoder.decode(new byte[]{});
    public static final String KEY_16 = StringDecoder.decode(new byte[]{});
    public static final String KEY_17 = StringDecoder.decode(new byte[]{});
    public static final String KEY_18 = StringDecoder.decode(new byte[]{});

    public static final String KEY_19 = StringDecoder.decode(new byte[]{});
    public static final String KEY_20 = StringDecoder.decode(new byte[]{});

    /**
     * Package-visible and created with the builder; every put method writes into it.
     */
    Bundle bundle = new Bundle();

    /**
     * Returns the field itself, not a new bundle, so later puts still change what the caller
     * holds.
     */
    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Stored through putParcelable, because Bitmap implements Parcelable.
     */
    public TextShareBuilder putBitmap(Bitmap optsBitmap) {
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), optsBitmap);
        return this;
    }

    public TextShareBuilder putBundle(Bundle bi) {
        bundle.putBundle(StringDecoder.decode(new byte[]{}), bi);
        return this;
    }

    public TextShareBuilder putString(String target) {
        bundle.putString(StringDecoder.decode(new byte[]{}), target);
        return this;
    }

    /**
     * A reader using getBoolean without a default gets false for this key if this method was never
     * called.
     */
    public TextShareBuilder putBoolean(boolean chainOpt) {
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), chainOpt);
        return this;
    }

    public TextShareBuilder putString2(String ipUrl) {
        bundle.putString(StringDecoder.decode(new byte[]{}), ipUrl);
        return this;
    }

    public TextShareBuilder putString3(String image) {
        bundle.putString(StringDecoder.decode(new byte[]{}), image);
        return this;
    }

    public TextShareBuilder putString4(String webPic) {
        bundle.putString(StringDecoder.decode(new byte[]{}), webPic);
        return this;
    }

    public TextShareBuilder putString5(String file) {
        bundle.putString(StringDecoder.decode(new byte[]{}), file);
        return this;
    }

    /**
     * Like the other string puts, a null value is stored as a null entry, and putting again
     * overwrites the earlier value.
     */
    public TextShareBuilder putString6(String live) {
        bundle.putString(StringDecoder.decode(new byte[]{}), live);
        return this;
    }

}
