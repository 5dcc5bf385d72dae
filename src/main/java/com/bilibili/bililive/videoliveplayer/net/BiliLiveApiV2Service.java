/*
 * Declares the live endpoints for a Retrofit-style client. Each method binds one GET or POST path
 * under /live/ and maps every argument to a query field by the key in its annotation, not by the
 * Java parameter name. POST methods carry their arguments in the URL query as well; only report
 * sends a multipart body. Each answer is typed as an ApiCall of GeneralResponse around a payload
 * bean, except sendDanmaku, which yields a raw JSONObject. The nested HashMap classes build the
 * @QueryMap arguments: HistoryParams holds the paging pair, and the other two extend it.
 */
package com.bilibili.bililive.videoliveplayer.net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.live.ui.ApiCall;
import app.live.ui.FileBody;
import app.live.ui.WearedTitleDetail;
import app.live.ui.TitleMaterial;
import app.live.ui.MultipartForm;
import app.live.ui.TitleLevelRange;
import com.bilibili.bililive.videoliveplayer.net.beans.*;
import com.bilibili.okretro.GeneralResponse;

import retrofit2.http.BaseUrl;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The live API as the live room and the live home call it. The code gives no paths: each is
 * /live/ and the method's name; the parameters go as query fields under their callers' names.
 */
@BaseUrl("https://api.live.example")
public interface BiliLiveApiV2Service {

    /**
     * Search scopes for SearchParams. Each constant holds the lowercase string sent as the type
     * field; for example, USER sends type=user.
     */
    enum Type {
        ALL("all"), ROOM("room"), USER("user");

        /**
         * Package-private; in this file only SearchParams reads it.
         */
        final String value;

        Type(String value) {
            this.value = value;
        }
    }

    /** A page of a list: page and page_size. */
    class HistoryParams extends HashMap<String, String> {
        public HistoryParams(int page, int pageSize) {
            put("page", String.valueOf(page));
            put("page_size", String.valueOf(pageSize));
        }
    }

    /**
     * Adds no keys of its own. Because it is a HistoryParams, it can be passed to getHistories
     * just like its parent.
     */
    class PageParams extends HistoryParams {
        public PageParams(int page, int pageSize) {
            super(page, pageSize);
        }
    }

    /** A search: keyword, what to search (type) and the page. */
    class SearchParams extends HistoryParams {
        /**
         * Puts the paging pair in first through super, then keyword and type. A null type throws
         * NullPointerException on type.value before any call is built.
         */
        public SearchParams(String keyword, Type type, int page, int pageSize) {
            super(page, pageSize);
            put("keyword", keyword);
            put("type", type.value);
        }
    }

