package app.live.ui;

import android.os.Bundle;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * The live room's view of one playback's parameters: typed getters and setters over the settings
 * map of its PlayerParams, each under its own key. The room id is the one the player resolves.
 */
public class ConnectionParams {
    private final PlayerParams params;
    private final java.util.Map<String, Object> settings;

    public ConnectionParams(PlayerParams params) {
        this.params = params;
        this.settings = params.a;
    }

    private Object read(String key, Object defaultValue) {
        Object value = settings.get(key);
        return value == null ? defaultValue : value;
    }

    public int getRoomId() {
        Object value = settings.get("roomId");
        if (value != null) {
            return (Integer) value;
        }
        return params.mVideoParams.getResolveParams() == null ? 0 : (int) params.mVideoParams.getResolveParams().mCid;
    }

    public void setRoomId(int roomId) {
        settings.put("roomId", roomId);
    }

    /** What a guard renewal or wallet page needs to know of this room. */
    public Bundle getRoomParams() {
        Bundle bundle = new Bundle();
        bundle.putInt("roomId", getRoomId());
        bundle.putLong("anchorId", getAnchorId());
        return bundle;
    }

    public int getQuality() {
        return (Integer) read("quality", 0);
    }

    public Object getProgress() {
        return read("progress", 0);
    }

    public long getTimeout() {
        return (Long) read("timeout", 0L);
    }

    public String getHost() {
        return (String) read("host", "");
    }

    public int getPort() {
        return (Integer) read("port", 0);
    }

    public int getShortRoomId() {
        return (Integer) read("shortRoomId", 0);
    }

    public int getFollowState() {
        return (Integer) read("followState", 0);
    }

    public void setFollowState(int value) {
        settings.put("followState", value);
    }

    public int getOnlineCount() {
        return (Integer) read("onlineCount", 0);
    }

    public long getUserId() {
        return (Long) read("userId", 0L);
    }

    public long getPlaySeconds() {
        return (Long) read("playSeconds", 0L);
    }

    public void setPlaySeconds(long value) {
        settings.put("playSeconds", value);
    }

    public String getUri() {
        return (String) read("uri", "");
    }

    public void setUri(String value) {
        settings.put("uri", value);
    }

    public int getCurrentLogicQuality() {
        return (Integer) read("currentLogicQuality", 0);
    }

    public void setCurrentLogicQuality(int value) {
        settings.put("currentLogicQuality", value);
    }

    public int getLegacyQuality() {
        return (Integer) read("legacyQuality", 0);
    }

    public void setLegacyQuality(int value) {
        settings.put("legacyQuality", value);
    }

    public String getDefaultPlayerParam() {
        return (String) read("defaultPlayerParam", "");
    }

    public void setDefaultPlayerParam(String value) {
        settings.put("defaultPlayerParam", value);
    }

    public String getDefaultQualityParam() {
        return (String) read("defaultQualityParam", "");
    }

    public void setDefaultQualityParam(String value) {
        settings.put("defaultQualityParam", value);
    }

    public String getmFrom() {
        return (String) read("mFrom", "");
    }

    public void setmFrom(String value) {
        settings.put("mFrom", value);
    }

    public long getPageStartTimeMS() {
        return (Long) read("pageStartTimeMS", 0L);
    }

    public void setPageStartTimeMS(long value) {
        settings.put("pageStartTimeMS", value);
    }

    public String getShowInfoFrom() {
        return (String) read("showInfoFrom", "");
    }

    public void setShowInfoFrom(String value) {
        settings.put("showInfoFrom", value);
    }

    public String getBackupDomain() {
        return (String) read("backupDomain", "");
    }

    public void setBackupDomain(String value) {
        settings.put("backupDomain", value);
    }

    public boolean getIsMediaCodecEnable() {
        return (Boolean) read("isMediaCodecEnable", false);
    }

    public void setIsMediaCodecEnable(boolean value) {
        settings.put("isMediaCodecEnable", value);
    }

    public int getBackupStreamIndex() {
        return (Integer) read("backupStreamIndex", 0);
    }

    public void setBackupStreamIndex(int value) {
        settings.put("backupStreamIndex", value);
    }

    public long getOnEndDiskCacheRemain() {
        return (Long) read("onEndDiskCacheRemain", 0L);
    }

    public void setOnEndDiskCacheRemain(long value) {
        settings.put("onEndDiskCacheRemain", value);
    }

    public long getEndDiskCacheMaxSize() {
        return (Long) read("endDiskCacheMaxSize", 0L);
    }

    public void setEndDiskCacheMaxSize(long value) {
        settings.put("endDiskCacheMaxSize", value);
    }

    public float getOnEndScale() {
        return (Float) read("onEndScale", 0f);
    }

    public void setOnEndScale(float value) {
        settings.put("onEndScale", value);
    }

    public Object getAvailableBackupDomains() {
        return read("availableBackupDomains", null);
    }

    public void setAvailableBackupDomains(Object value) {
        settings.put("availableBackupDomains", value);
    }

    public Object getResolver() {
        return read("resolver", null);
    }

    public void setResolver(Object value) {
        settings.put("resolver", value);
    }

    public void setPlayPosition(int value) {
        settings.put("playPosition", value);
    }

    public String getImageUrl() {
        return (String) read("imageUrl", "");
    }

    public String getTitle() {
        return (String) read("title", "");
    }

    public String getUserName() {
        return (String) read("userName", "");
    }

    public String getLiveUrl() {
        return (String) read("liveUrl", "");
    }

    public String getCoverUrl() {
        return (String) read("coverUrl", "");
    }

    public String getAnchorName() {
        return (String) read("anchorName", "");
    }

    public long getAnchorId() {
        return (Long) read("anchorId", 0L);
    }

    public int getLiveStatus() {
        return (Integer) read("liveStatus", 0);
    }

    public int getAreaId() {
        return (Integer) read("areaId", 0);
    }

    public int getParentAreaId() {
        return (Integer) read("parentAreaId", 0);
    }

    public String getHotWordsJson() {
        return (String) read("hotWordsJson", "");
    }

    public String getIgnoreGiftsJson() {
        return (String) read("ignoreGiftsJson", "");
    }

}
