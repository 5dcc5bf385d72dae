/*
 * Play filter that makes sure the shared native libraries are present before playback goes on.
 * accept either verifies a library set already held in the static SoLibraryLoader.soLibBehavior,
 * waits on a download request the plugin framework already knows, or starts a new SoLibRequest and
 * waits on it. SoLibCallback.onSuccess is what fills soLibBehavior, so each wait ends by checking
 * that field. verifyLibraries then looks for three name parts and, on a miss, clears the field and
 * deletes the plugins so a later call goes through the request path again.
 */
package app.live.ui;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Set;

import tv.danmaku.android.log.BLog;
import tv.danmaku.frontia.Frontia;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

class ShareLibResolver implements PlayFilter {

    private static final String TAG = StringCodec.decode(new byte[]{});

    /**
     * Returns false when any of three name parts is missing from the loaded library files; errLog
     * holds the message for the last missing part, since each later check overwrites it.
     */
    private boolean verifyLibraries() {
        Set<File> libraryFiles = SoLibraryLoader.soLibBehavior.getLibrary();

        String errLog = null;

        if (!containsLibrary(libraryFiles, StringCodec.decode(new byte[]{}))) {
            errLog = StringCodec.decode(new byte[]{});
        }

        if (!containsLibrary(libraryFiles, StringCodec.decode(new byte[]{}))) {
            errLog = StringCodec.decode(new byte[]{});
        }

        if (!containsLibrary(libraryFiles, StringCodec.decode(new byte[]{}))) {
            errLog = StringCodec.decode(new byte[]{});
        }

        // On failure the shared state is reset: soLibBehavior is cleared, any pending request
        // cancelled and the plugins deleted, then a warning and an analytics event carrying 5001
        // and errLog are sent.
        if (!TextUtils.isEmpty(errLog)) {
            SoLibraryLoader.soLibBehavior = null;

            Frontia.RequestState requestState = Frontia.instance().getRequestState(SoLibRequest.class);

            if (requestState != null) {
                requestState.cancel();
            }

            Frontia.instance().getInstaller().deletePlugins(StringCodec.decode(new byte[]{}));

            BLog.w(StringCodec.decode(new byte[]{}), errLog);

            Analytics4.reportEvent(
                StringCodec.decode(new byte[]{}),
                new String[]{
                    StringCodec.decode(new byte[]{}),
                    String.valueOf(5001),
                    StringCodec.decode(new byte[]{}),
                    errLog});

            return false;
        }

        return true;
    }

    // true if any file name in the set contains the given part
    private boolean containsLibrary(Set<File> files, String namePart) {
        // Matching is by substring, so an empty set gives false and any file whose name merely
        // includes the part counts.
        for (File file : files) {
            if (file.getName().contains(namePart)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean accept(Context context, PlayerParams playerParams, PlayFilter.PlayFilterCallback callback) {

        // Without a supported ABI the filter lets playback proceed with no library work.
        if (!SoLibraryLoader.isAbiSupported()) {
            return true;
        }

        // Libraries delivered by an earlier success are only verified, with no new download.
        if (SoLibraryLoader.soLibBehavior != null) {
            return verifyLibraries();
        }

        SoLibraryLoader.init2(context);

        SoLibraryLoader.installListener();

        Frontia.RequestState requestState = Frontia.instance().getRequestState(SoLibRequest.class);

        if (requestState != null) {
            // A failed earlier request is cancelled and then handled below as if none had existed.
            if (requestState.isFailed()) {
                requestState.cancel();
            } else {
                BLog.i(StringCodec.decode(new byte[]{}), StringCodec.decode(new byte[]{}));

                LibraryRequest request = requestState.getRequest();

                request.setSyncManager(Frontia.instance().getSyncManager());

                // The running request gets a fresh listener so progress reaches this call's
                // callback; being a SoLibCallback, its onSuccess still sets soLibBehavior.
                request.setListener(new SoLibCallback() {
                    @Override
                    public void onProgress(SoLibRequest request, float progress) {
                        BLog.d(StringCodec.decode(new byte[]{}), StringCodec.decode(new byte[]{}) + String.valueOf(progress));
                        if (callback != null) {
                            callback.onProgress(progress);
                        }
                    }
                });

                requestState.getFutureRequest(60000);

                // After the wait and a 500 ms pause, only a non-null soLibBehavior counts as
                // success; an interrupt during the pause is ignored.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignore) {
                }

                if (SoLibraryLoader.soLibBehavior != null) {
                    return verifyLibraries();
                }

                // If nothing arrived, the request is cancelled, the failure reported and playback
                // refused.
                BLog.i(StringCodec.decode(new byte[]{}), StringCodec.decode(new byte[]{}));

                requestState.cancel();

                reportLoadFailure();
                return false;
            }
        }
        if (SoLibraryLoader.soLibBehavior == null) {
            BLog.i(StringCodec.decode(new byte[]{}), StringCodec.decode(new byte[]{}));

            SoLibRequest libRequest = new SoLibRequest();
            libRequest.setListener(new SoLibCallback() {
                @Override
                public void onProgress(SoLibRequest request, float progress) {
                    BLog.d(StringCodec.decode(new byte[]{}), StringCodec.decode(new byte[]{}) + String.valueOf(progress));
                    if (callback != null) {
                        callback.onProgress(progress);
                    }
                }
            });
            // A new request is queued and waited on the same way, but without the extra pause.
            requestState = Frontia.instance().addAsync(libRequest, 17);
            libRequest.setSyncManager(Frontia.instance().getSyncManager());
            requestState.getFutureRequest(60000);
            if (SoLibraryLoader.soLibBehavior != null) {
                return verifyLibraries();
            }
            BLog.i(StringCodec.decode(new byte[]{}), StringCodec.decode(new byte[]{}));
            requestState.cancel();

            reportLoadFailure();

            return false;
        }
        // Reached when soLibBehavior became non-null after the first check, so only verification
        // remains.
        return verifyLibraries();
    }

    /**
     * Logs a warning and sends an analytics event carrying 2002 for a download that ended without
     * libraries.
     */
    private void reportLoadFailure() {
        BLog.w(StringCodec.decode(new byte[]{}), StringCodec.decode(new byte[]{}));
        Analytics4.reportEvent(
            StringCodec.decode(new byte[]{}),
            new String[]{
                StringCodec.decode(new byte[]{}),
                String.valueOf(2002),
                StringCodec.decode(new byte[]{}),
                StringCodec.decode(new byte[]{})});
    }
}
