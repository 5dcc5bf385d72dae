/*
 * Exposes static entry points that pass install, enable, cleanup and reinstall checks on to helper
 * classes, and decides when the class loads whether this device gets legacy dex handling. The
 * static block sets version, derives legacyVm from a VM version system property, then computes
 * supported from the SDK level and that flag. StaleDexCleaner reads supported, and shouldReinstall
 * passes version on.
 */
package app.live.ui;

import android.content.Context;
import android.os.Build;

import com.bilibili.lib.multidex.BiliMultiDexException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Entry point for installing secondary dex files on VMs without native multidex support
 * (API levels 14 to 19).
 */
public class MultiDex {
    /**
     * Set once in the static block, and true only for API 14 to 19 on a VM not flagged by
     * legacyVm. StaleDexCleaner returns at once when this is false.
     */
    public final static boolean supported;

    /**
     * Must be assigned before supported, because isSupportedPlatform reads it.
     */
    public final static boolean legacyVm;

    /**
     * Fixed at 201 when the class loads and passed to InstallState.shouldReinstall as the version
     * to compare against.
     */
    public static int version;

    public static void install(Context applicationContext) throws BiliMultiDexException {
        MultiDexExtractor.installDexes(applicationContext);
    }

    public static void installNamed(Context applicationContext, String name) throws BiliMultiDexException {
        NamedDexInstaller.install(applicationContext, name);
    }

    public static void installSecondary(Context applicationContext) throws BiliMultiDexException {
        MultiDexInstaller.install(applicationContext);
    }

    public static void setEnabled(Context applicationContext, boolean enabled) {
        InstallState.setEnabled(applicationContext, enabled);
    }

    public static void cleanStaleDex(Context applicationContext) {
        StaleDexCleaner.cleanStale(applicationContext);
    }

    /**
     * Checks the upper SDK bound, then the VM flag, then the lower bound. Example: SDK 18 with
     * legacyVm false gives true, while SDK 21, SDK 18 with legacyVm true, or SDK 10 all give
     * false.
     */
    private static boolean isSupportedPlatform() {
        if (Build.VERSION.SDK_INT > 19) {
            return false;
        }
        if (legacyVm) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 14) {
            return true;
        }

        return false;
    }

    public static boolean shouldReinstall(Context applicationContext, boolean softTrigger) {
        return InstallState.shouldReinstall(applicationContext, version, softTrigger);
    }

    static {
        // Order matters: swapping the last two assignments would make isSupportedPlatform read
        // legacyVm before it is set and see false. The const fields below are initialized after
        // this block, in source order.
        version = 201;
        legacyVm = isLegacyVersion(System.getProperty(StringDecoder.decode(new byte[]{})));
        supported = isSupportedPlatform();
    }

    /**
     * Returns true when the given VM version is 2.1 or higher.
     */
    private static boolean isLegacyVersion(String version) {
        boolean z = false;
        if (version != null) {
            // A null property, or a string that does not fully match the pattern, leaves the
            // result false.
            Matcher matcher = Pattern.compile(StringDecoder.decode(new byte[]{})).matcher(version);
            if (matcher.matches()) {
                try {
                    int major = Integer.parseInt(matcher.group(1));
                    int minor = Integer.parseInt(matcher.group(2));
                    // Worked cases from the parsed groups: major 3 gives true, major 2 with minor
                    // 1 gives true, major 2 with minor 0 gives false, and major 1 gives false.
                    if (major <= 2) {
                        if (major != 2) {
                            z = false;
                        } else {
                            z = minor >= 1;
                        }
                    } else {
                        z = true;
                    }
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }
        return z;
    }

    static final String constD = StringDecoder.decode(new byte[]{});

    static final String constE = StringDecoder.decode(new byte[]{});

    static final String constF = StringDecoder.decode(new byte[]{});

    static final String constG = StringDecoder.decode(new byte[]{});

    static final String constH = StringDecoder.decode(new byte[]{});

    static final String constI = StringDecoder.decode(new byte[]{});

    static final String constJ = StringDecoder.decode(new byte[]{});

    static final String constK = StringDecoder.decode(new byte[]{});

    static final String constL = StringDecoder.decode(new byte[]{});

    static final String constM = StringDecoder.decode(new byte[]{});

    static final String constN = StringDecoder.decode(new byte[]{});

    static final String constO = StringDecoder.decode(new byte[]{});

    static final String constP = StringDecoder.decode(new byte[]{});

    static final String constQ = StringDecoder.decode(new byte[]{});

    static final String constR = StringDecoder.decode(new byte[]{});

    static final String constS = StringDecoder.decode(new byte[]{});

    static final String constT = StringDecoder.decode(new byte[]{});

    static final String constU = StringDecoder.decode(new byte[]{});

    static final String constV = StringDecoder.decode(new byte[]{});

    static final String constW = StringDecoder.decode(new byte[]{});

    static final String constX = StringDecoder.decode(new byte[]{});

    static final String constY = StringDecoder.decode(new byte[]{});
}