    @GET("/live/getAreaRoomList")
    ApiCall<GeneralResponse<List<BiliLiveV2>>> getAreaRoomList(@Query("area_parent_id") int areaParentId, @Query("type") int type, @Query("area_id") int areaId, @Query("order") String order, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * A POST whose nine arguments all travel in the URL query. The gift count goes under gift_num
     * and bag_id is an int, unlike in sendGift.
     */
    @POST("/live/sendBags")
    ApiCall<GeneralResponse<BiliLiveSendGift>> sendBags(@Query("uid") long uid, @Query("ruid") long ruid, @Query("gift_id") int giftId, @Query("gift_num") int giftNum, @Query("bag_id") int bagId, @Query("room_id") long roomId, @Query("platform") String platform, @Query("rnd") String rnd, @Query("from") String from);

    /**
     * Gives the same BiliLiveAttentionAnchor answer as getHistories, but takes paging as separate
     * fields plus an int type instead of a HistoryParams map.
     */
    @GET("/live/getMyAttentions")
    ApiCall<GeneralResponse<BiliLiveAttentionAnchor>> getMyAttentions(@Query("page") int page, @Query("page_size") int pageSize, @Query("type") int type);

    @POST("/live/combineTitle")
    ApiCall<GeneralResponse<TitleLevelRange>> combineTitle(@Query("cat") int cat, @Query("id") long id, @Query("page") int page, @Query("bubble") String bubble);

    /**
     * Here the count is num (a long), bag_id is a String and rnd is an int, while sendBags uses
     * gift_num, an int bag_id and a String rnd.
     */
    @POST("/live/sendGift")
    ApiCall<GeneralResponse<BiliLiveSendGift>> sendGift(@Query("uid") long uid, @Query("ruid") long ruid, @Query("gift_id") int giftId, @Query("num") long num, @Query("coin_type") String coinType, @Query("room_id") long roomId, @Query("bag_id") String bagId, @Query("rnd") int rnd, @Query("from") String from);

    /**
     * A List<Void> payload carries no usable data; the caller learns only what the response
     * wrapper reports.
     */
    @POST("/live/wearMedal")
    ApiCall<GeneralResponse<List<Void>>> wearMedal(@Query("id") int id);

    /**
     * Answers with the same BililiveBuyGoldOrder type as getBuyGoldOrder.
     */
    @POST("/live/buyVip")
    ApiCall<GeneralResponse<BililiveBuyGoldOrder>> buyVip(@Query("total_price") int totalPrice, @Query("product_type") String productType, @Query("vip_type") int vipType, @Query("num") int num);

    /**
     * from is an int here but a String in getRoomEventResult and getActivityGift; sign uses the
     * same key as in shareCallback.
     */
    @GET("/live/getRoomInfo")
    ApiCall<GeneralResponse<BiliLiveRoomInfo>> getRoomInfo(@Query("room_id") int roomId, @Query("sign") String sign, @Query("from") int from);

    @GET("/live/checkLive")
    ApiCall<GeneralResponse<BiliLiveCheckInfo>> checkLiveStatus(@Query("sdk_int") int sdkInt, @Query("model") String model);

    /**
     * Answers a list of BiliLive rooms. play_id and join are Strings, so a null one is left out of
     * the URL.
     */
    @GET("/live/getLiveRoomList")
    ApiCall<GeneralResponse<List<BiliLive>>> getLiveRoomList(@Query("page") int page, @Query("play_id") String playId, @Query("join") String join, @Query("page_size") int pageSize);

    /**
     * The room key here is roomid, without the underscore that the room_id methods use; each
     * method's annotation sets its own spelling.
     */
    @GET("/live/getOperationRank")
    ApiCall<GeneralResponse<BiliLiveOperationRank>> getOperationRank(@Query("roomid") int roomid, @Query("type") String type, @Query("assist") String assist);

    @POST("/live/sendActivityGift")
    ApiCall<GeneralResponse<BiliLiveNum>> sendActivityGift(@Query("room_id") long roomId, @Query("gift_id") int giftId, @Query("gift_num") int giftNum, @Query("ts") long ts);

    @GET("/live/getGuardRank")
    ApiCall<GeneralResponse<List<BiliLiveGuardRankItem>>> getGuardRank(@Query("uid") long uid, @Query("page") int page, @Query("page_size") int pageSize);

    @POST("/live/uploadPlayUVEvent")
    ApiCall<GeneralResponse<Void>> uploadPlayUVEvent(@Query("cdn_ip") long cdnIp, @Query("cdn_port") int cdnPort, @Query("delay") int delay, @Query("cdn_id") String cdnId, @Query("platform") int platform);

    @GET("/live/getFreeSilverAward")
    ApiCall<GeneralResponse<BiliLiveSilverAward>> getFreeSilverAward(@Query("time_start") long timeStart, @Query("time_end") long timeEnd);

    /**
     * The payload is declared as Object, so no bean type is bound to its data.
     */
    @GET("/live/getFansMedalQualification")
    ApiCall<GeneralResponse<Object>> getFansMedalQualification(@Query("roomid") long roomid, @Query("master_id") long masterId, @Query("type") int type);

    @GET("/live/getTitleMaterials")
    ApiCall<GeneralResponse<List<TitleMaterial>>> getTitleMaterials(@Query("owner_id") long ownerId);

    /**
     * Uses the same query keys and returns the same BiliLiveActivityReceiveInfo as
     * shareActivityGift, but is sent as a GET.
     */
    @GET("/live/getUserOnlineHeart")
    ApiCall<GeneralResponse<BiliLiveActivityReceiveInfo>> getUserOnlineHeart(@Query("room_id") long roomId, @Query("platform") String platform);

    @GET("/live/getUserSeeds")
    ApiCall<GeneralResponse<BiliLiveUserSeed>> getUserSeeds();

    /**
     * The only multipart method: roomid and reason go as FileBody parts and from as a
     * MultipartForm.Part, all in the body rather than the URL.
     */
    @Multipart
    @POST("/live/report")
    ApiCall<GeneralResponse<List<Void>>> report(@Part("roomid") FileBody roomid, @Part("reason") FileBody reason, @Part("from") MultipartForm.Part from);

    /**
     * Sends each map entry as a query field, so a HistoryParams gives page and page_size plus any
     * keys a caller has put into it.
     */
    @GET("/live/getHistories")
    ApiCall<GeneralResponse<BiliLiveAttentionAnchor>> getHistories(@QueryMap HistoryParams request);

    /**
     * A SearchParams map sends four fields: page, page_size, keyword and type.
     */
    @GET("/live/search")
    ApiCall<GeneralResponse<BiliLiveSearchResult>> search(@QueryMap SearchParams request);

    @POST("/live/setDefaultDanmakuConfig")
    ApiCall<GeneralResponse<List<Void>>> setDefaultDanmakuConfig(@Query("room_id") int roomId, @Query("color") String color, @Query("h5") int h5);

    @POST("/live/shareCallback")
    ApiCall<GeneralResponse<Object>> shareCallback(@Query("share_name") String shareName, @Query("room_id") int roomId, @Query("sign") String sign);

    @GET("/live/getHomeLiveData")
    ApiCall<GeneralResponse<BiliLiveIndex>> getHomeLiveData(@Query("day") String day);

    /**
     * roomid is a String here. Submit, edit and getRhythmDanmuList all answer with
     * BiliLiveRhythmData.
     */
    @POST("/live/submitRhythmDanmu")
    ApiCall<GeneralResponse<BiliLiveRhythmData>> submitRhythmDanmu(@Query("msg") String msg, @Query("roomid") String roomid);

    @POST("/live/editRhythmDanmu")
    ApiCall<GeneralResponse<BiliLiveRhythmData>> editRhythmDanmu(@Query("id") String id, @Query("msg") String msg);

    /** Answers the whole {code, msg} object: its callers read the code themselves. */
    @POST("/live/sendDanmaku")
    ApiCall<com.alibaba.fastjson.JSONObject> sendDanmaku(@QueryMap Map<String, String> params);

    /**
     * The query keys come entirely from the caller's map; nothing here fixes which ones are sent.
     */
    @POST("/live/uploadAwardsInfo")
    ApiCall<GeneralResponse<Void>> uploadAwardsInfo(@QueryMap Map<String, String> params);

    /**
     * The Java parameter type1 is sent under the key type2; only the annotation decides the key.
     */
    @POST("/live/setLivePush")
    ApiCall<GeneralResponse<Object>> setLivePush(@Query("type") int type, @Query("type2") int type1, @Query("uid") long uid);

    /**
     * Uses the same type and type2 mapping as setLivePush, without the uid.
     */
    @POST("/live/setLiveMainPush")
    ApiCall<GeneralResponse<Object>> setLiveMainPush(@Query("type") int type, @Query("type2") int type1);

    /**
     * Takes the same id and reason keys and returns the same BiliLiveAward type as
     * getSeaAwardsInfoByUid; only the path tells the two apart.
     */
    @GET("/live/getSeaAwardsInfoByRoomId")
    ApiCall<GeneralResponse<BiliLiveAward>> getSeaAwardsInfoByRoomId(@Query("id") int id, @Query("reason") int reason);

    @GET("/live/getAwardList")
    ApiCall<GeneralResponse<BiliLiveAwardList>> getAwardList(@Query("page") int page);

    /**
     * room_id is a String here, while most methods send it as an int or a long.
     */
    @GET("/live/getGashaponResult")
    ApiCall<GeneralResponse<BiliLiveGashaponResultData>> getGashaponResult(@Query("amount") int amount, @Query("room_id") String roomId);

    /**
     * gold is a long here, as in gold2Silver, while coin2Silver sends its coin as an int.
     */
    @POST("/live/quickPay")
    ApiCall<GeneralResponse<BiliLiveQuickPay>> quickPay(@Query("gold") long gold);

    @GET("/live/getMedal")
    ApiCall<GeneralResponse<List<BiliLiveMedal>>> getMedal();

    @GET("/live/getLiveHomeRecommendRefresh")
    ApiCall<GeneralResponse<BiliLiveRecommendVideos>> getLiveHomeRecommendRefresh(@Query("last_aids") String lastAids);

    @GET("/live/getSeaAwardsInfoByUid")
    ApiCall<GeneralResponse<BiliLiveAward>> getSeaAwardsInfoByUid(@Query("id") int id, @Query("reason") int reason);

    /**
     * Sends only num; buyYearVip has the same shape under its own path.
     */
    @POST("/live/buyMonthVip")
    ApiCall<GeneralResponse<List<Void>>> buyMonthVip(@Query("num") int num);

    @GET("/live/getRoomEventResult")
    ApiCall<GeneralResponse<BiliLiveRoomEventResultData>> getRoomEventResult(@Query("room_id") int roomId, @Query("from") String from);

    @GET("/live/getBuyGoldOrder")
    ApiCall<GeneralResponse<BililiveBuyGoldOrder>> getBuyGoldOrder(@Query("num") long num);

    /**
     * A POST with no query fields, where the path alone names the action, as in cancelTitle and
     * silver2Coin.
     */
    @POST("/live/cancelMedal")
    ApiCall<GeneralResponse<List<Void>>> cancelMedal();

    @GET("/live/getLiveAreas")
    ApiCall<GeneralResponse<List<BiliLiveArea>>> getLiveAreas(@Query("old_area_id") String old_area_id);

    /**
     * Paged by page alone; no page size is sent.
     */
    @GET("/live/getUserGuardList")
    ApiCall<GeneralResponse<BiliLiveSeaGuard>> getUserGuardList(@Query("roomid") int roomid, @Query("page") int page);

    @POST("/live/buyYearVip")
    ApiCall<GeneralResponse<List<Void>>> buyYearVip(@Query("num") int num);

    /**
     * Has the same three-field shape as renameMedal, but the new name goes under medal_name here
     * and under name there.
     */
    @POST("/live/setFansMedal")
    ApiCall<GeneralResponse<Void>> setFansMedal(@Query("medal_id") int medalId, @Query("medal_name") String medalName, @Query("type") int type);

    @POST("/live/gold2Silver")
    ApiCall<GeneralResponse<BiliLiveExchange2Silver>> gold2Silver(@Query("gold") long gold);

    @POST("/live/cancelTitle")
    ApiCall<GeneralResponse<List<Void>>> cancelTitle();

    @GET("/live/getAppUserTitle")
    ApiCall<GeneralResponse<List<BiliLiveTitle>>> getAppUserTitle(@Query("room_id") String roomId);

    /**
     * Reads by GET the lottery that joinAppSmallTVLottery enters by POST; both send roomid and id.
     */
    @GET("/live/getAppSmallTVLotteryResult")
    ApiCall<GeneralResponse<BiliLiveAppSmallTVLotteryResultData>> getAppSmallTVLotteryResult(@Query("roomid") int roomid, @Query("id") int id);

    @POST("/live/coin2Silver")
    ApiCall<GeneralResponse<BiliLiveExchange2Silver>> coin2Silver(@Query("coin") int coin);

    @POST("/live/renameMedal")
    ApiCall<GeneralResponse<Void>> renameMedal(@Query("medal_id") int medalId, @Query("name") String name, @Query("type") int type);

    @POST("/live/changeGuardNotice")
    ApiCall<GeneralResponse<BiliLiveGuardNotice>> changeGuardNotice(@Query("roomid") long roomid);

    @GET("/live/getUserWearedTitleDetail")
    ApiCall<GeneralResponse<WearedTitleDetail>> getUserWearedTitleDetail();

    @GET("/live/getSignInfo")
    ApiCall<GeneralResponse<BiliLiveSignInfo>> getSignInfo(@Query("platform") String platform);

    @POST("/live/joinAppSmallTVLottery")
    ApiCall<GeneralResponse<BiliLiveAppSmallTVData>> joinAppSmallTVLottery(@Query("roomid") int roomid, @Query("id") int id);

    @POST("/live/setVipViewStatus")
    ApiCall<GeneralResponse<List<Void>>> setVipViewStatus(@Query("status") int status);

    /**
     * followUp and unFollowUp send the same uid and type; only the path picks the action.
     */
    @POST("/live/followUp")
    ApiCall<GeneralResponse<List<Void>>> followUp(@Query("uid") long uid, @Query("type") int type);

    @GET("/live/getGashaponInfo")
    ApiCall<GeneralResponse<BiliLiveGasHaponData>> getGashaponInfo();

    @POST("/live/deleteMedals")
    ApiCall<GeneralResponse<List<Void>>> deleteMedals(@Query("mids") String mids);

    /**
     * Uses the same cid and packet_id pair as getRewardInfo.
     */
    @GET("/live/getWinnerGroupInfo")
    ApiCall<GeneralResponse<BiliLiveChestLotteryWinnerList>> getWinnerGroupInfo(@Query("cid") int cid, @Query("packet_id") int packetId);

    /**
     * Answers with the nested BiliLiveNewArea.SubArea type rather than a top-level bean.
     */
    @GET("/live/getAreaListByParentId")
    ApiCall<GeneralResponse<List<BiliLiveNewArea.SubArea>>> getAreaListByParentId(@Query("cid") int cid);

    @POST("/live/unFollowUp")
    ApiCall<GeneralResponse<List<Void>>> unFollowUp(@Query("uid") long uid, @Query("type") int type);

    @POST("/live/buyGoldInit")
    ApiCall<GeneralResponse<BiliLiveBuyGoldInit>> buyGoldInit();

    @GET("/live/getUserTitleList")
    ApiCall<GeneralResponse<BiliLiveUserTitleList>> getUserTitleList(@Query("platform") String platform);

    @GET("/live/getRewardInfo")
    ApiCall<GeneralResponse<BiliLiveChestLotteryRewardInfo>> getRewardInfo(@Query("cid") int cid, @Query("packet_id") int packetId);

    @POST("/live/joinStormBeats")
    ApiCall<GeneralResponse<BiliLiveBeatsResult>> joinStormBeats(@Query("roomid") int roomid);

    /**
     * roomid is a long here. getOperationRank and others take it as an int, so a long id needs an
     * explicit cast for those.
     */
    @GET("/live/getStreamRoomInfo")
    ApiCall<GeneralResponse<BiliLiveStreamRoomInfo>> getStreamRoomInfo(@Query("roomid") long roomid);

    @GET("/live/getGold2SilverPage")
    ApiCall<GeneralResponse<BiliLiveExchangeGold>> getGold2SilverPage();

    /**
     * All title ids travel in the single String field ids.
     */
    @POST("/live/wearTitle")
    ApiCall<GeneralResponse<List<Void>>> wearTitle(@Query("ids") String ids);

    @POST("/live/doAppRoomActivityDraw")
    ApiCall<GeneralResponse<List<Void>>> doAppRoomActivityDraw(@Query("award_offset") int awardOffset, @Query("award_id") int awardId);

    @GET("/live/getSpecialGifts")
    ApiCall<GeneralResponse<BiliLiveRoomSpecialGift>> getSpecialGifts(@Query("room_id") int roomId);

    /**
     * A GET whose List<Void> payload carries no data.
     */
    @GET("/live/getRoomGuardHeart")
    ApiCall<GeneralResponse<List<Void>>> getRoomGuardHeart(@Query("room_id") long roomId);

    @GET("/live/getCoinAndSilverPage")
    ApiCall<GeneralResponse<BiliLiveCoinSilverInit>> getCoinAndSilverPage();

    /**
     * Uses the same pid key and returns the same BiliLiveVipInit as getYearVipInit.
     */
    @GET("/live/getMonthVipInit")
    ApiCall<GeneralResponse<BiliLiveVipInit>> getMonthVipInit(@Query("pid") String pid);

    @GET("/live/getAppSmallTVLotteryInfo")
    ApiCall<GeneralResponse<BiliLiveAppSmallTVLotteryInfo>> getAppSmallTVLotteryInfo(@Query("roomid") int roomid);

    @GET("/live/getRelation")
    ApiCall<GeneralResponse<BiliLiveRelation>> getRelation(@Query("uid") long uid);

    @GET("/live/getExchangeRule")
    ApiCall<GeneralResponse<BiliLiveExchangeRule>> getExchangeRule();

    @GET("/live/getYearVipInit")
    ApiCall<GeneralResponse<BiliLiveVipInit>> getYearVipInit(@Query("pid") String pid);

    @GET("/live/getRoundPlayVideo")
    ApiCall<GeneralResponse<BiliLiveRoundVideo>> getRoundPlayVideo(@Query("roomid") int roomid);

    @GET("/live/getHonorWallInfo")
    ApiCall<GeneralResponse<List<BiliLiveUpHonorWallInfo>>> getHonorWallInfo(@Query("roomid") long roomid);

    @POST("/live/silver2Coin")
    ApiCall<GeneralResponse<BiliLiveSilver2Coin>> silver2Coin();

    /**
     * roomid is a String here, while getDanmakuConfig sends room_id as an int.
     */
    @GET("/live/getRoomDanmuConfig")
    ApiCall<GeneralResponse<BiliLiveRoomDanmuConfig>> getRoomDanmuConfig(@Query("roomid") String roomid);

    @GET("/live/getFansMedalRank")
    ApiCall<GeneralResponse<BiliLiveFansRank>> getFansMedalRank(@Query("room_id") int roomId);

    @GET("/live/getRhythmDanmuList")
    ApiCall<GeneralResponse<BiliLiveRhythmData>> getRhythmDanmuList();

    @GET("/live/getAllGiftConfig")
    ApiCall<GeneralResponse<List<BiliLiveBaseGift>>> getAllGiftConfig(@Query("gift_strategy") String giftStrategy);

    /**
     * uid is an int here but a long in getGuardRank, getRelation and the follow methods.
     */
    @GET("/live/getFeedRank")
    ApiCall<GeneralResponse<BiliLiveFeedRank>> getFeedRank(@Query("uid") int uid);

    /**
     * Uses the same room_id and area_id keys as getActivityGiftList.
     */
    @GET("/live/getRoomGiftList")
    ApiCall<GeneralResponse<List<BiliLiveProp>>> getRoomGiftList(@Query("room_id") int roomId, @Query("area_id") int areaId);

    @GET("/live/getActivityGift")
    ApiCall<GeneralResponse<List<BiliLiveActivityGift>>> getActivityGift(@Query("room_id") int roomId, @Query("from") String from);

    @GET("/live/getAppRoomActivityStatus")
    ApiCall<GeneralResponse<BiliLiveChestLotteryActivityData>> getAppRoomActivityStatus(@Query("room_id") int roomId);

    @GET("/live/getReceiveBags")
    ApiCall<GeneralResponse<List<BiliLiveReceiveGift>>> getReceiveBags();

    @POST("/live/shareActivityGift")
    ApiCall<GeneralResponse<BiliLiveActivityReceiveInfo>> shareActivityGift(@Query("room_id") int roomId, @Query("platform") String platform);

    @GET("/live/getRoomHistoryMsg")
    ApiCall<GeneralResponse<BiliLiveRoomHistoryMsg>> getRoomHistoryMsg(@Query("room_id") int roomId);

    @GET("/live/getDanmakuConfig")
    ApiCall<GeneralResponse<BiliLiveDanmakuConfig>> getDanmakuConfig(@Query("room_id") int roomId);

    /**
     * setFavTag sends a single bgm field; getFavTag takes no arguments and reads back a
     * BiliLiveFavTag.
     */
    @POST("/live/setFavTag")
    ApiCall<GeneralResponse<Object>> setFavTag(@Query("bgm") String bgm);

    /**
     * Uses roomid without the underscore here, while getRoomFightRank sends room_id.
     */
    @GET("/live/isRoomFighting")
    ApiCall<GeneralResponse<BiliLiveFightStatus>> isRoomFighting(@Query("roomid") int roomid);

    @GET("/live/getActivityGiftList")
    ApiCall<GeneralResponse<List<BiliLiveActivityGift>>> getActivityGiftList(@Query("room_id") int roomId, @Query("area_id") int areaId);

    @GET("/live/getRoomFansRank")
    ApiCall<GeneralResponse<List<BiliLiveRoomFansRank>>> getRoomFansRank(@Query("room_id") int roomId);

    @GET("/live/getPlayerBag")
    ApiCall<GeneralResponse<List<BiliLivePackage>>> getPlayerBag();

    @GET("/live/getRoomFightRank")
    ApiCall<GeneralResponse<BiliLiveRoomFansFight>> getRoomFightRank(@Query("room_id") int roomId);

    @GET("/live/getAppRoomAllBeats")
    ApiCall<GeneralResponse<BiliLiveAllBeats>> getAppRoomAllBeats();

    @GET("/live/getMedalInfo")
    ApiCall<GeneralResponse<BiliLiveUpMedalInfo>> getMedalInfo(@Query("uid") int uid, @Query("type") int type);

    @GET("/live/getFreeSilverCurrentTask")
    ApiCall<GeneralResponse<BiliLiveSilverTask>> getFreeSilverCurrentTask();

    @GET("/live/getMobileActivity")
    ApiCall<GeneralResponse<BiliLiveRoomMobileAct>> getMobileActivity(@Query("room_id") int roomId);

    @GET("/live/getSendDaily")
    ApiCall<GeneralResponse<BiliLiveSendDaily>> getSendDaily();

    @GET("/live/getLiveRoomMode")
    ApiCall<GeneralResponse<BiliLiveRoomMode>> getLiveRoomMode(@Query("room_id") int roomId);

    @GET("/live/getFavTag")
    ApiCall<GeneralResponse<BiliLiveFavTag>> getFavTag();

    /**
     * Sends its page size under pagesize, without the underscore that page_size uses elsewhere in
     * this interface.
     */
    @GET("/live/getLiveRecommend")
    ApiCall<GeneralResponse<BiliLiveRecommend>> getLiveRecommend(@Query("type") int type, @Query("pagesize") int pagesize);
}
