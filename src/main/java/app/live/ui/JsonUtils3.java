/*
 * Converts between JsonSerializable objects and org.json values, returning null for null input in
 * every direction. Reading creates each object reflectively from the given class and lets it fill
 * itself from the JSON, while writing asks each object for its own JSONObject.
 */
package app.live.ui;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils3 {

    public static <T extends JsonSerializable> T fromJson(JSONObject json, Class<?> cls) throws JSONException {
        if (json != null) {
            try {
                // Needs an accessible no-argument constructor, and a class that is not
                // JsonSerializable fails at this cast.
                T t = (T) cls.newInstance();
                t.fromJson(json);
                return t;
            } catch (Exception e) {
                // Any failure, including a JSONException thrown by fromJson, is replaced by a new
                // JSONException that does not carry the original as its cause.
                throw new JSONException(StringDecoder.a(new byte[0]));
            }
        }
        return null;
    }

    public static <T extends JsonSerializable> ArrayList<T> fromJsonArray(JSONArray jsonArray, Class<?> cls) throws JSONException {
        if (jsonArray != null) {
            ArrayList<T> arrayList = new ArrayList<T>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not an object makes getJSONObject throw JSONException, which
                // ends the whole conversion.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                arrayList.add(fromJson(jsonObject, cls));
            }
            return arrayList;
        }
        return null;
    }

    public static JSONArray toJsonArray(List<? extends JsonSerializable> dataList) throws JSONException {
        if (dataList != null) {
            JSONArray jsonArray = new JSONArray();
            for (JsonSerializable object : dataList) {
                // Each element goes through toJson, so a null element is added as null.
                jsonArray.put(toJson(object));
            }
            return jsonArray;
        }
        return null;
    }

    public static JSONObject toJson(JsonSerializable data) throws JSONException {
        if (data != null) {
            return data.toJson();
        }
        return null;
    }

}
