/*
 * Loads contact sections off the main thread and hands the flattened result to the view. It also
 * opens conversations and stores each section's expanded flag in PrefStore, keyed by the section's
 * timestamp. setMuted writes that flag and isMuted reads it back during loadContacts, so a section
 * keeps the state the user last chose.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.bilibililive.im.entity.User;
import com.bilibili.bililive.im.conversation.ConversationActivity;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactsPresenterImpl implements ContactsContract.ContactsPresenter {

    private ContactsContract.ContactsView view;
    private Context context;

    public ContactsPresenterImpl(Context context, ContactsContract.ContactsView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void openConversation(int type, long uid) {

        // type and uid come straight from the adapter's click: 1 for a user, 2 for a chat group.
        context.startActivity(ConversationActivity.createIntent(context, type, uid));
    }

    @Override
    public void setMuted(final long timestamp, final boolean muted) {
        // The preference write runs on ChatSessionManager's async executor, not on the caller's
        // thread.
        ChatSessionManager.getInstance().executeAsync(new Runnable() {
            @Override
            public void run() {
                PrefStore.putString(timestamp, muted ? "1" : "0");
            }
        });
    }

    public boolean isMuted(long timestamp) {
        // A missing entry defaults to "1", so a section with no stored state loads expanded.
        return "1".equals(PrefStore.getString(timestamp, "1"));
    }

    @Override
    public void loadContacts() {

        Observable.create(new Observable.OnSubscribe<List<Object>>() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {

                List<Object> items = new LinkedList<>();

                List<ListSection> sections = new LinkedList<>();

                // Sections are built for user kinds 3, 2 and 1 in that order, and a kind with no
                // users gets no section.
                List<User> ac_friend = GroupRepository2.getUsers(3);

                if (ac_friend.size() > 0) {
                    sections.add(new ListSection(context.getString(2131690792), ac_friend, 13));
                }

                List<User> ac_following = GroupRepository2.getUsers(2);
                if (ac_following.size() > 0) {

                    sections.add(new ListSection(context.getString(2131690791), ac_following, 14));
                }

                List<User> ac_fans = GroupRepository2.getUsers(1);
                if (ac_fans.size() > 0) {
                    sections.add(new ListSection(context.getString(2131690793), ac_fans, 15));
                }

                // Each header is followed by its users only when expanded. For example, 2 friends
                // stored as "1" and 3 followings stored as "0" give [friends header, friend,
                // friend, following header].
                for (ListSection section : sections) {

                    section.expanded = isMuted(section.timestamp);
                    items.add(section);

                    if (section.expanded) {
                        items.addAll(section.items);
                    }
                }

                subscriber.onNext(items);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                       ErrorReporter.report(e);
                        LogFacade.logThrowable(e);

                    }

                    @Override
                    public void onNext(List<Object> items) {
                        view.showContacts(items);
                    }
                });
    }
}
