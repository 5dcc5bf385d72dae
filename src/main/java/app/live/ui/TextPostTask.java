/*
 * Publishes a text-only post as a FollowingVideoItem task. play sets the posting guard, registers
 * the task with PlayerManager, posts a sticky UploadStartEvent and sends the text, at indexes and
 * control id through PublishApi.publishDynamic. The callback clears the guard and re-activates the
 * task on every outcome. A zero result builds a card from the current account and posts it as a
 * sticky UploadSuccessEvent. Other results and errors post UploadResultEvent failures. Progress is
 * always 0, and there is no URI.
 */
package app.live.ui;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.bilibili.bilibililive.bililivefollowing.api.entity.response.TransmitResp;
import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadResultEvent;
import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadStartEvent;
import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadSuccessEvent;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingContent;
import com.bilibili.bilibililive.followingcard.api.entity.UserProfile;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.TextCard;
import com.bilibili.lib.account.model.OfficialVerify;
import com.bilibili.okretro.GeneralResponse;

import org.greenrobot.eventbus.EventBus;

public class TextPostTask extends FollowingVideoItem {
    /**
     * True from play until a callback runs. It blocks a second publish while one is in flight.
     */
    private boolean posting;
    private ApiCall transmitCall;

    public TextPostTask(Context context, FollowingContent content) {
        super(context, content, 4);
    }

    /**
     * Builds a card marked isFake from the account and the posted content, with no network call.
     * It is posted sticky, so subscribers that register later still receive it.
     */
    private void postDynamicCard(final long rid, final FollowingContent content) {
        // Timestamp in seconds, not milliseconds.
        final long ts = System.currentTimeMillis() / 1000;
        final UserInfo userInfo = AccountManager.get(AppContext.get()).getAccountInfo();
        String name = "";
        String headImg = "";
        OfficialVerify o = null;
        // Without account info, the card carries empty name and avatar strings, and no profile is
        // attached.
        if (userInfo != null) {
            name = userInfo.name;
            headImg = userInfo.face;
            o = userInfo.officialVerify;
        }
        final long uid = AccountManager.get(AppContext.get()).getUserId();
        UserProfile.Info infoBean = new UserProfile.Info(uid, name, headImg);
        // Uses the same type value the constructor passes to the superclass.
        final FollowingCard card = new FollowingCard(4);
        card.description.uid = uid;
        card.description.dynamicId = rid;
        card.description.timeStamp = ts;
        card.description.isLiked = 0;
        card.description.like = 0;
        card.description.comment = 0;
        card.description.repost = 0;
        if (o != null) {
            card.description.profile = new UserProfile(infoBean, new UserProfile.Card(o));
        }
        card.isFake = true;
        TextCard.ItemBean itemBean = new TextCard.ItemBean();
        TextCard.UserBean userBean = new TextCard.UserBean();

        itemBean.content = content.text;
        itemBean.ctrl = content.atIndexes;
        userBean.face = headImg;
        userBean.name = name;
        userBean.uid = uid;
        card.cardInfo = new TextCard(userBean, itemBean);

        // The card info is also stored as a JSON string in card.card.
        card.card = JsonUtils.toJson(card.cardInfo);
        EventBus.getDefault().postSticky(new UploadSuccessEvent(card));
    }


    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    public void reset() {
        // Restarting just posts again. play ignores the call while a post is still pending.
        super.reset();
        play();
    }

    @Override
    public void stop() {
    }

    @Override
    public float getProgress() {
        return 0;
    }

    @Override
    public void play() {
        if (posting) return;
        posting = true;
        PlayerManager.getInstance().setCurrent(this);
        EventBus.getDefault().postSticky(new UploadStartEvent(this));
        transmitCall = PublishApi.publishDynamic(AccountManager.get(context).getUserId(),
                0, 4, 0, getText(), getAtIndex(), getCtrlId(), 0, 10000, new ApiCallback4<TransmitResp>() {
                    @Override
                    public void onDataSuccess(@Nullable TransmitResp transmitResp) {
                        posting = false;
                        // Only a zero result counts as success. Any other value posts
                        // FAILED_UNKNOWN with the server's errmsg.
                        if (transmitResp.result == 0) {
                            postDynamicCard(transmitResp.dynamic_id, content);
                        } else {
                            EventBus.getDefault().post(new UploadResultEvent(UploadResultEvent.UploadResult.FAILED_UNKNOWN, transmitResp.errmsg));
                        }
                        setActive(true);
                    }

                    @Override
                    public void onFailure(@Nullable ApiCall2<TransmitResp> call, Throwable t) {
                        posting = false;
                        setActive(true);
                        // A cancelled call, or a null call, posts no result event, though the
                        // guard and active state are still reset.
                        if (call != null && !call.isCanceled()) {
                            EventBus.getDefault().post(new UploadResultEvent(UploadResultEvent.UploadResult.FAILED_UNKNOWN, t == null ? "" : t.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        posting = false;
                        setActive(true);
                        EventBus.getDefault().post(new UploadResultEvent(UploadResultEvent.UploadResult.FAILED_UNKNOWN, t == null ? "" : t.getMessage()));
                    }
                });
    }
}
