package app.live.ui;

/** Loads a class by name with the program's own class loader. */
public final class ClassLoaderHelper {
    private ClassLoaderHelper() {
    }

    public static Class<?> loadClass(String name) throws ClassNotFoundException {
        return Class.forName(name, false, ClassLoaderHelper.class.getClassLoader());
    }
}
