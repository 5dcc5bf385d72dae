/*
 * Works out which native ABIs the device can use and redirects loading of a few named native
 * libraries. isAbiSupported applies device and CPU checks, then caches whether a fixed entry
 * appears in collectAbis. collectAbis intersects the device's ABI list with the lib folders found
 * in the installed APK. installListener registers one SoLoaderListener with SoLibManager, which
 * takes library files from the static soLibBehavior when it is set and otherwise reports the event
 * and uses default loading. init2 initialises Frontia once under the class lock.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.WorkerThread;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import tv.danmaku.android.log.BLog;
import tv.danmaku.frontia.Frontia;
import tv.danmaku.frontia.ext.ShareLibrary;
import tv.danmaku.videoplayer.core.android.utils.CpuUtils;

public class SoLibraryLoader {
    public static final String DEFAULT_VALUE = StringDecoder.decode(new byte[]{});
    /**
     * Guarded by the class lock in init2; once true, later init2 calls do nothing.
     */
    private static boolean initialized;
    /**
     * Null until isAbiSupported completes a full check, then reused by later calls.
     */
    private static Boolean cachedAbiSupport;
    /**
     * Assigned elsewhere; while null, the listener uses default loading for the intercepted names.
     */
    public static ShareLibrary.SoLibBehavior soLibBehavior;

    private static SoLoaderListener soLoaderListener;

    /**
     * 初始化 Frontia，只执行一次
     */
    public static void init2(Context context) {
        synchronized (SoLibraryLoader.class) {
            if (!initialized) {
                FrontiaConfig config = new FrontiaConfigBuilder().setDebug(false).setLogEnabled(false).setName(StringDecoder.decode(new byte[]{})).setVersion("").build();
                // The flag is set before Frontia init runs, so a throwing init is not retried by
                // later calls.
                initialized = true;
                Frontia.instance().init(context, config);
            }
        }
    }

    @WorkerThread
    public static boolean isAbiSupported() {
        // Returns false without caching only when both the device check and the CPU check fail.
        if (!DeviceChecker2.isSupportedDevice() && !CpuUtils.isSupportedCpu()) {
            return false;
        }
        if (cachedAbiSupport != null) {
            return cachedAbiSupport.booleanValue();
        }
        List abis = collectAbis(AppContextHolder.getApplication());
        // Support depends on whether a fixed entry survives in the list; collectAbis prepends it
        // only when the CPU check passes, and APK filtering can remove it.
        boolean supported = abis.contains("");
        cachedAbiSupport = Boolean.valueOf(supported);
        return supported;
    }

    /**
     * 返回设备支持且 APK 中带有 so 的 ABI 列表
     */
    private static List<String> collectAbis(Context ctx) {
        ApplicationInfo info = ctx.getApplicationInfo();
        Set<String> libNames = new HashSet();

        if (info != null) {
            String appPath = info.sourceDir;
            ZipFile zipFile = null;
            try {
                // Names are parsed as lib/<abi>/...: for lib/arm64-v8a/libx.so with a / separator,
                // start is 4, the next separator is at 13, and arm64-v8a is collected.
                String libFolder = "lib" + File.separator;
                String libEnd = String.valueOf(File.separator);
                zipFile = new ZipFile(appPath);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    String zipName = ((ZipEntry) entries.nextElement()).getName();
                    // Skips null names, names containing ../ and entries outside the lib folder.
                    if (!(zipName == null || zipName.contains("../") || !zipName.startsWith(libFolder))) {
                        int start = zipName.indexOf(libFolder) + libFolder.length();
                        int end = zipName.indexOf(libEnd, libFolder.length());
                        // An entry directly under lib, such as lib/x.so, has no second separator,
                        // so end is -1 and only a warning is logged.
                        if (end <= start || end >= zipName.length()) {
                            BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + zipName.length() + StringDecoder.decode(new byte[]{}) + start + StringDecoder.decode(new byte[]{}) + end);
                        } else {
                            libNames.add(zipName.substring(start, end));
                        }
                    }
                }
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException t) {
                        BLog.w(StringDecoder.decode(new byte[]{}), t);
                    }
                }
            } catch (IOException t2) {
                // A read failure leaves libNames empty or partly filled; an empty set later turns
                // filtering off.
                BLog.w(StringDecoder.decode(new byte[]{}), t2);
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException t3) {
                        BLog.w(StringDecoder.decode(new byte[]{}), t3);
                    }
                }
            } catch (Throwable th) {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException t32) {
                        BLog.w(StringDecoder.decode(new byte[]{}), t32);
                    }
                }
                throw th;
            }
        }

        List<String> abis = new ArrayList();
        // API 21 and up give the full ordered ABI list; older devices give only the primary and
        // secondary ABI.
        if (Build.VERSION.SDK_INT >= 21) {
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            if (supportedAbis != null) {
                Collections.addAll(abis, supportedAbis);
            } else {
                BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            }
        } else {
            abis.add(Build.CPU_ABI);
            abis.add(Build.CPU_ABI2);
        }
        if (CpuUtils.isSupportedCpu()) {
            // Placed at the front, so it ranks first when the CPU check passes.
            abis.add(0, "");
        }
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + abis);
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + libNames);
        // Filtering keeps device order but drops ABIs with no lib folder in the APK; with no lib
        // entries found, the device list is returned unfiltered.
        if (libNames.size() > 0) {
            Iterator<String> itr = abis.iterator();
            while (itr.hasNext()) {
                if (!libNames.contains(itr.next())) {
                    itr.remove();
                }
            }
        }
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + abis);
        return abis;
    }

    /**
     * 安裝自定義SoLoaderListener
     */
    public static void installListener() {
        // Only the first call creates and registers a listener.
        if (soLoaderListener != null) {
            return;
        }
        soLoaderListener = new SoLoaderListener() {
            @Override
            public void loadLibrary(String libName) {
                // For these names, a set soLibBehavior handles loading and returns early;
                // otherwise a warning and a 5002 report are sent before the default loader runs.
                if (libName.equals(StringDecoder.decode(new byte[]{}))
                        || libName.equals(StringDecoder.decode(new byte[]{}))
                        || libName.equals(StringDecoder.decode(new byte[]{}))) {
                    if (SoLibraryLoader.soLibBehavior != null) {
                        // If no file name contains libName, nothing is loaded, and
                        // super.loadLibrary is still skipped.
                        SoLibraryLoader.loadMatchingLib(SoLibraryLoader.soLibBehavior, libName);
                        return;
                    }
                    BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + libName + StringDecoder.decode(new byte[]{}));
                    Analytics4.report(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(5002), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + libName + StringDecoder.decode(new byte[]{})});
                }
                super.loadLibrary(libName);
            }

            /**
             * 根据libName查找library
             */
            @Override
            public File findLibrary(String libName) {
                if (libName.equals(StringDecoder.decode(new byte[]{}))
                        || libName.equals(StringDecoder.decode(new byte[]{}))
                        || libName.equals(StringDecoder.decode(new byte[]{}))) {
                    if (SoLibraryLoader.soLibBehavior != null) {
                        // Returns the match or null; super.findLibrary is not consulted once
                        // soLibBehavior is set.
                        return SoLibraryLoader.findMatchingLib(SoLibraryLoader.soLibBehavior, libName);
                    }
                    BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + libName + StringDecoder.decode(new byte[]{}));
                    Analytics4.report(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(5002), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + libName + StringDecoder.decode(new byte[]{})});
                }
                return super.findLibrary(libName);
            }
        };
        SoLibManager.setListener(soLoaderListener);
    }

    /**
     * 加载文件名包含libName的第一个库
     */
    @SuppressLint({"UnsafeDynamicallyLoadedCode"})
    private static void loadMatchingLib(ShareLibrary.SoLibBehavior behavior, String libName) {
        // Matches by substring in getLibrary order, so libName foo picks libfoobar.so over
        // libfoo.so if it comes first; at most one file is loaded.
        for (File f : behavior.getLibrary()) {
            if (f.getName().contains(libName)) {
                System.load(f.getAbsolutePath());
                return;
            }
        }
    }

    /**
     * 查找文件名包含libName的第一个库，找不到时返回null
     */
    private static File findMatchingLib(ShareLibrary.SoLibBehavior behavior, String libName) {
        for (File f : behavior.getLibrary()) {
            if (f.getName().contains(libName)) {
                return f;
            }
        }
        return null;
    }
}
