/*
 * Builds small JSON result objects from native outcomes and delivers them to a WebView page as
 * JavaScript calls. Each send method fills a fastjson JSONObject, usually with code 0 on success
 * or -1 on failure plus ids such as mid and rpid. It then hands a callback name and that object to
 * dispatchToJs. dispatchToJs skips a null view, otherwise posts a Runnable through MainHandler
 * whose run assembles the script in evaluateScript and runs it with evaluateJavascript, or loadUrl
 * as a fallback. The only shared state is the log tag.
 */
package app.live.ui;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.app.live.core.api.BiliComment;

import tv.danmaku.android.log.BLog;

public class JsBridge {

    /**
     * Tag for every BLog call in this class.
     */
    public static String logTag = StringDecoder.decode(new byte[]{});


    /**
     * Always reports code 0 with the position to a fixed decoded callback name; there is no
     * failure form.
     */
    public static void sendPosition(final WebView view, int position) {
        JSONObject data = new JSONObject();
        data.put("code", 0);
        data.put("pos", position);
        dispatchToJs(view, StringDecoder.decode(new byte[]{}), data);
    }

    public static void sendMidFlagResult(final WebView view, boolean isSuccess, boolean flag, long mid, String callback) {
        JSONObject data = new JSONObject();
        if (isSuccess) {
            data.put("code", 0);
            data.put(StringDecoder.decode(new byte[]{}), "");
        } else {
            data.put("code", -1);
            data.put(StringDecoder.decode(new byte[]{}), "");
        }
        data.put(StringDecoder.decode(new byte[]{}), flag);
        // mid is attached only when the callback equals one particular decoded name;
        // TextUtils.equals also counts two nulls as equal.
        if (TextUtils.equals(callback, StringDecoder.decode(new byte[]{}))) {
            data.put("mid", mid);
        }
        // A non-empty callback is used directly, while null or empty falls back to a fixed decoded
        // name, so a result is always dispatched.
        if (!TextUtils.isEmpty(callback)) {
            dispatchToJs(view, callback, data);
        } else {
            dispatchToJs(view, StringDecoder.decode(new byte[]{}), data);
        }
    }
    /**
     * Success sends mid, rpid and two decoded fields; failure keeps rpid but drops mid. Nothing is
     * sent when callback is null or empty.
     */
    public static void sendRpidResult(final WebView view, boolean isSuccess, long mid, long rpid, String callback) {
        JSONObject data = new JSONObject();
        if (isSuccess) {
            data.put("code", 0);
            data.put("mid", mid);
            data.put("rpid", rpid);
            data.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            data.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        } else {
            data.put("code", -1);
            data.put(StringDecoder.decode(new byte[]{}), "");
            data.put("rpid", rpid);
        }
        if (!TextUtils.isEmpty(callback)) {
            dispatchToJs(view, callback, data);
        }
    }

    /**
     * Unlike most senders here, this one dispatches with callback exactly as given, with no null
     * or empty check.
     */
    public static void sendMidResult(final WebView view, boolean isSuccess, long mid, String callback) {
        JSONObject data = new JSONObject();
        if (isSuccess) {
            data.put("code", 0);
            data.put(StringDecoder.decode(new byte[]{}), "");
            data.put(StringDecoder.decode(new byte[]{}), mid);
        } else {
            data.put("code", -1);
            data.put(StringDecoder.decode(new byte[]{}), "");
        }
        dispatchToJs(view, callback, data);
    }

    public static void sendEmpty(final WebView webView) {
        // The empty object is serialized as {} in the generated call.
        dispatchToJs(webView, StringDecoder.decode(new byte[]{}), new JSONObject());
    }

    /**
     * Pairs a caller-chosen string key and a boolean under two decoded field names.
     */
    public static void sendStringFlag(final WebView view, String key, boolean value) {
        JSONObject data = new JSONObject();
        data.put(StringDecoder.decode(new byte[]{}), key);
        data.put(StringDecoder.decode(new byte[]{}), value);
        dispatchToJs(view, StringDecoder.decode(new byte[]{}), data);
    }

