/*
 * Lists award entries in a RecyclerView; each row shows type, creation time, gift name, expiry
 * time and one action button. The list is null until setAwards or addAwards runs, and
 * getItemCount, getAward and updateAward treat null as empty. bindText sets the button's enabled
 * state, style and label from the award's gift type, status and expiry status. A click hands the
 * bound position and award to the OnAwardClickListener.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAward;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

public class AwardAdapter extends RecyclerView.Adapter {
    /**
     * After setAwards this is the caller's list itself, so addAwards and updateAward change that
     * same list.
     */
    public List<BiliLiveAward> awards;
    private Context context;
    public OnAwardClickListener listener;

    public AwardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return awards == null? 0: awards.size();
    }

    public static interface OnAwardClickListener {
        public void onAwardClick(int index, BiliLiveAward award);
    }

    @Override
    public AwardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        return new AwardHolder(LayoutInflater.from(context).inflate(R.layout.item_award, parent, false));
    }

    public BiliLiveAward getAward(int position) {
        if (awards == null) {
            return null;
        }
        return awards.get(position);
    }

    /**
     * Replaces one entry and rebinds just that row; does nothing while the list is null.
     */
    public void updateAward(int position, BiliLiveAward anchor) {
        if (awards == null) {
            return;
        }
        awards.set(position, anchor);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AwardAdapter.AwardHolder anchorHolder = (AwardAdapter.AwardHolder) holder;
        bindAward(anchorHolder, position);
    }

    public void bindAward(AwardAdapter.AwardHolder holder, int position) {
        holder.bind(position, getAward(position));
    }

    public void setListener(OnAwardClickListener l) {
        listener = l;
    }

    public void setAwards(List<BiliLiveAward> anchors) {
        this.awards = anchors;
        notifyDataSetChanged();
    }

    public void addAwards(List<BiliLiveAward> list) {
        if (awards == null) {
            awards = new ArrayList<>();
        }
        awards.addAll(list);
        notifyDataSetChanged();
    }

    class AwardHolder extends RecyclerView.ViewHolder {
        TintTextView actionButton;
        TextView typeName;
        TextView createTime;
        TextView giftName;
        TextView expireTime;

        public AwardHolder(View itemView) {
            super(itemView);

            typeName = (TextView) ButterKnife.findById(itemView, R.id.type_name);
            createTime = (TextView) ButterKnife.findById(itemView, R.id.create_time);
            giftName = (TextView) ButterKnife.findById(itemView, R.id.gift_name);
            expireTime = (TextView) ButterKnife.findById(itemView, R.id.award_expire_time);
            actionButton = (TintTextView) ButterKnife.findById(itemView, R.id.award_button);
        }

        @ColorInt
        private int getColor2(int res) {
            return itemView.getResources().getColor(res);
        }

        private void bindText(BiliLiveAward award) {
            // The expiry time is red only when mExpireStatus is 0, grey otherwise.
            expireTime.setTextColor(getColor2(award.mExpireStatus == 0 ? R.color.text_red : R.color.Grey_700));
            bindButtonEnabled(award);
            bindButtonStyle(award);
            // Label by gift type: 2 shows check for status 1 or 2; 3 shows received for status 1;
            // 6 always shows the jump label; any other type shows check for status 1. Every
            // remaining case shows get.
            switch (award.mGiftType) {
                case 2:
                    actionButton.setText(award.mStatus == 1 ||
                                award.mStatus == 2 ?
                        R.string.check :
                        R.string.get);
                    return;
                case 3:
                    actionButton.setText(award.mStatus == 1 ?
                        R.string.received :
                        R.string.get);
                    return;
                case 6:
                    actionButton.setText(R.string.webview_jump);
                    return;
                default:
                    actionButton.setText(award.mStatus == 1 ?
                        R.string.check :
                        R.string.get);
            }
        }

        private void bindButtonStyle(BiliLiveAward award) {
            // Only a status other than 1 combined with expire status 0 gets the orange background
            // and white text. Every other case, including both status-1 branches, gets the red
            // round background with grey text.
            if (award.mStatus != 1) {
                if (award.mExpireStatus == 0) {
                    actionButton.setBackgroundResource(R.drawable.material_rect_orange_stroke_round_bg);
                    actionButton.setTextColor(getColor2(R.color.white));
                } else {
                    actionButton.setBackgroundResource(R.drawable.shape_rec_red_round);
                    actionButton.setTextColor(getColor2(R.color.Grey_700));
                }
            } else if (award.mGiftType == 3) {
                actionButton.setBackgroundResource(R.drawable.shape_rec_red_round);
                actionButton.setTextColor(getColor2(R.color.Grey_700));
            } else {
                actionButton.setBackgroundResource(R.drawable.shape_rec_red_round);
                actionButton.setTextColor(getColor2(R.color.Grey_700));
            }
        }

        private void bindButtonEnabled(BiliLiveAward award) {
            // Type 6 is always enabled; type 3 is disabled only for status -1; other types are
            // also disabled for status 1. Example: status 1 leaves a type 3 button enabled but
            // disables a type 2 button.
            if (award.mGiftType == 6) {
                actionButton.setEnabled(true);
                return;
            }
            if (award.mGiftType == 3) {
                actionButton.setEnabled(award.mStatus != -1);
                return;
            }
            actionButton.setEnabled(award.mStatus != -1 && award.mStatus != 1);
        }

        public void bind(final int pos, final BiliLiveAward award) {
            // A null award leaves the row's views and its earlier click listener unchanged.
            if (award != null) {
                typeName.setText(award.mTypeName);
                createTime.setText(award.mCreateTime);
                giftName.setText(award.mGiftName);
                expireTime.setText(award.mExpireTime);

                bindText(award);

                // Captures the position at bind time; it stays current because setAwards,
                // addAwards and updateAward all rebind the rows they affect. The listener field is
                // read at click time.
                actionButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, AwardAdapter.class);
                        if (listener != null) {
                            listener.onAwardClick(pos, award);
                        }
                    }
                });
            }
        }
    }
}
