/*
 * Builds a two-way lookup between constant names and int ids by reflecting over public static int
 * fields of two classes that subclasses supply. init must run before any subclass is constructed,
 * because the constructor needs the shared appContext and reload later passes it to
 * getConstantsClassName. reload fills nameToId from both classes and then derives idToName from
 * it.
 */
package app.live.ui;

import android.content.Context;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public abstract class ConstantRegistry implements IdMap {
    protected static Context appContext;
    protected static String packageName;
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private final Map<String, Integer> nameToId;
    private final SparseArray<String> idToName;

    protected abstract Class<?> getConstantsClass();

    protected abstract String getConstantsClassName(Context context);

    protected ConstantRegistry() {
        // Construction fails at once when init has not yet stored a context.
        if (appContext == null) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}));
        }
        this.nameToId = new HashMap<>();
        this.idToName = new SparseArray<>();
    }

    // 把clazz中所有public static int字段按名称放入map，prefix不为null时名称写成 prefix:name
    private static void collectConstants(Class<?> clazz, String prefix, Map<String, Integer> map) {
        try {
            // getFields returns public fields, inherited ones included, and the test below keeps
            // only the static int ones. Because the catch sits outside the loop, one
            // IllegalAccessException abandons the remaining fields of that class.
            Field[] fields = clazz.getFields();
            for (Field field : fields) {
                if (!(!Modifier.isStatic(field.getModifiers()) || field.getType() != Integer.TYPE)) {
                    String name = field.getName();
                    int id = field.getInt(null);
                    if (prefix != null) {
                        // For example, prefix p and field foo give the key p:foo. An equal key
                        // seen later overwrites the earlier id.
                        name = prefix + ":" + name;
                    }
                    map.put(name, id);
                }
            }
        } catch (IllegalAccessException e) {
            Logger2.error(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + clazz.getName(), e);
        }
    }

    public static void init(Context context) {
        // A package name from AppConfig takes precedence, and the context's own package is only
        // the fallback.
        packageName = AppConfig.getInstance().getPackageName();
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        appContext = context;
    }

    protected void reload() {
        this.nameToId.clear();
        this.idToName.clear();
        // Both maps are emptied first, so a repeated reload keeps no stale entries. The first
        // class is read with a prefix and the second with none.
        collectConstants(getConstantsClass(), StringDecoder.decode(new byte[]{}), this.nameToId);
        String str = getConstantsClassName(appContext);
        try {
            collectConstants(Class.forName(str), null, this.nameToId);
        } catch (ClassNotFoundException e) {
            Logger2.warn(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + str + StringDecoder.decode(new byte[]{}));
            Logger2.info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        // When two names share one id, the entry iterated last wins in idToName, and HashMap
        // iteration order is unspecified.
        for (Map.Entry<String, Integer> entry : this.nameToId.entrySet()) {
            this.idToName.put(entry.getValue().intValue(), entry.getKey());
        }
    }

    @Override
    public String getNameById(int id) {
        return this.idToName.get(id);
    }

    @Override
    public boolean hasName(String name) {
        return this.nameToId.containsKey(name);
    }

    @Override
    public int getIdByName(String name) {
        // An absent name makes the unboxing throw NullPointerException, so hasName is the check to
        // make first.
        return this.nameToId.get(name).intValue();
    }
}
