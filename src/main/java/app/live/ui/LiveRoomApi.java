/*
 * Turns UI-level calls for a live-streaming room into asynchronous requests on one shared service
 * proxy, held in a lazily created single instance. Almost every method asks the service for a call
 * object and hands it to enqueue, which tags it with its own request and queues it, so the result
 * reaches the caller's callback later. getRoomInfo caches each successfully loaded room in
 * mRoomInfo. Six room-bound methods read that room's id, and sometimes its area, from the cache
 * and send nothing while it is null. uploadPlayUVEvent runs synchronously, and getFreeSilverAward,
 * sendDanmaku and getRelation queue their calls without the tag.
 */
package app.live.ui;

import android.content.Context;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.bililive.videoliveplayer.net.BiliLiveApiV2Service;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLive;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityReceiveInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAllBeats;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAppSmallTVData;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAppSmallTVLotteryInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAppSmallTVLotteryResultData;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveArea;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAttentionAnchor;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAward;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAwardList;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBaseGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBeatsResult;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBuyGoldInit;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveCheckInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveChestLotteryActivityData;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveChestLotteryRewardInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveChestLotteryWinnerList;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveCoinSilverInit;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveDanmakuConfig;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveExchange2Silver;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveExchangeGold;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveExchangeRule;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveFansRank;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveFavTag;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveFeedRank;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveFightStatus;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveGasHaponData;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveGashaponResultData;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveGuardNotice;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveGuardRankItem;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveIndex;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveMedal;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveNewArea;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveNum;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveOperationRank;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLivePackage;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveProp;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveQuickPay;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveReceiveGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRecommend;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRecommendVideos;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRelation;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRhythmData;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomDanmuConfig;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomEventResultData;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomFansFight;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomFansRank;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomHistoryMsg;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomMobileAct;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomMode;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomSpecialGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoundVideo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSeaGuard;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSearchResult;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSendDaily;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSendGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSignInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSilver2Coin;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSilverAward;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSilverTask;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveStreamRoomInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveTitle;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveUpHonorWallInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveUpMedalInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveUserSeed;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveUserTitleList;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveV2;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveVipInit;
import com.bilibili.bililive.videoliveplayer.net.beans.BililiveBuyGoldOrder;
import com.bilibili.okretro.GeneralResponse;

import java.util.List;
import java.util.Map;

public class LiveRoomApi {

    /**
     * The one shared object, set by getInstance on its first call and returned unchanged to every
     * later caller, so the cached room and the service proxy are shared across the whole process.
     */
    private static LiveRoomApi instance;
    /**
     * The room most recently returned with success by getRoomInfo. It is null until the first
     * success and is replaced by each later success. The room-bound methods therefore always act
     * on whichever room loaded last, and do nothing before any room has loaded.
     */
    private BiliLiveRoomInfo mRoomInfo;
    /**
     * Created once, when the single instance is constructed, so every request made through this
     * class goes through this same proxy.
     */
    private BiliLiveApiV2Service api = ServiceLocator.create(BiliLiveApiV2Service.class);

    /**
     * Private so that getInstance is the only way to obtain the object, which keeps one cached
     * room and one proxy for all callers.
     */
    private LiveRoomApi() {
    }

    /**
     * Creates the instance on the first call, which also creates the service proxy through the
     * field initializer. Every later call returns that same object.
     */
    public static LiveRoomApi getInstance() {
        if (instance == null) {
            instance = new LiveRoomApi();
        }
        return instance;
    }

    /**
     * Chooses a key from the screen density bucket in three ranges: up to 240 dpi, from 241 to 320
     * dpi, and above 320 dpi. For example, a 320 dpi screen takes the middle branch and a 480 dpi
     * screen takes the last one.
     */
    public static String getDensityKey(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The bounds are inclusive, so exactly 240 dpi stays in the first range and exactly 320
        // dpi stays in the second.
        if (metrics.densityDpi <= 240) {
            return "";
        } else if (metrics.densityDpi <= 320) {
            return StringDecoder.decode(new byte[]{});
        } else {
            return StringDecoder.decode(new byte[]{});
        }
    }

    /**
     * The shared path for most requests. It wraps the call's own request in a RequestTagger,
     * attaches it as the call's tag, then queues the call so that the callback receives the result
     * asynchronously. Each public method obtains a new call from the service per invocation, so a
     * call object is queued only once.
     */
    private <T> void enqueue(ApiCall apiCall, ApiDataCallback<T> apiCallback) {
        // The tag is attached before enqueue, so it is already on the call when the request runs.
        apiCall.tag(new RequestTagger(apiCall.getRequest())).enqueue(apiCallback);
    }

