package app.live.ui;

import com.alibaba.fastjson.JSON;

/** Stand-in for the JSON parser helper of the maker's base library: fastjson, null on bad input. */
public final class JsonParser {

    private JsonParser() {
    }

    public static <T> T parse(String text, Class<T> clazz) {
        try {
            return JSON.parseObject(text, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(String text, Class<T> clazz) {
        return parse(text, clazz);
    }

    public static <T> T toBean(String text, Class<T> clazz) {
        return parse(text, clazz);
    }

    public static <T> T parseObject(String text, Class<T> clazz, boolean quiet) {
        if (!quiet) {
            return JSON.parseObject(text, clazz);
        }
        return parse(text, clazz);
    }
}
