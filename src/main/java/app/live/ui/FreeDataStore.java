/*
 * Keeps one free-data record in a content provider and reads it back, all through the Uri that
 * getUri builds on each call. insertRecord writes all five fields in one go. updateValue checks
 * one field's value and changes it on the rows that match a selection bound to 10011, and
 * clearRecords deletes those same rows. queryValue returns one field and queryAllJson sums up the
 * record as JSON, and both read only the first row the cursor returns. The class keeps no state
 * besides TAG, so the order of calls is left to the provider's data.
 */
package app.live.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.fd_service.storage.FreeDataInfoProvider;

public class FreeDataStore {
    /**
     * Puts each argument under its own decoded column key, inserts the row and logs every argument
     * along with the Uri that came back. It returns true only when the provider returned a
     * non-null Uri.
     */
    public static boolean insertRecord(Context context, String sourceInfo, String type, String orderStatus, String
            channelId, String deviceId) {
        ContentResolver resolver = context.getContentResolver();

        Uri uri = getUri(context);
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(new byte[]{}), sourceInfo);
        values.put(StringDecoder.decode(new byte[]{}), type);
        values.put(StringDecoder.decode(new byte[]{}), orderStatus);
        values.put(StringDecoder.decode(new byte[]{}), channelId);
        values.put(StringDecoder.decode(new byte[]{}), deviceId);
        Uri insertUri = resolver.insert(uri, values);
        FreeDataEnv.getLogger().info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + sourceInfo
                + StringDecoder.decode(new byte[]{}) + type + StringDecoder.decode(new byte[]{}) + orderStatus
                + StringDecoder.decode(new byte[]{}) + channelId + StringDecoder.decode(new byte[]{}) + deviceId
                + StringDecoder.decode(new byte[]{}) + insertUri);
        return insertUri != null;
    }

    /**
     * Queries every column with no selection and reads only the first row. The key is checked
     * against five decoded names in turn. The IllegalArgumentException for an unknown key, or a
     * NullPointerException from a null key, is thrown inside the try, so the catch below logs it
     * and the caller gets null instead.
     */
    public static String queryValue(Context context, String key) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = getUri(context);
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            // A null cursor or an empty result skips every branch and reaches the return null at
            // the end.
            if (cursor != null && cursor.moveToNext()) {
                if (key.equals(StringDecoder.decode(new byte[]{}))) {
                    return cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                } else if (key.equals(StringDecoder.decode(new byte[]{}))) {
                    String statusValue = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                    // The stored status is returned only when it is "off" or "". Any other value,
                    // null included, gives null. This is the same pair of values that updateValue
                    // accepts for a status.
                    if (TextUtils.equals(statusValue, "off") || TextUtils.equals(statusValue, "")) {
                        return String.valueOf(statusValue);
                    }
                    return null;
                } else if (key.equals(StringDecoder.decode(new byte[]{}))) {
                    String typeValue = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                    // Only the type values "1" to "4" are returned; anything else gives null,
                    // matching the check in updateValue.
                    if (TextUtils.equals(typeValue, "1") || TextUtils.equals(typeValue, "2")
                            || TextUtils.equals(typeValue, "3") || TextUtils.equals(typeValue, "4")) {
                        return String.valueOf(typeValue);
                    }
                    return null;
                } else if (key.equals(StringDecoder.decode(new byte[]{}))) {
                    return cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                } else if (key.equals(StringDecoder.decode(new byte[]{}))) {
                    return cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                } else {
                    throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}) + key);
                }
            }
        } catch (Exception e) {
            // Only the exception message is logged. The finally block closes the cursor on every
            // path, the early returns inside the try included.
            FreeDataEnv.getLogger().error(StringDecoder.decode(new byte[]{}), e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Deletes the rows matching the decoded selection with the single argument "10011". It returns
     * true only if at least one row was removed, so an empty table gives false.
     */
    public static boolean clearRecords(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = getUri(context);
        int delete = resolver.delete(uri, StringDecoder.decode(new byte[]{}), new String[]{String
                .valueOf(10011)});
        if (delete > 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds a JSON summary of the first row. For example, a row with a non-empty sourceInfo,
     * status "" and type "2" gives the source info, its free-data url, status true and type "2".
     * With status "off" and type "7", the same row gives status false and type "-1".
     */
    public static String queryAllJson(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = getUri(context);
        Cursor cursor = null;
        JSONObject jsonObject = new JSONObject();
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                String KEY_SOURCE_INFO = StringDecoder.decode(new byte[]{});
                String KEY_FREE_DATA_URL = StringDecoder.decode(new byte[]{});
                String KEY_FREE_DATA_STATUS = StringDecoder.decode(new byte[]{});
                String sourceInfo = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                String type = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                String status = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                // A null or empty sourceInfo yields only code "-1", and the status and type are
                // never read into the JSON.
                if (!TextUtils.isEmpty(sourceInfo)) {
                    jsonObject.put(KEY_SOURCE_INFO, sourceInfo);
                    jsonObject.put(KEY_FREE_DATA_URL, FreeDataSettings.getFreeDataUrl(sourceInfo));

                    // The status is true only when the stored value equals "", so "off", null and
                    // any other value give false.
                    if (TextUtils.equals(status, "")) {
                        jsonObject.put(KEY_FREE_DATA_STATUS, true);
                    } else {
                        jsonObject.put(KEY_FREE_DATA_STATUS, false);
                    }
                    if (TextUtils.equals(type, "1")) {
                        jsonObject.put("type", "1");
                    } else if (TextUtils.equals(type, "2")) {
                        jsonObject.put("type", "2");
                    } else if (TextUtils.equals(type, "3")) {
                        jsonObject.put("type", "3");
                    } else if (TextUtils.equals(type, "4")) {
                        jsonObject.put("type", "4");
                    } else {
                        jsonObject.put("type", String.valueOf(-1));
                    }
                } else {
                    jsonObject.put("code", String.valueOf(-1));
                }
                // Returning here still runs the finally block, which closes the cursor.
                return jsonObject.toString();
            }
        } catch (Exception e) {
            FreeDataEnv.getLogger().error(StringDecoder.decode(new byte[]{}), e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        // This is reached when the cursor is null, has no rows, or the code above threw. After an
        // exception the object may already hold the fields that were put before the failure, with
        // code "-1" added to them.
        jsonObject.put("code", String.valueOf(-1));
        return jsonObject.toString();
    }

    /**
     * Checks the value against a rule for each key. The first and fourth keys need a non-empty
     * value, the second needs "off" or "", and the third needs "1" to "4". Unlike queryValue, the
     * IllegalArgumentException for a bad key or value reaches the caller.
     * FreeDataManager2.updateStatus calls this with a decoded key and the url as the value.
     */
    public static boolean updateValue(Context context, String key, String value) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = getUri(context);
        ContentValues values = new ContentValues();
        if (key.equals(StringDecoder.decode(new byte[]{}))) {
            if (!TextUtils.isEmpty(value)) {
                values.put(key, value);
            } else {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}) + value
                        + StringDecoder.decode(new byte[]{}));
            }
        } else if (key.equals(StringDecoder.decode(new byte[]{}))) {
            if (TextUtils.equals(value, "off") || TextUtils.equals(value, "")) {
                values.put(key, value);
            } else {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}) + value
                        + StringDecoder.decode(new byte[]{}));
            }
        } else if (key.equals(StringDecoder.decode(new byte[]{}))) {
            if (TextUtils.equals(value, "2") || TextUtils.equals(value, "3")
                    || TextUtils.equals(value, "1") || TextUtils.equals(value, "4")) {
                values.put(key, value);
            } else {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}) + value
                        + StringDecoder.decode(new byte[]{}));
            }
        } else if (key.equals(StringDecoder.decode(new byte[]{}))) {
            if (!TextUtils.isEmpty(value)) {
                values.put(key, value);
            } else {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}) + value
                        + StringDecoder.decode(new byte[]{}));
            }
        } else {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}) + key);
        }
        // Uses the same selection and argument "10011" as clearRecords, so updates and deletes act
        // on the same rows.
        int update = resolver.update(uri, values, StringDecoder.decode(new byte[]{}), new String[]{
                String.valueOf(10011)});
        FreeDataEnv.getLogger().info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + key
                + StringDecoder.decode(new byte[]{}) + value + StringDecoder.decode(new byte[]{}) + update);
        // When no rows match, the count is 0 and the method returns false instead of throwing.
        if (update > 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds the Uri again on each call from the given context, passing 32 to
     * FreeDataInfoProvider.buildUri.
     */
    private static Uri getUri(Context context) {
        return FreeDataInfoProvider.buildUri(context, 32);
    }

    /**
     * Decoded once, when the class is loaded.
     */
    private static final String TAG = StringDecoder.decode(new byte[]{});
}
