/*
 * Strips every match of a compiled pattern from each edit, then applies a maximum length to what
 * is left, dropping the whole insertion rather than cutting it short when it does not fit. Each
 * call reports the resulting length, and whether the limit was hit, to an optional listener.
 */
package app.live.ui;

import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class PatternLengthFilter extends InputFilter.LengthFilter {
    public interface LengthListener {
        void onLengthChanged(int currentLength, boolean beyondLimit);
    }

    private Pattern pattern;
    private Pattern stripPattern = Pattern.compile(EncodedStrings.decode(new byte[]{}));
    private boolean keepSpans = true;
    private LengthListener listener;

    public PatternLengthFilter(boolean escapeChinese, boolean trim,
                               int max, @Nullable LengthListener listener) {
        super(max);
        String filter = EncodedStrings.decode(new byte[]{});
        if (!escapeChinese) {
            filter += "";
        }
        // The trim argument is stored here; true makes the length check use the inserted and
        // existing text as they are, false strips stripPattern matches from both first.
        this.keepSpans = trim;
        this.pattern = Pattern.compile(filter, Pattern.UNICODE_CASE);
        this.listener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        CharSequence tempString = pattern.matcher(source).replaceAll("");
        // Pulls end back by the number of characters removed, so the checked range and the copied
        // spans cover only the kept text.
        end = end - (source.length() - tempString.length());
        CharSequence result;
        SpannableString sourceResult = new SpannableString(dest);
        CharSequence checkString;
        CharSequence replaceString;
        CharSequence prefix;
        if (keepSpans) {
            checkString = source;
            replaceString = dest.subSequence(dstart, dend);
            prefix = dest.subSequence(0, dstart);
        } else {
            checkString = stripPattern.matcher(tempString).replaceAll("");
            sourceResult = new SpannableString(stripPattern.matcher(dest).replaceAll(""));
            replaceString = stripPattern.matcher(dest.subSequence(dstart, dend)).replaceAll("");
            prefix = stripPattern.matcher(dest.subSequence(0, dstart)).replaceAll("");
        }
        // let the length filter judge the text as it would look after the edit
        result = super.filter(checkString,
                start, end + checkString.length() - source.length(),
                sourceResult, prefix.length(), prefix.length() + replaceString.length());
        // A non-null result means the text did not fit: with 98 characters, none replaced and a
        // limit of 100, a five-character insertion has room for only 2, so an empty string rejects
        // all five and the listener gets 98.
        if (result != null) {
            int currentLength = sourceResult.toString().length();
            if (listener != null) {
                listener.onLengthChanged(currentLength, true);
            }
            return "";
        } else {
            // Projected length after the edit: existing length plus inserted minus replaced.
            int currentLength = sourceResult.length()
                    + checkString.length() - replaceString.length();
            if (listener != null) {
                listener.onLengthChanged(currentLength, false);
            }
        }
        // Spans of the original input are carried over onto the cleaned text.
        if (source instanceof Spanned) {
            SpannableString sp = new SpannableString(tempString);
            TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
            return sp;
        } else {
            return tempString;
        }
    }
}
