/*
 * Builds player MediaSource objects from four inputs: a Uri's query parameters, a LocalAudio row,
 * a Song and a SongDetail. Only fromUri validates, returning null when the id can't be parsed or
 * the built source reports itself invalid. The other three copy fields straight across. fromSong
 * and fromSongDetail leave the url unset, and only fromSongDetail carries the off flag.
 */
package app.live.ui;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.bilibili.music.app.base.db.dao.LocalAudio;
import com.bilibili.music.app.domain.song.Song;
import com.bilibili.music.app.domain.updetail.SongDetail;
import com.bilibili.opd.app.bizcommon.mediaplayer.MediaSource;

import tv.danmaku.android.log.BLog;

public final class MediaSourceFactory {
    /**
     * Query parameter names, decoded once when the class loads.
     */
    public static final String paramId = StringDecoder.decode(new byte[]{});
    public static final String paramUpper = StringDecoder.decode(new byte[]{});
    public static final String paramCover = StringDecoder.decode(new byte[]{});
    public static final String paramAuthor = StringDecoder.decode(new byte[]{});
    public static final String paramName = StringDecoder.decode(new byte[]{});
    public static final String paramUpId = StringDecoder.decode(new byte[]{});
    public static final String paramUrl = StringDecoder.decode(new byte[]{});
    public static final String paramDuration = StringDecoder.decode(new byte[]{});
    public static MediaSource fromUri(@NonNull Uri uri) {
        // The id is required: Long.parseLong throws NumberFormatException both for a missing
        // parameter (null) and for text such as "12a", and in either case the method logs and
        // returns null.
        String idStr = uri.getQueryParameter(StringDecoder.decode(new byte[]{}));
        long id;
        try {
            id = Long.parseLong(idStr);
        } catch (NumberFormatException e) {
            BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            return null;
        }
        String upper = uri.getQueryParameter(StringDecoder.decode(new byte[]{}));
        String url = uri.getQueryParameter("url");
        String cover = uri.getQueryParameter(StringDecoder.decode(new byte[]{}));
        String author = uri.getQueryParameter(StringDecoder.decode(new byte[]{}));
        String name = uri.getQueryParameter("name");
        String upIdStr = uri.getQueryParameter(StringDecoder.decode(new byte[]{}));
        // Unlike id, the uploader id is optional; a missing or malformed value leaves it at 0 and
        // building continues.
        long upId = 0L;
        try {
            upId = Long.parseLong(upIdStr);
        } catch (NumberFormatException pe) {
            BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        MediaSource ms = new MediaSource();
        ms.setUrl(url);
        ms.setId(id);
        ms.setAuthor(author);
        ms.setCover(cover);
        ms.setName(name);
        ms.setUpper(upper);
        ms.setUpId(upId);
        // The last gate is MediaSource's own isInvalid check, so a Uri with a well-formed id can
        // still yield null.
        if (ms.isInvalid()) {
            return null;
        }
        return ms;
    }

    public static MediaSource fromLocalAudio(LocalAudio a) {
        // Assigns fields directly with no validity check; the uploader id comes from the audio's
        // mid.
        MediaSource s = new MediaSource();
        s.id = a.getSid();
        s.name = a.getName();
        s.cover = a.getCover();
        s.upper = a.getUpper();
        s.author = a.getAuthor();
        s.url = a.getUrl();
        s.upId = a.getMid();
        return s;
    }

    public static MediaSource fromSong(Song s) {
        MediaSource ms = new MediaSource();
        ms.setId(s.mSId);
        ms.setAuthor(s.author);
        ms.setCover(s.mCoverUrl);
        ms.setName(s.mTitle);
        ms.setUpper(s.mUpName);
        ms.setUpId(s.mMId);
        return ms;
    }

    public static MediaSource fromSongDetail(SongDetail s) {
        MediaSource ms = new MediaSource();
        ms.id = s.id;
        ms.name = s.title;
        ms.cover = s.coverUrl;
        ms.author = s.author;
        ms.upper = s.uploaderName;
        ms.upId = s.upId;
        ms.off = s.isOff;
        return ms;
    }
}
