/*
 * Turns a link string into a navigation action by trying a fixed sequence of case-insensitive
 * regular expressions and dispatching the first one that matches to a CardActionRouter method. The
 * captured group is parsed as an int or long id, or passed through as a key or URL part. Numbers
 * that fail to parse become zero instead of throwing. Text that no pattern matches is opened
 * through openUri, which hands it to CardActionRouter.openUrl and adds a prefix when it lacks a
 * scheme.
 */
package app.live.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepLinkRouter {

    public static final String PATTERN_A = StringDecoder.decode(new byte[]{});
    public static final String PATTERN_B = StringDecoder.decode(new byte[]{});
    public static final String PATTERN_C = StringDecoder.decode(new byte[]{});
    public static final String PATTERN_D = StringDecoder.decode(new byte[]{});
    public static final String PATTERN_E = StringDecoder.decode(new byte[]{});
    private static final String PATTERN_F = StringDecoder.decode(new byte[]{});
    private static final String PATTERN_G = StringDecoder.decode(new byte[]{});
    private static final String PATTERN_H = StringDecoder.decode(new byte[]{});
    private static final String PATTERN_I = StringDecoder.decode(new byte[]{});
    private static final String PATTERN_J = StringDecoder.decode(new byte[]{});
    private static final String PATTERN_K = StringDecoder.decode(new byte[]{});
    private static final String PATTERN_L = StringDecoder.decode(new byte[]{});
    private static final String PATTERN_M = StringDecoder.decode(new byte[]{});
    private static final String PATTERN_N = StringDecoder.decode(new byte[]{});
    private static final String PATTERN_O = StringDecoder.decode(new byte[]{});
    private static final String PATTERN_P = StringDecoder.decode(new byte[]{});
    private static final String PATTERN_Q = StringDecoder.decode(new byte[]{});
    private static final String PATTERN_R = StringDecoder.decode(new byte[]{});
    private static final String PATTERN_S = StringDecoder.decode(new byte[]{});
    private static final String PATTERN_T = StringDecoder.decode(new byte[]{});
    private static final String PATTERN_U = StringDecoder.decode(new byte[]{});
    
    /**
     * Any text Integer.valueOf rejects yields 0, including null from a group that did not take
     * part and out-of-range values: "42" gives 42, "abc" gives 0, "2147483648" gives 0.
     */
    private static int parseInt(final String s) {
        try {
            return Integer.valueOf(s);
        }
        catch (NumberFormatException ex) {
            return 0;
        }
    }
    
    private static Matcher findMatcher(final String s, final String s2) {
        // Flag 2 is Pattern.CASE_INSENSITIVE. The pattern is compiled afresh on every call, so one
        // route call can compile up to fourteen patterns. Callers use find(), which matches
        // anywhere in s unless the pattern itself is anchored.
        return Pattern.compile(s2, 2).matcher(s);
    }
    
    // Tries the known link patterns in order and hands the first hit to its handler;
    // anything unmatched is opened as a plain URI.
    public static void route(final Context context, final String s) {
        // Null or empty input does nothing at all; it never reaches the openUri fallback.
        if (!TextUtils.isEmpty(s)) {
            final Matcher matcher = findMatcher(s, StringDecoder.decode(new byte[]{}));
            // The first pattern's hit is handled in the else branch below. The remaining patterns
            // are tried only when it misses, and order decides the result: a link matching several
            // patterns goes to the earliest one.
            if (!matcher.find()) {
                final Matcher matcher2 = findMatcher(s, StringDecoder.decode(new byte[]{}));
                if (matcher2.find()) {
                    // group(1) needs each of these patterns to define at least one capturing
                    // group; otherwise Matcher throws IndexOutOfBoundsException.
                    CardActionRouter.openByIntId(context, parseInt(matcher2.group(1)), false);
                    return;
                }
                final Matcher matcher3 = findMatcher(s, StringDecoder.decode(new byte[]{}));
                if (matcher3.find()) {
                    CardActionRouter.openByKey(context, matcher3.group(1));
                    return;
                }
                final Matcher matcher4 = findMatcher(s, StringDecoder.decode(new byte[]{}));
                if (matcher4.find()) {
                    // This passes the whole matched text rather than a group, so any part of s
                    // outside the match is dropped before opening.
                    openUri(context, matcher4.group());
                    return;
                }
                final Matcher matcher5 = findMatcher(s, StringDecoder.decode(new byte[]{}));
                if (matcher5.find()) {
                    // The captured group is appended to a decoded prefix, and the combined string
                    // goes through openUri's scheme check.
                    openUri(context, StringDecoder.decode(new byte[]{}) + matcher5.group(1));
                    return;
                }
                final Matcher matcher6 = findMatcher(s, StringDecoder.decode(new byte[]{}));
                if (matcher6.find()) {
                    // The long variant keeps ids above Integer.MAX_VALUE. A non-numeric capture
                    // still reaches the handler as id 0.
                    CardActionRouter.openByLongId(context, parseLong(matcher6.group(1)), false);
                    return;
                }
                final Matcher matcher7 = findMatcher(s, StringDecoder.decode(new byte[]{}));
                if (matcher7.find()) {
                    CardActionRouter.openByLongId(context, parseLong(matcher7.group(1)), false);
                    return;
                }
                final Matcher matcher8 = findMatcher(s, StringDecoder.decode(new byte[]{}));
                if (matcher8.find()) {
                    CardActionRouter.showByIntId(context, parseInt(matcher8.group(1)), false);
                    return;
                }
                final Matcher matcher9 = findMatcher(s, StringDecoder.decode(new byte[]{}));
                if (matcher9.find()) {
                    CardActionRouter.showByIntId(context, parseInt(matcher9.group(1)), false);
                    return;
                }
                final Matcher matcher10 = findMatcher(s, StringDecoder.decode(new byte[]{}));
                if (matcher10.find()) {
                    CardActionRouter.showByIntId(context, parseInt(matcher10.group(1)), false);
                    return;
                }
                final Matcher matcher11 = findMatcher(s, StringDecoder.decode(new byte[]{}));
                if (matcher11.find()) {
                    CardActionRouter.showByLongId(context, parseLong(matcher11.group(1)), false);
                    return;
                }
                final Matcher matcher12 = findMatcher(s, StringDecoder.decode(new byte[]{}));
                if (matcher12.find()) {
                    CardActionRouter.showByLongId(context, parseLong(matcher12.group(1)), false);
                    return;
                }
                final Matcher matcher13 = findMatcher(s, StringDecoder.decode(new byte[]{}));
                if (matcher13.find()) {
                    // This handler takes two boolean options, and both are false here and in the
                    // next branch.
                    CardActionRouter.showByIntIdWithOptions(context, parseInt(matcher13.group(1)), false, false);
                    return;
                }
                final Matcher matcher14 = findMatcher(s, StringDecoder.decode(new byte[]{}));
                if (matcher14.find()) {
                    CardActionRouter.showByIntIdWithOptions(context, parseInt(matcher14.group(1)), false, false);
                    return;
                }
                // The fallback opens the full original string, not any matched part of it.
                openUri(context, s);
            }
            else {
                CardActionRouter.openByIntId(context, parseInt(matcher.group(1)), false);
            }
        }
    }
    
    /**
     * Mirrors parseInt with Long.valueOf: unparseable text, null, or a value beyond the long range
     * yields 0L.
     */
    private static long parseLong(final String s) {
        try {
            return Long.valueOf(s);
        }
        catch (NumberFormatException ex) {
            return 0L;
        }
    }
    
    private static void openUri(final Context context, final String s) {
        final Uri value = Uri.parse(s);
        if (TextUtils.isEmpty(value.getScheme())) {
            // No scheme: prepend a default prefix before opening
            CardActionRouter.openUrl(context, StringDecoder.decode(new byte[]{}) + value.toString(), 0);
        }
        else {
            // Both branches pass 0 as the third argument to openUrl.
            CardActionRouter.openUrl(context, value.toString(), 0);
        }
    }
}
