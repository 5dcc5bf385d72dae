/*
 * Runs a bottom banner with two views: a RecyclerView of room chat history and a TextSwitcher that
 * shows queued GiftMessage items one after another. bindViews must run first, because it creates
 * the adapter and layout manager and finds the views that every other method uses. show animates
 * the banner in, starts visibilityController and requests history once per instance. The history
 * response is parsed and put into the list through replaceHistory. The switcher queue fills in
 * enqueueMessages and is drained by the in-animation listener. Once it empties, clearRunnable
 * blanks the switcher one second later.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomHistoryMsg;
import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class LiveHistoryBanner {
    private Context context;
    private List<GiftMessage> messages = new ArrayList();
    /**
     * Set on any non-null history response, even one without rooms, so loadHistory never requests
     * again after that.
     */
    private boolean historyLoaded=false;
    private LinearLayoutManager layoutManager;
    private PlayerHandler handler;
    private int roomId;
    private int limit;
    private SpannableMessageAdapter adapter;

    private TextSwitcher switcher;
    private RecyclerView list;
    private View rootView;
    /**
     * True while the list reports a non-zero scroll state. While it is true, new items never move
     * the list to the end.
     */
    private boolean userScrolling;
    /**
     * Started by animateIn, stopped by hide and registered with the activity in attachTo.
     */
    private DanmakuScheduler visibilityController;

    /**
     * onSuccess forwards to onDataSuccess. The call counts as cancelled once the context is null,
     * and errors are ignored.
     */
    private ApiCallback4<BiliLiveRoomHistoryMsg> historyCallback =
            new ApiCallback4<BiliLiveRoomHistoryMsg>() {
                public void onDataSuccess(BiliLiveRoomHistoryMsg historyMsg) {
                    if (historyMsg != null) {
                        LiveHistoryBanner.this.historyLoaded = true;
                        if (LiveHistoryBanner.this.adapter != null
                                && LiveHistoryBanner.this.adapter.getMessages() != null
                                && historyMsg.mRooms != null
                                && !historyMsg.mRooms.isEmpty()) {
                            List items = DanmuParser.parse(historyMsg, limit);
                            // forceScroll is true, so loaded history jumps the list to its last
                            // item unless the user is scrolling.
                            replaceHistory(items, true);
                        }
                    }

                }

                public void onError(Throwable error) {
                }

                public boolean isCancelled() {
                    return LiveHistoryBanner.this.getContext() == null;
                }

                public void onSuccess(BiliLiveRoomHistoryMsg result) {
                    this.onDataSuccess(result);
                }
            };
    /**
     * Listener on the switcher's in-animation. When a message's in-animation ends, that message is
     * dropped from the head of the queue and the next one is switched in. The queue therefore
     * drains one message per in-animation.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
            if (LiveHistoryBanner.this.messages != null && !LiveHistoryBanner.this.messages.isEmpty()) {
                LiveHistoryBanner.this.messages.remove(0);
                if (LiveHistoryBanner.this.messages.isEmpty()) {
                    // The last message stays visible for one more second before clearRunnable
                    // blanks the switcher. enqueueMessages cancels this if new messages arrive
                    // first.
                    LiveHistoryBanner.this.handler.postDelayed(LiveHistoryBanner.this.clearRunnable, 1000L);
                } else if (LiveHistoryBanner.this.switcher != null) {
                    GiftMessage next = LiveHistoryBanner.this.messages.get(0);
                    if (next != null) {
                        LiveHistoryBanner.this.switcher.setAlpha(1.0F);
                        LiveHistoryBanner.this.switcher.setText(next.getFirst());
                    }
                }

            }
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    };
    private ViewFactory viewFactory = new ViewFactory() {
        // Creates the TextViews that the switcher alternates between. LinkMovementMethod makes
        // link spans in the messages clickable.
        public View makeView() {
            TextView textView = new TextView(LiveHistoryBanner.this.getContext());
            textView.setTextSize(2, 12.0F);
            textView.setPadding(DanmuTheme.quarterIconSize, DanmuTheme.eighthIconSize, DanmuTheme.quarterIconSize, DanmuTheme.eighthIconSize);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            return textView;
        }
    };
    private Runnable clearRunnable = new Runnable() {
        public void run() {
            if (LiveHistoryBanner.this.switcher != null) {
                // Hides the switcher and empties its text; a later message sets the alpha back to
                // 1.
                LiveHistoryBanner.this.switcher.setAlpha(0.0F);
                LiveHistoryBanner.this.switcher.setText((CharSequence) null);
            }
        }
    };

    public LiveHistoryBanner(Context context, PlayerHandler handler, int roomId, long ignored) {
        this.handler = handler;
        this.context = context;
        this.visibilityController = new DanmakuScheduler(this);
        this.roomId = roomId;
    }

    private void loadHistory() {
        // Requests history only until a non-null response has set historyLoaded.
        if (!this.historyLoaded) {
            LiveRoomApi.getInstance().getRoomHistoryMsg(this.roomId, this.historyCallback);
        }

    }

    public void appendHistory(List<LazyTextPair> items, boolean forceScroll) {
        // Both history paths lock on this instance, so a trim, an insert and a scroll never
        // interleave with another update. Nothing happens before bindViews or while the list is
        // detached.
        synchronized (this) {
            if (this.adapter != null && this.list != null && this.list.isAttachedToWindow()) {
                // Keep following new items only when the list is already near its end.
                boolean nearEnd;
                // For example, with 50 items a last visible position of 47 counts as near the end,
                // but 46 does not.
                if (layoutManager.findLastVisibleItemPosition() >= this.adapter.getItemCount() - 3) {
                    nearEnd = true;
                } else {
                    nearEnd = false;
                }

                // trimToLimit runs when the list is being followed, when the caller forces it, or
                // once the adapter holds 1000 or more items.
                if (nearEnd || forceScroll || this.adapter.getItemCount() >= 1000) {
                    this.adapter.trimToLimit();
                }

                this.adapter.addMessages(items);
                // Following only moves to the end when the user is not dragging and there is at
                // least one item.
                if ((nearEnd || forceScroll) && !this.userScrolling && this.adapter.getItemCount() > 0) {
                    this.list.scrollToPosition(this.adapter.getItemCount() - 1);
                }

            }
        }
    }

    public void animateIn() {
        this.rootView.setVisibility(View.VISIBLE);
        this.visibilityController.start();
        // The root moves up from the bottom of the screen by its own height. For example, with a
        // 1920px screen and a 400px root, Y animates from 1920 to 1520 while alpha rises from 0.5
        // to 1, over 200 ms.
        int screenHeight = this.getContext().getResources().getDisplayMetrics().heightPixels;
        android.animation.PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{0.5F, 1.0F});
        Property yProperty = View.Y;
        float[] yValues = new float[2];
        yValues[0] = (float) screenHeight;
        yValues[1] = (float) (screenHeight - this.rootView.getHeight());
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat(yProperty, yValues);
        ObjectAnimator.ofPropertyValuesHolder(this.rootView, new PropertyValuesHolder[]{alphaHolder, yHolder}).setDuration(200L).start();
    }

    public void attachTo(LiveRoomActivity activity) {
        activity.registerController(this.visibilityController);
    }

    public void enqueueMessages(List<GiftMessage> newMessages) {
        // Null or empty input, or a call before bindViews, is ignored.
        if (newMessages != null && !newMessages.isEmpty() && this.switcher != null) {
            // Cancels a pending clear so a new batch is not blanked by the previous batch's
            // timeout.
            this.handler.removeCallbacks(this.clearRunnable);
            this.messages.addAll(newMessages);
            // Re-shows the head of the queue, which is the oldest message not yet drained.
            GiftMessage first = this.messages.get(0);
            if (first != null) {
                this.switcher.setAlpha(1.0F);
                this.switcher.setText(first.getFirst());
            }

        }
    }

    public Context getContext() {
        return this.context;
    }

    public PlayerHandler getHandler() {
        return this.handler;
    }

    public double getRatio() {
        return 10.0;
    }

    public void hide() {
        // Does nothing if the banner is already gone. Otherwise it fades the root and slides it
        // down by its height over 200 ms, and only sets it GONE when the animation ends.
        if (this.rootView.getVisibility() != View.GONE) {

            this.visibilityController.stop();
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{1.0F, 0.0F});
            Property translationProperty = View.TRANSLATION_Y;
            float[] translationValues = new float[2];
            translationValues[0] = 0.0F;
            translationValues[1] = (float) this.rootView.getHeight();
            PropertyValuesHolder translationHolder = PropertyValuesHolder.ofFloat(translationProperty, translationValues);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this.rootView, new PropertyValuesHolder[]{alphaHolder, translationHolder}).setDuration(200L);
            animator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    LiveHistoryBanner.this.rootView.setVisibility(View.GONE);
                }
            });
            animator.start();
        }
    }

    public boolean isVisible() {
        return this.rootView.getVisibility() == View.VISIBLE;
    }

    public void replaceHistory(List<LazyTextPair> items, boolean forceScroll) {
        // Applies the same locking, following and trim rules as appendHistory, but inserts through
        // prependMessages. The history callback calls it with forceScroll true.
        synchronized (this) {
            if (this.adapter != null && this.list != null && this.list.isAttachedToWindow()) {
                // Keep following new items only when the list is already near its end.
                boolean nearEnd;
                if (layoutManager.findLastVisibleItemPosition() >= this.adapter.getItemCount() - 3) {
                    nearEnd = true;
                } else {
                    nearEnd = false;
                }

                if (nearEnd || forceScroll || this.adapter.getItemCount() >= 1000) {
                    this.adapter.trimToLimit();
                }

                this.adapter.prependMessages(items);
                if ((nearEnd || forceScroll) && !this.userScrolling && this.adapter.getItemCount() > 0) {
                    this.list.scrollToPosition(this.adapter.getItemCount() - 1);
                }

            }
        }
    }

    public void bindViews(ViewGroup root) {
        this.rootView = root;
        this.list = (RecyclerView) root.findViewById(2131299273);
        this.switcher = (TextSwitcher) root.findViewById(R.id.switcher);
        // The switcher starts invisible and becomes visible when the first message is queued.
        this.switcher.setAlpha(0.0F);
        Context context = this.getContext();
        Animation inAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.live_history_banner_in);
        inAnimation.setDuration(200L);
        // Only the in-animation gets the listener, because its end is what advances the message
        // queue.
        inAnimation.setAnimationListener(this.animationListener);
        Animation outAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.live_history_banner_out);
        outAnimation.setDuration(200L);
        this.switcher.setInAnimation(inAnimation);
        this.switcher.setOutAnimation(outAnimation);
        this.switcher.setFactory(this.viewFactory);
        this.layoutManager = new LinearLayoutManager(this.list.getContext());
        // Stacking from the end keeps a short list pinned to the bottom, next to the newest item.
        this.layoutManager.setStackFromEnd(true);
        this.list.setLayoutManager(this.layoutManager);
        int spacing = (int) ResourceUtils.dpToPx(context, 4.0F);
        this.list.addItemDecoration(new GridSpacingDecoration3(spacing));
        this.adapter = new SpannableMessageAdapter();
        ArrayList initialItems = new ArrayList();
        // The list starts with one placeholder item from a string resource until history arrives.
        initialItems.add(new TextSpans(this.getContext().getString(2131693287)));
        this.adapter.setMessages(initialItems);
        this.list.setAdapter(this.adapter);
        this.list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LiveHistoryBanner banner = LiveHistoryBanner.this;
                boolean scrolling;
                // Any non-zero scroll state marks the user as scrolling; only state 0 clears it.
                if (newState != 0) {
                    scrolling = true;
                } else {
                    scrolling = false;
                }

                banner.userScrolling = scrolling;
            }
        });
    }

    public void show() {
        // animateIn runs before loadHistory, so the banner appears without waiting for the
        // network.
        this.animateIn();
        this.loadHistory();
        // The root background must be a ColorDrawable, or this cast throws.
        final ColorDrawable background = (ColorDrawable) this.rootView.getBackground();
        background.setColor(ColorUtils.setAlphaComponent(Color.BLACK, 0));
        // A 1000 ms animator passes values from 255 down to 0 to the background's setAlpha on
        // every frame.
        ValueAnimator fadeAnimator = ValueAnimator.ofInt(new int[]{255, 0}).setDuration(1000L);
        fadeAnimator.addUpdateListener(new AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer alpha = (Integer) animation.getAnimatedValue();
                background.setAlpha(alpha);
            }
        });
        fadeAnimator.start();
    }



}
