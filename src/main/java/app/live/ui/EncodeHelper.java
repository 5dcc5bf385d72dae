package app.live.ui;

/** The encode type a start-live request names: 1 when the push goes over free data, else 0. */
public final class EncodeHelper {

    public static int getEncodeType(boolean freeData) {
        return freeData ? 1 : 0;
    }
}
