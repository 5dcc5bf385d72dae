/*
 * Shows the signed-in user's fan medal name in an editable field and submits either a first medal
 * name or a rename of an existing one. Data is loaded when the activity is created and again on
 * every swipe refresh. loadMedalInfo stores the result in medalInfo, and bindMedalInfo uses its
 * status and renameStatus to choose the hint text and whether the input and submit button are
 * enabled. Submit opens a confirmation dialog built from medalInfo; confirming calls renameMedal
 * or setFansMedal, and success finishes the host activity with RESULT_OK. medalInfo must be loaded
 * before submit is pressed, because the dialog and request code read it directly.
 */
package app.live.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveUpMedalInfo;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import tv.danmaku.bili.widget.LoadingImageView;
import tv.danmaku.bili.widget.swiperefresh.SwipeRefreshLayout;

public class FansMedalRenameFragment extends BaseSwipeRefreshFragment implements NamedPage {
    private TextView hintText;
    private EditText nameInput;
    protected LoadingImageView loadingView;
    private TextView submitButton;
    private RelativeLayout contentLayout;
    private BiliLiveUpMedalInfo medalInfo;

    /**
     * Hosts this fragment in StubSingleFragmentActivity with no arguments, so the fragment needs
     * no extras and loads everything itself.
     */
    public static Intent newIntent(Context context) {
        return StubSingleFragmentActivity.createIntent(context, FansMedalRenameFragment.class, null);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, SwipeRefreshLayout container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, while the loading view is
        // added to the container directly as a sibling.
        View contentView = inflater.inflate(R.layout.live_fragment_fans_medal_name, container, false);

        // The loading view is only created when the container is a FrameLayout. Otherwise
        // loadingView stays null, and hideLoading and showLoading do nothing.
        addLoadingView(container);

        contentLayout = (RelativeLayout) contentView.findViewById(R.id.content_layout);
        nameInput = (EditText) contentView.findViewById(R.id.name_input);
        hintText = (TextView) contentView.findViewById(R.id.hint_text);
        submitButton = (TextView) contentView.findViewById(R.id.submit_btn);
        return contentView;
    }

