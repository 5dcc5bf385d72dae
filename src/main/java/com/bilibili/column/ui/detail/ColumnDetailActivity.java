package com.bilibili.column.ui.detail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.bilibili.app.live.core.api.BiliComment;
import com.bilibili.column.image.ColumnImage;

import java.util.List;

import app.live.ui.BaseActivity3;
import app.live.ui.BiliWebView;
import app.live.ui.ColumnDetailPresenter;
import app.live.ui.R;
import app.live.ui.ToastUtils;

/**
 * The column (article) reader: the article's page in a web view, under its title and over a bar
 * with its like, reply and favourite counts. It is opened with the article's id ("id"); the
 * presenter loads what the viewer did with the article and then the page, and tells this screen
 * what to show. The like controller tells by this class whether it runs inside the reader.
 */
public class ColumnDetailActivity extends BaseActivity3 {
    public static final String EXTRA_ID = "id";

    private ColumnDetailPresenter presenter;
    private TextView titleView;
    private TextView likeView;
    private TextView replyView;
    private TextView favoriteView;
    private View loadingView;
    private TextView errorView;
    private long authorMid;
    private String bannerUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_activity_detail);
        titleView = (TextView) findViewById(R.id.title);
        likeView = (TextView) findViewById(R.id.like_count);
        replyView = (TextView) findViewById(R.id.reply_count);
        favoriteView = (TextView) findViewById(R.id.favorite_count);
        loadingView = findViewById(R.id.loading_view);
        errorView = (TextView) findViewById(R.id.error_view);
        BiliWebView webView = (BiliWebView) findViewById(R.id.webview);
        webView.setupSettings();
        presenter = ColumnDetailPresenter.create(this, webView);
        presenter.setArticleId(getIntent().getLongExtra(EXTRA_ID, 0));
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLikeClicked();
            }
        });
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.scheduleLikeRefresh();
            }
        });
        presenter.loadArticleDetail(null, false);
    }

    public ColumnDetailPresenter getPresenter() {
        return presenter;
    }

    public void showLoadError() {
        errorView.setText(R.string.column_detail_load_error);
        errorView.setVisibility(View.VISIBLE);
    }

    public void showNotFound() {
        hideLoading();
        errorView.setText(R.string.column_detail_not_found);
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void setArticleTitle(String title) {
        titleView.setText(title);
    }

    public void setAuthorMid(long mid) {
        authorMid = mid;
    }

    public long getAuthorMid() {
        return authorMid;
    }

    public void setBannerUrl(String url) {
        bannerUrl = url;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setLikeState(int like) {
        likeView.setSelected(like == 1);
    }

    public void setLikeCount(int count) {
        likeView.setText(getString(R.string.column_detail_likes, count));
    }

    public void setReplyCount(int count) {
        replyView.setText(getString(R.string.column_detail_replies, count));
    }

    public void setFavorite(boolean favorite) {
        favoriteView.setSelected(favorite);
        favoriteView.setEnabled(true);
    }

    public void setFavoriteCount(int count) {
        favoriteView.setText(getString(R.string.column_detail_favorites, count));
    }

    /** The favourite button waits for the favourite request to end. */
    public void prepareFavorite() {
        favoriteView.setEnabled(false);
    }

    /** After a favourite (0) or coins (1) given to an author the viewer does not follow, offers to follow. */
    public void showFollowTip(int from) {
        ToastUtils.show(this, R.string.column_detail_follow_tip);
    }

    public void onAuthorFollowed() {
        ToastUtils.show(this, R.string.column_detail_followed);
    }

    /** The page's pictures, from the one tapped; this program has no picture viewer, so the list of them shows. */
    public void showImages(List<ColumnImage> images, int index) {
        String[] urls = new String[images.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = images.get(i).mUrl;
        }
        new AlertDialog.Builder(this).setTitle(getString(R.string.column_detail_images, index + 1, urls.length)).setItems(urls, null).show();
    }

    /** What can be done with a comment of the page: open it, set it on top, block its writer, delete it. */
    public void showCommentMenu(BiliComment comment) {
        new AlertDialog.Builder(this).setItems(R.array.column_detail_comment_actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    presenter.openCommentDetail();
                } else if (which == 1) {
                    presenter.toggleCommentTop();
                } else if (which == 2) {
                    presenter.blockUser();
                } else {
                    presenter.deleteComment();
                }
            }
        }).show();
    }

    public void onInfoLoaded() {
        errorView.setVisibility(View.GONE);
    }

    public void afterInfoLoaded() {
    }

    public void onPageAndInfoReady() {
        hideLoading();
    }

    public void onJsEvent() {
    }

    public void onLegacyAction(int from) {
    }
}
