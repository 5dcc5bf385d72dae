package com.bilibili.bilibililive.bililivefollowing.publish.view;

import android.support.v7.app.AppCompatActivity;

public class FollowingPublishActivity extends AppCompatActivity {
}
