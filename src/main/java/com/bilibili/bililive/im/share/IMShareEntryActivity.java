package com.bilibili.bililive.im.share;

import android.os.Bundle;
import android.view.Gravity;

import com.bilibili.bililive.im.contacts.ContactActivity;
import com.bilibili.bililive.im.contacts.model.SendShareModel;

import app.live.ui.ChatSessionManager;
import app.live.ui.SharePopupWindow;

/**
 * Shares into a chat: the share route opens it with what is shared in its extras; the viewer
 * picks a contact, adds a word in the share popup and sends, and it ends with RESULT_OK. Like the
 * conversation screen, it starts the chat client when it opens, so that the share can go out.
 */
public class IMShareEntryActivity extends ContactActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_COVER = "cover";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_AVATAR = "avatar";
    public static final String EXTRA_ROOM_ID = "room_id";
    public static final String EXTRA_DESC = "desc";
    public static final String EXTRA_IMAGE_PATH = "image_path";

    private SendShareModel shareModel;
    private SharePopupWindow popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        shareModel = new SendShareModel(extras.getString(EXTRA_TITLE), extras.getString(EXTRA_COVER, ""),
                extras.getString(EXTRA_URL), extras.getInt(EXTRA_TYPE), extras.getString(EXTRA_AVATAR),
                extras.getLong(EXTRA_ROOM_ID), extras.getString(EXTRA_DESC), extras.getString(EXTRA_IMAGE_PATH));
        ChatSessionManager.getInstance().getClientProxy();
    }

    @Override
    public void onContactSelected(ShareContactItemModel contact) {
        popup = new SharePopupWindow(this, contact.type, contact.mid, contact.name, shareModel,
                new SharePopupWindow.OnSendListener() {
                    @Override
                    public void onSend() {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
        popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
