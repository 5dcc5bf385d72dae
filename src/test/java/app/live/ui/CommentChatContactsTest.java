/*
 * Checks that the contacts list reads users straight from the chat's SQLite database and shows
 * them under a section header. One row is written into the im_user table with raw SQL. The list
 * fragment is then hosted and polled until its adapter holds the header and the user. Finally the
 * laid-out rows' title and name texts are compared.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The chat's contacts: the users of each relation kept in the chat's database, under their section. */
@RunWith(RobolectricTestRunner.class)
public class CommentChatContactsTest {
    @Rule
    public ApiServerRule.Pages pages = new ApiServerRule.Pages();

    @Test
    public void contactsListShowsTheFollowedUsersUnderTheirSection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GroupRepository2.getUsers(2);
        // what the chat server's relation sync leaves in the chat's database
        SQLiteDatabase db = app.openOrCreateDatabase("im.db", 0, null);
        // A single user with relation 2; the page made by newInstance(1) must show it, which ties
        // that relation value to this page.
        db.execSQL("INSERT INTO im_user (id, relation, nick_name, face, vip_level) VALUES (5, 2, 'Singer', '', 0)");

        StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class, StubSingleFragmentActivity.createIntent(
                app, ContactsListFragment.class, ContactsListFragment.newInstance(1).getArguments())).setup().get();
        ContactsListFragment fragment = (ContactsListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Two adapter items: the section header and the single user.
        ApiServerRule.idleUntil(() -> fragment.adapter.getItemCount() == 2);

        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view_3);
        // An exact, tall measure lays out every row as a child; the list only creates views for
        // rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title_view_3);
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.message_view);
            texts.add(title.getText() + "|" + name.getText());
        }
        // The header row has an empty name and the user row an empty title. The header's title is
        // the section text followed by its count in brackets, (1) for one user.
        assertEquals("[" + app.getString(R.string.contacts_presenter_impl_text) + "(1)|, |Singer]", texts.toString());
    }
}
