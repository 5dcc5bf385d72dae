package app.live.ui;

/** An emoticon: the text that stands for it, its animated image and its still icon. */
public class Emoji {
    private final String name;
    protected final int resId;
    protected final int greyResId;

    public Emoji(String name, int animResId, int iconResId) {
        this.name = name;
        this.resId = animResId;
        this.greyResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public String getPattern() {
        return name;
    }

    /** Whether the text is this emoticon's pattern. */
    public boolean matches(String text) {
        return name != null && name.equals(text);
    }

    public int getAnimResId() {
        return resId;
    }

    public int getDynamicResId() {
        return resId;
    }

    public int getResId() {
        return resId;
    }

    public int getIconResId() {
        return greyResId;
    }

    public int getStaticResId() {
        return greyResId;
    }

    public int getGreyResId() {
        return greyResId;
    }
}
