/*
 * Every method hands straight to fastjson's JSON class, so each pair of alias names, such as parse
 * and parseObject or parseArray and parseList, gives the same result.
 */
package app.live.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

/** Stand-in for the JSON helper of the maker's base library: fastjson under the names the code calls. */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static JSONObject parse(String text) {
        return JSON.parseObject(text);
    }

    public static JSONObject parseObject(String text) {
        return JSON.parseObject(text);
    }

    public static <T> T parse(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static <T> T parse(String text, TypeReference<T> type, Feature... features) {
        return JSON.parseObject(text, type, features);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }

    public static <T> List<T> parseList(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    public static byte[] toBytes(Object object, SerializerFeature... features) {
        return JSON.toJSONBytes(object, features);
    }

    public static byte[] toJsonBytes(Object object, SerializeConfig config, SerializerFeature... features) {
        return JSON.toJSONBytes(object, config, features);
    }
}
