/*
 * Builds a post from the text box and the pictures last reported by the picker. Emoticon and emoji
 * taps come back through the two listener classes into onTextSelected, which inserts at the
 * cursor. The picker runs as a separate activity and reports its choice with a MediaSelectEvent
 * over EventBus, which this screen listens for from onCreate to onDestroy. publish then builds a
 * FollowingContent and passes it to the presenter, which calls back through the
 * PublishContract.View2 methods below.
 */
package com.bilibili.bilibililive.bililivefollowing.publish.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingContent;
import com.bilibili.boxing.model.entity.BaseMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.live.ui.Emoji;
import app.live.ui.EmojiGridView;
import app.live.ui.EmoticonGridView;
import app.live.ui.PublishActivityEmojiListener;
import app.live.ui.PublishActivityTextListener;
import app.live.ui.PublishContract;
import app.live.ui.PublishPresenter;
import app.live.ui.R;
import app.live.ui.ToastUtils;

/**
 * Writes a following post: its text, with tapped text emoticons and emoji put in where the cursor stands, and the
 * pictures chosen on the picker (FollowingMediaActivity). Publishing hands it to PublishPresenter: a text post, or
 * a photo post once pictures are chosen.
 */
public class FollowingPublishActivity extends AppCompatActivity implements PublishContract.View2 {
    /**
     * Boolean extra set by createIntent(Context, boolean).
     */
    static final String EXTRA_FROM_CLIP = "from_clip";

    private EditText textInput;
    private View publishView;
    private PublishPresenter presenter;
    /**
     * Null until the picker posts a MediaSelectEvent; it decides whether publish sends a text post
     * or a photo post.
     */
    private List<BaseMedia> medias;

    /** Posted by the picker with the media chosen for the post being written. */
    public static class MediaSelectEvent {
        /**
         * Untyped list; onMediaSelect casts it to BaseMedia without checking the elements.
         */
        public final ArrayList<?> medias;

        public MediaSelectEvent(ArrayList<?> medias) {
            this.medias = medias;
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, FollowingPublishActivity.class);
    }

    public static Intent createIntent(Context context, boolean fromClip) {
        return createIntent(context).putExtra(EXTRA_FROM_CLIP, fromClip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.following_activity_publish);
        textInput = (EditText) findViewById(R.id.publish_input);
        ((EmoticonGridView) findViewById(R.id.publish_emoticons)).setOnTextEmoticonListener(new PublishActivityTextListener(this));
        ((EmojiGridView) findViewById(R.id.publish_emojis)).setEmojiClickListener(new PublishActivityEmojiListener(this));
        // Started without a result request: the chosen media come back as a MediaSelectEvent.
        findViewById(R.id.publish_pictures).setOnClickListener(v -> startActivity(new Intent(this, FollowingMediaActivity.class)));
        publishView = findViewById(R.id.publish);
        publishView.setOnClickListener(v -> publish());
        presenter = new PublishPresenter(this);
        // Registered from onCreate to onDestroy, not onStart to onStop, so the event the picker
        // posts still arrives while this screen is covered by the picker.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    @SuppressWarnings("unchecked")
    public void onMediaSelect(MediaSelectEvent event) {
        // Replaces any earlier choice; a later empty list sends the post back to text only.
        medias = (List<BaseMedia>) event.medias;
    }

    private void publish() {
        FollowingContent content = new FollowingContent();
        content.text = textInput.getText().toString();
        // For example, no picks or an empty pick list gives a text post through onContentReady,
        // while two pictures go through onMediaSelected with the same content.
        if (medias == null || medias.isEmpty()) {
            presenter.onContentReady(content);
        } else {
            presenter.onMediaSelected(medias, content);
        }
    }

    public void onTextSelected(String text) {
        // getSelectionStart is -1 when the box has no cursor, so the max puts the text at position
        // 0; a selected range is not replaced, and the text goes in before it.
        textInput.getText().insert(Math.max(textInput.getSelectionStart(), 0), text);
    }

    public void onEmojiClick(Emoji emoji) {
        // An emoji is inserted as its name text, the same way as a text emoticon.
        onTextSelected(emoji.getName());
    }

    /** Called once the upload has started: the following tab's upload card shows it from there, so the screen closes. */
    @Override
    public void showLoading() {
        finish();
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void setLoading(boolean loading) {
        // true closes the screen through showLoading; false does nothing.
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showMessageResId(int resId) {
        ToastUtils.show(this, resId);
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        // The presenter toggles the publish button, for example to block a second tap during a
        // request.
        publishView.setEnabled(enabled);
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public boolean isAtEnabled() {
        // Mentions are off for this screen, so the content's mention fields stay unset.
        return false;
    }

    @Override
    public void setFollowState(boolean state, long id) {
    }
}
