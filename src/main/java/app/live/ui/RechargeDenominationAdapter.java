/*
 * Binds a list of recharge denominations to list rows: each row shows the amount or an "other
 * amount" label, hides the bonus tag for the latter, and mirrors the item's selected and enabled
 * flags on its container. Every row uses one holder type built from one layout.
 */
package app.live.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bilibili.lib.pay.recharge.api.RechargeDenomination.RechargeValue;
import com.bilibili.magicasakura.widgets.TintTextView;

import java.util.ArrayList;

public class RechargeDenominationAdapter extends AdapterHost {
    /**
     * Held by reference, not copied; may be null, which getItemCount reports as zero rows.
     */
    private ArrayList<RechargeValue> denominations;

    public static class ViewHolder extends BaseViewHolder {
        public TintTextView amountText;
        public TintTextView bonusText;
        public RelativeLayout container;

        public static ViewHolder create(ViewGroup viewGroup, RechargeDenominationAdapter adapter) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recharge_denomination, viewGroup, false), adapter);
        }

        public ViewHolder(View view, RechargeDenominationAdapter adapter) {
            super(view, adapter);
            this.amountText = (TintTextView) view.findViewById(R.id.text_view);
            this.container = (RelativeLayout) view.findViewById(R.id.layout_denomination);
            this.bonusText = (TintTextView) view.findViewById(R.id.text_bonus);
        }
    }

    public RechargeDenominationAdapter(ArrayList<RechargeValue> denominations) {
        this.denominations = denominations;
    }

    @Override
    public int getItemCount() {
        if (this.denominations == null) {
            return 0;
        }
        return this.denominations.size();
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored, so every row gets the same layout and holder.
        return ViewHolder.create(viewGroup, this);
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position, View view) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Reads the item at the holder's current adapter position rather than the position
            // argument.
            RechargeValue rechargeValue = this.denominations.get(holder.getAdapterPosition());
            TintTextView tintTextView = viewHolder.amountText;
            String text;
            // A positive bp is shown as its number, e.g. bp 30 shows "30"; zero or less shows the
            // "other" label string instead.
            if (rechargeValue.bp > 0) {
                text = String.valueOf(rechargeValue.bp);
            } else {
                text = view.getResources().getString(R.string.recharge_denomination_other);
            }
            tintTextView.setText(text);
            // 0 and 8 are View.VISIBLE and View.GONE, so the bonus tag appears only for positive
            // amounts and takes no space otherwise.
            viewHolder.bonusText.setVisibility(rechargeValue.bp > 0 ? 0 : 8);
            viewHolder.container.setSelected(rechargeValue.isSelect);
            viewHolder.container.setEnabled(rechargeValue.isEnable);
        }
    }
}