    /**
     * 获取分区房间列表
     */
    public void getAreaRoomList(int areaParentId, int page, int pageSize, ApiDataCallback<List<BiliLiveV2>> apiCallback) {
        // Lists the rooms of a parent area without filtering. Both middle slots get 0, and the
        // keyword slot gets a decoded constant where getAreaRoomListByKeyword passes the user's
        // keywords and its sub-area id.
        enqueue(api.getAreaRoomList(areaParentId, 0, 0, StringDecoder.decode(new byte[]{}), page, pageSize), apiCallback);
    }

    /**
     * 赠送包裹礼物
     */
    public void sendBags(int giftId, int giftNum, long uid, long ruid, long dsp, int count, String bagId, long roomId, ApiDataCallback<BiliLiveSendGift> apiCallback) {
        // The service expects a different order from this method's parameters: room id first, then
        // uid, gift id, gift count, count, receiver uid, a null slot, the bag id and the fixed
        // platform text "live".
        enqueue(api.sendBags(roomId, uid, giftId, giftNum, count, ruid, null, bagId, "live"), apiCallback);
    }

    /**
     * 获取我的关注列表
     */
    public void getMyAttentions(int page, int pageSize, ApiDataCallback<BiliLiveAttentionAnchor> apiCallback) {
        // The fixed 1002 is sent with every page request. Callers only control the page and the
        // page size.
        enqueue(api.getMyAttentions(page, pageSize, 1002), apiCallback);
    }

    /**
     * 在分区中搜索
     */
    public void getAreaRoomListByKeyword(int areaV2ParentId, int areaV2Id, String keywords, int page, int pageSize, ApiDataCallback<List<BiliLiveV2>> apiCallback) {
        // Shares the service endpoint with getAreaRoomList but fills the sub-area and keyword
        // slots, so a search is confined to one parent area and one of its sub-areas.
        enqueue(api.getAreaRoomList(areaV2ParentId, 0, areaV2Id, keywords, page, pageSize), apiCallback);
    }

    /**
     * 合成头衔
     */
    public void combineTitle(int cat, long id, int page, String bubble, ApiDataCallback<TitleLevelRange> apiCallback) {
        // Arguments pass straight through in the same order. The result is parsed as a
        // TitleLevelRange rather than one of the live bean types.
        enqueue(api.combineTitle(cat, id, page, bubble), apiCallback);
    }

    /**
     * 发送礼物
     */
    public void sendGift(int giftId, long ruid, long num, long dsp, String coinType, int count, String bagId, long roomId, ApiDataCallback<BiliLiveSendGift> apiCallback) {
        // Reorders the arguments for the service: room id, amount, gift id, receiver uid, coin
        // type, dsp, bag id, count, then the same fixed "live" text that sendBags uses.
        enqueue(api.sendGift(roomId, num, giftId, ruid, coinType, dsp, bagId, count, "live"), apiCallback);
    }

    /**
     * 佩戴粉丝牌
     */
    public void wearMedal(int id, ApiDataCallback<List<Void>> apiCallback) {
        enqueue(api.wearMedal(id), apiCallback);
    }

    /**
     * 金瓜子购买老爷信息
     */
    public void buyVip(int num, String bagId, int giftId, int roomId, ApiDataCallback<BililiveBuyGoldOrder> apiCallback) {
        // The numeric arguments pass straight through. The response is parsed as an order object,
        // as it is for getBuyGoldOrder.
        enqueue(api.buyVip(num, bagId, giftId, roomId), apiCallback);
    }

    /**
     * 获取直播间信息
     */
    public void getRoomInfo(int roomId, String sign, int from, ApiDataCallback<BiliLiveRoomInfo> apiCallback) {
        // Substitutes an inner callback for the caller's, so the room is cached before the caller
        // is told of success.
        enqueue(api.getRoomInfo(roomId, sign, from), new ApiDataCallback<BiliLiveRoomInfo>() {
            @Override
            public void onSuccess(BiliLiveRoomInfo data) {
                // The assignment comes before forwarding on purpose. If the caller's onSuccess
                // immediately calls a room-bound method such as getRoomGiftList, that method
                // already sees this room. If the order were swapped, it would still use the
                // previous room or do nothing.
                mRoomInfo = data;
                apiCallback.onSuccess(data);
            }

            @Override
            public void onError(Throwable error) {
                // A failure does not touch the cache, so the previously loaded room, or null,
                // stays in effect for the room-bound methods.
                apiCallback.onError(error);
            }
        });
    }

    /**
     * 检查直播中状态。
     */
    public void checkLiveStatus(int roomId, String from, ApiDataCallback<BiliLiveCheckInfo> apiCallback) {
        enqueue(api.checkLiveStatus(roomId, from), apiCallback);
    }

    /**
     * 获取主播列表
     */
    public void getLiveRoomList(int page, String playId, String join, int pageSize, final ApiDataCallback<List<BiliLive>> apiCallback) {
        // The parameter is declared final but is only passed on. The page, playId, join and
        // pageSize values go to the service unchanged.
        enqueue(api.getLiveRoomList(page, playId, join, pageSize), apiCallback);
    }

