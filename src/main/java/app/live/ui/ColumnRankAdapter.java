/*
 * Ranked column list with a follow button for each author. Type 3 builds RankGridHolder and type 4
 * builds RankHolder, each given the inherited favoritePresenter as its ColumnLikeController.
 * Binding a ColumnRank shows a rank badge, with artwork for positions 1 to 3 and a numbered label
 * otherwise, and a follow button whose text and style follow rank.attention. Tapping the button
 * calls favorite(attention, authorMid). onFavoriteChanged writes the new attention onto every
 * ranked entry by that author and rebinds the list, which is what refreshes the buttons.
 */
package app.live.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.column.api.Column;
import com.bilibili.column.api.ColumnRank;
import com.bonree.agent.android.harvest.crash.CrashTrail;

public class ColumnRankAdapter extends ColumnListAdapter2 {
    public ColumnRankAdapter(Context context) {
        super(context);
    }

    @Override
    public ColumnViewHolder<Column> createColumnHolder(ViewGroup parent, int itemType) {
        switch (itemType) {
            case 3:
                return RankGridHolder.create(parent, favoritePresenter);
            case 4:
                return RankHolder.create(parent, favoritePresenter);
            default:
                return HiddenViewHolder.create(parent);
        }
    }

    @Override
    public void onItemClick(View view) {
        // Only views tagged with a Column are reported; the list type and checkLogin() values go
        // with the id, title, banner and author mid.
        Object tag = view.getTag();
        if (tag instanceof Column) {
            Column column = (Column) tag;
            FreeDataRouter.reportDetailed(view.getContext(), column.id,
                    column.getTitle(), column.bannerUrl, column.getAuthorMid(),
                    getListType(), false, checkLogin());
        }
    }


