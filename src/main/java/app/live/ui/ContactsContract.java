/*
 * Pairs a view that displays a flat item list with a presenter that loads items, opens
 * conversations and stores section state.
 */
package app.live.ui;

import java.util.List;

public class ContactsContract {

    interface ContactsView extends BaseView {
        void showContacts(List<Object> items);
    }

    interface ContactsPresenter extends BasePresenter {

        void loadContacts();

        void openConversation(int type, long uid);

        void setMuted(long timestamp, boolean muted);
    }
}