    /**
     * 运营排行榜
     */
    public void getOperationRank(int roomid, String from, String assist, ApiDataCallback<BiliLiveOperationRank> apiCallback) {
        enqueue(api.getOperationRank(roomid, from, assist), apiCallback);
    }

    /**
     * 赠送活动礼物
     */
    public void sendActivityGift(long roomId, int ruid, int giftId, long giftNum, ApiDataCallback<BiliLiveNum> apiCallback) {
        // The receiver uid is an int here, although other gift methods take it as a long. It is
        // passed through as given.
        enqueue(api.sendActivityGift(roomId, ruid, giftId, giftNum), apiCallback);
    }

    /**
     * 获取大航海排行
     */
    public void getGuardRank(long roomid, int anchorID, int page, ApiDataCallback<List<BiliLiveGuardRankItem>> apiCallback) {
        enqueue(api.getGuardRank(roomid, anchorID, page), apiCallback);
    }

    /**
     * 上报播放 UV 事件
     */
    public void uploadPlayUVEvent(long cdnIp, int cdnPort, int delay, String cdnId, int platform) {
        // Runs the request synchronously with execute instead of queueing it, so the calling
        // thread waits for it. The response is discarded, so the caller learns nothing about
        // success or failure.
        api.uploadPlayUVEvent(cdnIp, cdnPort, delay, cdnId, platform).execute();
    }

    /**
     * 领取银瓜子
     */
    public void getFreeSilverAward(long requestId, long sessionId, ApiCallback<GeneralResponse<BiliLiveSilverAward>> apiCallback) {
        // Queued directly rather than through enqueue, so no RequestTagger is attached. The
        // callback receives the whole GeneralResponse wrapper instead of only its data.
        api.getFreeSilverAward(requestId, sessionId).enqueue(apiCallback);
    }

    /**
     * 查询粉丝勋章资格
     */
    public void getFansMedalQualification(long roomid, long platform, ApiDataCallback<Object> apiCallback) {
        // The trailing 1 is a fixed argument that callers cannot change.
        enqueue(api.getFansMedalQualification(roomid, platform, 1), apiCallback);
    }

    /**
     * 获取头衔材料
     */
    public void getTitleMaterials(long expireIn, ApiDataCallback<List<TitleMaterial>> apiCallback) {
        // expireIn is forwarded as given. The list is parsed into TitleMaterial items.
        enqueue(api.getTitleMaterials(expireIn), apiCallback);
    }

    /**
     * 用户在线心跳
     */
    public void getUserOnlineHeart(long roomId, String platform, ApiDataCallback<BiliLiveActivityReceiveInfo> apiCallback) {
        // Each call sends one heartbeat for the given room and platform. Sending them repeatedly
        // is left to the caller.
        enqueue(api.getUserOnlineHeart(roomId, platform), apiCallback);
    }

    /**
     * 获取用户种子
     */
    public void getUserSeeds(ApiDataCallback<BiliLiveUserSeed> apiCallback) {
        enqueue(api.getUserSeeds(), apiCallback);
    }

    /**
     * 直播举报
     */
    public void report(FileBody reason, FileBody roomid, MultipartForm.Part from, ApiDataCallback<List<Void>> apiCallback) {
        // The reason and room id arrive already built as file-body parts and the source as a
        // multipart part. This method forwards them without building or checking them.
        enqueue(api.report(reason, roomid, from), apiCallback);
    }

    /**
     * 获取观看历史
     */
    public void getHistories(BiliLiveApiV2Service.HistoryParams request, ApiDataCallback<BiliLiveAttentionAnchor> apiCallback) {
        // All query fields travel inside the HistoryParams object the caller builds. The result
        // uses the same type as getMyAttentions.
        enqueue(api.getHistories(request), apiCallback);
    }

    /**
     * 搜索
     */
    public void search(BiliLiveApiV2Service.SearchParams request, ApiDataCallback<BiliLiveSearchResult> apiCallback) {
        // As with getHistories, the whole query is carried by a params object from the service
        // interface and forwarded unchanged.
        enqueue(api.search(request), apiCallback);
    }

    /**
     * 设置默认弹幕配置
     */
    public void setDefaultDanmakuConfig(String color, int h5, ApiDataCallback<List<Void>> apiCallback) {
        // With no room cached, nothing is sent and the callback is never invoked, so a caller
        // waiting on it will not be notified.
        if (mRoomInfo != null) {
            enqueue(api.setDefaultDanmakuConfig(mRoomInfo.mRoomId, color, h5), apiCallback);
        }
    }

    /**
     * 分享回调
     */
    public void shareCallback(String roomid, long ctime, int share_type, ApiDataCallback<Object> apiCallback) {
        // The same decoded salt is used twice below: once inside the hashed text and once appended
        // after hex encoding.
        String salt = StringDecoder.decode(new byte[]{});
        // The two numbers are joined as decimal text before the salt. For example, ctime 1500 and
        // share_type 2 give "15002" followed by the salt.
        String s = String.valueOf(ctime) + String.valueOf(share_type) + salt;
        // The joined text is hex-encoded, the salt is appended again, and the whole is hashed.
        // ctime reaches the service only through this sign, not as its own field.
        String sign = HashUtil.hash(HexUtils.encode(s) + salt);
        enqueue(api.shareCallback(roomid, share_type, sign), apiCallback);
    }

