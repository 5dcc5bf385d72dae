package app.live.ui;

import com.alibaba.fastjson.serializer.SerializeConfig;

/**
 * Part of the JSON helper stand-in (on fastjson): a serializer config to which the code
 * registers the bean classes it writes; each is written as a plain fastjson bean.
 */
public class JsonSerializeFeatures extends SerializeConfig {
    private static final JsonSerializeFeatures INSTANCE = new JsonSerializeFeatures();

    public static JsonSerializeFeatures create() {
        return new JsonSerializeFeatures();
    }

    public static JsonSerializeFeatures getInstance() {
        return INSTANCE;
    }

    /** Registers a bean class (the mode and flags the code gives have no further effect here). */
    public void configure(Class<?> clazz, int mode, boolean... flags) {
        put(clazz, createJavaBeanSerializer(clazz));
    }

    public void register(Class<?> clazz, int mode, boolean... flags) {
        configure(clazz, mode, flags);
    }
}
