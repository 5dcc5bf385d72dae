package com.bilibili.bililive.videoliveplayer.ui.live.room.gift.pkg;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLivePackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The package panel's row of package gifts (empty slots are null): a tap selects a package, a tap on the selected one asks to use it.
 */
public class LivePackageHorizontalSelector extends RecyclerView {

    /** Hears which package is selected and which is to be used. */
    public interface OnItemSelectedListener {
        void onPackageSelected(BiliLivePackage pkg);

        void onPackageUse(BiliLivePackage pkg);
    }

    private final List<BiliLivePackage> packages = new ArrayList<>();
    private OnItemSelectedListener listener;
    private BiliLivePackage selected;

    public LivePackageHorizontalSelector(Context context) {
        this(context, null);
    }

    public LivePackageHorizontalSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new PackageAdapter());
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setPackages(List<BiliLivePackage> list) {
        selected = null;
        updatePackages(list);
    }

    public void updatePackages(List<BiliLivePackage> list) {
        if (list != packages) {
            packages.clear();
            if (list != null) {
                packages.addAll(list);
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    public void setSelectedPackage(BiliLivePackage pkg) {
        selected = pkg;
        getAdapter().notifyDataSetChanged();
    }

    public void clearSelection() {
        setSelectedPackage(null);
    }

    void onItemClick(BiliLivePackage pkg) {
        if (pkg == selected) {
            if (listener != null) {
                listener.onPackageUse(pkg);
            }
            return;
        }
        setSelectedPackage(pkg);
        if (listener != null) {
            listener.onPackageSelected(pkg);
        }
    }

    private class PackageAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final BiliLivePackage pkg = packages.get(position);
            TextView view = (TextView) holder.itemView;
            view.setText(pkg == null ? "" : pkg.mGiftName + "\n" + pkg.mGiftNum);
            view.setSelected(pkg != null && pkg == selected);
            view.setOnClickListener(pkg == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(pkg);
                }
            });
        }

        @Override
        public int getItemCount() {
            return packages.size();
        }
    }
}
