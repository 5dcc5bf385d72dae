/*
 * Shows a season's sponsor section: a title with the total sponsor count, a pendant card or a
 * no-pendant placeholder, and a weekly rank area with up to four avatars or a no-rank placeholder.
 * bindSeason fills and shows sponsorLayout only when BangumiSeasonUtils.allowsBp allows it, and it
 * always stores the season as the item view's tag. onClick reads the season back from that tag.
 * Buy and sponsor taps go to the hosting activity's ListActionListener, and taps on either rank
 * area open the rank page.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiSponsorRank;
import com.bilibili.bangumi.api.BangumiSponsorRankList;
import com.bilibili.bangumi.api.uniform.BangumiPendantActivity.Pendant;
import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class SponsorHolder extends BaseViewHolder implements View.OnClickListener {
    private View sponsorLayout;
    private TextView titleText;
    private TextView countText;
    private View pendantLayout;
    private ImageView pendantBadge;
    private ImageView pendantImage;
    private View noPendantLayout;
    private TextView weekPayText;
    private View rankLayout;
    private View noRankLayout;
    /**
     * Four avatar slots in rank order, filled by bindSponsorRank.
     */
    private List<ImageView> avatarViews;

    public SponsorHolder(Context context, AdapterHost adapterHost) {
        this(View.inflate(context, R.layout.bangumi_season_sponsor, null), adapterHost);
    }

    public SponsorHolder(View view, AdapterHost adapterHost) {
        super(view, adapterHost);

        sponsorLayout = ViewHelper.findChildView(view, R.id.sponsor);
        titleText = (TextView)ViewHelper.findChildView(view, R.id.sponsor_title);
        countText = (TextView)ViewHelper.findChildView(view, R.id.desc);
        // buy only needs a click listener, so it is not kept in a field.
        TextView buyText = (TextView)ViewHelper.findChildView(view, R.id.buy);

        pendantLayout = ViewHelper.findChildView(view, R.id.pendant);
        pendantBadge = (ImageView)ViewHelper.findChildView(view, R.id.pendant_badge);
        pendantImage = (ImageView)ViewHelper.findChildView(view, R.id.image);
        noPendantLayout = ViewHelper.findChildView(view, R.id.no_pendant);

        weekPayText = (TextView)ViewHelper.findChildView(view, R.id.count);
        rankLayout = ViewHelper.findChildView(view, R.id.rank_layout);
        noRankLayout = ViewHelper.findChildView(view, R.id.no_rank_layout);
        // All clickable areas share this holder's onClick, which tells them apart by view id.
        rankLayout.setOnClickListener(this);
        noRankLayout.setOnClickListener(this);

        avatarViews = new ArrayList<>();
        avatarViews.add(ViewHelper.findChildView(view, R.id.avatar1));
        avatarViews.add(ViewHelper.findChildView(view, R.id.avatar2));
        avatarViews.add(ViewHelper.findChildView(view, R.id.avatar3));
        avatarViews.add(ViewHelper.findChildView(view, R.id.avatar4));

        sponsorLayout.setOnClickListener(this);
        buyText.setOnClickListener(this);
    }

    private void bindSponsorRank(BangumiSponsorRankList rank) {
        if (rank == null) {
            return;
        }
        // Three outcomes: the rank area when there are total and weekly payers and a non-empty
        // list, the no-rank placeholder when only the total is positive, and both hidden
        // otherwise.
        boolean hasTotal = rank.mTotalPayUsers > 0;
        boolean hasWeek = (rank.mWeekPayUsers > 0) && (rank.mLists != null) && !rank.mLists.isEmpty();

        if (hasTotal && hasWeek) {
            noRankLayout.setVisibility(View.GONE);
            rankLayout.setVisibility(View.VISIBLE);

            // At most four entries, one per avatar slot; for example, 7 ranks show the first 4.
            int size = rank.mLists.size() > 4 ? 4 : rank.mLists.size();
            // subList is a view of rank.mLists, so the set below also replaces that entry in
            // rank.mLists.
            List<BangumiSponsorRank> avatars = rank.mLists.subList(0, size);
            // The current user is outside the shown ranks: their avatar takes the last slot
            if ((rank.myRank != null) && (rank.myRank.rank > 4)) {
                // When no user info is available, the entry's avatar is left unset.
                BangumiSponsorRank rankItem = new BangumiSponsorRank();
                UserInfo userInfo = AccountManager.get(itemView.getContext()).getUserInfo();
                if (userInfo != null) {
                    rankItem.mAvatar = userInfo.avatar;
                }
                avatars.set(avatars.size()-1, rankItem);
            }

            // i carries over, so the second loop hides the slots after the last filled one; for
            // example, 2 avatars hide slots 2 and 3.
            int i=0;
            for (; i<avatars.size(); i++) {
                BangumiSponsorRank author = avatars.get(i);
                ImageView avatar = avatarViews.get(i);
                avatar.setVisibility(View.VISIBLE);
                ImageLoader2.getInstance().displayUri(author.mAvatar, avatar);
            }

            for (; i<avatarViews.size(); i++) {
                avatarViews.get(i).setVisibility(View.GONE);
            }

            SpannableStringBuilder text = SpannableStringBuilder.valueOf("");
            // The count is added only when more than four users paid this week, which is more than
            // the slots can show.
            if (rank.mWeekPayUsers > 4) {
                text.append("" + rank.mWeekPayUsers + "");
            }
            text.append(StringDecoder.decode(new byte[]{}));
            weekPayText.setText(text);
        } else if (hasTotal) {
            noRankLayout.setVisibility(View.VISIBLE);
            rankLayout.setVisibility(View.GONE);
        } else {
            noRankLayout.setVisibility(View.GONE);
            rankLayout.setVisibility(View.GONE);
        }
    }

    public void bindSeason(BangumiUniformSeason ep) {
        if (ep == null) {
            return;
        }

        Context context = itemView.getContext();
        if (BangumiSeasonUtils.allowsBp(ep)) {
            sponsorLayout.setVisibility(View.VISIBLE);
            BangumiSponsorRankList rank = ep.sponsorRank;
            // hasTotal decides between the count title and the first-sponsor title.
            boolean hasTotal = (rank != null) && (ep.sponsorRank.mTotalPayUsers > 0);
            if (hasTotal) {
                titleText.setText(R.string.bangumi_season_sponsor_num_text);
                countText.setText(context.getString(R.string.bangumi_season_sponsor_num, NumberFormatter.formatCount(rank.mTotalPayUsers)));
                countText.setVisibility(View.VISIBLE);
            } else {
                titleText.setText(R.string.bangumi_season_sponsor_first_text);
                countText.setText("");
                countText.setVisibility(View.GONE);
            }

            Pendant pendant = BangumiSeasonUtils.getPendant(ep);
            noPendantLayout.setVisibility((pendant == null) ? View.VISIBLE : View.GONE);
            pendantLayout.setVisibility((pendant == null) ? View.GONE : View.VISIBLE);
            if (pendant != null) {
                // Picks one of two badge backgrounds, depending on whether RandomUtils3.nextInt(0,
                // 2) returns 0.
                ImageLoader2.getInstance().displayResource((RandomUtils3.nextInt(0, 2) == 0) ?
                        R.drawable.bangumi_pendant_card_bg1 : R.drawable.bangumi_pendant_card_bg0, pendantBadge);
                ImageLoader2.getInstance().displayUri(pendant.image, pendantImage);
                // A pendant replaces the title set above.
                titleText.setText(StringDecoder.decode(new byte[]{}));
            }

            // The rank area is bound only when sponsoring is allowed.
            bindSponsorRank(ep.sponsorRank);
        }

        // The tag is set even when sponsoring is not allowed, so onClick can still find the
        // season.
        itemView.setTag(ep);
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, SponsorHolder.class);
        // Clicks before any bind find no season tag and are ignored.
        if (!(itemView.getTag() instanceof BangumiUniformSeason)) {
            return;
        }

        BangumiUniformSeason ep = (BangumiUniformSeason) itemView.getTag();
        // The activity hosting the view acts as the listener; if it is not a ListActionListener,
        // buy and sponsor clicks do nothing.
        Activity listener = ColorUtils3.findActivity(view.getContext());
        int id = view.getId();
        if ((id == R.id.buy) || (id == R.id.sponsor)) {
            if (listener instanceof ListActionListener) {
                ((ListActionListener) listener).onSponsorClicked();
            }
        }

        if ((id == R.id.rank_layout) || (id == R.id.no_rank_layout)) {
            if (ep.sponsorRank != null) {
                int type = ep.seasonType;
                String seasonId = ep.seasonId;
                // A week count of zero opens the rank page with 1 as its last argument, otherwise
                // 0; the season detail is then reported.
                boolean noRank = ep.sponsorRank.mWeekPayUsers == 0;
                Router.openPageWithStringAndFrom(listener, type, seasonId, noRank ? 1 : 0);
                UniformSeasonReporter.reportSeasonDetail(ep);
            }
        }
    }
}
