package com.bilibili.bangumi.ui.review;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bilibili.bangumi.R;
import com.bilibili.bangumi.api.review.ReviewMediaDetail;

import app.live.ui.ApiCallback;
import app.live.ui.RankingApi;
import app.live.ui.ReviewDetailAdapter;

/**
 * A media's review page: its header, rating, play status and its long and short reviews, loaded
 * for the media id it is opened with; a tap on the failed page's loading view loads it again.
 */
public class ReviewDetailActivity extends AppCompatActivity {
    static final String EXTRA_MEDIA_ID = "media_id";

    private int mediaId;
    private ReviewDetailAdapter adapter;
    private boolean destroyed;

    public static Intent createIntent(Context context, int mediaId) {
        return new Intent(context, ReviewDetailActivity.class).putExtra(EXTRA_MEDIA_ID, mediaId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaId = getIntent().getIntExtra(EXTRA_MEDIA_ID, 0);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setId(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);
        View header = LayoutInflater.from(this).inflate(R.layout.bangumi_review_detail_header, recyclerView, false);
        adapter = new ReviewDetailAdapter(this, header);
        recyclerView.setAdapter(adapter);
        reload();
    }

    /** Shows the loading view and asks for the media's review page again. */
    public void reload() {
        adapter.setModeLoading();
        adapter.notifyDataChanged();
        RankingApi.getReviewMediaDetail(mediaId, new ApiCallback<ReviewMediaDetail>() {
            @Override
            public void onDataSuccess(ReviewMediaDetail data) {
                adapter.setReviewDetail(data);
                // the adapter shows its content sections in its mode 12 (setModeError)
                if (data == null) {
                    adapter.setModeEmpty();
                } else {
                    adapter.setModeError();
                }
                adapter.notifyDataChanged();
            }

            @Override
            public void onError(Throwable t) {
                adapter.setModeEmpty();
                adapter.notifyDataChanged();
            }

            @Override
            public boolean isCancel() {
                return destroyed;
            }
        });
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
