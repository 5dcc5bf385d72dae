package app.live.ui;

import com.alibaba.fastjson.JSON;

/** Stand-in for the maker's JSON helper: an object as JSON text (an org.json object as its own text). */
public final class JsonUtils2 {
    private JsonUtils2() {
    }

    public static String toJson(Object value) {
        if (value instanceof org.json.JSONObject) {
            return value.toString();
        }
        return JSON.toJSONString(value);
    }

    public static String stringify(Object value) {
        return toJson(value);
    }

    public static String a(Object value) {
        return toJson(value);
    }
}
