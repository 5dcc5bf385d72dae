/*
 * Maps a column article's following card onto the shared body card: the title comes from the
 * card's title, the description text from its summary and the cover from its banner address, each
 * read straight from the card's fields.
 */
package app.live.ui;

import android.support.annotation.NonNull;

import com.bilibili.bilibililive.followingcard.api.entity.cardBean.ArticleCard;

/** The following card for a column article: its title, summary and banner. */
public class ArticleCardDelegate extends BodyCardDelegate<ArticleCard> {

    public ArticleCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode, ArticleCard.class);
    }

    @Override
    protected String getTitle(@NonNull ArticleCard c) {
        return c.title;
    }

    @Override
    protected String getDescriptionText(@NonNull ArticleCard c) {
        return c.summary;
    }

    @Override
    protected String getCoverUrl(@NonNull ArticleCard c) {
        return c.bannerUrl;
    }
}
