/*
 * Base view holder for a post row in the painting feed. bindPainting stores the item, tags the row
 * view with the Painting, and then calls bindUser and bindItem; subclasses extend bindItem for
 * their picture layouts. bindUser sets isOwner by comparing the author's uid with the user id read
 * at construction. bindItem sets isRemoved from verifyStatus. Both flags later gate clicks and
 * reshape the bottom-sheet menu that showActionMenu builds lazily. Taps are forwarded to the
 * PaintingActions listener given through setMenu; until it is set, the menu, detail and collection
 * taps do nothing.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.bililive.painting.api.entity.Painting;
import com.bilibili.bililive.painting.api.entity.PaintingItem;
import com.bilibili.bililive.painting.api.entity.PaintingPicture;
import com.bilibili.bililive.painting.api.entity.PaintingSetting;
import com.bilibili.bililive.painting.api.entity.PaintingUser;
import com.bilibili.bililive.painting.home.ui.PaintingHomeActivity;
import com.bilibili.bililive.painting.widget.PaintingImagesViewerActivity;
import com.bilibili.bplus.imageviewer.ImageInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

public abstract class PaintingItemHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private RichTextParser richTextParser;
    /**
     * True only while the bound item's verifyStatus is -2. It blocks the detail, collection and
     * image-viewer actions and shrinks the owner's menu to a single entry.
     */
    protected boolean isRemoved = false;
    /**
     * Set only when the context is the home activity. While it is null, click reports are dropped.
     */
    private PaintingHomeFollowFragment callback;
    protected PaintingActions listener;
    protected boolean isOwner;
    /**
     * The holder's own copy from setMenu. showActionMenu edits it in place, so changes to the
     * first entry and the delete entry persist between calls.
     */
    protected ArrayList<Pair2<Integer, String>> menuItems;
    /**
     * Built on first use and reused until bindItem clears it or the collected state changes.
     */
    private BottomSheetDialog actionMenu;
    /**
     * The collected state that the cached actionMenu was built for.
     */
    private boolean menuExpanded;
    private PaintingSetting setting;
    private PaintingItem item;
    /**
     * Doc id of the last bound item with a positive id. loadCollectStatus sends nothing while it
     * is zero or less.
     */
    private long docId;
    /**
     * Stays 0 when nobody is logged in at construction, so isOwner is then true only for an author
     * uid of 0.
     */
    private long currentUserId;

    public PaintingItemHolder(Context context, View itemView) {
        super(context, itemView);
        bindActivity(context);
        // The user id is read once here, so a login after this holder was created does not change
        // its ownership checks.
        if (LoginNavigator.isLoggedIn(context.getApplicationContext())) {
            this.currentUserId = AccountManager.getInstance(context).getUserId();
        }
        this.richTextParser = RichTextParser.getInstance(context);
    }

    /**
     * Rebuilds the dialog only when none exists or when the collected state differs from the state
     * it was built for; otherwise it shows the cached dialog. Index 0 is overwritten with one of
     * two labels depending on expanded, so menuItems must hold a replaceable entry at index 0.
     */
    private void showActionMenu(final long itemId, final boolean expanded) {
        if (menuItems == null || menuItems.isEmpty()) return;
        if (actionMenu == null || menuExpanded != expanded) {
            this.menuExpanded = expanded;
            if (expanded && menuItems instanceof ArrayList) {
                menuItems.remove(0);
                menuItems.add(0, AppConstants.tagLabelTwo);
            } else if (menuItems instanceof ArrayList) {
                menuItems.remove(0);
                menuItems.add(0, AppConstants.tagLabelOne);
            }
            // A removed post owned by the user gets a menu with only tagLabelThree. For other
            // owned posts, the last tagLabelFour entry is swapped for tagLabelThree at the same
            // index. The clear is permanent for this list until setMenu supplies a new copy.
            if (isRemoved && isOwner) {
                menuItems.clear();
                menuItems.add(AppConstants.tagLabelThree);
            } else if (isOwner) {
                // 如果是自己处理删除菜单的选项
                int position = menuItems.lastIndexOf(AppConstants.tagLabelFour);
                if (position >= 0) {
                    menuItems.remove(position);
                    menuItems.add(position, AppConstants.tagLabelThree);
                }
            }

            ActionMenuAdapter adapter = new ActionMenuAdapter(context, menuItems);
            adapter.setItemAction(new ItemAction<Pair2<Integer, String>>() {
                @Override
                public void onAction(View view, int position, Pair2<Integer, String> item) {
                    // Every menu choice goes to onItemLike with the entry's tag and the row's
                    // current adapter position, but only once ensureLoggedIn passes. The sheet is
                    // dismissed either way.
                    if (listener != null && ensureLoggedIn()) {
                        listener.onItemLike(itemId, item.first, getAdapterPosition());
                    }
                    if (actionMenu != null) actionMenu.dismiss();
                }
            });
            View rootView = LayoutInflater.from(context).inflate(R.layout.layout_common_bottom_action_menu, null);
            RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.recycler);
            rv.setLayoutManager(new LinearLayoutManager(context));
            rv.setAdapter(adapter);
            rv.addItemDecoration(new ListDividerDecoration(context, 1));
            actionMenu = new BottomSheetDialog(context);
            actionMenu.setContentView(rootView);
            // The behaviour is read from the container that setContentView placed rootView into,
            // so this line must come after setContentView.
            final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) rootView.getParent());

            actionMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Returns the reused sheet to the collapsed state on dismiss, so it does not
                    // reopen at a height it was dragged to.
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            });

            rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, PaintingItemHolder.class);
                    if (actionMenu != null) actionMenu.dismiss();
                }
            });
        }
        // Runs on every call, whether the dialog was just rebuilt or is the cached one.
        actionMenu.show();
    }

    private void bindActivity(Context context) {
        if (context instanceof PaintingHomeActivity) {
            PaintingHomeActivity activity = (PaintingHomeActivity) context;
            callback = activity.getFollowFragment();
        }
    }

    private void reportClick(String from, long resourceId, String type) {
        // Without the follow fragment, the report is silently skipped.
        if (callback != null) {
            callback.reportEvent(from, resourceId, type);
        }
    }

    // 确保用户已登陆
    private boolean ensureLoggedIn() {
        // Blocks and starts login only when the context is an Activity and nobody is logged in.
        // For a non-Activity context it returns true without checking.
        if (context != null && context instanceof Activity &&
                !LoginNavigator.isLoggedIn(context)) {
            ToastUtils.showToast(context, R.string.painting_home_login_to_like);
            LoginNavigator.startLogin((Activity) context, -1);
            return false;
        }
        return true;
    }

    private void loadCollectStatus() {
        if (docId <= 0) {
            return;
        }
        // Sends a page-view count request for the last bound doc id. Both callbacks are empty, so
        // the result and any error are ignored.
        PaintingApi.addPaintingPageViewCount2(docId, new ApiCallback4<JSONObject>() {
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onDataSuccess(@Nullable JSONObject json) {
            }

        });
    }

    /**
     * Builds the image list and the start rectangles for the full-screen viewer. A RecyclerView
     * gives one rectangle per child that has a matching picture. Any other view gives a rectangle
     * only for the first picture, so photoSet can be longer than startViewRects. Example: three
     * pictures and a 600x400 view at (24,300) give one Rect(24,300,624,700) and three ImageInfo
     * entries.
     */
    protected void openImageViewer(View imageView, List<PaintingPicture> pictures, int position) {
        if (imageView == null || pictures == null ||
                pictures.isEmpty()) return;
        if (isRemoved) return;
        loadCollectStatus();
        ArrayList<Rect> startViewRects = new ArrayList<>();
        ArrayList<ImageInfo> photoSet = new ArrayList<>();
        // 如果传递进来的view是RecyclerView，所以展开图片集需要一个掩护来传递大图的尺寸
        if (imageView instanceof RecyclerView) {
            int size = ((ViewGroup) imageView).getChildCount();
            // Child i is paired with picture i. Children beyond the picture count, such as the
            // grid's padding cells, are skipped.
            for (int i = 0; i < size; i++) {
                View view = ((ViewGroup) imageView).getChildAt(i);
                if (i < pictures.size()) {
                    PaintingPicture picture = pictures.get(i);
                    if (picture == null) continue;
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // The measured size and screen position are also written onto the picture
                    // object itself, not only into the rectangle list.
                    picture.mViewWidth = view.getWidth();
                    picture.mViewHeight = view.getHeight();
                    picture.mScreenLocationX = location[0];
                    picture.mScreenLocationY = location[1];
                    startViewRects.add(new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()));
                    photoSet.add(new ImageInfo(picture.getWebpSrc(), CoverUrlBuilder.buildThumbUrl(context, picture), (int) (picture.size * 1024), picture.width, picture.height));
                }
            }
        } else {
            int[] location = new int[2];
            imageView.getLocationOnScreen(location);
            if (pictures.size() > 0) {
                PaintingPicture picture = pictures.get(0);
                if (picture == null) return;
                picture.mViewWidth = imageView.getWidth();
                picture.mViewHeight = imageView.getHeight();
                picture.mScreenLocationX = location[0];
                picture.mScreenLocationY = location[1];
                startViewRects.add(new Rect(location[0], location[1], location[0] + imageView.getWidth(), location[1] + imageView.getHeight()));
                photoSet.add(new ImageInfo(picture.getWebpSrc(), CoverUrlBuilder.buildThumbUrl(context, picture), (int) (picture.size * 1024), picture.width, picture.height));
                if (pictures.size() > 1) {
                    // Pictures after the first are added without any view measurements.
                    for (int i = 1; i < pictures.size(); i++) {
                        picture = pictures.get(i);
                        photoSet.add(new ImageInfo(picture.getWebpSrc(), CoverUrlBuilder.buildThumbUrl(context, picture), (int) (picture.size * 1024), picture.width, picture.height));
                    }
                }
            }
        }

        if (item != null) {
            reportClick(StringDecoder.decode(new byte[]{}),
                    item.docId, item.category);
        }
        // Viewer actions are allowed unless a setting is present and its value is 3.
        boolean allowAction = !(setting != null && setting.value() == 3);
        Intent intent = PaintingImagesViewerActivity.createIntent(context, photoSet, position, startViewRects, position, allowAction, true, item.docId,
                item.category);
        context.startActivity(intent);
        // A transition of (0, 0) turns off the default window animation when the context is a
        // BaseActivity3.
        if (context instanceof BaseActivity3) {
            ((BaseActivity3) context).overridePendingTransition(0, 0);
        }
    }

    public void setMenu(final PaintingActions listener, final List<Pair2<Integer, String>> menuItems) {
        this.listener = listener;
        // Copying keeps the in-place edits of showActionMenu away from the caller's list. A null
        // list throws here.
        this.menuItems = new ArrayList<>(menuItems);
    }

    public void bindPainting(Painting painting) {
        // A null or invalid painting is ignored, and the row keeps its previous binding.
        if (painting == null || !painting.checkValid()) return;
        this.item = painting.item;
        // The click handlers read this tag when tapped: a Painting tag leads to openDetail, and
        // anything else leads to openDetailById.
        itemView.setTag(painting);
        bindUser(painting.user, painting.item);
        bindItem(painting.item);
    }

    @CallSuper
    public void bindItem(
            final PaintingItem paintingItem
    ) {
        if (paintingItem == null) return;
        // Only items with a positive docId get the menu, detail, row and collection handlers.
        // Otherwise the handlers from an earlier bind stay on the recycled views.
        if (paintingItem.docId > 0) {
            this.docId = paintingItem.docId;
            View menuView = findView(R.id.menu);
            if (menuView != null) {
                // Dropping the cached dialog forces a rebuild for the newly bound item, because
                // the old dialog's action callback captured the previous item id.
                actionMenu = null;
                menuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, PaintingItemHolder.class);
                        if (listener != null) {
                            // hasCollected == 1 is passed as the expanded flag, which chooses the
                            // label placed at index 0.
                            showActionMenu(paintingItem.docId, paintingItem.hasCollected == 1);
                        }
                    }
                });
            }
            View detailView = findView(R.id.detail);
            View collectionView = findView(R.id.collectionContainer);
            final ImageView collectionIcon = (ImageView) findView(R.id.iconCollection);
            final TextView collectionText = (TextView) findView(R.id.textCollection);
            PaintingUtils.bindCollection(collectionIcon, collectionText, paintingItem, this.context.getResources().getString(R.string.painting_home_collect_empty));
            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, PaintingItemHolder.class);
                    if (listener != null && !isRemoved) {
                        if (itemView.getTag() == null || !(itemView.getTag() instanceof Painting)) {
                            // The detail button passes true as the second argument, and the row
                            // tap below passes false.
                            listener.openDetailById(paintingItem.docId, true);
                        } else {
                            listener.openDetail((Painting) itemView.getTag(), true);
                        }
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, PaintingItemHolder.class);
                    reportClick(StringDecoder.decode(new byte[]{}),
                            paintingItem.docId, paintingItem.category);
                    if (listener != null && !isRemoved) {
                        if (itemView.getTag() == null || !(itemView.getTag() instanceof Painting)) {
                            listener.openDetailById(paintingItem.docId, false);
                        } else {
                            listener.openDetail((Painting) itemView.getTag(), false);
                        }
                    }
                }
            });

            collectionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, PaintingItemHolder.class);
                    if (listener != null && !isRemoved) {
                        // The listener receives the icon and text views so it can update the
                        // collection state in place.
                        listener.bindItemView(collectionIcon, paintingItem, collectionText);
                    }
                }
            });
        }

        // uploadTimeDesc takes priority over uploadTime. When both are empty, the time view keeps
        // its old text.
        if (!TextUtils.isEmpty(paintingItem.uploadTimeDesc)) {
            setText(R.id.time, paintingItem.uploadTimeDesc);
        } else if (!TextUtils.isEmpty(paintingItem.uploadTime)) {
            setText(R.id.time, paintingItem.uploadTime);
        }
        if (!TextUtils.isEmpty(paintingItem.description)) {
            setVisible(R.id.description, true);
            TextView textView = (TextView) findView(R.id.description);
            // The description is trimmed and its pattern matches are replaced by a double newline
            // before rich-text parsing.
            textView.setText(richTextParser.parse(paintingItem.description.trim()
                    .replaceAll(StringDecoder.decode(new byte[]{}), "\n\n"), textView));
        } else {
            setVisible(R.id.description, false);
        }
        setText(R.id.viewCount, context.getString(R.string.painting_home_page_view, CountFormatter3.formatCompactIntDefault(paintingItem.viewCount)));
        // A count of zero shows the empty-comment string instead of 0. Other counts use the
        // compact formatter.
        String commentCount = paintingItem.commentCount == 0 ? context.getString(R.string.painting_home_comment_empty) + "" : CountFormatter3.formatCompactIntDefault(paintingItem.commentCount);
        setText(R.id.commentCount, commentCount);

        // Status -1 shows the inner-text label and keeps the item active. Status -2 marks it
        // removed. Any other value hides the label and clears the removed flag.
        if (paintingItem.verifyStatus == -1) {
            this.isRemoved = false;
            setVisible(R.id.remove, true);
            setText(R.id.remove, context.getString(R.string.painting_home_inner_text));
        } else if (paintingItem.verifyStatus == -2) {
            // 已被删除
            this.isRemoved = true;
            setVisible(R.id.remove, true);
            setText(R.id.remove, context.getString(R.string.painting_home_remove_text));
        } else {
            this.isRemoved = false;
            setVisible(R.id.remove, false);
        }
    }

    public void setSetting(@Nullable PaintingSetting setting) {
        this.setting = setting;
    }

    public void bindUser(final PaintingUser user, final PaintingItem paintingItem) {
        // A null user leaves isOwner at its value from the previous bind.
        if (user == null) return;
        if (!TextUtils.isEmpty(user.headUrl)) {
            // The avatar is requested as a 36dp square converted to pixels. An empty URL or name
            // leaves the recycled row's old image or text.
            setImage(R.id.userHead, CoverUrlBuilder.buildSizedUrl(DisplayUtils.dpToPx(context, 36.0F), DisplayUtils.dpToPx(context, 36.0F), user.headUrl), R.drawable.place_painting_home_list_avatar);
        }

        if (!TextUtils.isEmpty(user.name)) {
            setText(R.id.userName, user.name);
        }

        View headContainerView = findView(R.id.userHeadContainer);
        if (headContainerView != null) {
            headContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, PaintingItemHolder.class);
                    if (paintingItem != null) {
                        reportClick(StringDecoder.decode(new byte[]{}),
                                paintingItem.docId, paintingItem.category);
                    }
                    if (listener != null) {
                        listener.openPaintingById(user.uid);
                    }
                }
            });
        }

        // Ownership is a plain id comparison against the id captured in the constructor.
        isOwner = currentUserId == user.uid;
    }
}
