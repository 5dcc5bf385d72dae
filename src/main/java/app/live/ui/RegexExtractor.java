/*
 * Compiles a pattern once and extracts capture group 1 of its first match, either as a string or
 * parsed as an int.
 */
package app.live.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexExtractor {
    public Pattern pattern;

    public RegexExtractor(String pattern, int flag) {
        this.pattern = Pattern.compile(pattern, flag);
    }

    public final String findGroup(String text) {
        Matcher matcher = pattern.matcher(text);
        if (matcher != null && matcher.find()) {
            return matcher.toMatchResult().group(1);
        }
        return null;
    }

    public final int findIntGroup(String text, int defaultValue) {
        String result = findGroup(text);
        if (result == null) {
            return defaultValue;
        }

        try {
            // A group such as "42" yields 42. Text that is not an int, or that overflows one,
            // makes Integer.valueOf throw, and the default is returned instead.
            return Integer.valueOf(result);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
