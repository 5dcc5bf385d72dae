/*
 * Backs a RecyclerView of medals that the user can wear, take off, or check for bulk deletion,
 * with one footer row after the last medal. The adapter keeps its own list of medals and a second
 * list of the checked ones. The checkbox handler, setAllChecked, exitEditMode and deleteSelected
 * keep that second list in step with each medal's mIsChecked flag. Edit mode swaps each row's
 * action button for a checkbox. Clicks go to the MedalActionListener, which must be set before any
 * row is clicked because the handlers call it without a null check.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveMedal;
import com.bilibili.magicasakura.widgets.TintCheckBox;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MedalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Same value as the literal 1 that getItemViewType returns for the footer and that
     * onCreateViewHolder tests for.
     */
    private final int footerType = 1;
    private int accentColor;
    private int normalTextColor;
    private int highlightColor;
    private MedalActionListener clickListener;
    /**
     * setMedals copies into this list, so removals here leave the caller's list alone. The medal
     * objects are shared, so status and check flags set here are seen by anyone else holding them.
     */
    private List<BiliLiveMedal> medals = new ArrayList<>();
    /**
     * Checked medals in the order they were checked; getSelectedIds, getSelectedCount and
     * deleteSelected all read this list.
     */
    private List<BiliLiveMedal> selectedMedals;
    boolean hasEditMode = false;

    public MedalAdapter(Context context) {
        this.selectedMedals = new ArrayList<>();
        this.normalTextColor = context.getResources().getColor(2131100002);
        this.highlightColor = context.getResources().getColor(2131100637);
        this.accentColor = ColorUtils3.getThemeColor(context, 2131100692);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so the footer only appears when at least one medal
        // exists; three medals give four rows.
        if (this.medals == null || this.medals.size() == 0) {
            return 0;
        }
        // one extra row for the footer
        return this.medals.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder is skipped because its position, equal to medals.size(), has no medal
        // for getMedal to return.
        if (holder instanceof MedalViewHolder) {
            BiliLiveMedal medal = getMedal(position);

            ((MedalViewHolder) holder).bind(medal, this.hasEditMode, position, this.normalTextColor, this.accentColor, this.highlightColor);
        }
    }

    public void setClickListener(MedalActionListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Clears the worn status (mStatus 1) from the first other medal that has it, then marks the
     * given one as worn. The ids are compared so the given medal is skipped even if it is already
     * worn. The break resets at most one other medal, which keeps a single worn medal as long as
     * no more than one was worn before.
     */
    public void selectMedal(BiliLiveMedal selectedMedal) {
        for (BiliLiveMedal medal : this.medals) {
            if (medal.mId != selectedMedal.mId && medal.mStatus == 1) {
                medal.mStatus = 0;
                break;
            }
        }
        selectedMedal.mStatus = 1;
        notifyDataSetChanged();
    }

    public void setMedals(List<BiliLiveMedal> medals) {
        // A null list is ignored and the current rows stay on screen.
        if (medals != null) {
            this.medals.clear();
            this.medals.addAll(medals);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets every flag and then rebuilds selectedMedals to match: either all medals or none.
     */
    public void setAllChecked(boolean allChecked) {
        Iterator iterator = this.medals.iterator();
        while (iterator.hasNext()) {
            ((BiliLiveMedal) iterator.next()).mIsChecked = allChecked;
        }
        notifyDataSetChanged();

        if (allChecked) {
            this.selectedMedals.clear();
            selectedMedals.addAll(this.medals);
        } else {
            this.selectedMedals.clear();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last medal is the footer: with three medals, position 3 gets
        // type 1 and the others get the default type.
        if (position == this.medals.size()) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131428046, parent, false));
        }
        return new MedalViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131428328, parent, false));
    }

    public void enterEditMode() {
        this.hasEditMode = true;
        notifyDataSetChanged();
    }

    public void unselectMedal(BiliLiveMedal medal) {
        medal.mStatus = 0;
        notifyDataSetChanged();
    }

    class MedalViewHolder extends RecyclerView.ViewHolder {
        TextView medalView;
        TextView nameView;
        TextView intimacyView;
        TextView actionView;
        TintCheckBox checkBox;
        TextView buffView;
        ImageView buffIconView;

        public MedalViewHolder(View itemView) {
            super(itemView);
            this.medalView = (TextView) itemView.findViewById(R.id.medal_view);
            this.nameView = (TextView) itemView.findViewById(R.id.name_view);
            this.intimacyView = (TextView) itemView.findViewById(R.id.intimacy_view);
            this.actionView = (TextView) itemView.findViewById(R.id.action_view);
            this.checkBox = (TintCheckBox) itemView.findViewById(R.id.check_box);
            this.buffView = (TextView) itemView.findViewById(R.id.buff_view);
            this.buffIconView = (ImageView) itemView.findViewById(R.id.buff_icon_view);
        }

        /**
         * On a null medal the row keeps whatever an earlier bind left in its views.
         */
        public void bind(final BiliLiveMedal medal, boolean hasEditMode, int position, int normalTextColor, int accentColor, int highlightColor) {
            if (medal == null) {
                return;
            }
            NumberFormatUtils.setBadgeText(this.medalView, medal.mColor, medal.mMedalName, medal.mLevel,
                    DanmuTheme.innerSize, DanmuTheme.smallGap);
            this.nameView.setText(medal.mUname);
            // Fills the format pattern with the current and next intimacy values, each run through
            // CountFormatter3.formatCompactCountOr with "0" as the fallback.
            this.intimacyView.setText(String.format(StringDecoder.decode(new byte[]{}), CountFormatter3.formatCompactCountOr(medal.mIntimacy, "0"), CountFormatter3.formatCompactCountOr(medal.mNextIntimacy, "0")));

            // Status 1 means worn; the label, background and text colour all switch on this one
            // test.
            this.actionView.setText(medal.mStatus == 1 ? 2131690460 : 2131695552);
            this.actionView.setBackgroundResource(medal.mStatus == 1 ? 2131231041 : 2131231042);
            this.actionView.setTextColor(medal.mStatus == 1 ? highlightColor : accentColor);
            // onWearClick reads the medal back from this tag.
            this.actionView.setTag(medal);

            // The position is stored as the tag for onCheckChanged to parse, and it is reset on
            // every bind because recycled holders move between positions.
            this.checkBox.setTag(position);
            this.actionView.setVisibility(hasEditMode ? View.GONE : View.VISIBLE);
            this.checkBox.setVisibility(hasEditMode ? View.VISIBLE : View.GONE);
            this.checkBox.setChecked(medal.mIsChecked);

            this.actionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, MedalAdapter.class);
                    MedalAdapter.this.clickListener.onWearClick(v);
                }
            });

            this.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, MedalAdapter.class);
                    // The list is updated before the listener is notified, so the listener sees
                    // the new selection count.
                    medal.mIsChecked = !medal.mIsChecked;

                    if (medal.mIsChecked) {
                        MedalAdapter.this.selectedMedals.add(medal);
                    } else {
                        MedalAdapter.this.selectedMedals.remove(medal);
                    }
                    MedalAdapter.this.clickListener.onCheckChanged(v);
                }
            });
            // An empty or null buff message hides the text (GONE) but keeps the icon's space
            // (INVISIBLE), and paints the intimacy text in the normal colour instead of the accent
            // colour.
            boolean isEmpty = TextUtils.isEmpty(medal.mBuffMsg);
            this.intimacyView.setTextColor(isEmpty ? normalTextColor : accentColor);
            this.buffView.setText(isEmpty ? "" : medal.mBuffMsg);
            this.buffView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            this.buffIconView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * The position must be below medals.size(); the footer position has no medal.
     */
    public BiliLiveMedal getMedal(int position) {
        return this.medals.get(position);
    }

    public void exitEditMode() {
        this.hasEditMode = false;
        Iterator iterator = this.medals.iterator();
        while (iterator.hasNext()) {
            ((BiliLiveMedal) iterator.next()).mIsChecked = false;
        }
        this.selectedMedals.clear();
        notifyDataSetChanged();
    }

    /**
     * Removal uses the medals' equals, and exitEditMode then clears the flags and the selection
     * list.
     */
    public void deleteSelected() {
        this.medals.removeAll(this.selectedMedals);
        exitEditMode();
    }

    /**
     * Only the sizes are compared, so with no medals and nothing selected this returns true.
     */
    public boolean isAllSelected() {
        if (this.selectedMedals.size() == this.medals.size()) {
            return true;
        }
        return false;
    }

    public int getSelectedCount() {
        return this.selectedMedals.size();
    }

    /**
     * Joins the ids in check order. For ids 5 and 9 the builder holds "5,9," and the substring
     * drops the trailing comma to give "5,9". An empty selection gives "".
     */
    public String getSelectedIds() {
        if (this.selectedMedals == null || this.selectedMedals.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (BiliLiveMedal medal : this.selectedMedals) {
            builder.append(medal.mId).append(",");
        }
        return builder.substring(0, builder.length() - 1);
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * onWearClick receives the action view tagged with its medal; onCheckChanged receives the
     * checkbox tagged with its position.
     */
    public interface MedalActionListener {
        void onWearClick(View view);

        void onCheckChanged(View view);
    }
}