    public static void sendRpidStatus(final WebView view, boolean isSuccess, long mid, long rpid, boolean status, String callback) {
        JSONObject data = new JSONObject();
        if (isSuccess) {
            data.put("code", 0);
            data.put(StringDecoder.decode(new byte[]{}), "");
            data.put("mid", mid);
            data.put("rpid", rpid);
            data.put(StringDecoder.decode(new byte[]{}), status);
        } else {
            data.put("code", -1);
            data.put(StringDecoder.decode(new byte[]{}), "");
            data.put("mid", mid);
            data.put("rpid", rpid);
        }
        if (!TextUtils.isEmpty(callback)) {
            dispatchToJs(view, callback, data);
        }
    }

    /**
     * Same payload shape as sendRpidResult, with identity sent under the mid key.
     */
    public static void sendReplyResult(final WebView view, boolean isSuccess, long identity, long rpid, String callback) {
        JSONObject data = new JSONObject();
        if (isSuccess) {
            data.put("code", 0);
            data.put("mid", identity);
            data.put("rpid", rpid);
            data.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            data.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        } else {
            data.put("code", -1);
            data.put(StringDecoder.decode(new byte[]{}), "");
            data.put("rpid", rpid);
        }
        if (!TextUtils.isEmpty(callback)) {
            dispatchToJs(view, callback, data);
        }
    }

    public static void sendMidRpidStatus(final WebView view, boolean isSuccess, long mid, long rpid, boolean isAdmin, String callback) {
        JSONObject data = new JSONObject();
        if (isSuccess) {
            data.put("code", 0);
            data.put(StringDecoder.decode(new byte[]{}), "");
            data.put("mid", mid);
            data.put("rpid", rpid);
            data.put(StringDecoder.decode(new byte[]{}), isAdmin);
        } else {
            data.put("code", -1);
            data.put(StringDecoder.decode(new byte[]{}), "");
            data.put("rpid", rpid);
            data.put("mid", mid);
        }
        if (!TextUtils.isEmpty(callback)) {
            dispatchToJs(view, callback, data);
        }
    }

    public static void sendRpidSuccess(final WebView view, long rpid) {
        JSONObject data = new JSONObject();
        data.put("code", 0);
        data.put("rpid", rpid);
        dispatchToJs(view, StringDecoder.decode(new byte[]{}), data);
    }

    public static void sendSuccessMessage(final WebView view, String message) {
        JSONObject data = new JSONObject();
        data.put("code", 0);
        // The message field is added only for a non-empty message, so null or "" leaves just code
        // 0.
        if (!TextUtils.isEmpty(message)) {
            data.put(StringDecoder.decode(new byte[]{}), message);
        }
        dispatchToJs(view, StringDecoder.decode(new byte[]{}), data);
    }

    public static void sendCountResult(final WebView view, boolean isSuccess, int num) {
        JSONObject data = new JSONObject();
        if (isSuccess) {
            data.put("code", 0);
            data.put(StringDecoder.decode(new byte[]{}), "");
            data.put("num", num);
        } else {
            data.put("code", -1);
            data.put(StringDecoder.decode(new byte[]{}), "");
        }
        dispatchToJs(view, StringDecoder.decode(new byte[]{}), data);
    }

    public static void sendCountFlagResult(final WebView view, boolean isSuccess, boolean flag, int num, String callback) {
        JSONObject data = new JSONObject();
        if (isSuccess) {
            data.put("code", 0);
            data.put(StringDecoder.decode(new byte[]{}), "");
            data.put("num", num);
            data.put(StringDecoder.decode(new byte[]{}), flag);
        } else {
            data.put("code", -1);
            data.put(StringDecoder.decode(new byte[]{}), "");
        }
        // Same fallback rule as sendMidFlagResult: a missing callback goes to a fixed decoded
        // name.
        if (!TextUtils.isEmpty(callback)) {
            dispatchToJs(view, callback, data);
        } else {
            dispatchToJs(view, StringDecoder.decode(new byte[]{}), data);
        }
    }

