package com.bilibili.bililive.videoliveplayer.ui.live.room.gift.pkg;

import android.content.Context;
import android.util.AttributeSet;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLivePackage;
import com.bilibili.bililive.videoliveplayer.ui.live.room.gift.HorizontalItemSelector;

import java.util.List;

/**
 * The package panel's row of package gifts (empty slots are null): a tap selects a package, a tap on the selected one asks to use it.
 */
public class LivePackageHorizontalSelector extends HorizontalItemSelector<BiliLivePackage> {

    /** Hears which package is selected and which is to be used. */
    public interface OnItemSelectedListener {
        void onPackageSelected(BiliLivePackage pkg);

        void onPackageUse(BiliLivePackage pkg);
    }

    private OnItemSelectedListener listener;

    public LivePackageHorizontalSelector(Context context) {
        this(context, null);
    }

    public LivePackageHorizontalSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setPackages(List<BiliLivePackage> list) {
        clearSelection();
        replaceItems(list);
    }

    public void updatePackages(List<BiliLivePackage> list) {
        replaceItems(list);
    }

    public void setSelectedPackage(BiliLivePackage pkg) {
        select(pkg);
    }

    @Override
    protected CharSequence label(BiliLivePackage pkg) {
        return pkg.mGiftName + "\n" + pkg.mGiftNum;
    }

    @Override
    protected void onSelect(BiliLivePackage pkg) {
        if (listener != null) {
            listener.onPackageSelected(pkg);
        }
    }

    @Override
    protected void onUse(BiliLivePackage pkg) {
        if (listener != null) {
            listener.onPackageUse(pkg);
        }
    }
}
