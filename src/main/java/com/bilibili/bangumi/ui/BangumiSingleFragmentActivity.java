package com.bilibili.bangumi.ui;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

/**
 * The series pages' host of one fragment: the generic host under the name the series code uses.
 */
public class BangumiSingleFragmentActivity extends StubSingleFragmentActivity {
}