    /**
     * 获取直播首页数据
     */
    public void getHomeLiveData(String day, ApiDataCallback<BiliLiveIndex> apiCallback) {
        // The day text is forwarded as given.
        enqueue(api.getHomeLiveData(day), apiCallback);
    }

    /**
     * 提交节奏弹幕
     */
    public void submitRhythmDanmu(String msg, String roomid, ApiDataCallback<BiliLiveRhythmData> apiCallback) {
        // Creates a rhythm entry for a room. editRhythmDanmu changes an existing entry by its id.
        enqueue(api.submitRhythmDanmu(msg, roomid), apiCallback);
    }

    /**
     * Sends the new text for the entry identified by id. No room is involved, unlike
     * submitRhythmDanmu.
     */
    public void editRhythmDanmu(String id, String msg, ApiDataCallback<BiliLiveRhythmData> apiCallback) {
        enqueue(api.editRhythmDanmu(id, msg), apiCallback);
    }

    /**
     * 发送弹幕
     */
    public void sendDanmaku(Map<String, String> params, ApiCallback<JSONObject> apiCallback) {
        // Queued directly without the RequestTagger. The caller gets the raw JSONObject and must
        // read success or failure from it, and the params map is sent exactly as built.
        api.sendDanmaku(params).enqueue(apiCallback);
    }

    /**
     * 上传获奖信息
     */
    public void uploadAwardsInfo(Map params, ApiDataCallback<Void> apiCallback) {
        // The map is raw-typed and forwarded without any check of its keys or values.
        enqueue(api.uploadAwardsInfo(params), apiCallback);
    }

    /**
     * 设置开播推送
     */
    public void setLivePush(boolean isOpen, long uid, ApiDataCallback<Object> apiCallback) {
        // Maps the flag to 1 for on and 0 for off. The fixed 1001 goes first, which separates this
        // per-anchor setting from setLiveMainPush, which sends 1002.
        enqueue(api.setLivePush(1001, isOpen ? 1 : 0, uid), apiCallback);
    }

    /**
     * 设置开播总推送
     */
    public void setLiveMainPush(boolean isOpen, ApiDataCallback<Object> apiCallback) {
        // The same flag-to-1/0 mapping as setLivePush, but with 1002 and no uid, so the change is
        // not tied to one anchor.
        enqueue(api.setLiveMainPush(1002, isOpen ? 1 : 0), apiCallback);
    }

    /**
     * 房间号获取抽奖信息
     */
    public void getSeaAwardsInfoByRoomId(int tid, int remainTime, ApiDataCallback<BiliLiveAward> apiCallback) {
        // Both values are forwarded as given. getSeaAwardsInfoByUid returns the same result type
        // for a lookup by id.
        enqueue(api.getSeaAwardsInfoByRoomId(tid, remainTime), apiCallback);
    }

    /**
     * 获取获奖列表
     */
    public void getAwardList(int remainTime, ApiDataCallback<BiliLiveAwardList> apiCallback) {
        enqueue(api.getAwardList(remainTime), apiCallback);
    }

    /**
     * 查询转蛋结果
     *
     * @param gachaponId 转蛋id
     */
    public void getGashaponResult(int gachaponId, String platform, ApiDataCallback<BiliLiveGashaponResultData> apiCallback) {
        // gachaponId and platform pass straight through.
        enqueue(api.getGashaponResult(gachaponId, platform), apiCallback);
    }

    /**
     * 快捷支付
     */
    public void quickPay(long gold, ApiDataCallback<BiliLiveQuickPay> apiCallback) {
        // gold is forwarded as given.
        enqueue(api.quickPay(gold), apiCallback);
    }

    /**
     * 粉丝勋章列表
     */
    public void getMedal(ApiDataCallback<List<BiliLiveMedal>> apiCallback) {
        enqueue(api.getMedal(), apiCallback);
    }

    /**
     * 首页推荐刷新
     */
    public void getLiveHomeRecommendRefresh(String lastAids, ApiDataCallback<BiliLiveRecommendVideos> apiCallback) {
        // lastAids is passed as a single text value and not split here.
        enqueue(api.getLiveHomeRecommendRefresh(lastAids), apiCallback);
    }

    /**
     * 按用户获取抽奖信息
     */
    public void getSeaAwardsInfoByUid(int id, int ts, ApiDataCallback<BiliLiveAward> apiCallback) {
        enqueue(api.getSeaAwardsInfoByUid(id, ts), apiCallback);
    }

