package app.live.ui;

/** How the playback notification looks: small icon, accent colour, theme and layout style. */
public class NotificationStyle {
    public int icon;
    public int color;
    public int themeColor;
    public int themeId;
    public int styleType;
}
