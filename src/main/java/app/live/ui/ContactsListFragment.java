/*
 * Shows the contact list built by ContactsPresenterImpl in a RecyclerView, and decides what a tap
 * does from the mode argument. onCreateView reads the mode and attaches a loading view.
 * onViewCreated then builds the presenter and adapter, starts the first load and registers for
 * refresh events, which onDestroy unregisters. Each load ends in showContacts, which swaps the
 * adapter's list and toggles the empty-state view.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bilibili.bililive.im.contacts.ContactActivity;
import com.bilibili.bililive.im.share.ShareContactItemModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.bili.widget.LoadingImageView;

public class ContactsListFragment extends BaseFragment implements ContactsAdapter.OnItemClickListener, ContactsContract.ContactsView, NamedPage {
    private static final String FRAGMENT_NAME = "com.bilibili.bililive.im.contacts.ContactsListFragment";
    ContactsContract.ContactsPresenter presenter;

    /**
     * 1: a click opens the conversation
     * 2: a click hands the contact to the hosting ContactActivity
     */
    int mode;

    LoadingImageView loadingView;

    ContactsAdapter adapter;

    List<Object> contacts;

    private RecyclerView recyclerView;


    private void initViews(View root) {
        // The presenter is created here, so loadContacts and the event handlers depend on
        // onViewCreated having run first.
        presenter = new ContactsPresenterImpl(getActivity(), this);
        recyclerView = (RecyclerView) root.findViewById(2131299284);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ContactsAdapter(getActivity(), contacts);

        // This fires after the adapter has flipped section.expanded, so the newly chosen state is
        // what gets stored under the section's timestamp.
        adapter.setGroupClickListener(new ContactsAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(ListSection section) {

                presenter.setMuted(section.timestamp, section.expanded);
            }
        });
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        this.presenter.loadContacts();
    }

    /**
     * The mode is kept in the arguments bundle; onCreateView reads it back and uses 1 when it is
     * absent.
     */
    public static ContactsListFragment newInstance(int mode) {
        ContactsListFragment fragment = new ContactsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String _getName() {
        try {

            return FRAGMENT_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onItemClick(int type, long uid, String nickName, String avatar, View v) {
        // Mode 1 opens a conversation. Mode 2 builds a share item from the clicked contact and
        // passes it to ContactActivity, and does nothing if another activity hosts the fragment.
        // Any other mode ignores the click.
        if (mode == 1) {
            this.presenter.openConversation(type, uid);
        } else if (mode == 2) {
            if (getActivity() instanceof ContactActivity) {
                ShareContactItemModel item = new ShareContactItemModel();
                item.face = avatar;
                item.name = nickName;
                item.type = type;
                item.mid = uid;

                ((ContactActivity) getActivity()).onContactSelected(item);
            }
        }

    }

    /**
     * Without a thread mode this runs on the posting thread. loadContacts moves to a background
     * thread and back by itself, so either handler can call it.
     */
    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        this.presenter.loadContacts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainRefreshEvent(MainRefreshEvent event) {
        this.presenter.loadContacts();
    }


    @Override
    public void showMessage(String message) {
        ToastUtils.show(getActivity(), message, 0);
    }

    @Override
    public void showContacts(List<Object> items) {

        // An empty list shows the empty-state image and tips; any rows hide them again.
        if (items.size() == 0) {

            loadingView.setVisibility(View.VISIBLE);
            loadingView.setImageResource(2131233326);
            loadingView.showEmptyTips();
        } else {
            loadingView.setVisibility(View.GONE);
        }


        // setItems does not notify, so this full refresh is required.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessageResId(int id) {
        ToastUtils.show(getActivity(), id, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = (FrameLayout) inflater.inflate(2131428788, container, false);
        mode = getArguments().getInt("mode", 1);
        loadingView = LoadingImageView.attachTo(layout);
        loadingView.setVisibility(View.GONE);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Registration comes after initViews, so an event never finds the presenter unset.
        EventBus.getDefault().register(this);
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}));
    }
}
