/*
 * Gives an Activity the platform's newer features (options bundles, shared-element callbacks,
 * transitions, runtime permissions) by checking Build.VERSION.SDK_INT and calling the JellyBean
 * (16+), Lollipop (21+) or Marshmallow (23+) helper, or a plain Activity fallback. The app
 * supplies shared-element hooks as a SharedElementSnapshot. The two adapter classes wrap that
 * object and forward each framework callback to it. Below API 23, permission requests go to
 * Activities that implement PermissionResultCallback, with results taken from the PackageManager's
 * current grants. Most methods do nothing on versions that lack the feature.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.List;
import java.util.Map;

public class ActivityCompatHelper extends AndroidCompat {

    /**
     * A null callback stays null, so passing null to the set-callback methods clears any callback
     * already set on the Activity instead of installing an empty wrapper.
     */
    private static ActivityCompatLollipop.SharedElementCallbackLollipop wrapLollipopCallback(final SharedElementSnapshot cb) {
        return cb == null ? null : new ActivityCompatHelper.LollipopCallbackAdapter(cb);
    }

    /**
     * Renames the Lollipop callback set onto SharedElementSnapshot: capture goes to
     * captureSnapshot, snapshot view creation to restoreSnapshot, rejection to
     * onSharedViewsSelected and name mapping to onNamesMapped. Unlike the Marshmallow adapter, it
     * has no bridge for elements arriving.
     */
    static class LollipopCallbackAdapter extends ActivityCompatLollipop.SharedElementCallbackLollipop {
        private SharedElementSnapshot callback;

        public LollipopCallbackAdapter(SharedElementSnapshot callback) {
            this.callback = callback;
        }

        public Parcelable onCaptureSharedElementSnapshot(View view, Matrix matrix, RectF bounds) {
            return this.callback.captureSnapshot(view, matrix, bounds);
        }

        public View onCreateSnapshotView(Context context, Parcelable snapshot) {
            return this.callback.restoreSnapshot(context, snapshot);
        }

        public void onRejectSharedElements(List<View> snapshots) {
            this.callback.onSharedViewsSelected(snapshots);
        }

        @Override
        public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshTots) {
            this.callback.onSharedElementsStart(sharedElementNames, sharedElements, sharedElementSnapshTots);
        }

        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            this.callback.onNamesMapped(names, sharedElements);
        }

        @Override
        public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshTots) {
            this.callback.onSharedElementsEnd(sharedElementNames, sharedElements, sharedElementSnapshTots);
        }
    }

    /**
     * On API 16 and above the JellyBean helper is used; on older devices the Activity simply
     * finishes.
     */
    public static void finishActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityCompatJellyBean.finishActivity(activity);
        } else {
            activity.finish();
        }

    }

    /**
     * Below API 16 the options bundle is dropped, because the older startActivityForResult
     * overload takes no options; only intent and requestCode reach the framework.
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, @Nullable Bundle options) {
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityCompatJellyBean.startActivityForResult(activity, intent, requestCode, options);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }

    }

    /**
     * Same version split as startActivityForResult: below API 16 the options bundle is discarded
     * and the other arguments pass through unchanged. SendIntentException from either path reaches
     * the caller.
     */
    public static void startIntentSenderForResult(Activity activity, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, @Nullable Bundle options) throws IntentSender.SendIntentException {
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityCompatJellyBean.startIntentSenderForResult(activity, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
        } else {
            activity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
        }

    }


    /**
     * API 23+ gets the Marshmallow adapter, which also relays onSharedElementsArrived. API 21–22
     * gets the Lollipop adapter. Below 21 nothing is registered, so the SharedElementSnapshot is
     * never called.
     */
    public static void setEnterSharedElementCallback(Activity activity, SharedElementSnapshot callback) {
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompatMarshmallow.setEnterSharedElementCallback(activity, wrapMarshmallowCallback(callback));
        } else if (Build.VERSION.SDK_INT >= 21) {
            ActivityCompatLollipop.setEnterSharedElementCallback(activity, wrapLollipopCallback(callback));
        }

    }

    /**
     * On API 23+ the system dialog handles the request. Below that, results are only delivered if
     * the Activity implements PermissionResultCallback; otherwise the call does nothing. The check
     * is posted to the main looper, so the result arrives after this method has returned, which
     * matches the asynchronous delivery on newer versions.
     */
    public static void requestPermissions(@NonNull final Activity activity, @NonNull final String[] permissions, @IntRange(from = 0L) final int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompatMarshmallow.requestPermissions(activity, permissions, requestCode);
        } else if (activity instanceof PermissionResultCallback) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run() {
                    // grantResults runs parallel to permissions: entry i answers permissions[i].
                    // An empty permissions array yields an empty result array, which is still
                    // delivered.
                    int[] grantResults = new int[permissions.length];
                    PackageManager packageManager = activity.getPackageManager();
                    String packageName = activity.getPackageName();
                    int permissionCount = permissions.length;

                    // checkPermission returns PERMISSION_GRANTED or PERMISSION_DENIED. For
                    // example, if only the first of two requested permissions is held,
                    // grantResults is {PERMISSION_GRANTED, PERMISSION_DENIED}.
                    for (int i = 0; i < permissionCount; ++i) {
                        grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                    }

                    ((PermissionResultCallback) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
        }

    }

    /**
     * Below API 23 this always returns false, because those versions never show a runtime prompt
     * for which a rationale could be needed.
     */
    public static boolean shouldShowRequestPermissionRationale(@NonNull Activity activity, @NonNull String permission) {
        return Build.VERSION.SDK_INT >= 23 ? ActivityCompatMarshmallow.shouldShowRequestPermissionRationale(activity, permission) : false;
    }


    /**
     * Forwards the same callbacks as the Lollipop adapter, plus onSharedElementsArrived. That one
     * is translated into SharedElementSnapshot.onTransitionReady with a TransitionCallback.
     */
    static class MarshmallowCallbackAdapter extends ActivityCompatMarshmallow.SharedElementCallbackMarshmallow {
        private SharedElementSnapshot callback;

        public MarshmallowCallbackAdapter(SharedElementSnapshot callback) {
            this.callback = callback;
        }

        public Parcelable onCaptureSharedElementSnapshot(View view, Matrix matrix, RectF bounds) {
            return this.callback.captureSnapshot(view, matrix, bounds);
        }

        public View onCreateSnapshotView(Context context, Parcelable snapshot) {
            return this.callback.restoreSnapshot(context, snapshot);
        }

        public void onRejectSharedElements(List<View> snapshots) {
            this.callback.onSharedViewsSelected(snapshots);
        }

        @Override
        public void onSharedElementsArrived(List<String> sharedElementNames, List<View> sharedElements, final ActivityCompatMarshmallow.SharedElementReadyListener listener) {
            // The framework's ready listener is told only when the app's callback calls
            // onComplete. A SharedElementSnapshot that never calls it never signals that the
            // shared elements are ready.
            this.callback.onTransitionReady(sharedElementNames, sharedElements, new SharedElementSnapshot.TransitionCallback() {
                @Override
                public void onComplete() {
                    listener.onSharedElementsReady();
                }
            });
        }

        @Override
        public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshTots) {
            this.callback.onSharedElementsStart(sharedElementNames, sharedElements, sharedElementSnapshTots);
        }

        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            this.callback.onNamesMapped(names, sharedElements);
        }

        @Override
        public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshTots) {
            this.callback.onSharedElementsEnd(sharedElementNames, sharedElements, sharedElementSnapshTots);
        }
    }

    /**
     * Uses the same null rule as wrapLollipopCallback: null clears the callback, and anything else
     * is wrapped.
     */
    private static ActivityCompatMarshmallow.SharedElementCallbackMarshmallow wrapMarshmallowCallback(final SharedElementSnapshot cb) {
        return cb == null ? null : new ActivityCompatHelper.MarshmallowCallbackAdapter(cb);
    }

    /**
     * Receives the results of pre-23 requests from requestPermissions. grantResults holds one
     * PackageManager check result per entry of permissions, in the same order.
     */
    public interface PermissionResultCallback {
        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }

    /**
     * On API 21+ the exit transition is allowed to run before the Activity finishes. On older
     * versions it finishes at once.
     */
    public static void finishAfterTransition(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            ActivityCompatLollipop.finishAfterTransition(activity);
        } else {
            activity.finish();
        }

    }

    /**
     * Mirrors setEnterSharedElementCallback for the exit side, with the same version split and the
     * same no-op below API 21.
     */
    public static void setExitSharedElementCallback(Activity activity, SharedElementSnapshot callback) {
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompatMarshmallow.setExitSharedElementCallback(activity, wrapMarshmallowCallback(callback));
        } else if (Build.VERSION.SDK_INT >= 21) {
            ActivityCompatLollipop.setExitSharedElementCallback(activity, wrapLollipopCallback(callback));
        }

    }

    /**
     * On API 21+ the enter transition stays held until startPostponedEnterTransition is called.
     * Below 21 both calls do nothing.
     */
    public static void postponeEnterTransition(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            ActivityCompatLollipop.postponeEnterTransition(activity);
        }

    }

    public static void startPostponedEnterTransition(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            ActivityCompatLollipop.startPostponedEnterTransition(activity);
        }

    }
}
