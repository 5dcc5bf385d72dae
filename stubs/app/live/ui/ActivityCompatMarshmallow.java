package app.live.ui;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the compat library's API 23 activity helpers: runtime permissions and shared-element
 * callbacks go to the platform's own; the callback also hears when the shared elements arrive.
 */
final class ActivityCompatMarshmallow {
    private ActivityCompatMarshmallow() {
    }

    /** Told to let the held transition go on. */
    interface SharedElementReadyListener {
        void onSharedElementsReady();
    }

    /** The API 21 callbacks, and onSharedElementsArrived, which by default lets the transition go on. */
    abstract static class SharedElementCallbackMarshmallow extends ActivityCompatLollipop.SharedElementCallbackLollipop {
        public void onSharedElementsArrived(List<String> names, List<View> elements, SharedElementReadyListener listener) {
            listener.onSharedElementsReady();
        }
    }

    static class PlatformCallback extends ActivityCompatLollipop.PlatformCallback {
        PlatformCallback(SharedElementCallbackMarshmallow callback) {
            super(callback);
        }

        @Override
        public void onSharedElementsArrived(List<String> names, List<View> elements, final OnSharedElementsReadyListener listener) {
            ((SharedElementCallbackMarshmallow) callback).onSharedElementsArrived(names, elements, new SharedElementReadyListener() {
                @Override
                public void onSharedElementsReady() {
                    listener.onSharedElementsReady();
                }
            });
        }
    }

    static void setEnterSharedElementCallback(Activity activity, SharedElementCallbackMarshmallow callback) {
        activity.setEnterSharedElementCallback(callback == null ? null : new PlatformCallback(callback));
    }

    static void setExitSharedElementCallback(Activity activity, SharedElementCallbackMarshmallow callback) {
        activity.setExitSharedElementCallback(callback == null ? null : new PlatformCallback(callback));
    }

    static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