    /**
     * 购买月度老爷
     */
    public void buyMonthVip(int num, ApiDataCallback<List<Void>> apiCallback) {
        // Only the count is sent. buyYearVip has the same shape for a yearly purchase.
        enqueue(api.buyMonthVip(num), apiCallback);
    }

    /**
     * 获取房间活动结果
     */
    public void getRoomEventResult(int roomId, String from, ApiDataCallback<BiliLiveRoomEventResultData> apiCallback) {
        enqueue(api.getRoomEventResult(roomId, from), apiCallback);
    }

    /**
     * 获取下单信息
     */
    public void getBuyGoldOrder(long num, ApiDataCallback<BililiveBuyGoldOrder> apiCallback) {
        // Asks for an order for num units. The response type is the same as in buyVip.
        enqueue(api.getBuyGoldOrder(num), apiCallback);
    }

    /**
     * 取消粉丝勋章
     */
    public void cancelMedal(ApiDataCallback<List<Void>> apiCallback) {
        enqueue(api.cancelMedal(), apiCallback);
    }

    /**
     * 直播分区
     */
    public void getLiveAreas(String old_area_id, final ApiDataCallback<List<BiliLiveArea>> apiCallback) {
        // The area id is sent as text, not as a number.
        enqueue(api.getLiveAreas(old_area_id), apiCallback);
    }

    /**
     * 直播间大航海信息
     */
    public void getUserGuardList(int roomid, int page, ApiDataCallback<BiliLiveSeaGuard> apiCallback) {
        enqueue(api.getUserGuardList(roomid, page), apiCallback);
    }

    /**
     * 购买年度老爷
     */
    public void buyYearVip(int num, ApiDataCallback<List<Void>> apiCallback) {
        enqueue(api.buyYearVip(num), apiCallback);
    }

    /**
     * 设置粉丝勋章
     */
    public void setFansMedal(int medalId, String medalName, ApiDataCallback<Void> apiCallback) {
        // The trailing 1 is fixed, as it is in renameMedal and getMedalInfo.
        enqueue(api.setFansMedal(medalId, medalName, 1), apiCallback);
    }

    /**
     * 金瓜子兑换银瓜子
     */
    public void gold2Silver(long gold, ApiDataCallback<BiliLiveExchange2Silver> apiCallback) {
        // gold is a long and is forwarded without any range check.
        enqueue(api.gold2Silver(gold), apiCallback);
    }

    /**
     * 取消佩戴头衔
     */
    public void cancelTitle(ApiDataCallback<List<Void>> apiCallback) {
        enqueue(api.cancelTitle(), apiCallback);
    }

    /**
     * 用户头衔
     */
    public void getAppUserTitle(String platform, final ApiDataCallback<List<BiliLiveTitle>> apiCallback) {
        enqueue(api.getAppUserTitle(platform), apiCallback);
    }

    /**
     * 小电视结果
     */
    public void getAppSmallTVLotteryResult(int roomid, int id, ApiDataCallback<BiliLiveAppSmallTVLotteryResultData> apiCallback) {
        enqueue(api.getAppSmallTVLotteryResult(roomid, id), apiCallback);
    }

    /**
     * 硬币兑换银瓜子
     */
    public void coin2Silver(final int coin, ApiDataCallback<BiliLiveExchange2Silver> apiCallback) {
        // coin is declared final but is only forwarded.
        enqueue(api.coin2Silver(coin), apiCallback);
    }

    /**
     * 重命名粉丝勋章
     */
    public void renameMedal(int medalId, String name, ApiDataCallback<Void> apiCallback) {
        // Sends the medal id and the new name, with the same fixed trailing 1 as setFansMedal.
        enqueue(api.renameMedal(medalId, name, 1), apiCallback);
    }

    /**
     * 更改舰团公告
     */
    public void changeGuardNotice(long roomid, ApiDataCallback<BiliLiveGuardNotice> apiCallback) {
        enqueue(api.changeGuardNotice(roomid), apiCallback);
    }

    /**
     * 用户佩戴头衔详细信息
     */
    public void getUserWearedTitleDetail(ApiDataCallback<WearedTitleDetail> apiCallback) {
        enqueue(api.getUserWearedTitleDetail(), apiCallback);
    }

    /**
     * 签到信息
     */
    public void getSignInfo(String platform, ApiDataCallback<BiliLiveSignInfo> apiCallback) {
        enqueue(api.getSignInfo(platform), apiCallback);
    }

    /**
     * 小电视抽奖
     */
    public void joinAppSmallTVLottery(int roomid, int id, ApiDataCallback<BiliLiveAppSmallTVData> apiCallback) {
        enqueue(api.joinAppSmallTVLottery(roomid, id), apiCallback);
    }

    /**
     * 设置老爷可见状态
     */
    public void setVipViewStatus(int status, ApiDataCallback<List<Void>> apiCallback) {
        enqueue(api.setVipViewStatus(status), apiCallback);
    }

