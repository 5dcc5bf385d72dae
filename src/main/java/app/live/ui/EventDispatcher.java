/*
 * Packs event parameters into a fresh android Bundle and hands it to the shared Router3 instance,
 * which sends it to a target name produced by StringDecoder. Both methods build the bundle the
 * same way, but sendEventWithLabel adds a trailing action string. The static key fields are
 * decoded once when the class is initialized. Neither method reads them, and no mutable state is
 * shared between calls.
 */
package app.live.ui;

import android.os.Bundle;

public class EventDispatcher {

    /**
     * Decoded once during class initialization, before any member of this class is first used.
     */
    public static final String nameKeyA = StringDecoder.decode(new byte[] {
    });

    public static final String nameKeyB = StringDecoder.decode(new byte[] {
    });

    public static final String nameKeyC = StringDecoder.decode(new byte[] {
    });

    public static final String nameKeyD = StringDecoder.decode(new byte[] {
    });

    public static final String nameKeyE = StringDecoder.decode(new byte[] {
    });

    public static final String nameKeyF = StringDecoder.decode(new byte[] {
    });

    public static final String nameKeyG = StringDecoder.decode(new byte[] {
    });

    public static final String nameKeyH = StringDecoder.decode(new byte[] {
    });

    public static final String nameKeyI = StringDecoder.decode(new byte[] {
    });

    public static final String nameKeyJ = StringDecoder.decode(new byte[] {
    });

    public static final String nameKeyK = StringDecoder.decode(new byte[] {
    });

    /**
     * Builds a new Bundle on every call. Each key is decoded inline at the put rather than taken
     * from the nameKey fields.
     */
    public static void sendEvent(
            boolean bona,
            boolean bonb,
            String nameA,
            long keyA,
            long idx,
            String nameB,
            long keyB,
            long keyC,
            long keyD) {
        Bundle extras = new Bundle();
        extras.putBoolean(StringDecoder.decode(new byte[] {
        }), bona);
        extras.putBoolean(StringDecoder.decode(new byte[] {
        }), bonb);
        extras.putString(StringDecoder.decode(new byte[] {
        }), nameA);
        extras.putLong(StringDecoder.decode(new byte[] {
        }), keyA);
        // This is a plain literal key, unlike the decoded keys around it.
        extras.putLong("idx", idx);
        extras.putString("", nameB);
        extras.putLong(StringDecoder.decode(new byte[] {
        }), keyB);
        extras.putLong(StringDecoder.decode(new byte[] {
        }), keyC);
        extras.putLong("", keyD);
        // Every put comes before this chained call, so the router is handed the complete bundle.
        Router3.instance().withExtras(extras).send(StringDecoder.decode(new byte[] {
        }));
    }

    /**
     * Uses the same keys as sendEvent for the first six values, then three counts and an action
     * string under its own decoded key.
     */
    public static void sendEventWithLabel(
            boolean bona,
            boolean bonb,
            String nameA,
            long keyA,
            long idx,
            String nameB,
            long itemCount,
            long count,
            long counter,
            String action) {
        Bundle extras = new Bundle();
        extras.putBoolean(StringDecoder.decode(new byte[] {
        }), bona);
        extras.putBoolean(StringDecoder.decode(new byte[] {
        }), bonb);
        extras.putString(StringDecoder.decode(new byte[] {
        }), nameA);
        extras.putLong(StringDecoder.decode(new byte[] {
        }), keyA);
        extras.putLong("idx", idx);
        extras.putString("", nameB);
        extras.putLong(StringDecoder.decode(new byte[] {
        }), itemCount);
        extras.putLong(StringDecoder.decode(new byte[] {
        }), count);
        extras.putLong("", counter);
        extras.putString(StringDecoder.decode(new byte[] {
        }), action);
        Router3.instance().withExtras(extras).send(StringDecoder.decode(new byte[] {
        }));
    }
}
