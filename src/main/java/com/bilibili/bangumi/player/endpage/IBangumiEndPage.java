package com.bilibili.bangumi.player.endpage;

import android.support.annotation.Nullable;
import android.view.View;

import com.bilibili.bangumi.api.uniform.BangumiUniformRecommend;
import com.bilibili.bangumi.api.uniform.BangumiUniformSimpleSeason;

/** The page shown over the bangumi player when the last episode ends: recommended seasons and menu actions. */
public interface IBangumiEndPage {

    void bindData(String title, String coverUrl, String sourceId, @Nullable BangumiUniformRecommend recommend);

    void dismiss(boolean isAutoDismiss);

    boolean isVisibleOnScreen();

    /** The screen orientation (Configuration.ORIENTATION_*) this page is laid out for. */
    int getAvailableOrientation();

    View getView();

    void setOnBangumiClickListener(OnBangumiClickListener listener);

    void setOnDismissListener(OnDismissListener listener);

    void setOnMenuClickListener(OnMenuClickListener listener);

    interface OnBangumiClickListener {
        void onClick(IBangumiEndPage endPage, BangumiUniformSimpleSeason season, int position);
    }

    interface OnDismissListener {
        void onDismiss(IBangumiEndPage endPage, boolean isAutoDismiss);
    }

    interface OnMenuClickListener {
        enum Type {
            SHARE, REPLAY, FOLLOW, BACK, BANGUMI
        }

        void onClick(IBangumiEndPage endPage, Type type, String sourceId);
    }
}
