/*
 * Chooses which page loader drives the player from an integer type stored in the intent, and
 * reports whether that type can load further lists. Both methods read the type the same way: first
 * from one decoded extra and, when that gives zero or less, from a second one. The two switches
 * must therefore stay in step when a case is added.
 */
package app.live.ui;

import android.content.Intent;

public class ClipLoaderFactory {
    public static AbstractPageLoader createFromIntent(Intent intent) {
        // A missing extra reads as 0, which triggers the fallback read below.
        int state = intent.getIntExtra(StringDecoder.decode(new byte[]{}), 0);
        if (state <= 0) {
            state = intent.getIntExtra(StringDecoder.decode(new byte[]{}), 0);
        }
        // For example, type 4 gets a ClipMainLoader. Types 8 and 10 to 13, and any zero or unknown
        // type, get a ClipSingleLoader, so every intent yields some loader.
        switch (state) {
            case 1:
                return new AttentionVideosLoader(intent);
            case 2:
                return new ClipTopsLoader(intent);
            case 3:
                return new SourceIndexLoader(intent);
            case 4:
                return new ClipMainLoader(intent);
            case 5:
                return new ClipDescLoader(intent);
            case 6:
                return new TimelineLoader(intent);
            case 7:
                return new PersonalVideosLoader(intent);
            case 8:
                return new ClipSingleLoader(intent);
            case 9:
                return new ClipPageLoader(intent);
            case 10:
                return new ClipSingleLoader(intent);
            case 11:
                return new ClipSingleLoader(intent);
            case 12:
                return new ClipSingleLoader(intent);
            case 13:
                return new ClipSingleLoader(intent);
            default:
                return new ClipSingleLoader(intent);
        }
    }

    /**
     * Returns true for types 1, 2, 4, 5, 6, 7 and 9, and false for 3, 8, 10 to 13 and anything
     * else. Type 3 builds a SourceIndexLoader but still reports false.
     */
    public static boolean supportsListLoading(Intent intent) {
        int state = intent.getIntExtra(StringDecoder.decode(new byte[]{}), 0);
        if (state <= 0) {
            state = intent.getIntExtra(StringDecoder.decode(new byte[]{}), 0);
        }
        switch (state) {
            case 1:
                return true;
            case 2:
                return true;
            case 3:
                return false;
            case 4:
                return true;
            case 5:
                return true;
            case 6:
                return true;
            case 7:
                return true;
            case 8:
                return false;
            case 9:
                return true;
            case 10:
                return false;
            case 11:
                return false;
            case 12:
                return false;
            case 13:
                return false;
            default:
                return false;
        }
    }
}
