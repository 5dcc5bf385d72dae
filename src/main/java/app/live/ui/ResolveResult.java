/*
 * Holds the outcome of one fetch: status code, response bytes and any exception, each set through
 * its own setter. isValid accepts a result only when no exception is stored, the code is nonzero
 * and the data is non-empty, so a freshly built result always counts as invalid.
 * isCertificateError follows the cause chain down to its innermost throwable. buildJsonArray emits
 * one object per entry in keys.
 */
package app.live.ui;

import com.bilibili.lib.media.resolver.params.ResolveMediaResourceParams;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResolveResult {

    /**
     * 0 is set by the constructor and means no status was recorded; isValid treats it as failure.
     */
    protected int code;
    protected byte[] data;
    protected Exception exception;

    private static final String[] keys = new String[]{
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{})
    };

    public ResolveResult() {
        code = 0;
    }

    /**
     * Recurses through getCause until it reaches a throwable with no cause, and returns that one.
     */
    private Throwable rootCause(Throwable throwable) {
        Throwable cause = throwable.getCause();
        return cause != null ? rootCause(cause) : throwable;
    }

    /**
     * Each object holds three false flags and one key. A JSONException is reported, and the
     * objects added before it are still returned.
     */
    public JSONArray buildJsonArray(String reason, ResolveMediaResourceParams params) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < keys.length; ++i) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringDecoder.decode(new byte[]{}), false);
                jsonObject.put(StringDecoder.decode(new byte[]{}), false);
                jsonObject.put(StringDecoder.decode(new byte[]{}), false);
                jsonObject.put(StringDecoder.decode(new byte[]{}), keys[i]);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return jsonArray;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setException(Exception e) {
        this.exception = e;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isValid() {
        return exception == null && code != 0 && data != null && data.length > 0;
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Returns true only when the innermost cause is an expired or not-yet-valid certificate error.
     */
    public boolean isCertificateError() {
        if (exception != null) {
            Throwable cause = rootCause(exception);
            if (cause instanceof CertificateExpiredException
                    || cause instanceof CertificateNotYetValidException) {
                return true;
            }
        }
        return false;
    }

}
