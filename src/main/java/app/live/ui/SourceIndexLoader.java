/*
 * Loader that behaves exactly as ClipSingleLoader; putArgs writes type 3, which ClipLoaderFactory
 * maps to this class, along with one int argument.
 */
package app.live.ui;

import android.content.Intent;

public class SourceIndexLoader extends ClipSingleLoader {
    public SourceIndexLoader(Intent intent) {
        super(intent);
    }

    public static void putArgs(Intent intent, int i) {
        intent.putExtra(StringDecoder.decode(new byte[]{}), 3);
        intent.putExtra(StringDecoder.decode(new byte[]{}), i);
    }
}
