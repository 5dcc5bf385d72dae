package app.live.ui;

/**
 * Which vendor ROM this device runs, for its own overlay-permission settings page; each answers
 * false on a stock Android device.
 */
public final class RomTypeChecker {
    private RomTypeChecker() {
    }

    public static boolean isActionSettingsRom() {
        return isVendorRom();
    }

    public static boolean isAppOverlayRom() {
        return isVendorRom();
    }

    public static boolean isComponentFallbackRom() {
        return isVendorRom();
    }

    public static boolean isFifthVendorRom() {
        return isVendorRom();
    }

    public static boolean isFirstVendorRom() {
        return isVendorRom();
    }

    public static boolean isFourthVendorRom() {
        return isVendorRom();
    }

    public static boolean isLegacyPermissionRom() {
        return isVendorRom();
    }

    public static boolean isSecondVendorRom() {
        return isVendorRom();
    }

    public static boolean isSixthVendorRom() {
        return isVendorRom();
    }

    public static boolean isStrictOpsRom() {
        return isVendorRom();
    }

    public static boolean isThirdVendorRom() {
        return isVendorRom();
    }

    /** No vendor ROM is recognised here: the program names none it can be told by. */
    private static boolean isVendorRom() {
        return false;
    }
}
