package com.bilibili.bangumi.ui.review;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.bilibili.bangumi.R;

import app.live.ui.ReviewIndexFragment;

/** The review index page: hosts the index fragment (media, banners, editors' topics and recommended reviews). */
public class ReviewIndexActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.content_layout);
        setContentView(content);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout, new ReviewIndexFragment()).commit();
        }
    }
}
