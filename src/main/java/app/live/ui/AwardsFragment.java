/*
 * Shows the user's awards in a paged RecyclerView and lets the user act on each one. loadAwards
 * fetches one page at a time. The page, hasMore and loading fields link it to the scroll listener,
 * which asks for the next page near the end of the list; refresh and a return from the edit screen
 * start again at page 1. Tapping an award opens the edit screen, a reason dialog or an info
 * dialog, depending on its gift type. A confirmed reason goes through dialogListener to the API,
 * and ReceiveCallback updates the row and shows the reply.
 */
package app.live.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAward;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAward.Target;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAwardList;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity;

import java.io.IOException;

import tv.danmaku.android.log.BLog;

public class AwardsFragment extends BaseLiveSwipeRecyclerViewFragment implements AwardAdapter.OnAwardClickListener, NamedPage {
    private static final String FRAGMENT_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.center.LiveAwardsFragment";
    public static final String EXTRA_NAME = StringDecoder.decode(new byte[]{});

    public static final String EXTRA_VALUE = StringDecoder.decode(new byte[]{});

    private AwardAdapter adapter;
    private AwardReasonDialog dialog;
    /**
     * Sends the chosen reason for the award at list row index. The decoded type string sends by
     * room id, "uid" sends by user id, and any other type sends nothing.
     */
    private AwardReasonDialog.AwardConfirmListener dialogListener = new AwardReasonDialog.AwardConfirmListener() {
        @Override
        public void onConfirm(BiliLiveAward award, Target target, int index, int reason) {
            if (target.type.equals(StringDecoder.decode(new byte[]{}))) {
                api.getSeaAwardsInfoByRoomId(award.mId, reason, new ReceiveCallback(index));
            } else if (target.type.equals("uid")) {
                api.getSeaAwardsInfoByUid(award.mId, reason, new ReceiveCallback(index));
            }
        }
    };
    private View emptyView;
    private LiveRoomApi api;
    /**
     * Set only after a page comes back with 50 or more items, so the scroll listener may ask for
     * the next page.
     */
    private boolean hasMore = false;
    /**
     * Set while a scroll-triggered load is running, so repeated scroll events don't request the
     * same page again.
     */
    private boolean loading = false;
    /**
     * One-based page sent with the next request; refresh and a return from editing reset it to 1,
     * and scrolling increments it.
     */
    private int page = 1;

    public static Intent createIntent(Context context) {
        return StubSingleFragmentActivity.createIntent(context, AwardsFragment.class, null);
    }

    /**
     * Parses mCustomFields as JSON and reads the value under the first key present, checking
     * "uid", then the decoded key, then "code". Returns null when the parse gives null or none of
     * those keys exists.
     */
    @Nullable
    private Target parseTarget(BiliLiveAward award) {
        Target target = null;
        JSONObject object = JsonUtils.parseObject(award.mCustomFields);
        if (object != null) {
            if (object.containsKey("uid")) {
                target = JsonParser.parse(object.getString("uid"), Target.class);
            } else if (object.containsKey(StringDecoder.decode(new byte[]{}))) {
                target = JsonParser.parse(object.getString(StringDecoder.decode(new byte[]{})), Target.class);
            } else if (object.containsKey("code")) {
                target = JsonParser.parse(object.getString("code"), Target.class);
            }
        }
        return target;
    }

