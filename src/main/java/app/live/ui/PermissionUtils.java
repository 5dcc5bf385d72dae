/*
 * Runs Android runtime permission requests as Task objects. Each request checks current grants,
 * may show a rationale dialog once per rationale id, then asks the system and parks its
 * TaskCompletionSource in pendingRequests under the request code. The host activity or fragment
 * must forward its permission callback to onRequestPermissionsResult, which completes the parked
 * task and removes it. Until that happens, later calls with the same code keep getting the same
 * unfinished task. Directory requests chain the permission task with externalStorageDirTask, and
 * all state sits in static maps shared by every caller.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class PermissionUtils {
    public static final String[] writeStoragePermissions = new String[]{
            StringDecoder.decode(new byte[]{})
    };

    public static final String[] readStoragePermissions = new String[]{
            StringDecoder.decode(new byte[]{})
    };

    public static final String[] storageAndCameraPermissions = new String[]{
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{})
    };

    /**
     * Holds tasks awaiting a system result, keyed by request code. There is at most one entry per
     * code, so overlapping requests that use the same code share one task.
     */
    private static final SparseArray<Task<Void>.TaskCompletionSource> pendingRequests = new SparseArray<>();

    /**
     * Records rationale ids whose dialog has been shown. The shown code only ever sets entries to
     * true, so each rationale appears at most once while the class stays loaded.
     */
    private static final SparseBooleanArray rationaleShown = new SparseBooleanArray();

    /**
     * Runs after the permission task. If the external storage state equals an encoded value, it
     * returns the public directory for dirType, or its subDir child when subDir is non-null.
     * Otherwise it throws FileNotFoundException, which fails the resulting task.
     */
    private static Continuation<Void, File> externalStorageDirTask(final String dirType
            , final String subDir) {
        return new Continuation<Void, File>() {
            @Override
            public File then(Task<Void> task) throws Exception {
                if (StringDecoder.decode(new byte[]{}).equals(Environment.getExternalStorageState())) {
                    File rootDir = Environment.getExternalStoragePublicDirectory(dirType);
                    return subDir == null ? rootDir : new File(rootDir, subDir);
                } else {
                    throw new FileNotFoundException(StringDecoder.decode(new byte[]{}));
                }
            }
        };
    }

    /**
     * Uses request code 17 with the storage rationale string.
     */
    public static Task<Void> requestWriteStorage(Activity activity) {
        return requestPermissionsForActivity(activity, writeStoragePermissions
                , 17
                , R.string.rationale_need_access_storage);
    }

    public static Task<Void> requestPermissionsForActivity(final Activity activity
            , final String[] permissions
            , final int requestCode
            , final int rationaleId) {
        // A request already in flight under this code returns its existing task, so the system
        // prompt is not started twice.
        Task<Void>.TaskCompletionSource tcs = pendingRequests.get(requestCode);
        if (tcs != null) {
            return tcs.getTask();
        }

        final Task<Void>.TaskCompletionSource source = Task.create();

        // When everything is already granted, the task completes at once and nothing is added to
        // pendingRequests.
        if (hasPermissions(activity, permissions)) {
            source.setResult(null);
        } else {
            // The rationale is offered only if it has not yet been shown for this id and the
            // system wants a rationale for at least one of the permissions.
            boolean shouldShowRationale = !rationaleShown.get(rationaleId)
                    && shouldShowRationale(activity, permissions);
            if (shouldShowRationale) {
                // The request is registered and sent only when the user taps accept. Until then
                // nothing sits in pendingRequests, so a repeat call with the same code builds a
                // new task and, with the rationale already marked, requests directly.
                showRationaleDialog(activity, rationaleId, new Runnable() {
                    @Override
                    public void run() {
                        pendingRequests.put(requestCode, source);
                        ActivityCompatHelper.requestPermissions(activity, permissions, requestCode);
                    }
                });
                // The rationale is marked as shown as soon as the dialog is displayed, before the
                // user answers.
                rationaleShown.put(rationaleId, true);
            } else {
                pendingRequests.put(requestCode, source);
                ActivityCompatHelper.requestPermissions(activity, permissions, requestCode);
            }
        }

        return source.getTask();

    }

    public static <F extends Fragment> Task<Void> requestWriteStorageForFragment(final F fragment) {
        // Uses code 18, the same code as the activity storage-and-camera requests, so an activity
        // request and a fragment request in flight together share one pending task.
        return requestPermissionsForFragment(fragment, storageAndCameraPermissions
                , 18
                , 2131691005);
    }

    public static <F extends Fragment> Task<File> requestFileInFragment(final F fragment
            , final String dirType
            , final String subDir) {
        // The directory continuation is attached with onSuccess, so it runs only after the
        // permission task completes.
        return requestWriteStorageForFragment(fragment).onSuccess(externalStorageDirTask(dirType
                , subDir));
    }

    /**
     * Follows the same flow as requestPermissionsForActivity. Grants are checked against the
     * fragment's context, and the request goes through Fragment.requestPermissions, so the result
     * arrives at the fragment's callback, which must forward it here.
     */
    public static Task<Void> requestPermissionsForFragment(final Fragment fragment
            , final String[] permissions
            , final int requestCode
            , final int rationaleId) {
        Task<Void>.TaskCompletionSource tcs = pendingRequests.get(requestCode);
        if (tcs != null) {
            return tcs.getTask();
        }

        final Task<Void>.TaskCompletionSource source = Task.create();

        if (hasPermissions(fragment.getContext(), permissions)) {
            source.setResult(null);
        } else {
            // Both the rationale check and the dialog use the fragment's host activity from
            // getActivity.
            boolean shouldShowRationale = !rationaleShown.get(rationaleId)
                    && shouldShowRationale(fragment.getActivity(), permissions);

            if (shouldShowRationale) {
                showRationaleDialog(fragment.getActivity(), rationaleId, new Runnable() {
                    @Override
                    public void run() {
                        pendingRequests.put(requestCode, source);
                        fragment.requestPermissions(permissions, requestCode);
                    }
                });
                rationaleShown.put(rationaleId, true);
            } else {
                pendingRequests.put(requestCode, source);
                fragment.requestPermissions(permissions, requestCode);
            }
        }

        return source.getTask();
    }

    public static <A extends FragmentActivity> Task<File> requestFileInActivity(final A activity
            , final String dirType
            , final String subDir) {
        // Asks for storage and camera through the activity path before resolving the directory.
        return requestStorageAndCameraForActivity(activity).onSuccess(externalStorageDirTask(dirType
                , subDir));
    }

    private static void showRationaleDialog(final Activity activity
            , int rationalId
            , final Runnable onConfirm) {

        // The message is the rationale string formatted with the app name. The dialog cannot be
        // cancelled and has only the accept button.
        new AlertDialog.Builder(activity)
                .setMessage(AppResourceUtils.getFormattedAppString(activity, rationalId))
                .setCancelable(false)
                .setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Records the click with ClickTracker before onConfirm registers and sends
                        // the request.
                        ClickTracker.onClick(dialog, which);
                        onConfirm.run();
                    }
                })
                .show();
    }

    /**
     * Returns false for codes with no pending task, leaving them to other handlers. Otherwise it
     * logs the result, completes the task and removes its entry.
     */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions
            , int[] grantResults) {
        Task<Void>.TaskCompletionSource pending = pendingRequests.get(requestCode);

        if (pending == null) {
            return false;
        }
        String tag = StringDecoder.decode(new byte[]{});
        String permissionFormat = StringDecoder.decode(new byte[]{});
        Log.v(tag, String.format(permissionFormat, requestCode, Arrays.toString(permissions)
                , Arrays.toString(grantResults)));
        // The request succeeds as soon as any of the permissions was granted.
        boolean hasPermissionGranted = false;
        // One granted entry is enough: storage granted with camera denied still resolves as
        // success. An empty grantResults array cancels the task.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                hasPermissionGranted = true;
                break;
            }
        }

        if (hasPermissionGranted) {
            pending.setResult(null);
        } else {
            // A denial cancels the task rather than setting an error on it.
            pending.setCancelled();
        }
        // Removing the entry lets a later call with the same code start a fresh request.
        pendingRequests.delete(requestCode);

        return true;
    }

    /**
     * Returns true as soon as any single permission needs a rationale, and false for an empty
     * array.
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (int i = 0; i < permissions.length; i++) {
            if (ActivityCompatHelper.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Looks up an app-op check method on AppOpsManager by reflection and calls it with the op,
     * Binder.getCallingUid() and the package name. A null service, a missing method, a failed
     * invoke or a null result all throw inside the try and return false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkAppOp(Context context, int op) {
        String serviceName = StringDecoder.decode(new byte[]{});
        AppOpsManager opsManager = (AppOpsManager) context.getSystemService(serviceName);
        int mode;
        try {
            String methodName = StringDecoder.decode(new byte[]{});
            Method checkOp = opsManager.getClass().getDeclaredMethod(methodName, int.class, int.class
                    , String.class);
            mode = (int) checkOp.invoke(opsManager, op, Binder.getCallingUid(), context.getPackageName());
        } catch (Exception ignored) {
            return false;
        }

        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Every permission must be granted; an empty array counts as granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (AndroidCompat.checkSelfPermissionCompat(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public static Task<Void> requestReadStorage(Activity activity) {
        // Uses request code 16 with the read storage set.
        return requestPermissionsForActivity(activity, readStoragePermissions
                , 16
                , 2131691003);
    }

    /**
     * Uses the same code and rationale id as requestStorageAndCameraForActivity, so the two return
     * the same pending task while a request is open.
     */
    public static Task<Void> requestStorageAndCamera(Activity activity) {
        return requestPermissionsForActivity(activity, storageAndCameraPermissions
                , 18
                , 2131691005);
    }

    public static Task<Void> requestStorageAndCameraForActivity(Activity activity) {
        return requestPermissionsForActivity(activity, storageAndCameraPermissions
                , 18
                , 2131691005);
    }

}
