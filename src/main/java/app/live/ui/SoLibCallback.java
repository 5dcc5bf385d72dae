/*
 * Listener for SoLibRequest outcomes: a failure is reported and logged, and a success publishes
 * the delivered library set through the static SoLibraryLoader.soLibBehavior, which
 * ShareLibResolver checks after waiting.
 */
package app.live.ui;

import java.util.List;

import tv.danmaku.android.log.BLog;
import tv.danmaku.frontia.ext.PluginError;
import tv.danmaku.frontia.ext.ShareLibrary;

public class SoLibCallback extends LibraryEvents.LibraryListener<ShareLibrary.SoLibBehavior, ShareLibrary.a, SoLibRequest> {

    @Override
    public void onError(SoLibRequest request, PluginError error) {
        Analytics4.reportEvent(StringCodec.decode(new byte[]{}),
            new String[]{
                StringCodec.decode(new byte[]{}),
                String.valueOf(error.a()),
                StringCodec.decode(new byte[]{}),
                String.valueOf(error.toString())});

        // Each exception the request collected is passed to reportError; a null list is skipped.
        List list = request.getExceptions();
        if (list != null) {
            for (Exception err : (List<Exception>) list) {
                RouteConstants.ServiceCaller.reportError(err);
            }
        }

        BLog.w(StringCodec.decode(new byte[]{}), StringCodec.decode(new byte[]{}) + error);
    }

    @Override
    public void onSuccess(SoLibRequest request, ShareLibrary.a handle, ShareLibrary.SoLibBehavior libBehavior) {
        // ShareLibResolver treats this field being non-null as the library set being ready.
        SoLibraryLoader.soLibBehavior = libBehavior;
    }
}
