package com.bilibili.bililive.painting.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.bilibili.bililive.painting.api.entity.PaintingPublish;
import com.bilibili.bililive.painting.edit.media.MediaChooserActivity;
import com.bilibili.bililive.painting.imagepicker.model.LocalImage;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;
import java.util.List;

import app.live.ui.DelayedAction;
import app.live.ui.PaintingKeyListener;
import app.live.ui.PaintingPublishPresenter;
import app.live.ui.R;

/**
 * The painting editor screen, opened with the publish option the user picked (createIntent): once shown it
 * opens the painting's media chooser, holds the pictures chosen there and a text, and publishes both as a
 * painting of the option's kind through the publish presenter and its progress dialog.
 */
public class PaintingEditActivity extends AppCompatActivity {
    public static final String EXTRA_OPTION = "option";
    private static final int REQUEST_PICTURES = 1;

    private final List<LocalImage> images = new ArrayList<>();
    private PaintingPublishPresenter presenter;
    private EditText textField;

    public static Intent createIntent(Context context, int option) {
        return new Intent(context, PaintingEditActivity.class).putExtra(EXTRA_OPTION, option);
    }

    /** A step of the editor that is run later (DelayedAction). */
    public interface Action {
        void performAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.painting_activity_edit);
        presenter = new PaintingPublishPresenter(this);
        // the chosen pictures are sent as they stand: the compressing copy names each copy by a hash whose
        // algorithm name is hidden, so every copy of one publish would be the same file
        presenter.setUploading(true);
        textField = (EditText) findViewById(R.id.painting_edit_text);
        textField.setOnKeyListener(PaintingKeyListener.INSTANCE);
        findViewById(R.id.painting_edit_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        if (savedInstanceState == null) {
            new Handler().post(new DelayedAction(new Action() {
                @Override
                public void performAction() {
                    startActivityForResult(new Intent(PaintingEditActivity.this, MediaChooserActivity.class), REQUEST_PICTURES);
                }
            }));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURES && resultCode == RESULT_OK && data != null) {
            List<BaseMedia> picked = data.getParcelableArrayListExtra(MediaChooserActivity.EXTRA_SELECTED);
            images.clear();
            for (BaseMedia media : picked) {
                LocalImage image = new LocalImage();
                image.setId(media.f());
                image.setPath(media.d());
                images.add(image);
            }
        }
    }

    private void publish() {
        PaintingPublish publish = new PaintingPublish();
        publish.biz = getIntent().getIntExtra(EXTRA_OPTION, 0);
        publish.description = textField.getText().toString();
        publish.tags = new ArrayList<>();
        presenter.onPublish(images, publish);
    }

    /** Key events of the editor's fields: Enter is taken, so that a field holds one line. */
    public static boolean handleKey(View v, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_ENTER;
    }
}
