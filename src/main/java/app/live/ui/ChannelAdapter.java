/*
 * Shows payment channels in a RecyclerView as single-choice rows, each with a name, a logo and a
 * radio button. The adapter keeps the selected index. Binding checks only the row at that index.
 * Tapping a row moves the selection there, rebinds the whole list and then notifies the optional
 * listener. During binding each row's position is stored as its view tag so the click handler can
 * read it back.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bilibili.lib.bilipay.domain.api.CashierInfo.ChannelInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts at 0, so the first channel shows as checked before any tap; it is not checked against
     * the list size.
     */
    private int selectedIndex = 0;
    private ArrayList<ChannelInfo> channels;
    private Context context;
    private ChannelAdapter.OnChannelClickListener itemClickListener = null;

    public ChannelAdapter(Context context, ArrayList<ChannelInfo> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows and does not fail.
        return this.channels != null ? this.channels.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChannelAdapter.ChannelViewHolder && this.channels != null) {
            // onClick reads this tag back, and it is reset on every bind because row views get
            // reused for other positions.
            holder.itemView.setTag(position);
            ChannelInfo info = this.channels.get(position);
            // An empty name or logo is skipped, so a reused row keeps whatever it showed before.
            if (!TextUtils.isEmpty(info.payChannelName)) {
                ((ChannelAdapter.ChannelViewHolder) holder).nameView.setText(info.payChannelName);
            }

            if (!TextUtils.isEmpty(info.payChannelLogo)) {
                ImageLoader2.getInstance().displayUri(info.payChannelLogo, ((ChannelAdapter.ChannelViewHolder) holder).logoView);
            }

            // The radio state is set on every bind, so a recycled row never keeps an old check.
            if (this.selectedIndex != position) {
                ((ChannelAdapter.ChannelViewHolder) holder).checkBox.setChecked(false);
            } else {
                ((ChannelAdapter.ChannelViewHolder) holder).checkBox.setChecked(true);
            }
        }

    }

    public void setItemClickListener(ChannelAdapter.OnChannelClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.new ChannelViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131428914, parent, false));
    }

    /**
     * Does not refresh the list itself; the adapter has to be notified before the change shows.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Instrumented
    public class ChannelViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        protected TextView nameView;
        protected SimpleDraweeView logoView;
        protected RadioButton checkBox;

        public ChannelViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(2131300432);
            this.logoView = (SimpleDraweeView) view.findViewById(2131298155);
            this.checkBox = (RadioButton) view.findViewById(2131296843);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            ClickTracker.onClick(view);
            CrashTrail.getInstance().onClickEventEnter(view, ChannelAdapter.class);
            // The cast depends on onBindViewHolder having set an Integer tag before the row can be
            // tapped.
            ChannelAdapter.this.selectedIndex = (Integer) view.getTag();
            // Rebinding every row unchecks the old selection and checks the new one before the
            // listener runs.
            ChannelAdapter.this.notifyDataSetChanged();
            if (ChannelAdapter.this.itemClickListener != null) {
                ChannelAdapter.this.itemClickListener.onChannelClick(view, (Integer) view.getTag());
            }

        }
    }

    public interface OnChannelClickListener {
        void onChannelClick(View view, int position);
    }
}
