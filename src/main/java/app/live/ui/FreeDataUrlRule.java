/*
 * Holds one free-data rule: a target host, a regular expression compiled to test host names, a
 * type number, and a path string that fromJson compares against a digest of the other fields. The
 * accessors for host, regex and path, and the pattern use in isValid and matches2, lock on the
 * instance, so several resolvers can read one rule at once; type is read and written without a
 * lock. fromJson fills a new rule from a JSON object and throws 3018 when a non-empty digest
 * differs from the path.
 */
package app.live.ui;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.fd_service.FDException;

import java.util.regex.Pattern;

/**
 * 免流规则
 */
public final class FreeDataUrlRule {

    private static final String TAG = StringDecoder.decode(new byte[]{});

    private String host;//host 域名
    private int type;
    private String regex;
    /**
     * Null until setRegex succeeds, which is what both isValid and matches2 test.
     */
    private Pattern pattern;
    private String path;

    void setType(int type) {
        this.type = type;
    }

    public boolean isValid() {
        synchronized (this) {
            // Regex and type are not checked; a compiled pattern and a non-empty host are enough.
            return pattern != null && !TextUtils.isEmpty(host);
        }
    }

    /**
     * 正则表达式匹配
     */
    public boolean matches2(String url) throws Exception {
        synchronized (this) {
            if (pattern == null) {
                throw new FDException(3028, StringDecoder.decode(new byte[]{}));
            } else {
                // matches() requires the whole input to match, so the pattern a\.com accepts a.com
                // but not b.a.com.
                return pattern.matcher(url).matches();
            }
        }
    }

    int getType() {
        return type;
    }

    void setRegex(String regex) throws Exception {
        synchronized (this) {
            try {
                // Compilation happens before either field is assigned, so on an invalid expression
                // both fields keep their previous values and 3016 is thrown.
                this.pattern = Pattern.compile(regex);
                this.regex = regex;
            } catch (Exception e) {
                throw new FDException(3016, e.getMessage());
            }
        }
    }

    public String getHost() {
        synchronized (this) {
            return host;
        }
    }

    void setHost(@NonNull String host) {
        synchronized (this) {
            this.host = host;
        }
    }

    String getRegex() {
        synchronized (this) {
            return regex;
        }
    }

    void setPath(String path) {
        synchronized (this) {
            this.path = path;
        }
    }

    String getPath() {
        synchronized (this) {
            return path;
        }
    }

    static FreeDataUrlRule fromJson(@NonNull JSONObject jsonObject) throws Exception {
        FreeDataUrlRule it = new FreeDataUrlRule();
        String regex = jsonObject.getString(StringDecoder.decode(new byte[]{}));
        String host = jsonObject.getString("host");
        int type = jsonObject.getIntValue("type");
        String path = jsonObject.getString("");
        it.setHost(host);
        // setRegex can throw 3016 before type and path are set, leaving the new rule unreturned.
        it.setRegex(regex);
        it.setType(type);
        it.setPath(path);

        // The digest input is plain concatenation: regex a.*, host h.com and type 2 give
        // a.*h.com2.
        String cmp = regex + host + type;
        String hashText = HexUtils.digest(cmp);

        // 校验值不一致时视为规则无效
        if (!TextUtils.isEmpty(hashText) && !hashText.equalsIgnoreCase(path)) {
            FreeDataEnv.getTraceLogger().log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), jsonObject.toString());
            FreeDataEnv.getTraceLogger().log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), path, hashText);
            throw new FDException(3018, StringDecoder.decode(new byte[]{}));
        }

        return it;
    }


}
