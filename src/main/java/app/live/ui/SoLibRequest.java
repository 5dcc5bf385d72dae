/*
 * Download request that asks the server which shared library versions fit this device and turns
 * the answer into LibraryInfo entries for the plugin framework. getLibraries makes a blocking call
 * through SoLibApi, records the returned id and clear-local flag for getLibraryId and
 * isClearLocal, and keeps only entries with one fixed version name. The seed sent along is kept
 * per app version code in shared preferences.
 */
package app.live.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.bilibili.bililive.xplayer.resolver.x86.api.X86IjkInfoList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.danmaku.frontia.ext.ShareLibrary;

/**
 * Desc: 获取so库版本
 */
public class SoLibRequest extends LibraryRequest<ShareLibrary.a> {

    public static final String TAG = StringCodec.decode(new byte[]{});
    private String libraryId = StringCodec.decode(new byte[]{});
    private boolean clearLocal = false;
    private static final String prefKey = StringCodec.decode(new byte[]{});

    /**
     * The stored long packs the version code in the high 32 bits and the seed in the low bits; for
     * code 5 and seed 42 it is 21474836522, whose shift gives 5 and whose mask gives 42. A zero or
     * absent value, or one from another version code, draws and stores a new seed.
     */
    private static long getSeed(Context context) {
        SharedPreferences sharedPreferences = AppPreferences.getInstance(context).getPreferences();
        long saveSeed = sharedPreferences.getLong(StringCodec.decode(new byte[]{}), 0L);
        int sdkVersion = AppInfo.getVersionCode();
        if (saveSeed > 0 && (saveSeed >> 32) == sdkVersion) {
            return saveSeed & 0x7fffffffL;
        }
        int seed = RandomUtils3.nextInt(1, 1000);
        sharedPreferences.edit().putLong(StringCodec.decode(new byte[]{}), ((long) sdkVersion << 32) | seed).apply();
        return seed;
    }

    public SoLibRequest() {
        Analytics4.report(StringCodec.decode(new byte[]{}));
    }

    @Override
    public LibraryHandle createLibrary(String localPath) {
        return (LibraryHandle) new ShareLibrary.a(localPath);
    }

    @Override
    public String getLibraryId() {
        return libraryId;
    }

    @Override
    public List<? extends LibraryInfo> getLibraries(Context context) throws Exception {
        try {
            String name = StringCodec.decode(new byte[]{});
            String seed = String.valueOf(getSeed(context));
            String OsVersion = String.valueOf(Build.VERSION.SDK_INT);
            String model = Build.MODEL;
            String appVersionName = String.valueOf(AppInfo.getVersionCode());

            SoLibApi api = ServiceLocator.create(SoLibApi.class);
            X86IjkInfoList dataBody = ResponseParser2.extractData(api.getAppList(name, seed, OsVersion, model, appVersionName).execute());

            this.libraryId = dataBody.id;
            // Only a clearLocal of exactly 1 counts as true; the id and flag are updated even when
            // no entry matches.
            this.clearLocal = dataBody.clearLocal == 1;

            List<LibraryInfo> libraries = new ArrayList<>();
            if (dataBody.mX86IjkInfoList != null && dataBody.mX86IjkInfoList.size() > 0) { //选择符合自己的so库
                for (SoLibVersion soLib : (List<SoLibVersion>) (List) dataBody.mX86IjkInfoList) {
                    if (StringCodec.decode(new byte[]{}).equals(soLib.verName)) {
                        LibraryInfo v = new LibraryInfo();
                        v.d = dataBody.id;
                        v.e = soLib.verCode;
                        v.f = soLib.url;
                        v.g = soLib.size;
                        // As with clearLocal, enable and force become true only for the value 1.
                        v.h = soLib.enable == 1;
                        v.i = soLib.force == 1;
                        v.j = soLib.minBuild;
                        libraries.add(v);
                    }
                }
                // Sorting uses LibraryInfo's own ordering, so the result does not keep the
                // server's order.
                Collections.sort(libraries);
            }
            return libraries;
        } catch (Exception e) {
            ErrorReporter.report(e);
            throw e;
        }
    }

    @Override
    public boolean isClearLocal(Context context) {
        return clearLocal;
    }
}
