/*
 * Reads JSON from an android.util.JsonReader into org.json objects, string lists or string maps.
 * Each method first checks for the expected opening token and rethrows a mismatch as
 * MalformedJsonException, so callers handling IOException also catch a wrong shape.
 */
package app.live.ui;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.MalformedJsonException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JsonParser2 {

    /**
     * A repeated name has its value skipped and an error recorded, and parsing continues, so the
     * reader still reaches endObject before JSONException is thrown. Arrays become JSONArrays of
     * strings. Other scalar tokens go through nextString: numbers become text, and booleans or
     * null make it throw IllegalStateException.
     */
    public static JSONObject readObject(JsonReader reader) throws IOException, JSONException {
        JSONObject object = new JSONObject();
        String error = null;
        try {
            reader.beginObject();
        } catch (IllegalStateException |IOException e) {
            throw new MalformedJsonException(e.getMessage());
        }

        while (reader.hasNext()) {
            String name = reader.nextName();
            if (object.has(name)) {
                error = StringDecoder.decode(new byte[] {});
                reader.skipValue();
            } else {
                JsonToken token = reader.peek();
                if (token == JsonToken.BEGIN_ARRAY) {
                    object.put(name, new JSONArray(readStringList(reader)));
                    continue;
                }
                if (token == JsonToken.STRING) {
                    object.put(name, reader.nextString());
                    continue;
                }
                if (token == JsonToken.BEGIN_OBJECT) {
                    try {
                        object.put(name, readObject(reader));
                    } catch (JSONException e) {
                        // A nested object's error is recorded instead of thrown, so the outer
                        // object is fully consumed. Only the last message recorded is kept.
                        error = e.getMessage();
                    }
                    continue;
                }
                object.put(name, reader.nextString());
            }
        }
        reader.endObject();
        if (error != null) {
            throw new JSONException(error);
        }
        return object;
    }

    /**
     * Each element is read with nextString, so nested arrays, objects, booleans or nulls inside
     * the array throw.
     */
    public static List<String> readStringList(JsonReader reader) throws IOException {
        List<String> list = new ArrayList<>();
        try {
            reader.beginArray();
        } catch (IllegalStateException |IOException e) {
            throw new MalformedJsonException(e.getMessage());
        }

        while (reader.hasNext()) {
            list.add(reader.nextString());
        }
        reader.endArray();
        return list;
    }

    /**
     * String values are kept and null values are skipped, leaving the key absent. Any other token,
     * or a key already stored, throws MalformedJsonException. So {"a":"1","a":"2"} fails, but
     * {"a":null,"a":"x"} yields a = x.
     */
    public static Map<String, String> readStringMap(JsonReader reader) throws IOException {
        Map<String, String> map = new HashMap<>();
        try {
            reader.beginObject();
        } catch (IllegalStateException |IOException e) {
            throw new MalformedJsonException(e.getMessage());
        }

        while (reader.hasNext()) {
            String key = reader.nextName();
            if (!map.containsKey(key)) {
                JsonToken token = reader.peek();
                if (token == JsonToken.STRING) {
                    map.put(key, reader.nextString());
                } else if (token == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    throw new MalformedJsonException(StringDecoder.decode(
                            new byte[] {}) + token.name());
                }
            } else {
                throw new MalformedJsonException(StringDecoder.decode(new byte[] {}));
            }
        }
        reader.endObject();
        return map;
    }
}
