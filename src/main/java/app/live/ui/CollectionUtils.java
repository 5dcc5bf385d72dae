package app.live.ui;

import java.util.Collection;

/** Null-safe collection and array helpers. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Whether the array holds an element equal to the value. */
    public static boolean contains(Object[] array, Object value) {
        if (array != null) {
            for (Object element : array) {
                if (element == null ? value == null : element.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
