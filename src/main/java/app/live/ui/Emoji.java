package app.live.ui;

/** An emoticon: the text that stands for it, its animated image and its still icon. */
public class Emoji {
    private final String name;
    private final int animResId;
    private final int iconResId;

    public Emoji(String name, int animResId, int iconResId) {
        this.name = name;
        this.animResId = animResId;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public String getPattern() {
        return name;
    }

    public int getAnimResId() {
        return animResId;
    }

    public int getDynamicResId() {
        return animResId;
    }

    public int getResId() {
        return animResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getStaticResId() {
        return iconResId;
    }

    public int getGreyResId() {
        return iconResId;
    }
}
