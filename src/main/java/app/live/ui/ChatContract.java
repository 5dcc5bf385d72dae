/*
 * Defines the view and presenter roles of a chat screen. The view shows a room id, messages, a
 * conversation and paging state, toggles input, and can read its launching Intent or finish
 * itself. The presenter only loads messages. KEY is a constant string built by StringDecoder.
 */
package app.live.ui;

import android.content.Intent;

import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.entity.Conversation;

import java.util.List;

public interface ChatContract {

    public interface View extends BaseView {

        //设置房间号
        public void showRoomId(long roomId);

        void setInputEnabled(boolean enabled);

        Intent getIntent();

        void finish();

        void showMessages(List<BaseTypedMessage> list);
        void showConversation(Conversation conversation);

        void setHasMore(boolean hasMore);

        void setPageCount(long pageCount);
    }


    public interface Presenter extends BasePresenter {
        void loadMessages();

    }


    String KEY = StringDecoder.decode(new byte[]{});
}
