package com.bilibili.bangumi.ui.detail;

import app.live.ui.BaseBangumiDetailActivity;

/**
 * The season page that the series lists open (Router.createDetailIntent, createDetailIntentEpid,
 * createEpisodeIntent): the base season page as it stands.
 */
public class BangumiDetailActivity extends BaseBangumiDetailActivity {
}
