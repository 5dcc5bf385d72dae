/*
 * Renders an article card from an article entity, filling cover, title, tag, play count and
 * comment count. On click it reports the article id through the IM router.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bilibili.bilibililive.im.entity.ArticleInfo;
import com.bilibili.bilibililive.im.entity.ICardInfo;

public class ArticleCardView extends BaseCardView2 {
    public ArticleCardView(@NonNull Context context) {
        super(context);
    }

    public void bindArticle(ArticleInfo article) {
        if (cover == null || article == null) {
            return;
        }

        // Only the first cover URL and the first tag are shown. When either list is null or empty,
        // that view keeps whatever it already displayed.
        if (article.mCoverList != null && article.mCoverList.size() > 0)
            cover.setImageUrl(article.mCoverList.get(0));
        title.setText(article.title + "");
        if (article.mTagList != null && article.mTagList.size() > 0)
            tag.setText(article.mTagList.get(0));
        playCount.setText(CountFormatter3.formatCompactCount(article.playNum));
        commentCount.setText(CountFormatter3.formatCompactCount(article.commentNum));
    }

    @Override
    public void bindData(ICardInfo info) {
        bindArticle((ArticleInfo) info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_article_new;
    }

    @Override
    public void onCardClick() {
        EventReporter.reportClick(StringDecoder.decode(new byte[]{}));
        // The click is always reported first, but the routing call runs only when info has been
        // bound.
        if (info != null) {
            ImRouter.reportEventWithFlag(getContext(), ((ArticleInfo) info).id, false);
        }
    }
}