    /**
     * 关注操作
     */
    public void followUp(long uid, ApiDataCallback<List<Void>> apiCallback) {
        // The fixed 36 is sent with every follow. unFollowUp sends the same value.
        enqueue(api.followUp(uid, 36), apiCallback);
    }

    /**
     * 获取抽蛋详情信息
     */
    public void getGashaponInfo(ApiDataCallback<BiliLiveGasHaponData> apiCallback) {
        enqueue(api.getGashaponInfo(), apiCallback);
    }

    /**
     * 批量删除粉丝勋章
     */
    public void deleteMedals(String mids, final ApiDataCallback<List<Void>> apiCallback) {
        // mids is one text value passed through unchanged. Any list formatting is the caller's
        // job.
        enqueue(api.deleteMedals(mids), apiCallback);
    }

    /**
     * 获取宝箱中奖名单
     */
    public void getWinnerGroupInfo(int cid, int packetId, ApiDataCallback<BiliLiveChestLotteryWinnerList> apiCallback) {
        enqueue(api.getWinnerGroupInfo(cid, packetId), apiCallback);
    }

    /**
     * 分区列表
     */
    public void getAreaListByParentId(int cid, ApiDataCallback<List<BiliLiveNewArea.SubArea>> apiCallback) {
        // The parent area id goes in, and a list of that area's sub-areas comes back.
        enqueue(api.getAreaListByParentId(cid), apiCallback);
    }

    /**
     * 取消关注操作
     */
    public void unFollowUp(long uid, ApiDataCallback<List<Void>> apiCallback) {
        // Mirrors followUp with the same fixed 36.
        enqueue(api.unFollowUp(uid, 36), apiCallback);
    }

    /**
     * 购买金瓜子配置项
     */
    public void buyGoldInit(ApiDataCallback<BiliLiveBuyGoldInit> apiCallback) {
        enqueue(api.buyGoldInit(), apiCallback);
    }

    /**
     * 可使用的头衔列表
     */
    public void getUserTitleList(String platform, ApiDataCallback<BiliLiveUserTitleList> apiCallback) {
        enqueue(api.getUserTitleList(platform), apiCallback);
    }

    /**
     * 宝箱获奖的信息
     */
    public void getRewardInfo(int cid, int packetId, ApiDataCallback<BiliLiveChestLotteryRewardInfo> apiCallback) {
        enqueue(api.getRewardInfo(cid, packetId), apiCallback);
    }

    /**
     * 参与节奏风暴
     */
    public void joinStormBeats(int roomid, ApiDataCallback<BiliLiveBeatsResult> apiCallback) {
        // Forwards only the room id.
        enqueue(api.joinStormBeats(roomid), apiCallback);
    }

    /**
     * 获取直播间流信息
     */
    public void getStreamRoomInfo(long roomid, ApiDataCallback<BiliLiveStreamRoomInfo> apiCallback) {
        enqueue(api.getStreamRoomInfo(roomid), apiCallback);
    }

    /**
     * 金瓜子兑换银瓜子配置项
     */
    public void getGold2SilverPage(ApiDataCallback<BiliLiveExchangeGold> apiCallback) {
        enqueue(api.getGold2SilverPage(), apiCallback);
    }

    /**
     * 佩戴头衔
     */
    public void wearTitle(String ids, ApiDataCallback<List<Void>> apiCallback) {
        // ids is a single text value, so several titles go as one joined value.
        enqueue(api.wearTitle(ids), apiCallback);
    }

    /**
     * 宝箱活动抽奖
     */
    public void doAppRoomActivityDraw(int roomid, int anchorId, ApiDataCallback<List<Void>> apiCallback) {
        enqueue(api.doAppRoomActivityDraw(roomid, anchorId), apiCallback);
    }

    /**
     * 特殊礼物
     */
    public void getSpecialGifts(int roomId, ApiDataCallback<BiliLiveRoomSpecialGift> apiCallback) {
        enqueue(api.getSpecialGifts(roomId), apiCallback);
    }

    /**
     * 直播间大航海心跳
     */
    public void getRoomGuardHeart(long roomId, ApiDataCallback<List<Void>> apiCallback) {
        enqueue(api.getRoomGuardHeart(roomId), apiCallback);
    }

    /**
     * 获取硬币兑换银瓜子页面配置项
     */
    public void getCoinAndSilverPage(ApiDataCallback<BiliLiveCoinSilverInit> apiCallback) {
        enqueue(api.getCoinAndSilverPage(), apiCallback);
    }

    /**
     * 购买月度老爷信息
     */
    public void getMonthVipInit(String pid, final ApiDataCallback<BiliLiveVipInit> apiCallback) {
        // pid is forwarded as given. getYearVipInit follows the same pattern.
        enqueue(api.getMonthVipInit(pid), apiCallback);
    }

    /**
     * 获取小电视抽奖信息
     */
    public void getAppSmallTVLotteryInfo(int roomid, ApiDataCallback<BiliLiveAppSmallTVLotteryInfo> apiCallback) {
        enqueue(api.getAppSmallTVLotteryInfo(roomid), apiCallback);
    }

