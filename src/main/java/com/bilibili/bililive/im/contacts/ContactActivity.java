package com.bilibili.bililive.im.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bilibili.bililive.im.share.ShareContactItemModel;

import app.live.ui.ContactsListFragment;
import app.live.ui.R;

/** Picks a contact to share to: the contact lists it hosts hand the picked one back, and it returns it as its result. */
public class ContactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stub_single_fragment_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.stub_fragment_container, ContactsListFragment.newInstance(2)).commit();
        }
    }

    public void onContactSelected(ShareContactItemModel model) {
        Intent data = new Intent();
        data.putExtra("mid", model.mid);
        data.putExtra("name", model.name);
        data.putExtra("face", model.face);
        data.putExtra("type", model.type);
        setResult(RESULT_OK, data);
        finish();
    }
}
