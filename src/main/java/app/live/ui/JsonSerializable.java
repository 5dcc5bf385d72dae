/*
 * Contract for objects that write themselves to, and fill themselves from, a JSONObject.
 */
package app.live.ui;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializable {

    JSONObject toJson() throws JSONException;

    void fromJson(JSONObject json) throws JSONException;
}
