/*
 * Drives a chat screen through ChatContract.View. loadMessages resolves the Conversation from the
 * launching Intent through ConversationManager2, fetches its unread count and turns that into a
 * page count. loadHistory then requests pages of messages from MessageManager. The conversation
 * field set by loadMessages is shared by the other methods, so loadMessages must succeed first;
 * refreshUnreadCount and showTip return early while it is null.
 */
package app.live.ui;

import android.content.Intent;

import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.entity.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.functions.Action1;

public class ConversationPresenter2 implements ChatContract.Presenter {
    /**
     * Messages per page; it both sizes history requests and divides the unread count into pages.
     */
    private final int PAGE_SIZE = 10;
    ChatContract.View view;
    long pageCount = 0;
    Conversation conversation;

    public ConversationPresenter2(ChatContract.View view) {
        this.view = view;
    }

    /**
     * When no conversation matches the Intent extra, it shows a toast, finishes the screen and
     * returns false, so loadMessages stops before any fetch.
     */
    private boolean loadConversation() {
        Intent intent = view.getIntent();
        conversation = ConversationManager2.getInstance().findConversation(intent.getStringExtra(StringCipher.decode(new byte[]{})));
        if (conversation == null) {
            view.showToast(StringCipher.decode(new byte[]{}));
            view.finish();
            return false;
        }
        return true;
    }

    public abstract class MessageListSubscriber extends Subscriber<List<BaseTypedMessage>> {

        @Override
        public void onCompleted() {

        }
    }

    /**
     * page is 1-based here and is passed on as page - 1. A failed load still calls showMessages
     * with an empty list, so the view always gets an answer.
     */
    public void loadHistory (final int page) {
        MessageManager.getInstance().loadMessages(conversation, page - 1, PAGE_SIZE,
                new MessageListSubscriber() {
                    @Override
                    public void onNext(List<BaseTypedMessage> messages) {
                        view.showMessages(messages);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessages(new ArrayList<BaseTypedMessage>());
                    }
                });
    }

    @Override
    public void loadMessages() {
        if (!loadConversation()) {
            return;
        }
        MessageManager.getInstance().fetchUnreadCount(conversation, new ConversationCountSubscriber() {
            @Override
            public void onNext(Long count) {
                // Rounds up to whole pages: 25 unread gives 2.5, so 3 pages and hasMore true; 10
                // gives 1 page and hasMore false; 0 gives 0 pages.
                double result = count.longValue() / (double) PAGE_SIZE;
                pageCount = (int) Math.ceil(result);
                view.showConversation(conversation);
                view.setHasMore(pageCount > 1);
                view.setPageCount(pageCount);
            }
        });
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    public long getPageCount() {
        return pageCount;
    }

    public void refreshUnreadCount() {
        if (conversation == null) {
            return;
        }
        // pageCount is reset to 0 and pushed to the view at once, without waiting for the
        // asynchronous removal callback.
        pageCount = 0;
        MessageManager.getInstance().removeConversation(conversation, new Action1<Boolean>() {
            @Override
            public void call(Boolean removed) {
                // The ConversationUpdateEvent carrying the conversation id is posted only when
                // removal reports success.
                if (removed){
                    EventBus.getDefault().post(new ConversationUpdateEvent(conversation.getId()));
                }
            }
        });
        view.setPageCount(pageCount);
    }

    public void showTip() {
        if (conversation == null) {
            return;
        }

        // Type 1 selects one analytics value and every other type selects the other.
        String value = conversation.getType() == 1 ? StringCipher.decode(new byte[]{}) : StringCipher.decode(new byte[]{});
        AnalyticsReporter.report(value);
    }

    /**
     * Turns a failed count fetch into onNext(0L), so the conversation is still shown, with zero
     * pages and no more to load.
     */
    public abstract class ConversationCountSubscriber extends Subscriber<Long> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            onNext(0L);
        }
    }

    public Conversation getConversation() {
        return conversation;
    }
}
