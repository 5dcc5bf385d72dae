/*
 * Lists the user's medals, lets them wear or take off one medal, and in edit mode deletes several
 * at once. onCreate adds the toolbar buttons and gets the service. createContentView adds the
 * delete button and a loading view. onViewCreated builds the MedalAdapter with this fragment as
 * its listener, and onActivityCreated starts the first load; pull-to-refresh reloads through
 * markRefreshStart. Row clicks come back through onWearClick and onCheckChanged. The fragment's
 * editMode and the adapter's edit flag are switched together, and successful changes are reported
 * to the host activity with RESULT_OK (-1).
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveMedal;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.io.IOException;
import java.util.List;

import tv.danmaku.bili.widget.LoadingImageView;
import tv.danmaku.bili.widget.swiperefresh.SwipeRefreshLayout;

public class MedalListFragment extends BaseSwipeRefreshFragment implements MedalAdapter.MedalActionListener, NamedPage {
    public static final String EXTRA_KEY_PRIMARY;
    public static final String EXTRA_KEY_SECONDARY;
    /**
     * The fixed page name returned by _getName.
     */
    private static final String CLASS_NAME;

    static {
        CLASS_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.center.LiveMedalFragmentV2";
        EXTRA_KEY_PRIMARY = StringDecoder.decode(new byte[]{});
        EXTRA_KEY_SECONDARY = StringDecoder.decode(new byte[]{});
    }

    protected LoadingImageView loadingView;
    private LoadingDialog3 progressDialog;
    private MedalAdapter adapter;
    private LiveRoomApi medalService;
    private Toolbar toolbar;
    private Button selectAllButton;
    private Button cancelButton;
    private Button deleteButton;
    /**
     * Kept alongside the adapter's own edit flag; the select-all handler branches on it.
     */
    private boolean editMode = false;
    /**
     * Lets wearMedal and unwearMedal run only one request at a time; both the success and error
     * callbacks reset it.
     */
    private boolean requesting = false;
    /**
     * Holds the last check state of the worn medal as recorded by onCheckChanged; deleteMedals
     * reports to the activity only when it is true.
     */
    private boolean wearingChanged = false;

    public static Intent createIntent(Context context) {
        return StubSingleFragmentActivity.createIntent(context, MedalListFragment.class, null);
    }

    /**
     * The host activity must be a BaseActivity2. The buttons are inflated against the toolbar for
     * layout params but not attached, then added explicitly with cancel first.
     */
    private void setupToolbarButtons() {
        this.toolbar = ((BaseActivity2) getActivity()).getToolbar();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        this.selectAllButton = (Button) inflater.inflate(2131427756, this.toolbar, false);
        this.cancelButton = (Button) inflater.inflate(2131427757, this.toolbar, false);
        this.selectAllButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, MedalListFragment.class);
                // In edit mode this toggles: z is worked out before anything changes, so the
                // label, the delete button and setAllChecked all get the same value. With three
                // medals and one checked, isAllSelected is false, so z is true and every medal is
                // checked. Outside edit mode the same button enters edit mode.
                if (MedalListFragment.this.editMode) {
                    MedalListFragment medalListFragment = MedalListFragment.this;
                    boolean z = !MedalListFragment.this.adapter.isAllSelected();
                    medalListFragment.updateActionButtons(z);
                    MedalAdapter medalAdapter = MedalListFragment.this.adapter;
                    if (MedalListFragment.this.adapter.isAllSelected()) {
                        z = false;
                    } else {
                        z = true;
                    }
                    medalAdapter.setAllChecked(z);
                    return;
                }
                MedalListFragment.this.setEditMode(true);
                MedalListFragment.this.adapter.enterEditMode();
            }
        });
        this.cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, MedalListFragment.class);
                // Leaves edit mode in both the fragment and the adapter, which also clears every
                // check.
                MedalListFragment.this.setEditMode(false);
                MedalListFragment.this.adapter.exitEditMode();
            }
        });
        this.toolbar.addView(this.cancelButton);
        this.toolbar.addView(this.selectAllButton);
    }

    private void addLoadingView(ViewGroup container) {
        // Only a FrameLayout parent gets the loading view; otherwise loadingView stays null and
        // showLoading, hideLoading and showEmpty do nothing. 17 is Gravity.CENTER.
        if (container instanceof FrameLayout) {
            this.loadingView = new LoadingImageView(container.getContext());
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.gravity = 17;
            this.loadingView.setLayoutParams(param);
            this.loadingView.setVisibility(View.GONE);
            container.addView(this.loadingView);
        }
    }

    /**
     * Clicks are ignored while a request is running. progressDialog is replaced for each request
     * and dismissed by either callback. On success, selectMedal moves the worn status to this
     * medal, and the medal goes back to the activity as the result.
     */
    private void wearMedal(final BiliLiveMedal medal) {
        if (!this.requesting) {
            this.requesting = true;
            this.progressDialog = LoadingDialog3.show(getActivity(), null, getString(2131695553), true, false);
            this.medalService.wearMedal(medal.mId, new ApiCallback4<List<Void>>() {
                @Override
                public void onError(Throwable t) {
                    MedalListFragment.this.showError(t);
                    MedalListFragment.this.requesting = false;
                }

                @Override
                public void onDataSuccess(List<Void> data) {
                    ToastUtils.showShortToast(MedalListFragment.this.getActivity(), 2131693354);
                    MedalListFragment.this.progressDialog.dismiss();
                    MedalListFragment.this.adapter.selectMedal(medal);
                    MedalListFragment.this.requesting = false;
                    Intent result = new Intent();
                    result.putExtra(StringDecoder.decode(new byte[]{}), medal);
                    MedalListFragment.this.getActivity().setResult(-1, result);
                }

                @Override
                public boolean isCancel() {
                    return MedalListFragment.this.activityDie();
                }
            });
        }
    }

    /**
     * Shows the server's message for API errors, a separate message for IO errors and a generic
     * one otherwise. It always dismisses progressDialog, so every caller shows the dialog before
     * its request starts.
     */
    private void showError(Throwable t) {
        if (t instanceof BiliApiException) {
            ToastUtils.showToast(getActivity(), t.getMessage());
        } else if (t instanceof IOException) {
            ToastUtils.showShortToast(getActivity(), 2131693264);
        } else {
            ToastUtils.showShortToast(getActivity(), 2131693353);
        }
        this.progressDialog.dismiss();
    }

    /**
     * The delete button is disabled on every switch until a medal is checked. Swipe is turned off
     * in edit mode so a refresh cannot run loadMedals and replace the rows while selections are
     * held.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.toolbar.setNavigationIcon(editMode ? null : getResources().getDrawable(2131230746));
        this.cancelButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        this.selectAllButton.setText(editMode ? 2131689854 : 2131694983);
        getActivity().setTitle(editMode ? 2131692139 : 2131692169);
        this.deleteButton.setEnabled(false);
        this.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (editMode) {
            disableSwipe();
        } else {
            enableSwipe();
        }
    }

    /**
     * With a selection, the label depends on whether everything is selected and delete is enabled;
     * with none, the default label is shown and delete is disabled.
     */
    private void updateSelectionButtons() {
        if (this.adapter.getSelectedCount() != 0) {
            this.selectAllButton.setText(this.adapter.isAllSelected() ? 2131690459 : 2131689854);
            this.deleteButton.setEnabled(true);
        } else {
            this.selectAllButton.setText(2131689854);
            this.deleteButton.setEnabled(false);
        }
    }

    /**
     * cancelMedal takes no id, so only this medal's status is cleared locally, and a true flag is
     * returned to the activity.
     */
    private void unwearMedal(final BiliLiveMedal medal) {
        if (!this.requesting) {
            this.requesting = true;
            this.progressDialog = LoadingDialog3.show(getActivity(), null, getString(2131690461), true, false);
            this.medalService.cancelMedal(new ApiCallback4<List<Void>>() {
                @Override
                public void onError(Throwable t) {
                    MedalListFragment.this.showError(t);
                    MedalListFragment.this.requesting = false;
                }

                @Override
                public void onDataSuccess(List<Void> data) {
                    ToastUtils.showShortToast(MedalListFragment.this.getActivity(), 2131693354);
                    MedalListFragment.this.progressDialog.dismiss();
                    MedalListFragment.this.adapter.unselectMedal(medal);
                    MedalListFragment.this.requesting = false;
                    Intent result = new Intent();
                    result.putExtra(StringDecoder.decode(new byte[]{}), true);
                    MedalListFragment.this.getActivity().setResult(-1, result);
                }

                @Override
                public boolean isCancel() {
                    return MedalListFragment.this.activityDie();
                }
            });
        }
    }

    /**
     * The label and the delete button's enabled state both follow selectAll.
     */
    private void updateActionButtons(boolean selectAll) {
        this.selectAllButton.setText(selectAll ? 2131690459 : 2131689854);
        this.deleteButton.setEnabled(selectAll);
    }

    private void showLoading() {
        if (this.loadingView != null) {
            if (!this.loadingView.isShown()) {
                this.loadingView.setVisibility(View.VISIBLE);
            }
            this.loadingView.startLoading();
        }
    }

    private void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
            this.loadingView.stopLoading();
        }
    }

    private void showEmpty() {
        if (this.loadingView != null) {
            if (!this.loadingView.isShown()) {
                this.loadingView.setVisibility(View.VISIBLE);
            }
            this.loadingView.setImageResource(2131233326);
            this.loadingView.showEmptyTips(2131692343);
        }
    }

    /**
     * On error, existing rows keep the loading view hidden and an empty list shows it. On success,
     * a null or empty result shows the empty tip without calling setMedals, so any earlier rows
     * stay. isCancel also returns true while the adapter is not built yet.
     */
    private void loadMedals() {
        startRefreshing();
        this.medalService.getMedal(new ApiCallback4<List<BiliLiveMedal>>() {
            @Override
            public void onError(Throwable t) {
                MedalListFragment.this.stopRefreshing();
                if (MedalListFragment.this.adapter.getItemCount() > 0) {
                    MedalListFragment.this.hideLoading();
                } else {
                    MedalListFragment.this.showLoading();
                }
            }

            @Override
            public void onDataSuccess(List<BiliLiveMedal> data) {
                MedalListFragment.this.stopRefreshing();
                MedalListFragment.this.hideLoading();
                if (data != null && data.size() != 0) {
                    MedalListFragment.this.selectAllButton.setVisibility(View.VISIBLE);
                    MedalListFragment.this.adapter.setMedals(data);
                    return;
                }
                MedalListFragment.this.showEmpty();
            }

            @Override
            public boolean isCancel() {
                if (MedalListFragment.this.activityDie() || MedalListFragment.this.adapter == null) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sends the selected ids joined by commas. setEditMode resets the toolbar, and deleteSelected
     * removes the rows and clears the adapter's selection, so deleteSelected must run while the
     * selection still exists. On error, showError only dismisses the dialog, so edit mode and the
     * checks stay in place for a retry.
     */
    private void deleteMedals() {
        this.progressDialog = LoadingDialog3.show(getActivity(), null, getString(2131690862), true, false);
        this.medalService.deleteMedals(this.adapter.getSelectedIds(), new ApiCallback4<List<Void>>() {
            @Override
            public void onError(Throwable t) {
                MedalListFragment.this.showError(t);
            }

            @Override
            public void onDataSuccess(List<Void> medals) {
                MedalListFragment.this.progressDialog.dismiss();
                ToastUtils.showShortToast(MedalListFragment.this.getActivity(), 2131693354);
                MedalListFragment.this.setEditMode(false);
                MedalListFragment.this.adapter.deleteSelected();
                if (MedalListFragment.this.wearingChanged) {
                    Intent result = new Intent();
                    result.putExtra(StringDecoder.decode(new byte[]{}), true);
                    MedalListFragment.this.getActivity().setResult(-1, result);
                }
                if (MedalListFragment.this.adapter.getItemCount() > 0) {
                    MedalListFragment.this.selectAllButton.setVisibility(View.VISIBLE);
                    return;
                }
                // With no rows left the empty tip is shown and select-all is hidden; INVISIBLE
                // keeps its space in the toolbar.
                MedalListFragment.this.showEmpty();
                MedalListFragment.this.selectAllButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean isCancel() {
                return MedalListFragment.this.activityDie();
            }
        });
    }

    private void confirmDelete() {
        // The title is formatted with the current selection count; only the positive button goes
        // on to deleteMedals.
        new DialogBuilder(getContext(), 2).setTitleText(getString(2131690863, new Object[]{this.adapter.getSelectedCount()})).setContentText(2131690864).setNegativeButton(2131690458, new DialogBuilder.DialogCancelListener() {
            @Override
            public void onClick(DialogBuilder dialog) {
                dialog.dismiss();
            }
        }).setPositiveButton(2131694527, new DialogBuilder.ButtonListener() {
            @Override
            public void onClick(DialogBuilder dialog) {
                dialog.dismiss();
                MedalListFragment.this.deleteMedals();
            }
        }).show();
    }

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public final View createContentView(LayoutInflater inflater, @Nullable SwipeRefreshLayout parent, @Nullable Bundle savedInstanceState) {
        // The loading view is added to the refresh layout rather than to root, so it overlays the
        // list.
        View root = inflater.inflate(2131427780, parent, false);
        addLoadingView(parent);
        this.deleteButton = (Button) root.findViewById(R.id.delete_button);
        this.deleteButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, MedalListFragment.class);
                MedalListFragment.this.confirmDelete();
            }
        });
        return root;
    }

    @Override
    public void onWearClick(View v) {
        // The tag is the medal set by bind: a worn medal (status 1) is taken off, any other is
        // worn.
        Object tag = v.getTag();
        if (tag != null && (tag instanceof BiliLiveMedal)) {
            BiliLiveMedal medal = (BiliLiveMedal) tag;
            if (medal.mStatus == 1) {
                unwearMedal(medal);
            } else {
                wearMedal(medal);
            }
        }
    }

    @Override
    public void onCheckChanged(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            // The tag is the Integer position set by bind. The adapter has already updated
            // selectedMedals before this callback runs.
            int position = Integer.valueOf(tag.toString());
            BiliLiveMedal medal = this.adapter.getMedal(position);
            // Only the worn medal affects wearingChanged, and unchecking it again sets the flag
            // back to false.
            if (medal.mStatus == 1) {
                this.wearingChanged = medal.mIsChecked;
            }
            this.adapter.notifyItemChanged(position);
            updateSelectionButtons();
        }
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        loadMedals();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter already exists here because onViewCreated runs before onActivityCreated.
        loadMedals();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getString(2131692169));
        this.setupToolbarButtons();
        // medalService must be set before any load; loadMedals first runs in onActivityCreated.
        this.medalService = LiveRoomApi.getInstance();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) view.findViewById(2131299273);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        list.setLayoutManager(layoutManager);
        // A new adapter is built each time the view is created, with this fragment as its click
        // listener.
        this.adapter = new MedalAdapter(getContext());
        this.adapter.setClickListener(this);
        list.setAdapter(this.adapter);
    }
}
