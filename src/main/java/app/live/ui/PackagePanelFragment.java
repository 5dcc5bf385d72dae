/*
 * Lists the user's bag items in a horizontal selector, loading them from the server and keeping
 * counts in step with sends. onCreate registers packageChangeListener with LivePackageDispatcher
 * and onDestroy removes it; onCreateView binds views, onViewCreated wires the selector, and
 * onActivityCreated shows the held list or loads it. Dispatched count changes are added to the
 * item, items at zero are dropped, and short lists are padded with null slots; a clear event
 * reloads everything. Selection, use, removal and empty-state changes are forwarded to an
 * OnPackageActionListener.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLivePackage;
import com.bilibili.bililive.videoliveplayer.ui.live.room.gift.pkg.LivePackageHorizontalSelector;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.LoadingImageView;

public class PackagePanelFragment extends BaseFragment implements Named, LivePackageHorizontalSelector.OnItemSelectedListener {

    private static final String FRAGMENT_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.roomv2.gift.views.LivePackagePanelFragment";
    private LiveRoomApi liveApi;
    private OnPackageActionListener actionListener;
    View contentView;
    LivePackageHorizontalSelector packageSelector;
    private List<BiliLivePackage> packages;
    /**
     * When true the next count change is applied at once and the flag is reset; when false the
     * change is applied after a 350 ms delay.
     */
    private boolean sending = false;
    ViewStub emptyStub;
    LoadingImageView loadingView;
    private BiliLivePackage selectedPackage = null;
    private ErrorStateView retryHelper;
    private LivePackageDispatcher.Listener packageChangeListener = new LivePackageDispatcher.Listener() {

        // Adds num, which is negative after a send: 5 + (-3) leaves 2 and only refreshes the
        // selector, while 2 + (-2) reaches 0 and removes the item.
        private void applyGiftCountChange(BiliLivePackage item, int num) {
            item.mGiftNum = item.mGiftNum + num;
            if (item.mGiftNum <= 0) {
                packages.remove(item);
                List<BiliLivePackage> nullItem = new ArrayList<>();
                nullItem.add(null);
                // Removing a list holding null strips every null padding slot, so placeholders are
                // not counted when deciding whether the bag is empty.
                packages.removeAll(nullItem);
                if (packages.isEmpty()) {
                    // With no real items left, the daily send state is reset, the selection is
                    // cleared and the empty view replaces the list.
                    DailySendManager.getInstance().reset();
                    packageSelector.setSelectedPackage(null);
                    packageSelector.updatePackages(packages);
                    showEmptyState();
                } else {
                    // Padding is rebuilt after the nulls were stripped, keeping the selector's
                    // minimum slot count.
                    padPackageList();
                    packageSelector.setSelectedPackage(null);
                    packageSelector.updatePackages(packages);
                }
                if (actionListener != null) {
                    actionListener.onPackageRemoved(item);
                }
            } else {
                packageSelector.updatePackages(packages);
            }
        }

        @Override
        public void onPackage(final BiliLivePackage item, final int num) {
            // Changes arriving before the first load finished are dropped, since there is no list
            // to update yet.
            if (item == null || packages == null) {
                return;
            }
            if (sending) {
                sending = false;
                applyGiftCountChange(item, num);
            } else {
                sending = false;
                // The delayed update checks packageSelector again because the view may have been
                // torn down within the 350 ms.
                packageSelector.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (packageSelector != null) {
                            applyGiftCountChange(item, num);
                        }
                    }
                }, 350);
            }
        }

        @Override
        public void onCleared() {
            // A clear event discards local counts and refetches the whole bag from the server.
            loadPackages();
            sending = false;
        }
    };

    public static PackagePanelFragment newInstance() {
        return new PackagePanelFragment();
    }

    public void setActionListener(OnPackageActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onPackageSelected(BiliLivePackage pkg) {
        if (actionListener != null) {
            actionListener.onPackageSelected(pkg);
        }
    }

    @Override
    public void onPackageUse(BiliLivePackage pkg) {
        if (actionListener != null) {
            actionListener.onPackageUse(pkg);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // A list kept from an earlier view is shown directly; only a missing or empty list
        // triggers a server load.
        showPackages();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveApi = LiveRoomApi.getInstance();
        // Registered in onCreate and removed in onDestroy, so the listener lives as long as the
        // fragment itself.
        LivePackageDispatcher.getInstance().addListener(packageChangeListener);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bili_app_layout_live_package_panel, container, false);
        contentView = root.findViewById(R.id.body);
        packageSelector = (LivePackageHorizontalSelector) root.findViewById(R.id.selector);
        this.emptyStub = (ViewStub) root.findViewById(R.id.empty_stub);
        this.loadingView = (LoadingImageView) root.findViewById(R.id.loading_view);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LivePackageDispatcher.getInstance().removeListener(packageChangeListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        packageSelector.setItemSelectedListener(this);
        retryHelper = new ErrorStateView(getActivity(), emptyStub);
    }

    private void showPackages() {
        if (packages == null || packages.isEmpty()) {
            loadPackages();
        } else {
            contentView.setVisibility(View.VISIBLE);
            packageSelector.setPackages(packages);
        }
    }

    /**
     * Shows the spinner, then fetches the bag; success replaces packages, and failure offers a
     * retry through retryHelper that runs this method again.
     */
    private void loadPackages() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
        liveApi.getPlayerBag(new ApiCallback2<List<BiliLivePackage>>() {

            public void onSuccess(List<BiliLivePackage> bilibiliLivePackages) {
                loadingView.stopLoading();
                contentView.setVisibility(View.VISIBLE);
                // A null response leaves the previous list untouched while the content view is
                // still shown.
                if (bilibiliLivePackages != null) {
                    packages = bilibiliLivePackages;
                    if (packages == null) {
                        return;
                    }
                    if (packages.isEmpty()) {
                        // Listeners learn whether the bag is empty before the view switches
                        // between the empty state and the list.
                        if (actionListener != null) {
                            actionListener.onEmptyStateChanged(true);
                        }
                        showEmptyState();
                    } else {
                        if (actionListener != null) {
                            actionListener.onEmptyStateChanged(false);
                        }
                        padPackageList();
                        packageSelector.setPackages(packages);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                loadingView.stopLoading();
                retryHelper.dismiss(new Runnable() {

                    @Override
                    public void run() {
                        loadPackages();
                    }
                });
            }

            @Override
            public boolean isCancelled() {
                return !(getActivity() != null && !getActivity().isFinishing());
            }

            @Override
            public void onDataSuccess(List<BiliLivePackage> o) {
                onSuccess((List) o);
            }
        });
    }

    /**
     * Pads short lists with nulls up to five entries: 2 items get 4 - 2 + 1 = 3 nulls; 5 or more
     * items get none.
     */
    private void padPackageList() {
        if (packages != null && packages.size() <= 4) {
            int pad = 4 - packages.size() + 1;
            for (int i = 0; i < pad; i++) {
                packages.add(null);
            }
        }
    }

    private void showEmptyState() {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setImageResource(R.drawable.ic_live_empty_gift);
        loadingView.showEmptyTips(R.string.live_room_tip_empty);
    }

    @Override
    public String _getName() {
        try {
            return FRAGMENT_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    public interface OnPackageActionListener {
        void onPackageRemoved(BiliLivePackage pkg);

        void onEmptyStateChanged(boolean empty);

        void onPackageSelected(BiliLivePackage pkg);

        void onPackageUse(BiliLivePackage pkg);
    }
}
