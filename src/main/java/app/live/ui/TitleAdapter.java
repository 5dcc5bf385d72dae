/*
 * Binds a list of BiliLiveTitle items to rows that show each title image, with a divider under
 * every row except the last. setTitles replaces the list and refreshes the whole RecyclerView;
 * until it is called the adapter reports zero items. The context is used only to inflate rows.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveTitle;

import java.util.List;

public class TitleAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Kept exactly as passed to setTitles and read again on every bind.
     */
    private List<BiliLiveTitle> titles;

    public TitleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Zero before setTitles has been called.
        if (titles == null) return 0;
        return titles.size();
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleHolder(LayoutInflater.from(context).inflate(R.layout.bili_app_item_live_grade_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only TitleHolder.
        bindHolder((TitleHolder) holder, position);
    }

    public void bindHolder(TitleHolder holder, int position) {
        ImageLoader2.getInstance().displayUri(titles.get(position).mTitleImg, holder.titleImage);
        // the last item has no divider
        if (position == titles.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            // Both visibilities are set because a recycled holder may still carry GONE from an
            // earlier last row.
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The whole list is redrawn because nothing here tracks which items changed.
     */
    public void setTitles(@NonNull List<BiliLiveTitle> titles) {
        this.titles = titles;
        this.notifyDataSetChanged();
    }

    /**
     * Holds the title image and the divider of one row.
     */
    public class TitleHolder extends RecyclerView.ViewHolder {
        ImageView titleImage;
        ImageView dividerView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleImage = (ImageView) itemView.findViewById(R.id.imageview_title);
            dividerView = (ImageView) itemView.findViewById(R.id.view_divider);
        }
    }
}
