package app.live.ui;

import com.alibaba.fastjson.parser.ParserConfig;

/**
 * Part of the JSON helper stand-in (on fastjson): a parser config to which the code registers
 * the bean classes it reads; each is read as a plain fastjson bean. See JsonSerializeFeatures.
 */
public class JsonParseFeatures extends ParserConfig {
    private static final JsonParseFeatures INSTANCE = new JsonParseFeatures();

    public static JsonParseFeatures getInstance() {
        return INSTANCE;
    }

    /** Registers a bean class (the mode and flags the code gives have no further effect here). */
    public void register(Class<?> clazz, int mode, boolean... flags) {
        putDeserializer(clazz, createJavaBeanDeserializer(clazz, clazz));
    }
}
