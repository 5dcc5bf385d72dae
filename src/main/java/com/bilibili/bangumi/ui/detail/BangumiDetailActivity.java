package com.bilibili.bangumi.ui.detail;

import android.support.v7.app.AppCompatActivity;

/**
 * The season detail page that the series lists open.
 * TODO(H6): extend app.live.ui.BaseBangumiDetailActivity once that file compiles (it needs the player part).
 */
public class BangumiDetailActivity extends AppCompatActivity {
}
