/*
 * Handles what a user does to cards in a following feed: avatar, comment, repost, dislike, detail,
 * picture and menu taps. Each public handler checks sign-in and card state and shows a toast when
 * the action is refused. Otherwise it opens another screen or calls one of the abstract hooks that
 * subclasses implement (onCardFollow, onRepostCard, onCardDismissed, onDeleteCard, onCardAction
 * and others), then writes a trace event through FollowingTraceLogger. The package-level listener
 * classes hold the fragment and a card and call back into its package-private methods, so each
 * menu and dialog built here keeps its card until clicked. Several handlers that open another
 * screen also pause FollowingDuration.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.ActivityCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.MusicCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.PictureItem;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.RepostFollowingCard;
import com.bilibili.bilibililive.followingcard.trace.util.FollowingDuration;
import com.bilibili.bilibililive.followingcard.trace.util.FollowingTracePageTab;
import com.bilibili.bilibililive.followingcard.trace.util.FollowingTraceStatus;
import com.bilibili.bplus.imageviewer.ImageInfo;
import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFollowingCardFragment extends BaseFragment implements Named {
    /**
     * Fixed identifier returned by _getName for every subclass, because it is a constant rather
     * than the runtime class name.
     */
    private static final String className = "com.bilibili.bilibililive.followingcard.base.BaseFollowingCardListFragment";

    @Override
    protected final boolean isEmbedded() {
        return false;
    }

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Hook invoked at the end of onRefreshComplete.
     */
    protected void onListReady() {
    }

    /**
     * Writes one trace event tagged with the current page tab and status, then runs the
     * onListReady hook, so the hook runs after the log for both a successful and a failed refresh.
     */
    public void onRefreshComplete(boolean succeed) {
        if (succeed) {
            FollowingTraceLogger.log(StringDecoder.decode(new byte[]{}), "", "", "", "", "", FollowingTracePageTab.INSTANCE.getPageTab(), FollowingTraceStatus.INSTANCE.getStatus(), "", "", "");
        } else {
            FollowingTraceLogger.log(StringDecoder.decode(new byte[]{}), "", "", "", "", "", FollowingTracePageTab.INSTANCE.getPageTab(), FollowingTraceStatus.INSTANCE.getStatus(), "", "", "");
        }
        onListReady();
    }

    public abstract void onMusicCardClick(FollowingCard card, MusicCard music);

    public abstract void onCardFollow(FollowingCard card, long followedUserId, boolean isFollowing);

    /**
     * Opens the profile for userId, then pauses the FollowingDuration timer; onUserAvatarClick
     * relies on this call for its pause.
     */
    public void openUserSpace(long userId) {
        JumpHelper.openUserSpace(getContext(), userId);
        FollowingDuration.INSTANCE.pause();
    }

    public void onLikeStatusChanged(boolean isLiked, @NonNull FollowingCard followingCard) {

    }

    /**
     * Builds the two entries of the recommend-card menu: a follow entry whose text and icon switch
     * on isRecommendCardFollowing, and a recommend entry. mid and followedUserId travel through
     * TimedCardActionClickListener, in that order, to onRecommendCardClick.
     */
    private List<CardMenuItem> buildMenuItems(FollowingCard card, long mid, long followedUserId) {
        List<CardMenuItem> menuItems = new ArrayList<>();
        // follow
        int followTextRes = card.isRecommendCardFollowing() ? R.string.followingcard_recommend_cancel_follow : R.string.followingcard_action_following;
        int followIconRes = card.isRecommendCardFollowing() ? R.drawable.btn_followed_menu_selector : R.drawable.btn_follow_menu_selector;
        menuItems.add(MenuItemFactory.create(getContext(), followIconRes, followTextRes, new CardActionClickListener(this, card)));
        menuItems.add(MenuItemFactory.create(getContext(), R.drawable.btn_recommend_menu_selector, R.string.followingcard_recommend_video, new TimedCardActionClickListener(this, card, mid, followedUserId)));

        return menuItems;
    }

    /**
     * Normal cards get a popup menu keyed by the signed-in user's mid and the card's dynamic id,
     * which buildMenuItems passes on as followedUserId. A recommend-request card skips the menu
     * and is followed at once with -1 as the user id, unless it is already being followed, in
     * which case the tap does nothing.
     */
    public void showCardMenu(FollowingCard card, View view) {
        if (!card.isRecommendRequest) {
            long currentUserId = AccountManager.get(getContext()).getMid();
            long followedUserId = card.getDynamicId();
            List<CardMenuItem> menuItems = buildMenuItems(card, currentUserId, followedUserId);
            MenuItemFactory.showMenu(getContext(), view, menuItems);
        } else if (!card.isRecommendCardFollowing()) {
            onCardFollow(card, -1L, false);
        }
    }

    protected abstract void onRecommendFeedback(long mid, long dynamicId);

    /**
     * Runs from the recommend menu entry: it marks the card's dynamic as viewed, sends feedback
     * for the mid and id pair, then sets the page tab to -200 before logging, so this event is
     * recorded under that tab with the "hot" mark.
     */
    final void onRecommendCardClick(FollowingCard card, long mid, long followedUserId, View view) {
        onDynamicViewed(card.getDynamicId());
        onRecommendFeedback(mid, followedUserId);
        FollowingTracePageTab.INSTANCE.setPageTab(-200);
        FollowingTraceLogger.log(StringDecoder.decode(new byte[]{}), TraceTypeMapper.map(card.getOriginalType()), card.getTraceTitle(), String.valueOf(card.getBusinessId()), card.traceDynamicType(), String.valueOf(card.getDynamicId()), FollowingTracePageTab.INSTANCE.getPageTab(), FollowingTraceStatus.INSTANCE.getStatus(), "hot", card.traceMsg(), "");
    }

    public abstract void onRetry();


    /**
     * A null card is ignored. The trace key depends on whether the card is a recommended one; the
     * event is logged before the profile opens, and openUserSpace then pauses the timer.
     */
    public void onUserAvatarClick(FollowingCard card, boolean isRecommendFollowingCard) {
        if (card == null) return;

        String key = isRecommendFollowingCard ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{});
        FollowingTraceLogger.log(key, TraceTypeMapper.map(card.getOriginalType()), card.getTraceTitle(), String.valueOf(card.getBusinessId()), card.traceDynamicType(), String.valueOf(card.getDynamicId()), FollowingTracePageTab.INSTANCE.getPageTab(), FollowingTraceStatus.INSTANCE.getStatus(), card.traceMark(), card.traceMsg(), "");
        openUserSpace(card.getUserId());
    }

    public void onCommentClick(FollowingCard card, boolean recommendCard) {
        // The forbid-comment check runs only for recommended cards; other cards reach the comment
        // screen whatever their description says.
        if (recommendCard && card.description.isForbidComment()) {
            ToastUtils.show(getContext(), R.string.followingcard_repost_cannot_comment, 0);
            return;
        }
        CardActionRouter.openComment(this, card, recommendCard);
        // Every comment tap logs one card event, and recommended cards log a second one; the
        // action code is "11" for recommended cards and "10" otherwise.
        FollowingTraceLogger.logCard(StringDecoder.decode(new byte[]{}), card);
        if (recommendCard) {
            FollowingTraceLogger.logCard(StringDecoder.decode(new byte[]{}), card);
        }
        FollowingTraceLogger.logAction(StringDecoder.decode(new byte[]{}), "", "", recommendCard ? "11" : "10", "", FollowingTraceStatus.INSTANCE.getStatus(), "", "");
        FollowingDuration.INSTANCE.pause();
    }

    /**
     * Runs from the follow entry of the recommend menu. A card not yet followed is followed with
     * -1 as the user id and logged under page tab -200; a card already followed goes to
     * onCardAction instead.
     */
    final void onCardItemClick(FollowingCard card, View v) {
        if (!card.isRecommendCardFollowing()) {
            onCardFollow(card, -1, false);
            FollowingTracePageTab.INSTANCE.setPageTab(-200);
            FollowingTraceLogger.log(StringDecoder.decode(new byte[]{}), TraceTypeMapper.map(card.getOriginalType()), card.getTraceTitle(), String.valueOf(card.getBusinessId()), card.traceDynamicType(), String.valueOf(card.getDynamicId()), FollowingTracePageTab.INSTANCE.getPageTab(), FollowingTraceStatus.INSTANCE.getStatus(), "hot", card.traceMsg(), "");
        } else {
            onCardAction(card);
        }
    }

    /**
     * Guards run in this order, and the first one that fails shows its toast and stops: not signed
     * in opens login, then a repost-forbidden description, then a fake card of type 16, then a
     * repost whose original item is present with a nonzero miss. Only a card that passes all four
     * opens the repost screen with request code 101, gets logged and pauses the timer.
     */
    public void onRepostClick(FollowingCard followingCard) {
        if (!AccountManager.get(getContext()).isLogin()) {
            LoginNavigator.navigate(this, 0);
            return;
        }
        if (followingCard.description.isForbidRepost()) {
            ToastUtils.show(getContext(), R.string.followingcard_repost_cannot_repost, 0);
            return;
        }
        if (followingCard.isFake && followingCard.getType() == 16) {
            ToastUtils.show(getContext(), R.string.followingcard_not_support, 0);
            return;
        }
        if (followingCard.isRepostCard() && followingCard.cardInfo instanceof RepostFollowingCard) {
            // Example: a signed-in user tapping a repost card whose item.miss is 1 sees the
            // origin-deleted toast, while a repost whose item is null passes this check.
            if (((RepostFollowingCard) followingCard.cardInfo).item != null && ((RepostFollowingCard) followingCard.cardInfo).item.miss != 0) {
                ToastUtils.show(getContext(), R.string.followingcard_tips_origin_deleted, 0);
                return;
            }
        }
        CardActionRouter.openRepost(this, followingCard, 101);
        FollowingTraceLogger.log(StringDecoder.decode(new byte[]{}), TraceTypeMapper.map(followingCard.getOriginalType()), followingCard.getTraceTitle(), String.valueOf(followingCard.getBusinessId()), followingCard.traceDynamicType(), String.valueOf(followingCard.getDynamicId()), FollowingTracePageTab.INSTANCE.getPageTab(), FollowingTraceStatus.INSTANCE.getStatus(), followingCard.traceMark(), followingCard.traceMsg(), "");
        FollowingDuration.INSTANCE.pause();
    }

    protected abstract void onRepostCard(FollowingCard followingCard);

    protected abstract void onCardDismissed(FollowingCard followingCard);

    protected abstract void onDeleteCard(long businessId);

    protected abstract void onCardAction(FollowingCard followingCard);

    protected abstract void onDynamicViewed(long dynamicId);

    /**
     * Repost path of the more-options menu. Unlike onRepostClick, it does not check the
     * forbid-repost flag, it rejects activity cards that have no sketch, and it hands the card to
     * the onRepostCard hook instead of opening the repost screen.
     */
    private void tryRepost(FollowingCard followingCard) {
        if (!AccountManager.get(getContext()).isLogin()) {
            LoginNavigator.navigate(this, 0);
        } else {
            if (followingCard.isFake && followingCard.getType() == 16) {
                ToastUtils.show(getContext(), R.string.followingcard_not_support, 0);
            } else if (followingCard.isRepostCard() && followingCard.cardInfo instanceof RepostFollowingCard) {
                if (((RepostFollowingCard) followingCard.cardInfo).item.miss != 0 || isInvalidActivity(followingCard)) {
                    ToastUtils.show(getContext(), R.string.followingcard_tips_repost_unavailable, 0);
                    return;
                }
                onRepostCard(followingCard);
            } else if (isInvalidActivity(followingCard)) {
                ToastUtils.show(getContext(), R.string.followingcard_tips_repost_unavailable, 0);
            } else {
                onRepostCard(followingCard);
            }
        }
    }

    /**
     * True only when the card body is an ActivityCard whose sketch is null; every other card type
     * yields false.
     */
    private boolean isInvalidActivity(FollowingCard card) {
        return (card.cardInfo instanceof ActivityCard) && (((ActivityCard) card.cardInfo).sketch == null);
    }

    /**
     * Only logs: the trace key differs for repost cards, and no screen is opened here.
     */
    public void onDetailClick(FollowingCard followingCard) {
        if (followingCard.isRepostCard()) {
            FollowingTraceLogger.logCard(StringDecoder.decode(new byte[]{}), followingCard);
        } else {
            FollowingTraceLogger.logCard(StringDecoder.decode(new byte[]{}), followingCard);
        }
    }

    /**
     * Applies the same sign-in and fake type-16 guards as onRepostClick, then runs the
     * onCardDismissed hook before the event is logged.
     */
    public void onDislikeClick(FollowingCard followingCard) {
        if (!AccountManager.get(getContext()).isLogin()) {
            LoginNavigator.navigate(this, 0);
            return;
        }
        if (followingCard.isFake && followingCard.getType() == 16) {
            ToastUtils.show(getContext(), R.string.followingcard_not_support, 0);
            return;
        }
        onCardDismissed(followingCard);
        FollowingTraceLogger.log(StringDecoder.decode(new byte[]{}), TraceTypeMapper.map(followingCard.getOriginalType()), followingCard.getTraceTitle(), String.valueOf(followingCard.getBusinessId()), followingCard.traceDynamicType(), String.valueOf(followingCard.getDynamicId()), FollowingTracePageTab.INSTANCE.getPageTab(), FollowingTraceStatus.INSTANCE.getStatus(), followingCard.traceMark(), followingCard.traceMsg(), "");
    }

    /**
     * Collects (icon, title) pairs: article actions when the original type is 8, an unlike entry
     * when supportHate is set, and a follow or followed entry. The follow entry needs
     * supportFollow, a card that is not of original type 512 unless it is a repost, an author
     * other than the signed-in user, and also supportHate, since both branches test it. The sheet
     * is then shown and its opening is logged.
     */
    public void showMoreOptions(FollowingCard card, boolean supportHate, boolean supportFollow) {
        List<Pair2<Integer, String>> menuItems = new ArrayList<>();
        if (card.getOriginalType() == 8) {
            menuItems.add(Pair2.of(R.drawable.bili_more_ic_open, getContext().getString(R.string.followingcard_action_open_article)));
            menuItems.add(Pair2.of(R.drawable.bili_more_ic_source, getContext().getString(R.string.followingcard_action_check_origin)));
        }
        if (supportHate) {
            menuItems.add(Pair2.of(R.drawable.bili_more_ic_unlike, StringDecoder.decode(new byte[]{})));
        }
        if (supportFollow && (card.getOriginalType() != 512 || card.isRepostCard()) && card.getUserId() != AccountManager.get(getContext()).getMid()) {
            if (supportHate && card.isFollowed()) {
                menuItems.add(Pair2.of(R.drawable.btn_followed_menu_selector, ""));
            } else if (supportHate) {
                menuItems.add(Pair2.of(R.drawable.btn_follow_menu_selector, ""));
            }
        }
        showMoreDialog(menuItems, card);
        FollowingTraceLogger.logCard(StringDecoder.decode(new byte[]{}), card);
    }

    /**
     * Builds the bottom sheet: a vertical RecyclerView with dividers that lists the pairs, a close
     * button, and a selection listener that receives the menus, the card and the dialog so it can
     * act and then dismiss.
     */
    private void showMoreDialog(List<Pair2<Integer, String>> menus, FollowingCard card) {
        MoreMenuAdapter menuAdapter = new MoreMenuAdapter(getContext(), menus);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_more_operation, null);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.more_menu_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(menuAdapter);
        RecyclerView.ItemDecoration dividerDecoration = new ItemDividerDecoration(getContext());
        recyclerView.addItemDecoration(dividerDecoration);
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(rootView);
        // rootView has a parent only after setContentView has placed it in the dialog's container,
        // so the behavior must be looked up after that call; before it, getParent would return
        // null.
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) rootView.getParent());
        // Collapses the sheet's behavior on every dismiss, whether it comes from the close button,
        // from handleMenuItemClick or from the system.
        dialog.setOnDismissListener(new BottomSheetDismissListener(mBehavior));
        TextView close = (TextView) rootView.findViewById(R.id.btn_close);
        close.setOnClickListener(new DialogDismissClickListener(dialog));
        menuAdapter.setOnMenuItemSelectedListener(new MoreMenuItemClickListener(this, menus, card, dialog));
        dialog.show();
    }

    /**
     * Static entry point for DialogDismissClickListener.
     */
    final static void dismissDialog(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Static entry point for BottomSheetDismissListener, which resets the sheet to collapsed.
     */
    final static void collapseOnDismiss(BottomSheetBehavior mBehavior, DialogInterface dialog) {
        mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }


    /**
     * Maps a chosen row of the more-options sheet to an action by its title; it is an inner class
     * so it can call the fragment's hooks and helpers directly.
     */
    class CardMenuListener implements OnMenuItemSelectedListener {
        private List<Pair2<Integer, String>> items;
        private FollowingCard card;

        CardMenuListener(List<Pair2<Integer, String>> items, FollowingCard card) {
            this.items = items;
            this.card = card;
        }

        @Override
        public void onMenuItemSelected(int position) {
            // A null list and any position at or past the end are ignored: with three items,
            // size() - 1 is 2, so position 3 returns here.
            if (items == null || items.size() - 1 < position) {
                return;
            }
            String action = items.get(position).second;
            // menu titles are matched by hash first, then by text
            int actionIndex;
            // The hash narrows the title to one candidate and equals confirms it, since different
            // strings can share a hash; a title that matches nothing gives -1.
            switch (action.hashCode()) {
                case -1449918059:
                    actionIndex = action.equals(StringDecoder.decode(new byte[]{})) ? 4 : -1;
                    break;
                case 674261:
                    actionIndex = action.equals("") ? 1 : -1;
                    break;
                case 666995143:
                    actionIndex = action.equals("") ? 0 : -1;
                    break;
                case 952176255:
                    actionIndex = action.equals("") ? 2 : -1;
                    break;
                case 1177806242:
                    actionIndex = action.equals(StringDecoder.decode(new byte[]{})) ? 3 : -1;
                    break;
                default:
                    actionIndex = -1;
                    break;
            }
            // 4 reposts through tryRepost; 1 follows with -1 as the user id; 2 opens the card by
            // business id; 0 asks for confirmation first, and only its OK button reaches
            // onCardAction; 3 calls onDeleteCard straight away. Any other index does nothing, and
            // every handled case except 1 also logs.
            switch (actionIndex) {
                case 4:
                    tryRepost(card);
                    FollowingTraceLogger.logCard(StringDecoder.decode(new byte[]{}), card);
                    break;
                case 1:
                    onCardFollow(card, -1, false);
                    break;
                case 2:
                    CardActionRouter.openCard(getContext(), card.getBusinessId());
                    FollowingTraceLogger.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), card.getTraceTitle(), String.valueOf(card.getBusinessId()), card.traceDynamicType(), String.valueOf(card.getDynamicId()), FollowingTracePageTab.INSTANCE.getPageTab(), FollowingTraceStatus.INSTANCE.getStatus(), card.traceMark(), card.traceMsg(), "");
                    FollowingTraceLogger.logCard(StringDecoder.decode(new byte[]{}), card);
                    break;
                case 0:
                    showDeleteConfirm(card);
                    FollowingTraceLogger.logCard(StringDecoder.decode(new byte[]{}), card);
                    break;
                case 3:
                    onDeleteCard(card.getBusinessId());
                    FollowingTraceLogger.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), card.getTraceTitle(), String.valueOf(card.getBusinessId()), card.traceDynamicType(), String.valueOf(card.getDynamicId()), FollowingTracePageTab.INSTANCE.getPageTab(), FollowingTraceStatus.INSTANCE.getStatus(), card.traceMark(), card.traceMsg(), "");
                    FollowingTraceLogger.logCard(StringDecoder.decode(new byte[]{}), card);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * The tap is logged and the timer paused before any check, so an empty list or a negative
     * index is still recorded. Null pictures are skipped, which keeps the rect list and the image
     * list the same length and in the same order.
     */
    public void showImageViewer(int index, List<PictureItem> pictures, FollowingCard card) {
        FollowingTraceLogger.logCard(StringDecoder.decode(new byte[]{}), card);
        FollowingDuration.INSTANCE.pause();
        if (pictures == null || pictures.isEmpty()) {
            return;
        }
        if (index < 0) {
            return;
        }
        Context context = getContext();
        ArrayList<Rect> rect = new ArrayList<>();
        ArrayList<ImageInfo> images = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            if (i < pictures.size()) {
                PictureItem item = pictures.get(i);
                if (item != null) {
                    int width = item.mViewWidth;
                    int height = item.mViewHeight;
                    int positionX = item.mScreenLocationX;
                    int positionY = item.mScreenLocationY;
                    // Bounds come from the item's screen position and view size: x 100, y 200,
                    // width 300 and height 150 give the rect (100, 200, 400, 350).
                    rect.add(new Rect(positionX, positionY, positionX + width, positionY + height));
                    // imgSize is scaled by 1024 and truncated to int, so 3 becomes 3072.
                    images.add(new ImageInfo(item.webpSrc(), AvatarUrlBuilder.build(context, item), (int) (item.imgSize * 1024), item.imgWidth, item.imgHeight));
                }
            }
        }
        List<Rect> realLoc = new ArrayList<>();
        // At most nine rects go to the viewer, but every image is passed: with 12 pictures, the
        // first 9 rects and all 12 images are kept. Both branches leave realLoc an ArrayList,
        // which the cast below needs.
        if (rect.size() > 9) {
            for (int i = 0; i < 9; i++) {
                realLoc.add(rect.get(i));
            }
        } else {
            realLoc = rect;
        }

        // index is passed both as the starting image and as the last argument.
        Intent intent = ImagesViewerActivity.createIntent(context, images, index, (ArrayList<Rect>) realLoc, index);
        context.startActivity(intent);
        // Zero transition animations are requested only when the context is a BaseActivity3.
        if (context instanceof BaseActivity3) {
            ((BaseActivity3) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * The cancel button has no listener; the OK button goes through CardDialogClickListener to
     * onDeleteConfirmed.
     */
    private void showDeleteConfirm(FollowingCard card) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(getString(R.string.followingcard_dialog_title_confirm_delete));

        builder.setNegativeButton(getString(R.string.dialog_cancel), null);
        builder.setPositiveButton(getString(R.string.dialog_ok), new CardDialogClickListener(this, card));

        builder.show();
    }

    /**
     * Called for a row picked in the more-options sheet: a fresh CardMenuListener runs the action,
     * then the sheet is dismissed, which also collapses it through its dismiss listener.
     */
    final void handleMenuItemClick(List items, FollowingCard card, BottomSheetDialog dialog, int position) {
        new CardMenuListener(items, card).onMenuItemSelected(position);
        dialog.dismiss();
    }

    /**
     * A confirmed deletion is handed to onCardAction.
     */
    final void onDeleteConfirmed(FollowingCard card, DialogInterface dialog, int which) {
        onCardAction(card);
    }
}