    /**
     * Starts the refresh indicator and requests the current page; the callback clears loading and
     * decides from the page size whether more pages exist.
     */
    private void loadAwards() {
        startRefreshing();
        api.getAwardList(page, new ApiCallback4<BiliLiveAwardList>() {
            public void onSuccess(BiliLiveAwardList data) {
                stopRefreshing();
                hideErrorTips();
                loading = false;
                if (data != null) {
                    // On page 1 an empty result means there are no awards, so the header view is
                    // hidden and the empty tips are shown; on a later page it only means the list
                    // has ended.
                    if (data.mList == null || data.mList.size() <= 0) {
                        if (page == 1) {
                            hideEmptyView();
                            showEmptyTips(2131232967);
                        } else {
                            showEmptyView();
                        }
                    } else {
                        // For example, 50 items sets hasMore so scrolling can load the next page,
                        // while 37 items ends paging and shows emptyView.
                        if (data.mList.size() < 50) {
                            hasMore = false;
                            showEmptyView();
                        } else {
                            hasMore = true;
                        }
                        // Page 1 replaces the adapter's list, so a refresh drops the old rows;
                        // later pages append.
                        if (page != 1) {
                            adapter.addAwards(data.mList);
                        } else {
                            adapter.setAwards(data.mList);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                stopRefreshing();
                showErrorTips();
                loading = false;
            }

            @Override
            public boolean shouldCancel() {
                return activityDie();
            }

            @Override
            public void deliver(BiliLiveAwardList data) {
                onSuccess(data);
            }
        });
    }

    private void setupList(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load the next page when scrolling down close to the end of the list
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 4 && dy > 0 && hasMore) {
                    if (!loading) {
                        // The page is advanced before the call because loadAwards reads the field;
                        // loading then blocks further triggers until a callback clears it.
                        page = page + 1;
                        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + page);
                        loadAwards();
                        loading = true;
                        return;
                    }
                    BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                }
            }
        });
    }

    /**
     * target.value must parse as a long, or parseLong throws NumberFormatException. The decoded
     * type opens the live room with the id cast to int, "uid" opens the user dialog, and other
     * types do nothing.
     */
    private void openTarget(Target target) {
        long id = Long.parseLong(target.value);
        if (target.type.equals(StringDecoder.decode(new byte[]{}))) {
            startActivity(LiveRoomActivity.createIntent(getContext(), (int) id, 31000));
        } else if (target.type.equals("uid")) {
            LiveRouter.showMidNameDialog(getContext(), id,"");
        }
    }

    /**
     * The positive button only closes the dialog. The negative button, labelled room or user by
     * target.type, records the click and then opens the target.
     */
    private void showConfirmDialog(final Target target, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(msg).setPositiveButton(R.string.got_it, null);
        int i = target.type.equals(StringDecoder.decode(new byte[]{})) ? R.string.liago_live_room : R.string.liago_user_center;
        builder.setNegativeButton(i, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClickTracker.onClick(dialog,  which);
                openTarget(target);
            }
        }).show();
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Gives every item the same bottom offset; the int cast truncates the dimension to whole
     * pixels.
     */
    private void addDivider(RecyclerView recyclerView) {
        final int dividerHeight = (int) (getResources().getDimension(R.dimen.liago_live_award_divider));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = dividerHeight;
            }
        });
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    public String _getName() {
        try {
            return FRAGMENT_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Type 2 opens the edit screen under request code 273, which onActivityResult matches. Type 3
     * needs a target: with mStatus 1 it shows the stored reply, otherwise it opens the reason
     * dialog for this row. Type 6 shows the target's title and value. Every other type is ignored.
     */
    @Override
    public void onAwardClick(int position, BiliLiveAward data) {
        switch (data.mGiftType) {
            case 2:
                startActivityForResult(EditAwardFragment.newIntent(getActivity(), data.mId, data.mCustomFields), 273);
                return;
            case 3:
                Target target = parseTarget(data);
                if (target != null) {
                    if (data.mStatus == 1) {
                        String msg = getString(R.string.liago_reason_reply_msg, new Object[]{data.mReceiveComment, data.mReceiveTime});
                        showConfirmDialog(target, data.mTypeName, msg);
                    } else {
                        dialog = new AwardReasonDialog(getContext(), data, target, position);
                        dialog.setListener(dialogListener);
                        dialog.show();
                    }
                }
                return;
            case 6:
                Target target2 = parseTarget(data);
                if (target2 != null) {
                    new AlertDialog.Builder(getContext()).setTitle(target2.title).setMessage(target2.value).setPositiveButton(R.string.got_it, null).show();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The empty view is inflated with the fragment view as parent for layout params, without being
     * attached, then added as a header and hidden. The adapter must exist before loadAwards,
     * because the callback writes into it.
     */
    @Override
    public void onRecyclerViewReady(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        emptyView = getLayoutInflater(savedInstanceState)
                .inflate(R.layout.liago_empty_view, (ViewGroup) this.getView(), false);

        setupList(recyclerView);
        addDivider(recyclerView);
        adapter = new AwardAdapter(getContext());
        adapter.setListener(this);
        HeaderAdapter merger = new HeaderAdapter(adapter);
        recyclerView.setAdapter(merger);
        merger.addHeaderView(emptyView);
        hideEmptyView();
        loadAwards();
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        page = 1;
        loadAwards();
    }

    /**
     * A return from the edit screen reloads page 1 whatever the result code, and sets the host
     * activity's own result to RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 273) {
            page = 1;
            loadAwards();
            Intent i = new Intent();
            getActivity().setResult(Activity.RESULT_OK, i);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every load and reason request uses this instance, so it must be set before the first
        // loadAwards.
        api = LiveRoomApi.getInstance();

        getActivity().setTitle(R.string.my_award);
    }

    /**
     * Clears the adapter; if a reason dialog was ever created, it also drops the listener and
     * dismisses the dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
        if (dialog != null) {
            dialogListener = null;
            dialog.dismiss();
        }
    }

     /**
      * position is the list row the award came from, so the reply replaces that row.
      */
     class ReceiveCallback extends ApiCallback4<BiliLiveAward> {
        int position;

        public ReceiveCallback(int position) {
            this.position = position;
        }

        /**
         * Closes the reason dialog and replaces the row with the returned award. If that award
         * still yields a target, it shows the reply under a room or user title; a null award only
         * closes the dialog.
         */
        public void onSuccess(@Nullable BiliLiveAward data) {
            dialog.dismiss();
            if (data != null) {
                adapter.updateAward(position, data);
                Target target = parseTarget(data);
                if (target != null) {
                    String title = getString(target.type.equals(StringDecoder.decode(new byte[]{})) ? R.string.reason_reply_title_room : R.string.reason_reply_title_user);
                    showConfirmDialog(target, title, data.mReceiveComment);
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // The toast shows the server's message for BiliApiException, a network message for
            // IOException, and a generic error otherwise.
            if (t instanceof BiliApiException) {
                ToastUtils.showMessage(getContext(), t.getMessage());
            } else if (t instanceof IOException) {
                ToastUtils.showMessage(getContext(), getString(R.string.error_not_network));
            } else {
                ToastUtils.showMessage(getContext(), getString(R.string.unknown_error));
            }
        }

        @Override
        public boolean shouldCancel() {
            return activityDie();
        }

        @Override
        public void deliver(@Nullable BiliLiveAward data) {
            onSuccess(data);
        }
    }
}