    public static void sendComment(final WebView webView, BiliComment comment) {
        if (comment == null || webView == null) {
            return;
        }
        try {
            // Round-trips the comment: fastjson's toJSON with JsonSerializeFeatures gives a JSON
            // tree whose text is parsed back into an editable JSONObject.
            JSONObject commentJson = JsonUtils.parseObject(com.alibaba.fastjson.JSON.toJSON(comment, new JsonSerializeFeatures()).toString());
            // An existing root field is overwritten with the string "0"; a comment without root
            // gets none added.
            if (commentJson.containsKey("root")) {
                commentJson.put("root", "0");
            }
            dispatchToJs(webView, StringDecoder.decode(new byte[]{}), commentJson);
        } catch (Exception e) {
            BLog.e(logTag, e.getMessage());
        }
    }

    public static void sendTopReplyResult(final WebView webView, boolean success, long id, long rpid, boolean top, String callback) {
        JSONObject data = new JSONObject();
        if (success) {
            data.put("code", 0);
            data.put("mid", id);
            data.put("rpid", rpid);
            // The third field is "top" when top is true, otherwise a decoded value.
            if (top) {
                data.put(StringDecoder.decode(new byte[]{}), "top");
            } else {
                data.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            }
            data.put(StringDecoder.decode(new byte[]{}), "");
        } else {
            data.put("code", -1);
            data.put(StringDecoder.decode(new byte[]{}), "");
            data.put("rpid", rpid);
        }
        if (!TextUtils.isEmpty(callback)) {
            dispatchToJs(webView, callback, data);
        }
    }

    public static void sendIntValue(final WebView webView, int loopCount) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder.decode(new byte[]{}), loopCount);
        dispatchToJs(webView, StringDecoder.decode(new byte[]{}), jsonObject);
    }

    /**
     * messages become the JS arguments in order; the senders pass the callback name first and the
     * JSONObject second.
     */
    public static void dispatchToJs(final WebView webView, final Object... messages) {
        if (webView == null) {
            return;
        }
        // The array is captured by reference and read only when the Runnable runs, so changes made
        // to a passed JSONObject after this call appear in the script.
        MainHandler.post(0, new Runnable() {
            @Override
            public void run() {
                // The called JS function is a fixed decoded name; the callback name reaches the
                // page only as a quoted string argument.
                evaluateScript(webView, StringDecoder.decode(new byte[]{}), messages);
            }
        });
    }

    private static void evaluateScript(final WebView webView, String functionName, Object... messages) {
        StringBuilder builder = new StringBuilder();
        // Example: messages ("cb", {"code":0}) yield the decoded prefix, then
        // functionName('cb',{"code":0}) once the loop and comma removal below finish.
        builder.append(StringDecoder.decode(new byte[]{})).append("").append(functionName).append('(');
        for (Object message : messages) {
            // A JSONObject goes in as raw JSON text, which is also a valid JS object literal; any
            // other value is quoted.
            if (message instanceof JSONObject) {
                builder.append(((JSONObject) message).toJSONString());
            } else {
                // escape so the value cannot leave its quoted JS string literal
                builder.append('\'').append(message.toString().replace("\\", "\\\\").replace("'", "\\'")).append('\'');
            }
            // A comma follows every argument, and the one after the last is removed below.
            builder.append(',');
        }
        // remove last ','
        builder.deleteCharAt(builder.length() - 1);
        // The closing ); is followed by more decoded fragments, with functionName inserted twice
        // more.
        builder.append(");")
                .append(StringDecoder.decode(new byte[]{})).append(functionName).append("');")
                .append(StringDecoder.decode(new byte[]{}))
                .append(StringDecoder.decode(new byte[]{}))
                .append(StringDecoder.decode(new byte[]{})).append(functionName).append("");
        String script = builder.toString();
        // From KitKat (API 19) on, evaluateJavascript runs the script with no result callback and
        // the return skips loadUrl; if it throws, the exception is logged and loadUrl is tried
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                webView.evaluateJavascript(script, null);
                return;
            } catch (Exception e) {
                BLog.w(logTag, StringDecoder.decode(new byte[]{}), e);
            }
        }
        try {
            // Fallback for older releases or a failed evaluateJavascript; only a
            // NullPointerException is caught, so any other exception escapes the Runnable.
            webView.loadUrl(script);
        } catch (NullPointerException e) {
            BLog.w(logTag, StringDecoder.decode(new byte[]{}), e);
        }
    }


}
