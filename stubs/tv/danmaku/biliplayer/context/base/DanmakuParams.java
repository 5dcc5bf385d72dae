package tv.danmaku.biliplayer.context.base;

import android.os.Parcel;
import android.os.Parcelable;

import app.live.ui.DanmakuSource;

/**
 * Stand-in for the player library's danmaku parameters (the library can't be had): the danmaku source of one
 * playback and its display settings. It travels in a Parcel with its settings; the source is loaded again.
 */
public class DanmakuParams implements tv.danmaku.videoplayer.core.danmaku.IDanmakuParams, Parcelable {
    private DanmakuSource source;
    private boolean live;
    private float textSizeScale = 1.0f;
    private int strokeStyle;
    private float strokeWidthScaling = 1.0f;
    /** At most this many danmaku on screen; -1 for no limit. */
    private int maxOnScreen = -1;
    private float scrollSpeedFactor = 1.0f;
    private float transparency = 1.0f;
    private boolean shown = true;

    /** Filters the danmaku of this playback pass through (kept for the playback, not parcelled). */
    private final java.util.List<Object> filters = new java.util.ArrayList<>();

    public DanmakuParams() {
    }

    public void addFilter(Object filter) {
        filters.add(filter);
    }

    protected DanmakuParams(Parcel in) {
        live = in.readInt() != 0;
        textSizeScale = in.readFloat();
        strokeStyle = in.readInt();
        strokeWidthScaling = in.readFloat();
        maxOnScreen = in.readInt();
        scrollSpeedFactor = in.readFloat();
        transparency = in.readFloat();
        shown = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(live ? 1 : 0);
        dest.writeFloat(textSizeScale);
        dest.writeInt(strokeStyle);
        dest.writeFloat(strokeWidthScaling);
        dest.writeInt(maxOnScreen);
        dest.writeFloat(scrollSpeedFactor);
        dest.writeFloat(transparency);
        dest.writeInt(shown ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DanmakuParams> CREATOR = new Creator<DanmakuParams>() {
        @Override
        public DanmakuParams createFromParcel(Parcel in) {
            return new DanmakuParams(in);
        }

        @Override
        public DanmakuParams[] newArray(int size) {
            return new DanmakuParams[size];
        }
    };

    public DanmakuSource a() {
        return source;
    }

    public void a(DanmakuSource source) {
        this.source = source;
    }

    public void m(boolean live) {
        this.live = live;
    }

    public float getTextSizeScale() {
        return textSizeScale;
    }

    public int getStrokeStyle() {
        return strokeStyle;
    }

    public float getStrokeWidthScaling() {
        return strokeWidthScaling;
    }

    public int getMaxOnScreen() {
        return maxOnScreen;
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }

    public float getTransparency() {
        return transparency;
    }

    /** Sets the display setting of this name (the value's type is the setting's). */
    public void setOption(tv.danmaku.videoplayer.core.danmaku.IDanmakuPlayer.DanmakuOptionName name, Object value) {
        switch (name) {
            case TEXTSIZE_SCALE:
                textSizeScale = ((Number) value).floatValue();
                break;
            case STROKEWIDTH_SCALING:
                strokeWidthScaling = ((Number) value).floatValue();
                break;
            case MAX_ON_SCREEN:
                maxOnScreen = ((Number) value).intValue();
                break;
            case SCROLL_SPPED_FACTOR:
                scrollSpeedFactor = ((Number) value).floatValue();
                break;
            case TRANSPARENCY:
                transparency = ((Number) value).floatValue();
                break;
            default:
                break;
        }
    }

    /** The viewer lets danmaku show. */
    public boolean h() {
        return shown;
    }
}
