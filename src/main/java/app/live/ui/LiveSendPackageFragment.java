/*
 * Gift-panel fragment that shows the user's packages in a horizontal selector and forwards
 * selection and sending to a PackageListener set by the host. onCreate registers a listener with
 * the LivePackageDispatcher singleton, and onDestroy removes it. onCreateView binds the views, and
 * onActivityCreated shows the cached list or loads one from LiveRoomApi. Loaded lists are padded
 * with null entries to fill the row. Dispatcher updates adjust a package's count, removing the
 * package and re-padding once it runs out, or reload everything when the dispatcher clears.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLivePackage;
import com.bilibili.bililive.videoliveplayer.ui.live.room.gift.pkg.LivePackageHorizontalSelector;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.LoadingImageView;

public class LiveSendPackageFragment extends BaseGiftPanelFragment implements DialogHelper2.TabListener, NamedPage, LivePackageHorizontalSelector.OnItemSelectedListener {
    /**
     * Implemented by the host. onPackagesLoaded gets true when the bag is empty, and in this
     * fragment beforePackageSelected is called just before onPackageSelected.
     */
    public interface PackageListener {
        void beforePackageSelected();
        void onPackageSend(BiliLivePackage pkg);
        void onPackageRemoved(BiliLivePackage pkg);
        void onPackagesLoaded(boolean noData);
        void onPackageSelected(BiliLivePackage pkg);
    }

    private class PackageDispatcherListener implements LivePackageDispatcher.Listener {
        private void updateGiftCount(final BiliLivePackage pkg, int giftCount) {
            // Adds giftCount to the package's stock in place; a result of zero or below removes
            // the package.
            pkg.mGiftNum = pkg.mGiftNum + giftCount;
            if (pkg.mGiftNum <= 0) {
                LiveSendPackageFragment.this.packages.remove(pkg);
                List<BiliLivePackage> mockItem = new ArrayList<>();
                mockItem.add(null);
                // removeAll with a list holding one null strips every null padding entry, so the
                // emptiness check below counts real packages only.
                LiveSendPackageFragment.this.packages.removeAll(mockItem);
                // In both branches the selection is cleared. When the last package is gone, the
                // daily-send state is also reset and the empty view shown; otherwise the list is
                // padded again before the selector redraws.
                if (LiveSendPackageFragment.this.packages.isEmpty()) {
                    DailySendManager.getInstance().reset();
                    LiveSendPackageFragment.this.selector.setSelectedPackage(null);
                    LiveSendPackageFragment.this.selector.updatePackages(LiveSendPackageFragment.this.packages);
                    LiveSendPackageFragment.this.showEmpty();
                } else {
                    LiveSendPackageFragment.this.padPackages();
                    LiveSendPackageFragment.this.selector.setSelectedPackage(null);
                    LiveSendPackageFragment.this.selector.updatePackages(LiveSendPackageFragment.this.packages);
                }
                if (LiveSendPackageFragment.this.listener != null) {
                    LiveSendPackageFragment.this.listener.onPackageRemoved(pkg);
                }
                return;
            }
            // A package still in stock keeps its slot; only the selector is refreshed to show the
            // new count.
            LiveSendPackageFragment.this.selector.updatePackages(LiveSendPackageFragment.this.packages);
        }

        @Override
        public void onPackage(final BiliLivePackage pkg, final int giftCount) {
            if (pkg != null && packages != null) {
                // When pendingRemove is set, the update applies at once and the flag is cleared.
                // Otherwise it is posted on the selector to run 350 ms later, and skipped if
                // selector is null by then.
                if (pendingRemove) {
                    pendingRemove = false;
                    updateGiftCount(pkg, giftCount);
                    return;
                }
                pendingRemove = false;
                LiveSendPackageFragment.this.selector.postDelayed(new Runnable() {
                    public void run() {
                        if (LiveSendPackageFragment.this.selector != null) {
                            PackageDispatcherListener.this.updateGiftCount(pkg, giftCount);
                        }
                    }
                }, 350);
            }
        }

        @Override
        public void onCleared() {
            // A cleared dispatcher triggers a full reload from the server.
            LiveSendPackageFragment.this.loadPackages();
            LiveSendPackageFragment.this.pendingRemove = false;
        }
    }


    public static LiveSendPackageFragment newInstance() {
        return new LiveSendPackageFragment();
    }


    /**
     * Read and cleared by onPackage and onCleared.
     */
    private boolean pendingRemove = false;
    private LivePackageDispatcher.Listener packageListener = new PackageDispatcherListener();
    private BiliLivePackage selectedPackage = null;
    private PackageListener listener;
    private ErrorStateView tipsHelper;
    private static final String fragmentName = "com.bilibili.bililive.videoliveplayer.ui.live.room.gift.pkg.LiveSendPackagePanelFragment";
    /**
     * List shown in the selector, changed in place. After padPackages it may end with null
     * entries, which counting and removal code must skip.
     */
    private List<BiliLivePackage> packages;
    private LiveRoomApi dataService;

    View contentView;
    LivePackageHorizontalSelector selector;
    ViewStub noticeStub;
    LoadingImageView loadingView;





    private void showPackages() {
        // Reuses a non-empty cached list and otherwise fetches one. Fetching needs dataService
        // from onCreate and the views from onCreateView.
        if (this.packages == null || this.packages.isEmpty()) {
            loadPackages();
            return;
        }
        this.contentView.setVisibility(View.VISIBLE);
        this.selector.setPackages(this.packages);
    }

    private void loadPackages() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.startLoading();
        this.dataService.getPlayerBag(new ApiCallback4List<List<BiliLivePackage>>() {
            @Override
            public void onDataSuccess(List<BiliLivePackage> packages) {
                LiveSendPackageFragment.this.loadingView.stopLoading();
                LiveSendPackageFragment.this.contentView.setVisibility(View.VISIBLE);
                // A null result leaves the current list untouched; an empty one reports noData
                // true and shows the empty view instead of the selector.
                if (packages == null) {
                    return;
                }
                LiveSendPackageFragment.this.packages = packages;
                if (LiveSendPackageFragment.this.packages == null) {
                    return;
                }
                if (LiveSendPackageFragment.this.packages.isEmpty()) {
                    if (LiveSendPackageFragment.this.listener != null) {
                        LiveSendPackageFragment.this.listener.onPackagesLoaded(true);
                    }
                    LiveSendPackageFragment.this.showEmpty();
                    return;
                }
                if (LiveSendPackageFragment.this.listener != null) {
                    LiveSendPackageFragment.this.listener.onPackagesLoaded(false);
                }
                LiveSendPackageFragment.this.padPackages();
                LiveSendPackageFragment.this.selector.setPackages(LiveSendPackageFragment.this.packages);
            }

            @Override
            public void onError(Throwable t) {
                LiveSendPackageFragment.this.loadingView.stopLoading();
                // The runnable given to the error view calls loadPackages again as a retry.
                LiveSendPackageFragment.this.tipsHelper.dismiss(new Runnable() {
                    public void run() {
                        LiveSendPackageFragment.this.loadPackages();
                    }
                });
            }

            @Override
            public boolean isCancel() {
                // Stops delivery once the fragment is detached or its activity is finishing.
                return LiveSendPackageFragment.this.getActivity() == null || LiveSendPackageFragment.this.getActivity().isFinishing();
            }
        });
    }

    // Appends empty slots so that short lists still fill the selector row.
    private void padPackages() {
        // A list of n packages, with n at most 4, gets 5 - n nulls, so it then holds 5 entries.
        // Example: 2 packages become 2 plus 3 nulls, and 4 become 4 plus 1. Lists of 5 or more are
        // left as they are.
        if (this.packages != null && this.packages.size() <= 4) {
            int sub = 4 - this.packages.size();
            for (int i = 0; i < sub + 1; i++) {
                this.packages.add(null);
            }
        }
    }

    private void showEmpty() {
        // The loading view doubles as the empty state, showing the empty-gift image and tip while
        // the content is hidden.
        this.contentView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.setImageResource(R.drawable.img_empty_gift);
        this.loadingView.showEmptyTips(R.string.c_send_empty_package);
    }

    @Override
    public String _getName() {
        try {
            return fragmentName;
        } catch (Exception e) {
            return null;
        }
    }

    public void setListener(PackageListener listener) {
        this.listener = listener;
    }

    public void onPackageSelected(BiliLivePackage pkg) {
        this.selectedPackage = pkg;
        if (getActivity() != null) {
            if (this.selectedPackage != null) {
                // The analytics event is sent only when LiveGiftController2 reports request code
                // 819. A null package only updates selectedPackage and notifies nobody.
                if (LiveGiftController2.getInstance(getActivity()).getRequestCode() == 819) {
                    Analytics4.report(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), this.selectedPackage.mGiftName);
                }
                if (this.listener != null) {
                    this.listener.beforePackageSelected();
                    this.listener.onPackageSelected(pkg);
                }
            }
        }
    }

    public void reload() {
        loadPackages();
    }

    public void onPackageUse(BiliLivePackage pkg) {
        // Sends only while attached to an activity and with a non-null package and listener.
        if (this.listener != null && getActivity() != null && pkg != null) {
            this.listener.onPackageSend(pkg);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    public void clearSelection() {
        // selector exists only after onCreateView, hence the null check.
        if (this.selector != null) {
            this.selector.clearSelection();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showPackages();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dataService = LiveRoomApi.getInstance();
        LivePackageDispatcher.getInstance().addListener(this.packageListener);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.bili_app_fragment_panel_send_package, container, false);
        this.contentView = view.findViewById(R.id.send_package_content);
        this.selector = (LivePackageHorizontalSelector) view.findViewById(R.id.package_selector);
        this.noticeStub = (ViewStub) view.findViewById(R.id.error_handler_stub);
        this.loadingView = (LoadingImageView) view.findViewById(R.id.loading_image);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it, the dispatcher singleton would keep
        // calling into this fragment.
        LivePackageDispatcher.getInstance().removeListener(this.packageListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedState) {
        super.onViewCreated(view, savedState);
        // Registers this fragment for the selector's item callbacks; the error view is then built
        // on noticeStub.
        this.selector.setItemSelectedListener(this);
        this.tipsHelper = new ErrorStateView(getActivity(), this.noticeStub);
    }


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
