package app.live.ui;

/**
 * A kind of media a dynamic post can carry: its publish flag and its name.
 */
public class DynamicType {
    public int flag;
    public String name;
}
