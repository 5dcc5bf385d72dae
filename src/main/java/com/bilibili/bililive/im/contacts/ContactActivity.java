package com.bilibili.bililive.im.contacts;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.bilibili.bililive.im.share.ShareContactItemModel;

/** Picks a contact to share to: the contact lists it hosts hand the picked one back, and it returns it as its result. */
public class ContactActivity extends AppCompatActivity {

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
