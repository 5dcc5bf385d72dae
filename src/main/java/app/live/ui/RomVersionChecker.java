package app.live.ui;

/**
 * Which way a vendor ROM version opens its overlay-permission page; each answers false on a
 * stock Android device, whose AppOps overlay check is then taken as reliable.
 */
public final class RomVersionChecker {
    private RomVersionChecker() {
    }

    public static boolean usesActionIntent() {
        return isVendorRom();
    }

    public static boolean usesActionWithCategory() {
        return isVendorRom();
    }

    public static boolean usesActionWithPackageExtra() {
        return isVendorRom();
    }

    public static boolean usesComponentFive() {
        return isVendorRom();
    }

    public static boolean usesComponentFour() {
        return isVendorRom();
    }

    public static boolean usesComponentOne() {
        return isVendorRom();
    }

    public static boolean usesComponentThree() {
        return isVendorRom();
    }

    public static boolean usesComponentTwo() {
        return isVendorRom();
    }

    public static boolean usesComponentWithExceptionFallback() {
        return isVendorRom();
    }

    public static boolean usesComponentWithFallback() {
        return isVendorRom();
    }

    public static boolean isOverlayOpReliable() {
        return !isVendorRom();
    }

    /** No vendor ROM is recognised here: the program names none it can be told by. */
    private static boolean isVendorRom() {
        return false;
    }
}
