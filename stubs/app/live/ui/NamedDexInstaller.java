package app.live.ui;

import android.content.Context;

import com.bilibili.lib.multidex.BiliMultiDexException;

/**
 * Stand-in for the maker's multidex library's named-dex install: this host (API 21 and up) loads
 * every dex file of the apk itself, so there is nothing to install.
 */
final class NamedDexInstaller {
    private NamedDexInstaller() {
    }

    static void install(Context context, String name) throws BiliMultiDexException {
        Logger3.debug("nothing to install for " + name + ": the runtime loads every dex file");
    }
}
