/*
 * Part of the free-data service stand-in (see com.bilibili.fd_service.FreeDataManager): the service's switch. This
 * device holds no free-data order, so the service is off.
 */
package app.live.ui;

public class FreeDataSettings {
    public static boolean isEnabled() {
        return false;
    }

    /** The free-data address of a source: none. */
    public static String getFreeDataUrl(String sourceInfo) {
        return "";
    }
}
