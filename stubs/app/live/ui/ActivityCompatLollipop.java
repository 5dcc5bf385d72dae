package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcelable;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the compat library's API 21 activity helpers: transitions go to the platform's own,
 * and a shared-element callback is handed to the platform through a SharedElementCallback.
 */
final class ActivityCompatLollipop {
    private ActivityCompatLollipop() {
    }

    /** The shared-element callbacks a caller overrides; each does the platform's default. */
    abstract static class SharedElementCallbackLollipop {
        public void onSharedElementStart(List<String> names, List<View> elements, List<View> snapshots) {
        }

        public void onSharedElementEnd(List<String> names, List<View> elements, List<View> snapshots) {
        }

        public void onRejectSharedElements(List<View> rejected) {
        }

        public void onMapSharedElements(List<String> names, Map<String, View> elements) {
        }

        public Parcelable onCaptureSharedElementSnapshot(View view, Matrix matrix, RectF bounds) {
            return null;
        }

        public View onCreateSnapshotView(Context context, Parcelable snapshot) {
            return null;
        }
    }

    static class PlatformCallback extends android.app.SharedElementCallback {
        final SharedElementCallbackLollipop callback;

        PlatformCallback(SharedElementCallbackLollipop callback) {
            this.callback = callback;
        }

        @Override
        public void onSharedElementStart(List<String> names, List<View> elements, List<View> snapshots) {
            callback.onSharedElementStart(names, elements, snapshots);
        }

        @Override
        public void onSharedElementEnd(List<String> names, List<View> elements, List<View> snapshots) {
            callback.onSharedElementEnd(names, elements, snapshots);
        }

        @Override
        public void onRejectSharedElements(List<View> rejected) {
            callback.onRejectSharedElements(rejected);
        }

        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> elements) {
            callback.onMapSharedElements(names, elements);
        }

        @Override
        public Parcelable onCaptureSharedElementSnapshot(View view, Matrix matrix, RectF bounds) {
            Parcelable snapshot = callback.onCaptureSharedElementSnapshot(view, matrix, bounds);
            // When the callback returns null, this falls back to the platform's own snapshot, so a
            // callback can't hand on a null snapshot; the compat library passes its callback's
            // result through unchanged.
            return snapshot != null ? snapshot : super.onCaptureSharedElementSnapshot(view, matrix, bounds);
        }

        @Override
        public View onCreateSnapshotView(Context context, Parcelable snapshot) {
            View view = callback.onCreateSnapshotView(context, snapshot);
            // A null view from the callback is replaced by the platform's default snapshot view;
            // the compat library returns the callback's result as it is.
            return view != null ? view : super.onCreateSnapshotView(context, snapshot);
        }
    }

    static void setEnterSharedElementCallback(Activity activity, SharedElementCallbackLollipop callback) {
        activity.setEnterSharedElementCallback(callback == null ? null : new PlatformCallback(callback));
    }

    static void setExitSharedElementCallback(Activity activity, SharedElementCallbackLollipop callback) {
        activity.setExitSharedElementCallback(callback == null ? null : new PlatformCallback(callback));
    }

    static void finishAfterTransition(Activity activity) {
        activity.finishAfterTransition();
    }

    static void postponeEnterTransition(Activity activity) {
        activity.postponeEnterTransition();
    }

    static void startPostponedEnterTransition(Activity activity) {
        activity.startPostponedEnterTransition();
    }
}