    @Override
    public void onFavoriteChanged(boolean like, long mid, boolean attention) {
        if (columns != null) {
            int size = columns.size();
            for (int i = 0; i < size; i++) {
                Column column = columns.get(i);
                if (mid == column.getAuthorMid() && column instanceof ColumnRank) {
                    ((ColumnRank) column).attention = attention;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Constant 0, sent as the list type in reportDetailed.
     */
    public int getListType() {
        return 0;
    }

    /**
     * Constant 0, sent as the last argument of reportDetailed.
     */
    public int checkLogin() {
        return 0;
    }

    static class RankHolder extends ColumnStandardHolder {
        /**
         * Receives favorite calls from the follow button; supplied through the adapter at
         * creation.
         */
        ColumnLikeController attentionListener;
        TextView rankBadge;
        TextView attentionButton;

        public RankHolder(View itemView, ColumnLikeController listener) {
            super(itemView);
            this.attentionListener = listener;
            rankBadge = itemView.findViewById(R.id.rank_badge);
            attentionButton = itemView.findViewById(R.id.like_btn);
        }

        public static RankHolder create(ViewGroup parent, ColumnLikeController listener) {
            // RankHolder inflates the footer layout variant, which is expected to contain
            // rank_badge and like_btn; either may be missing, which the null checks allow for.
            View root = ColumnLayoutInflater.inflateFooter(2, parent);
            RankHolder holder = new RankHolder(root, listener);
            return holder;
        }

        /**
         * Leaves every extra view as bound, unlike the holders of the other column adapters.
         */
        @Override
        public void hideExtras(Column column) {
            // do nothing
        }

        @Override
        public void bindData(Column column) {
            super.bindData(column);
            if (viewCountView != null) {
                viewCountView.setText(CountFormatter3.formatCompactLong(column.getViewCount()));
            }
            if (replyCountView != null) {
                replyCountView.setText(CountFormatter3.formatCompactLong(column.getReplyCount()));
            }
            // The badge is shown only for ColumnRank entries; other columns make it INVISIBLE, so
            // it still keeps its space in the row.
            if (rankBadge != null) {
                if (column instanceof ColumnRank) {
                    ColumnRank rank = (ColumnRank) column;
                    rankBadge.setVisibility(View.VISIBLE);
                    // Positions 1 to 3 use dedicated drawables with empty text; any other
                    // position, e.g. 7, uses the label shape with formatCompactLong(7) as text.
                    // Clearing the text matters because a holder bound again would otherwise keep
                    // the number from its earlier row.
                    if (rank.rankPosition == 1) {
                        rankBadge.setBackgroundResource(R.drawable.ic_rank_first);
                        rankBadge.setText("");
                    } else if (rank.rankPosition == 2) {
                        rankBadge.setBackgroundResource(R.drawable.ic_rank_second);
                        rankBadge.setText("");
                    } else if (rank.rankPosition == 3) {
                        rankBadge.setBackgroundResource(R.drawable.ic_rank_third);
                        rankBadge.setText("");
                    } else {
                        rankBadge.setBackgroundResource(R.drawable.img_label_shape);
                        rankBadge.setText(CountFormatter3.formatCompactLong(rank.rankPosition));
                    }
                } else {
                    rankBadge.setVisibility(View.INVISIBLE);
                }
            }

            if (attentionButton != null) {
                // For non-ranked columns the button is hidden and bindData returns; this is the
                // last block, so nothing else is skipped.
                if (!(column instanceof ColumnRank)) {
                    attentionButton.setVisibility(View.INVISIBLE);
                    return;
                }
                attentionButton.setVisibility(View.VISIBLE);
                ColumnRank rank = (ColumnRank) column;
                // Both branches set the listener and the tag, so a click always reads the rank
                // that is currently bound rather than one from an earlier bind.
                if (!rank.attention) {
                    attentionButton.setText(R.string.article_list_action_attention);
                    attentionButton.setBackgroundResource(R.drawable.img_btn_attention_add);
                    attentionButton.setTextColor(ThemeUtils.getColor(attentionButton.getContext(), R.color.article_label_color));
                    attentionButton.setOnClickListener(attentionClickListener);
                    attentionButton.setTag(rank);
                } else {
                    attentionButton.setText(R.string.article_list_action_attention_done);
                    attentionButton.setTextColor(ThemeUtils.getColor(attentionButton.getContext(), R.color.theme_color_text_primary_white));
                    attentionButton.setBackgroundResource(R.drawable.img_btn_attention_done);
                    attentionButton.setOnClickListener(attentionClickListener);
                    attentionButton.setTag(rank);
                }
            }
        }

        /**
         * One listener per holder reads the rank back from the button tag and passes its current
         * attention and author mid to favorite. ClickTracker and CrashTrail record the click
         * first.
         */
        private View.OnClickListener attentionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ColumnRankAdapter.class);
                Object tag = v.getTag();
                if (tag instanceof ColumnRank) {
                    ColumnRank rank = (ColumnRank) tag;
                    attentionListener.favorite(rank.attention, rank.getAuthorMid());
                }
            }
        };
    }

    static class RankGridHolder extends ColumnGridHolder {
        ColumnLikeController attentionListener;
        TextView rankBadge;
        TextView attentionButton;

        public RankGridHolder(View itemView, ColumnLikeController listener) {
            super(itemView);
            this.attentionListener = listener;
            rankBadge = itemView.findViewById(R.id.rank_badge);
            attentionButton = itemView.findViewById(R.id.like_btn);
        }

        public static RankGridHolder create(ViewGroup parent, ColumnLikeController listener) {
            // The grid variant inflates with inflateList rather than the footer layout.
            View root = ColumnLayoutInflater.inflateList(2, parent);
            RankGridHolder holder = new RankGridHolder(root, listener);
            return holder;
        }

        @Override
        public void hideExtras(Column column) {
            // do nothing
        }

        @Override
        public void bindData(Column column) {
            super.bindData(column);
            // categoryView carries the formatted view count in this layout.
            if (categoryView != null) {
                categoryView.setText(CountFormatter3.formatCompactLong(column.getViewCount()));
            }
            if (replyCountView != null) {
                replyCountView.setText(CountFormatter3.formatCompactLong(column.getReplyCount()));
            }
            if (rankBadge != null) {
                if (column instanceof ColumnRank) {
                    ColumnRank rank = (ColumnRank) column;
                    rankBadge.setVisibility(View.VISIBLE);
                    if (rank.rankPosition == 1) {
                        rankBadge.setBackgroundResource(R.drawable.ic_rank_first);
                        rankBadge.setText("");
                    } else if (rank.rankPosition == 2) {
                        rankBadge.setBackgroundResource(R.drawable.ic_rank_second);
                        rankBadge.setText("");
                    } else if (rank.rankPosition == 3) {
                        rankBadge.setBackgroundResource(R.drawable.ic_rank_third);
                        rankBadge.setText("");
                    } else {
                        rankBadge.setBackgroundResource(R.drawable.img_label_shape);
                        rankBadge.setText(CountFormatter3.formatCompactLong(rank.rankPosition));
                    }
                } else {
                    rankBadge.setVisibility(View.INVISIBLE);
                }
            }

            if (attentionButton != null) {
                if (!(column instanceof ColumnRank)) {
                    attentionButton.setVisibility(View.INVISIBLE);
                    return;
                }
                attentionButton.setVisibility(View.VISIBLE);
                ColumnRank rank = (ColumnRank) column;
                if (!rank.attention) {
                    attentionButton.setText(R.string.article_list_action_attention);
                    attentionButton.setBackgroundResource(R.drawable.img_btn_attention_add);
                    attentionButton.setTextColor(ThemeUtils.getColor(attentionButton.getContext(), R.color.article_label_color));
                    attentionButton.setOnClickListener(attentionClickListener);
                    attentionButton.setTag(rank);
                } else {
                    attentionButton.setText(R.string.article_list_action_attention_done);
                    attentionButton.setTextColor(ThemeUtils.getColor(attentionButton.getContext(), R.color.theme_color_text_primary_white));
                    attentionButton.setBackgroundResource(R.drawable.img_btn_attention_done);
                    attentionButton.setOnClickListener(attentionClickListener);
                    attentionButton.setTag(rank);
                }
            }
        }

        /**
         * A view tagged with Column.Author calls favorite(false, mid), the same call the follow
         * button makes for an author not yet followed; every other tag goes to the base click
         * handling.
         */
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag instanceof Column.Author) {
                Column.Author author = (Column.Author) tag;
                attentionListener.favorite(false, author.mid);
            } else {
                super.onClick(view);
            }
        }

        private View.OnClickListener attentionClickListener = new View.OnClickListener( ) {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ColumnRankAdapter.class);

                Object tag = v.getTag();
                if (tag instanceof ColumnRank) {
                    ColumnRank rank = (ColumnRank) tag;
                    attentionListener.favorite(rank.attention, rank.getAuthorMid());
                    // Unlike RankHolder's listener, this one also calls Analytics3.report(37), but
                    // only when the tapped rank was in its not-followed state.
                    if (!rank.attention) {
                        Analytics3.report(37);
                    }
                }
            }
        };
    }
}