    @Override
    public void markRefreshStart() {
        // Every pull-to-refresh fetches the medal info again, so the form reflects the server's
        // latest status.
        super.markRefreshStart();
        loadMedalInfo();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after createContentView has set every view field that the
        // callback touches.
        loadMedalInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the host activity's title as soon as the fragment is created, so getActivity must
        // already be attached.
        getActivity().setTitle(getString(R.string.live_medal_name));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the soft keyboard. Gaining focus clears the status hint so it
                // does not sit beside text the user is typing.
                if (!hasFocus) {
                    FocusTracker.hideSoftInput(getContext(), v, 2);
                } else {
                    hintText.setText("");
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tracking hooks record the tap before the dialog opens.
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, FansMedalRenameFragment.class);
                showRenameDialog();
            }
        });
    }

    private void addLoadingView(ViewGroup container) {
        if (container instanceof FrameLayout) {
            loadingView = new LoadingImageView(container.getContext());
            // The view is centred and wrapped to its content, and starts GONE. It only becomes
            // visible through showLoading after a failed load.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            loadingView.setLayoutParams(params);
            loadingView.setVisibility(View.GONE);
            container.addView(loadingView);
        }
    }

    private void loadMedalInfo() {
        // startRefreshing shows the swipe spinner. Both success and error paths call
        // stopRefreshing, so the spinner always ends. The long user id is narrowed to int, which
        // keeps only its low 32 bits.
        startRefreshing();
        LiveRoomApi.getInstance().getMedalInfo((int) AccountManager.getInstance(getContext()).getUserId(), new ApiCallback4<BiliLiveUpMedalInfo>() {
            @Override
            public void onDataSuccess(@Nullable BiliLiveUpMedalInfo info) {
                // A null payload is handled exactly like a failed request by reusing onError with
                // a null throwable.
                if (info != null) {
                    stopRefreshing();
                    hideLoading();
                    contentLayout.setVisibility(View.VISIBLE);
                    medalInfo = info;
                    bindMedalInfo(info);
                } else {
                    onError(null);
                }
            }

            @Override
            public void onError(Throwable t) {
                // On failure the form is hidden and the loading view shows its error state.
                // medalInfo keeps whatever value an earlier load stored.
                stopRefreshing();
                contentLayout.setVisibility(View.GONE);
                showLoading();
            }

            @Override
            public boolean isCancel() {
                // Reports the callback as cancelled once the activity is gone or finishing.
                return isActivityGone();
            }
        });
    }

    private void bindMedalInfo(BiliLiveUpMedalInfo info) {
        boolean editFlag;
        // status 2 shows the rename state of the medal
        if (info.status != 2) {
            // Outside status 2, the field is editable unless status is 1. For example, status 0 or
            // -1 is editable, and status 1 is locked with the assigned hint.
            editFlag = info.status != 1;
            setInputEnabled(editFlag);
            showMedalInfo(info);
        } else {
            // In status 2, only renameStatus 1 or -1 allows editing. renameStatus 0 (protection
            // period) and 2 leave the field and button disabled.
            editFlag = info.renameStatus == 1
                    || info.renameStatus == -1;
            setInputEnabled(editFlag);
            showRenameInfo(info);
        }
    }

    private void setInputEnabled(boolean enabled) {
        // Focus, enabled state and the submit button are toggled together, so a locked field
        // cannot take touch focus and cannot be submitted.
        nameInput.setFocusableInTouchMode(enabled);
        nameInput.setEnabled(enabled);
        submitButton.setEnabled(enabled);
    }

    private int timeToDays(int timeRemain) {
        // The integer division by 3600 first truncates to whole hours, then dividing by 24.0 and
        // taking the ceiling rounds up to whole days. For example, 90000 s gives 25 h, then 1.04,
        // then 2 days. Any value below 3600 s gives 0 days.
        return (int) Math.ceil(timeRemain / 3600 / 24.0);
    }

    private void hideLoading() {
        // loadingView is null when the container was not a FrameLayout.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            loadingView.setRefreshComplete();
        }
    }

    private void showLoading() {
        if (loadingView != null) {
            // Visibility is only changed if the view is not already shown, but the error state is
            // set on every failure.
            if (!loadingView.isShown()) {
                loadingView.setVisibility(View.VISIBLE);
            }
            loadingView.setRefreshError();
        }
    }

    private void showMedalInfo(BiliLiveUpMedalInfo info) {
        nameInput.setText(info.medalName);
        // statusText returns text only for status -1 and 1; every other status clears the hint.
        hintText.setText(statusText(info.status));
        submitButton.setText(R.string.live_medal_submit);
    }

    private void showRenameInfo(BiliLiveUpMedalInfo info) {
        // A pending rename name takes priority. The current medal name is the fallback when
        // renameName is null or empty.
        String nickname = TextUtils.isEmpty(info.renameName) ? info.medalName : info.renameName;
        nameInput.setText(nickname);
        hintText.setText(renameStatusText(info));
        submitButton.setText(R.string.live_medal_rename);

        // renameStatus 0 and 1 use the protected text colour, and all other values use the common
        // colour. showMedalInfo does not set a colour, so the last one chosen here stays in place.
        int textColor = info.renameStatus == 0
                || info.renameStatus == 1 ?
                getResources().getColor(R.color.medal_protected_text) : getResources().getColor(R.color.bili_live_common_text_color);
        hintText.setTextColor(textColor);
    }

    private String renameStatusText(BiliLiveUpMedalInfo info) {
        // Case 0 puts the remaining protection days, rounded up by timeToDays, into the string.
        // Unknown values give an empty hint.
        switch (info.renameStatus) {
            case 0:
                return getString(R.string.live_medal_rename_protect_status, timeToDays(info.timeRemain));
            case 1:
                return getString(R.string.live_medal_fans_rename_hint);
            case -1:
                return getString(R.string.live_medal_rename_baned_status);
            case 2:
                return getString(R.string.live_medal_assigned_text);
        }
        return "";
    }

    private String statusText(int status) {
        if (status == -1) {
            return getString(R.string.live_medal_rename_baned_status);
        } else if (status == 1) {
            return getString(R.string.live_medal_assigned_text);
        }
        return "";
    }

    private void showRenameDialog() {
        // An empty field only shows a toast. Otherwise the dialog title follows the same status
        // test as requestRename, so the title matches the request that confirming will send.
        if (nameInput.getText().length() != 0) {
            new AlertDialog.Builder(getContext())
                    .setTitle(medalInfo.status != 2 ? R.string.live_medal_submit : R.string.live_medal_rename)
                    .setMessage(renameDialogMessage())
                    .setPositiveButton(R.string.bili_live_confirm, new ConfirmRenameListener())
                    .setNegativeButton(R.string.bili_live_cancel, null).show();
        } else {
            Toast.makeText(getContext(), R.string.live_medal_toast_input_null, Toast.LENGTH_SHORT).show();
        }
    }

    private String renameDialogMessage() {
        // For status 2, only renameStatus 1 and -1 have messages. The other values fall through to
        // an empty message, but bindMedalInfo disables submit for those values.
        if (medalInfo.status == 2) {
            if (medalInfo.renameStatus == 1) {
                return getString(R.string.live_medal_rename_fans_dialog_message, nameInput.getText());
            } else if (medalInfo.renameStatus == -1) {
                return getString(R.string.live_medal_reanme_backed_message, nameInput.getText());
            }
        } else {
            return getString(R.string.live_medal_rename_dialog_message, nameInput.getText());
        }
        return "";
    }

    @Override
    public String _getName() {
        // Returns the fixed name held in className, which is assigned once in the static
        // initializer below.
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }

    private static final String className;

    static {
        className = "com.bilibili.bililive.videoliveplayer.ui.live.center.EnableFansMedalFragment";
    }

    class ConfirmRenameListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ClickTracker.onClick(dialog, which);
            // The request uses the field's text at the moment of confirming, and a new
            // RenameCallback handles each attempt.
            requestRename((int) AccountManager.getInstance(getContext()).getUserId(), nameInput.getText().toString(), new RenameCallback());
            dialog.dismiss();
        }
    }

    private void requestRename(int targetId, String newName, ApiCallback4 callBack) {
        // status 2 means the medal already exists and is renamed. Any other status sets a first
        // name through setFansMedal.
        if (medalInfo.status == 2) {
            LiveRoomApi.getInstance().renameMedal(targetId, newName, callBack);
        } else {
            LiveRoomApi.getInstance().setFansMedal(targetId, newName, callBack);
        }
    }

    class RenameCallback extends ApiCallback4<Void> {

        @Override
        public void onDataSuccess(@Nullable Void aVoid) {
            // On success a toast is shown, then RESULT_OK is set and the host activity is closed,
            // so a caller that started it for a result sees success.
            ToastUtils.showToast(getContext(), R.string.live_medal_rename_succeed);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

        @Override
        public void onError(Throwable t) {
            // Server-side API errors show their own message. A null throwable or any other error
            // shows the generic failure text.
            if (t != null && t instanceof BiliApiException) {
                ToastUtils.showToast(getContext(), t.getMessage());
            } else {
                ToastUtils.showToast(getContext(), getString(R.string.live_medal_rename_failed));
            }
        }

        @Override
        public boolean isCancel() {
            return isActivityGone();
        }
    }

    private boolean isActivityGone() {
        // Shared by both callbacks' isCancel so that no late response touches a finished activity.
        return getActivity() == null || getActivity().isFinishing();
    }
}
