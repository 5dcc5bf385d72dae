/*
 * Holds fourteen string constants and eight case-insensitive regular expressions, each produced
 * from StringDecoder.decode during static initialization, so all of them exist as soon as the
 * class is first touched.
 */
package app.live.ui;

import java.util.regex.Pattern;

public class ReviewConstants {
    /**
     * Every text field is computed once, in declaration order, inside the static initializer, so
     * StringDecoder must already be usable when this class loads.
     */
    public static final String textA=StringDecoder.decode(new byte[]{});
    public static final String textB=StringDecoder.decode(new byte[]{});
    public static final String textC=StringDecoder.decode(new byte[]{});
    public static final String textD=StringDecoder.decode(new byte[]{});
    public static final String textE=StringDecoder.decode(new byte[]{});
    public static final String textF=StringDecoder.decode(new byte[]{});
    public static final String textG=StringDecoder.decode(new byte[]{});
    public static final String textH=StringDecoder.decode(new byte[]{});
    public static final String textI=StringDecoder.decode(new byte[]{});
    public static final String textJ=StringDecoder.decode(new byte[]{});
    public static final String textK=StringDecoder.decode(new byte[]{});
    public static final String textL=StringDecoder.decode(new byte[]{});
    public static final String textM=StringDecoder.decode(new byte[]{});
    public static final String textN=StringDecoder.decode(new byte[]{});
    /**
     * Each pattern is compiled at class load; a string that is not valid regex syntax throws
     * PatternSyntaxException and class initialization fails. CASE_INSENSITIVE on its own folds
     * only US-ASCII letters.
     */
    public static final Pattern patternO=Pattern.compile(StringDecoder.decode(new byte[]{}),Pattern.CASE_INSENSITIVE);
    public static final Pattern patternP=Pattern.compile(StringDecoder.decode(new byte[]{}),Pattern.CASE_INSENSITIVE);
    public static final Pattern patternQ=Pattern.compile(StringDecoder.decode(new byte[]{}),Pattern.CASE_INSENSITIVE);
    public static final Pattern patternR=Pattern.compile(StringDecoder.decode(new byte[]{}),Pattern.CASE_INSENSITIVE);
    public static final Pattern patternS=Pattern.compile(StringDecoder.decode(new byte[]{}),Pattern.CASE_INSENSITIVE);
    public static final Pattern patternT=Pattern.compile(StringDecoder.decode(new byte[]{}),Pattern.CASE_INSENSITIVE);
    public static final Pattern patternU=Pattern.compile(StringDecoder.decode(new byte[]{}),Pattern.CASE_INSENSITIVE);
    public static final Pattern patternV=Pattern.compile(StringDecoder.decode(new byte[]{}),Pattern.CASE_INSENSITIVE);
}
