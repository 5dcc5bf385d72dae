/*
 * Supplies the notification's content from the current player: media info, a formatted status
 * line, the current index, the play mode, the duration and the style. Each getter falls back to
 * empty strings or zero when the player or its current source is null. release() clears player and
 * context, which puts every getter into that fallback state. getNotificationText combines several
 * of the other getters into a single MessageFormat string.
 */
package app.live.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.bilibili.opd.app.bizcommon.mediaplayer.MediaSource;
import com.bilibili.opd.app.bizcommon.mediaplayer.PlayMode;
import com.bilibili.opd.app.bizcommon.mediaplayer.rx.RxMediaPlayer;

import java.text.MessageFormat;

import tv.danmaku.android.log.BLog;
import tv.danmaku.bili.R;
import tv.danmaku.bili.ui.player.notification.BackgroundMusicService;

/**
 * 提供通知栏相关状态
 */
class NotificationInfoProvider2 implements BackgroundMusicService.InfoProvider {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private Context context;
    private RxMediaPlayer<MediaSource> player;

    public NotificationInfoProvider2(Context context, RxMediaPlayer<MediaSource> player) {
        this.player = player;
        this.context = context;
    }

    /**
     * Any exception from parsing or formatting yields an empty string instead of propagating into
     * the notification. For example, an unbalanced brace in the pattern resource makes
     * MessageFormat throw.
     */
    private String formatMessage(String patternText, Object[] args) {
        try {
            MessageFormat messageFormat = new MessageFormat(patternText);
            return messageFormat.format(args);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public MediaInfo2 getMediaInfo() {
        MediaInfo2 mi = new MediaInfo2();

        // A null player and a null current source produce the same empty record: empty title,
        // cover and author, with id and type 0.
        if (player == null) {
            mi.title = "";
            mi.cover = "";
            mi.author = "";
            mi.id = 0;
            mi.type = 0;
            return mi;
        }

        MediaSource src = player.getCurrentSource();
        if (src == null) {
            mi.title = "";
            mi.cover = "";
            mi.author = "";
            mi.id = 0;
            mi.type = 0;
            return mi;
        }

        String name = src.getName();
        String cover = src.validCover();

        mi.title = name;

        // Above API level 18, the cover is used as-is when it starts with a fixed prefix, and is
        // otherwise resolved through UriUtils with the context. At level 18 or lower the cover is
        // always empty.
        if (Build.VERSION.SDK_INT > 18) {
            if (cover.startsWith(StringDecoder.decode(new byte[]{}))) {
                mi.cover = cover;
            } else {
                mi.cover = UriUtils.resolve(context, cover);
            }
        } else {
            mi.cover = "";
        }
        mi.author = src.getAuthor();
        // The long id is cast to int, so a value above Integer.MAX_VALUE keeps only its low 32
        // bits.
        mi.id = (int) src.getId();

        mi.type = 0;

        return mi;
    }

    @Override
    public int getPlayMode() {
        // Reports the player's current index, or 0 without a player. getNotificationText shows it
        // plus one, so index 0 appears as 1.
        return player != null ? player.getCurrentIndex() : 0;
    }

    @Override
    public String getNotificationText() {
        if (player == null) {
            return "";
        }

        int playMode = getPlayMode();
        MediaSource mediaInfo = player.getCurrentSource();

        if (mediaInfo == null) {
            return "";
        }

        String artist = mediaInfo.getAuthor();

        if (artist == null) {
            artist = "";
        }

        // The arguments by position are: {0} current index plus one, {1} duration, {2} a constant
        // 0, {3} the localized label for the mode int from getPosition(), {4} 1 if the artist is
        // non-empty and 0 otherwise, {5} the artist.
        return formatMessage(context.getString(R.string.notification),
                new Object[]{
                        playMode + 1,
                        getDuration(),
                        0,
                        context.getString(PlayerPresenter.modeToStringRes(getPosition())),
                        !TextUtils.isEmpty(artist) ? 1 : 0,
                        artist
                });
    }

    @Override
    public int getPosition() {
        if (player == null) {
            return 0;
        } else {
            PlayMode mode = player.getPlayMode();
            return PlayModeMapper.toInt(mode);
        }
    }

    @Override
    public NotificationStyle getPlaybackStyle() {
        // The theme id is stored as a string preference and parsed to int. A missing key gives
        // "0", and a non-numeric value is reported and leaves themeId at 0. The color is a fixed
        // ARGB value.
        NotificationStyle style = new NotificationStyle();

        int themeId = 0;

        try {
            SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(new byte[]{}), 0);
            themeId = Integer.parseInt(sp.getString(StringDecoder.decode(new byte[]{}), "0"));
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        style.themeId = themeId;
        style.color = 0xfffb7299;
        return style;
    }

    @Override
    public NotificationCallback getCallback() {
        // Both event hooks do nothing, and a new instance is returned on each call.
        return new NotificationCallback() {
            @Override
            public void onEvent(Context context, String eventId) {

            }

            @Override
            public void onEvent(Context context, String eventId, String value) {

            }
        };
    }

    @Override
    public void release() {
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        player = null;
        context = null;
    }

    @Override
    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }
}
