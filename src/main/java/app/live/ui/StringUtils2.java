/*
 * Measures text width and tests strings against two decoded regular expressions, which are
 * compiled anew on each call.
 */
package app.live.ui;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils2 {

    public static int getDisplayWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // Characters plus encoded bytes, halved. With Android's UTF-8 default, "ab" gives (2+2)>>1
        // = 2, and one CJK character gives (1+3)>>1 = 2.
        return (text.length() + text.getBytes().length) >> 1;
    }

    public static boolean containsPattern(String str) {
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    public static boolean matchesPattern(String str) {
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}));
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }
}
