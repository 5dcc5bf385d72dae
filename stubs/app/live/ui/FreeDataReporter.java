/* Part of the free-data service stand-in (see com.bilibili.fd_service.FreeDataManager): its report of a turned address, written to the device log. */
package app.live.ui;

import android.util.Log;

public class FreeDataReporter {
    public static void report(String category, int kind, int result, String message, String extra, String code) {
        Log.i("FreeDataReporter", category + " " + kind + " " + result + " " + message + " " + extra + " " + code);
    }
}
