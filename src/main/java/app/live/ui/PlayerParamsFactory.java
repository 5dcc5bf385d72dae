/*
 * Turns a BiliLiveRoomInfo into PlayerParams for live playback. buildBasePlayerParams starts from
 * DefaultPlayerParams.create() and stores thirteen room values and flags through ConfigReader
 * under decoded keys. buildPlayerParams adds a display title, the room number as text and a
 * compact online count, then fills the resolve parameters. Both methods return the same object
 * they mutate.
 */
package app.live.ui;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;

import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

public class PlayerParamsFactory {
    public static PlayerParams buildPlayerParams(BiliLiveRoomInfo roomInfo) {
        PlayerParams buildBasePlayerParams = buildBasePlayerParams(roomInfo);
        ConfigReader reader = ConfigReader.of(buildBasePlayerParams);
        // The title is the streamer name, then a localized separator string, then the room title,
        // joined with no spaces.
        reader.set(StringDecoder.decode(new byte[]{}), roomInfo.mUname + AppContextHolder.getApplication().getString(R.string.BiliLive_Room_title_aid) + roomInfo.mTitle);
        // Concatenating with an empty string stores the room number as a String, while the base
        // method stores it boxed as an Integer.
        reader.set(StringDecoder.decode(new byte[]{}), "" + roomInfo.mRoomNumber);
        // The online count goes through CountFormatter3.formatCompactCountOr, with "0" passed as
        // the fallback.
        reader.set(StringDecoder.decode(new byte[]{}), CountFormatter3.formatCompactCountOr(roomInfo.mOnline, "0"));
        // The resolve parameters are edited in place on the object returned by g(), so these
        // assignments change the returned PlayerParams.
        ResolveResourceParams resolveParams = buildBasePlayerParams.c.g();
        resolveParams.mHasAlias = false;
        resolveParams.mFrom = "live";
        resolveParams.mCid = roomInfo.mRoomId;
        return buildBasePlayerParams;
    }

    public static PlayerParams buildBasePlayerParams(BiliLiveRoomInfo roomInfo){
        PlayerParams buildDefaultLivePlayerParamsBuilder = DefaultPlayerParams.create();
        buildDefaultLivePlayerParamsBuilder.d.m(true);
        ConfigReader reader = ConfigReader.of(buildDefaultLivePlayerParamsBuilder);
        reader.set(StringDecoder.decode(new byte[]{}), roomInfo.mTitle);
        reader.set(StringDecoder.decode(new byte[]{}), roomInfo.mCoverUrl);
        // Primitive fields are boxed with valueOf before storage, since the values are stored as
        // objects.
        reader.set(StringDecoder.decode(new byte[]{}), Long.valueOf(roomInfo.mMid));
        reader.set(StringDecoder.decode(new byte[]{}), roomInfo.mUname);
        reader.set(StringDecoder.decode(new byte[]{}), roomInfo.mFace);
        reader.set(StringDecoder.decode(new byte[]{}), Integer.valueOf(roomInfo.mRoomId));
        reader.set(StringDecoder.decode(new byte[]{}), Integer.valueOf(roomInfo.mRoomNumber));
        reader.set(StringDecoder.decode(new byte[]{}), roomInfo.mHotWords);
        reader.set(StringDecoder.decode(new byte[]{}), roomInfo.mIgnoreGifts);
        reader.set(StringDecoder.decode(new byte[]{}), Long.valueOf(roomInfo.mOpentime));
        reader.set(StringDecoder.decode(new byte[]{}), Boolean.valueOf(true));
        reader.set(StringDecoder.decode(new byte[]{}), Boolean.valueOf(true));
        reader.set(StringDecoder.decode(new byte[]{}), Boolean.valueOf(true));
        return buildDefaultLivePlayerParamsBuilder;
    }
}
