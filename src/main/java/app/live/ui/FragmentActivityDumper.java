/*
 * Builds a text snapshot of a FragmentActivity and its support FragmentManager for diagnostics,
 * reading lifecycle flags through reflection. Manager fields are resolved once in the static
 * block. Activity fields are resolved lazily, on each dump() call while they are still unresolved.
 * Any field that cannot be found stays null, and getFieldValue turns a failed read into false, so
 * a missing field prints as false instead of throwing. isManagerDestroyed prefers the reflective
 * flag and otherwise falls back to the public isDestroyed().
 */
package app.live.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.io.PrintWriter;
import java.lang.reflect.Field;

public final class FragmentActivityDumper {
    static Field managerDestroyedField = null;
    static Field managerStateField = null;

    static {
        // If the class cannot be loaded, both manager fields stay null, and later reads print
        // false or fall back.
        try {
            Class<?> managerClass = ClassLoaderHelper.loadClass(StringDecoder.decode(new byte[]{}));
            managerDestroyedField = findField(managerClass, StringDecoder.decode(new byte[]{}));
            managerStateField = findField(managerClass, StringDecoder.decode(new byte[]{}));
        } catch (ClassNotFoundException ignore) {
        }
    }

    static Field activityStoppedField = null;
    static Field activityResumedField = null;
    static Field activityCreatedField = null;
    static Field activityDestroyedField = null;

    /**
     * Returns Boolean false when the field is null or unreadable, because field.get then throws
     * and the exception is swallowed.
     */
    private static Object getFieldValue(Object object, Field field) {
        try {
            return field.get(object);
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * @param activity the activity to dump
     * @return a readable description for the activity.
     */
    public static String dump(FragmentActivity activity) {
        if (activity == null) {
            return StringDecoder.decode(new byte[]{});
        }
        initActivityFields();

        StringOutputStream stream = new StringOutputStream();
        PrintWriter pw = new PrintWriter(stream);

        // dump activity
        pw.print(StringDecoder.decode(new byte[]{}));
        // Identifies the activity by its class name, then '@', then its identity hash in hex; e.g.
        // a hash of 255 prints as ff.
        pw.print(activity.getComponentName().getClassName());
        pw.print("@");
        pw.print(Integer.toHexString(System.identityHashCode(activity)));
        pw.println(StringDecoder.decode(new byte[]{}));
        pw.print(StringDecoder.decode(new byte[]{}));
        pw.print(getFieldValue(activity, activityStoppedField));
        pw.print(StringDecoder.decode(new byte[]{}));
        pw.print(getFieldValue(activity, activityResumedField));
        pw.print(StringDecoder.decode(new byte[]{}));
        pw.print(getFieldValue(activity, activityCreatedField));
        pw.print(StringDecoder.decode(new byte[]{}));
        pw.println(getFieldValue(activity, activityDestroyedField));

        // dump fragment manager
        FragmentManager fm = activity.getSupportFragmentManager();
        pw.print(StringDecoder.decode(new byte[]{}));
        pw.print(Integer.toHexString(System.identityHashCode(fm)));
        pw.println(StringDecoder.decode(new byte[]{}));
        pw.print(StringDecoder.decode(new byte[]{}));
        pw.print(getFieldValue(fm, managerStateField));
        pw.print(StringDecoder.decode(new byte[]{}));
        pw.print(getFieldValue(fm, managerDestroyedField));
        pw.print(StringDecoder.decode(new byte[]{}));
        pw.print(fm.isDestroyed());
        // Closing the writer flushes its buffered text into the stream; without it, toString()
        // could return partial output.
        pw.close();
        return stream.toString();
    }

    /**
     * Makes the field accessible so that private state can be read; returns null when the class
     * declares no field of that name.
     */
    private static Field findField(Class<?> clazz, String fieldName) {
        try {
            Field declaredField = clazz.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            return declaredField;
        } catch (NoSuchFieldException ignore) {
        }
        return null;
    }

    /**
     * Each lookup is retried on every call while its field is still null.
     */
    private static void initActivityFields() {
        if (activityStoppedField == null) {
            activityStoppedField = findField(FragmentActivity.class, StringDecoder.decode(new byte[]{}));
        }
        if (activityResumedField == null) {
            activityResumedField = findField(FragmentActivity.class, StringDecoder.decode(new byte[]{}));
        }
        if (activityCreatedField == null) {
            activityCreatedField = findField(FragmentActivity.class, StringDecoder.decode(new byte[]{}));
        }
        if (activityDestroyedField == null) {
            activityDestroyedField = findField(FragmentActivity.class, StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Uses the reflective flag when it resolved and reads without error; otherwise asks the
     * manager's public isDestroyed().
     */
    public static boolean isManagerDestroyed(FragmentManager manager) {
        if (managerDestroyedField != null) {
            try {
                return managerDestroyedField.getBoolean(manager);
            } catch (Exception exp) {
            }
        }
        return manager.isDestroyed();
    }
}