    /**
     * 获取关注关系
     *
     * @param uid 被关注的人id
     */
    public void getRelation(long uid, ApiDataCallback<BiliLiveRelation> apiCallback) {
        // Queued directly, not through enqueue, so no RequestTagger is attached even though the
        // callback is an ApiDataCallback.
        api.getRelation(uid).enqueue(apiCallback);
    }

    /**
     * 金瓜子兑换银瓜子_查询兑换配置
     */
    public void getExchangeRule(final ApiDataCallback<BiliLiveExchangeRule> apiCallback) {
        enqueue(api.getExchangeRule(), apiCallback);
    }

    /**
     * 购买年度老爷配置项
     */
    public void getYearVipInit(String pid, ApiDataCallback<BiliLiveVipInit> apiCallback) {
        enqueue(api.getYearVipInit(pid), apiCallback);
    }

    /**
     * 获取轮播视频
     */
    public void getRoundPlayVideo(int roomid, final ApiDataCallback<BiliLiveRoundVideo> apiCallback) {
        enqueue(api.getRoundPlayVideo(roomid), apiCallback);
    }

    /**
     * 获取荣誉墙信息
     */
    public void getHonorWallInfo(long roomid, ApiDataCallback<List<BiliLiveUpHonorWallInfo>> apiCallback) {
        // The room id is a long here, although several other room methods take an int.
        enqueue(api.getHonorWallInfo(roomid), apiCallback);
    }

    /**
     * 银瓜子兑换硬币
     */
    public void silver2Coin(ApiDataCallback<BiliLiveSilver2Coin> apiCallback) {
        enqueue(api.silver2Coin(), apiCallback);
    }

    /**
     * 获取房间弹幕配置
     */
    public void getRoomDanmuConfig(String roomid, final ApiDataCallback<BiliLiveRoomDanmuConfig> apiCallback) {
        // The room id is passed as text for this endpoint.
        enqueue(api.getRoomDanmuConfig(roomid), apiCallback);
    }

    /**
     * 粉丝勋章排行
     */
    public void getFansMedalRank(int roomId, ApiDataCallback<BiliLiveFansRank> apiCallback) {
        enqueue(api.getFansMedalRank(roomId), apiCallback);
    }

    /**
     * 获取节奏弹幕列表
     */
    public void getRhythmDanmuList(ApiDataCallback<BiliLiveRhythmData> apiCallback) {
        enqueue(api.getRhythmDanmuList(), apiCallback);
    }

    /**
     * 所有礼物配置
     */
    public void getAllGiftConfig(String giftStrategy, ApiDataCallback<List<BiliLiveBaseGift>> apiCallback) {
        // giftStrategy is forwarded as given.
        enqueue(api.getAllGiftConfig(giftStrategy), apiCallback);
    }

    /**
     * 贡献榜
     */
    public void getFeedRank(int uid, ApiDataCallback<BiliLiveFeedRank> apiCallback) {
        // Only the uid goes to the service.
        enqueue(api.getFeedRank(uid), apiCallback);
    }

    /**
     * 直播间礼物列表
     */
    public void getRoomGiftList(ApiDataCallback<List<BiliLiveProp>> apiCallback) {
        // Like the other room-bound calls, this silently skips the request while no room is
        // cached, and the callback then never fires.
        if (mRoomInfo != null) {
            // Sends the cached room's sub-area id along with its room id, so the gift list matches
            // the area of the room loaded last.
            enqueue(api.getRoomGiftList(mRoomInfo.mRoomId, mRoomInfo.mAreaV2Id), apiCallback);
        }
    }

    /**
     * 获取活动礼物
     */
    public void getActivityGift(String from, ApiDataCallback<List<BiliLiveActivityGift>> apiCallback) {
        // Uses the cached room's id together with the caller's source text. Nothing is sent if no
        // room has loaded.
        if (mRoomInfo != null) {
            enqueue(api.getActivityGift(mRoomInfo.mRoomId, from), apiCallback);
        }
    }

    /**
     * 获取房间的宝箱状态
     */
    public void getAppRoomActivityStatus(int roomId, ApiDataCallback<BiliLiveChestLotteryActivityData> apiCallback) {
        // Takes the room id from the caller rather than from the cache, so it works before any
        // room has loaded.
        enqueue(api.getAppRoomActivityStatus(roomId), apiCallback);
    }

    /**
     * 包裹礼物
     */
    public void getReceiveBags(ApiDataCallback<List<BiliLiveReceiveGift>> apiCallback) {
        enqueue(api.getReceiveBags(), apiCallback);
    }

