/*
 * A mutable holder for one String that callers read and overwrite directly.
 */
package app.live.ui;

public class StringHolder {
    public String value;

    public StringHolder(String str) {
        value = str;
    }
}
