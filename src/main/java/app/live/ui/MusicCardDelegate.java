/*
 * Supplies BodyCardDelegate with the parts it asks of a MusicCard: the song's title, its author as
 * the description line, and its cover URL.
 */
package app.live.ui;

import android.support.annotation.NonNull;

import com.bilibili.bilibililive.followingcard.api.entity.cardBean.MusicCard;

/** The following card for a song: its title and cover. */
public class MusicCardDelegate extends BodyCardDelegate<MusicCard> {

    public MusicCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode, MusicCard.class);
    }

    @Override
    protected String getTitle(@NonNull MusicCard c) {
        return c.title;
    }

    @Override
    protected String getDescriptionText(@NonNull MusicCard c) {
        // The description line is the author, not a text of its own.
        return c.author;
    }

    @Override
    protected String getCoverUrl(@NonNull MusicCard c) {
        return c.cover;
    }
}