    /**
     * 分享活动礼物
     */
    public void shareActivityGift(String platform, ApiDataCallback<BiliLiveActivityReceiveInfo> apiCallback) {
        // The share is reported for the cached room. With no room cached, the request is skipped
        // and the callback is not called.
        if (mRoomInfo != null) {
            enqueue(api.shareActivityGift(mRoomInfo.mRoomId, platform), apiCallback);
        }
    }

    /**
     * 房间历史弹幕
     */
    public void getRoomHistoryMsg(int roomId, ApiDataCallback<BiliLiveRoomHistoryMsg> apiCallback) {
        // Takes the room id explicitly, so it does not depend on getRoomInfo.
        enqueue(api.getRoomHistoryMsg(roomId), apiCallback);
    }

    /**
     * 获取弹幕配置
     */
    public void getDanmakuConfig(ApiDataCallback<BiliLiveDanmakuConfig> apiCallback) {
        // The danmaku config is fetched for the cached room only. Before a successful getRoomInfo
        // this does nothing.
        if (mRoomInfo != null) {
            enqueue(api.getDanmakuConfig(mRoomInfo.mRoomId), apiCallback);
        }
    }

    /**
     * 设置收藏标签
     */
    public void setFavTag(String bgm, ApiDataCallback<Object> apiCallback) {
        // The value is forwarded unchanged.
        enqueue(api.setFavTag(bgm), apiCallback);
    }

    /**
     * 查询房间的主播是否在PK中
     */
    public void isRoomFighting(int roomid, ApiDataCallback<BiliLiveFightStatus> apiCallback) {
        // roomid is forwarded as given.
        enqueue(api.isRoomFighting(roomid), apiCallback);
    }

    /**
     * 活动礼物列表
     */
    public void getActivityGiftList(ApiDataCallback<List<BiliLiveActivityGift>> apiCallback) {
        // Needs both the id and the area of the cached room, as getRoomGiftList does, and is
        // skipped entirely while no room has loaded.
        if (mRoomInfo != null) {
            enqueue(api.getActivityGiftList(mRoomInfo.mRoomId, mRoomInfo.mAreaV2Id), apiCallback);
        }
    }

    /**
     * 直播间粉丝排行
     */
    public void getRoomFansRank(int roomId, ApiDataCallback<List<BiliLiveRoomFansRank>> apiCallback) {
        // The room id is explicit, so this call works without a cached room.
        enqueue(api.getRoomFansRank(roomId), apiCallback);
    }

    /**
     * 拉取我的包裹
     */
    public void getPlayerBag(ApiDataCallback<List<BiliLivePackage>> apiCallback) {
        enqueue(api.getPlayerBag(), apiCallback);
    }

    /**
     * 直播间关于粉丝团PK信息
     */
    public void getRoomFightRank(int roomId, ApiDataCallback<BiliLiveRoomFansFight> apiCallback) {
        // The room id is explicit, so this call works without a cached room.
        enqueue(api.getRoomFightRank(roomId), apiCallback);
    }

    /**
     * 全部节奏风暴
     */
    public void getAppRoomAllBeats(ApiDataCallback<BiliLiveAllBeats> apiCallback) {
        enqueue(api.getAppRoomAllBeats(), apiCallback);
    }

    /**
     * 获取用户粉丝牌信息
     */
    public void getMedalInfo(int roomid, ApiDataCallback<BiliLiveUpMedalInfo> apiCallback) {
        // The room id is forwarded with the same fixed 1 that the medal-setting calls use.
        enqueue(api.getMedalInfo(roomid, 1), apiCallback);
    }

    /**
     * 获取当前银瓜子宝箱任务的状态
     */
    public void getFreeSilverCurrentTask(ApiDataCallback<BiliLiveSilverTask> apiCallback) {
        enqueue(api.getFreeSilverCurrentTask(), apiCallback);
    }

    /**
     * 移动端活动
     */
    public void getMobileActivity(int groupId, ApiDataCallback<BiliLiveRoomMobileAct> apiCallback) {
        // groupId is forwarded as given.
        enqueue(api.getMobileActivity(groupId), apiCallback);
    }

    /**
     * 每日赠送
     */
    public void getSendDaily(ApiDataCallback<BiliLiveSendDaily> apiCallback) {
        enqueue(api.getSendDaily(), apiCallback);
    }

    /**
     * 获取直播间Mode
     */
    public void getLiveRoomMode(int roomId, ApiDataCallback<BiliLiveRoomMode> apiCallback) {
        // roomId is forwarded as given.
        enqueue(api.getLiveRoomMode(roomId), apiCallback);
    }

    /**
     * 获取收藏标签
     */
    public void getFavTag(ApiDataCallback<BiliLiveFavTag> apiCallback) {
        enqueue(api.getFavTag(), apiCallback);
    }

    /**
     * 获取直播推荐
     */
    public void getLiveRecommend(int pagesize, ApiDataCallback<BiliLiveRecommend> apiCallback) {
        // The fixed 2 is sent before the page size. Callers control only pagesize.
        enqueue(api.getLiveRecommend(2, pagesize), apiCallback);
    }
}
