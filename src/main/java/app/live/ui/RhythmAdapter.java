/*
 * Shows rhythm items under a select-all header, with a blank row after the header and a footer row
 * at the end. Positions map as 0 header, 1 blank, items from 2, then the footer, so the item index
 * is the position minus 2. The header checkbox shows the allChecked flag and reports toggles to
 * checkListener. Each item row shows a one-based number, a status text and color chosen by
 * mStatus, and an action button that reports clicks to actionListener.
 */
package app.live.ui;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.R;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRhythmItem;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

public class RhythmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These counts are fixed at 1 and only feed getItemCount. getItemViewType and onBindViewHolder
     * hard-code the same layout with literal positions, so changing a count means changing those
     * too.
     */
    private int headerCount = 1;
    private int leadingRowCount = 1;
    private int trailingRowCount = 1;
    private boolean allChecked;
    private RhythmActionListener actionListener;
    private CheckChangeListener checkListener;

    /**
     * The list is held by reference, so later changes to it show only after setItems or another
     * notify call.
     */
    List<BiliLiveRhythmItem> items;

    public void setActionListener(RhythmActionListener listener) {
        this.actionListener = listener;
    }

    public void setCheckListener(CheckChangeListener listener) {
        this.checkListener = listener;
    }


    /**
     * Replaces the list and redraws every row. A null list leaves only the header.
     */
    public void setItems(List<BiliLiveRhythmItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
        // Only the header at position 0 shows allChecked, so only that row is rebound.
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        // With no list only the header counts; n items give n + 3 rows. Example: 4 items give 1 +
        // 4 + 1 + 1 = 7 rows, with items at positions 2 to 5 and the footer at 6.
        return headerCount + (items == null ? 0 : (items.size() + leadingRowCount + trailingRowCount));
    }

    @Override
    public int getItemViewType(int position) {
        // Type codes are 101 header, 102 blank, 103 item and 104 footer, and the footer is the
        // last position. Example: an empty list gives 3 rows, with the header at 0, the blank at 1
        // and the footer at 2.
        if (position == 0) { //header
            return 101;
        } else if (1 == position) {
            return 102;
        } else if (getItemCount() > 1 && getItemCount() - 1 == position) {
            return 104;
        }

        return 103;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (101 == viewType) {
            return new CheckHeaderViewHolder(layoutInflater.inflate(R.layout.bili_app_item_rhythm_header, parent, false));

        } else if (102 == viewType) {
            return new BlankViewHolder(layoutInflater.inflate(R.layout.bili_app_item_rhythm_blank, parent, false));
        } else if (104 == viewType) {
            return new FooterViewHolder(layoutInflater.inflate(R.layout.bili_app_item_rhythm_footer, parent, false));
        }

        // Any other type, which in practice is 103, gets an item row.
        return new RhythmItemViewHolder(layoutInflater.inflate(R.layout.bili_app_item_rhythm, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CheckHeaderViewHolder) {
            CheckHeaderViewHolder checkHeaderViewHolder = (CheckHeaderViewHolder) holder;
            // The listener is cleared before setChecked so that restoring allChecked on a rebind
            // is not reported as if the user had toggled it.
            checkHeaderViewHolder.selectAllBox.setOnCheckedChangeListener(null);
            checkHeaderViewHolder.selectAllBox.setChecked(allChecked);
            checkHeaderViewHolder.selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ClickTracker.onCheckedChanged(buttonView, isChecked);
                    if (checkListener != null) {
                        checkListener.onCheckChanged(isChecked);
                    }
                }
            });

        } else if (holder instanceof RhythmItemViewHolder) {
            // Example: adapter position 2 is item 0 and shows "1.".
            final int p = position - 2;
            final RhythmItemViewHolder rhythmItemViewHolder = (RhythmItemViewHolder) holder;
            final BiliLiveRhythmItem item = items.get(p);

            final int no = p + 1;
            rhythmItemViewHolder.indexText.setText(no + ".");

            // Status cases: -2 shows the trimmed reason and hides and disables the button. -1 and
            // 0 show the content with an enabled live button. 1 shows the content with a grey,
            // disabled button. 2 shows the content with an enabled live button. Colors come from
            // decoded strings, and parseColor throws if one does not parse.
            if (item.mStatus == -2) {
                rhythmItemViewHolder.statusText.setText(R.string.rhythm_status_false);
                rhythmItemViewHolder.statusText.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{})));
                // reasonText is left unchanged when the reason is empty.
                if (!TextUtils.isEmpty(item.mReason)) {
                    rhythmItemViewHolder.reasonText.setText(item.mReason.trim());
                }
                rhythmItemViewHolder.actionButton.setVisibility(View.INVISIBLE);
                rhythmItemViewHolder.actionButton.setEnabled(false);

            } else if (item.mStatus == -1) {
                rhythmItemViewHolder.statusText.setText(R.string.rhythm_status_unchecked);
                rhythmItemViewHolder.statusText.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{})));
                if (!TextUtils.isEmpty(item.mContent)) {
                    rhythmItemViewHolder.reasonText.setText(item.mContent);
                }

                rhythmItemViewHolder.actionButton.setText(R.string.rhythm_action_live);
                rhythmItemViewHolder.actionButton.setBackgroundResource(R.drawable.btn_rhythm_action);
                rhythmItemViewHolder.actionButton.setVisibility(View.VISIBLE);
                rhythmItemViewHolder.actionButton.setEnabled(true);

            } else if (item.mStatus == 0) {
                rhythmItemViewHolder.statusText.setText(R.string.rhythm_status_false);
                rhythmItemViewHolder.statusText.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{})));
                if (!TextUtils.isEmpty(item.mContent)) {
                    rhythmItemViewHolder.reasonText.setText(item.mContent);
                }

                rhythmItemViewHolder.actionButton.setText(R.string.rhythm_action_live);
                rhythmItemViewHolder.actionButton.setBackgroundResource(R.drawable.btn_rhythm_action);
                rhythmItemViewHolder.actionButton.setVisibility(View.VISIBLE);
                rhythmItemViewHolder.actionButton.setEnabled(true);

            } else if (item.mStatus == 1) {
                rhythmItemViewHolder.statusText.setText(R.string.rhythm_status_false);
                rhythmItemViewHolder.statusText.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{})));

                if (!TextUtils.isEmpty(item.mContent)) {
                    rhythmItemViewHolder.reasonText.setText(item.mContent);
                }
                rhythmItemViewHolder.actionButton.setText(R.string.rhythm_action_liveing);
                rhythmItemViewHolder.actionButton.setVisibility(View.VISIBLE);
                rhythmItemViewHolder.actionButton.setBackgroundResource(R.drawable.btn_rhythm_action_grey);
                rhythmItemViewHolder.actionButton.setEnabled(false);

            } else if (item.mStatus == 2) {
                rhythmItemViewHolder.statusText.setText(R.string.rhythm_status_live_end);
                rhythmItemViewHolder.statusText.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{})));
                if (!TextUtils.isEmpty(item.mContent)) {
                    rhythmItemViewHolder.reasonText.setText(item.mContent);
                }

                rhythmItemViewHolder.actionButton.setText(R.string.rhythm_action_live);
                rhythmItemViewHolder.actionButton.setBackgroundResource(R.drawable.btn_rhythm_action);
                rhythmItemViewHolder.actionButton.setEnabled(true);
            }
            // Reports the zero-based item index, not the adapter position, together with the item
            // captured at bind time.
            rhythmItemViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, RhythmAdapter.class);
                    if (actionListener != null) {
                        actionListener.onItemAction(p, item);
                    }
                }
            });
        }
    }

    /**
     * Receives the zero-based item index and the item when its action button is clicked.
     */
    public interface RhythmActionListener {

        void onItemAction(int position, BiliLiveRhythmItem item);
    }

    /**
     * Receives each toggle of the header checkbox. allChecked only changes through setAllChecked,
     * so a rebind restores the last value set there.
     */
    public interface CheckChangeListener {

        void onCheckChanged(boolean checked);
    }

    /**
     * Row with no bound data, used at position 1.
     */
    static class BlankViewHolder extends RecyclerView.ViewHolder {

        public BlankViewHolder(View itemView) {
            super(itemView);

        }


    }

    /**
     * Row with no bound data, used at the last position.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);

        }


    }

    /**
     * Field names do not follow the view ids: statusText is read from R.id.index and indexText
     * from R.id.index_text.
     */
    static class RhythmItemViewHolder extends RecyclerView.ViewHolder {
        TextView statusText;
        TextView indexText;
        TextView reasonText;
        Button actionButton;

        public RhythmItemViewHolder(View itemView) {
            super(itemView);
            statusText = (TextView) itemView.findViewById(R.id.index);
            indexText = (TextView) itemView.findViewById(R.id.index_text);
            reasonText = (TextView) itemView.findViewById(R.id.text);
            actionButton = (Button) itemView.findViewById(R.id.btn_rythm_action);
        }


    }

    /**
     * Holds the select-all checkbox found by R.id.check. It is rebound whenever row 0 changes.
     */
    static class CheckHeaderViewHolder extends RecyclerView.ViewHolder {
        public CheckBox selectAllBox;

        public CheckHeaderViewHolder(View itemView) {
            super(itemView);
            selectAllBox = (CheckBox) itemView.findViewById(R.id.check);
        }


    }
}
