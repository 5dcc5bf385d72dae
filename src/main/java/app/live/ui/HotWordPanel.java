/*
 * Shows a full-window dialog that lists a room's hot words. A tap on a word becomes a send event
 * on the player's event listener, and clickGuard limits how often a send is accepted. The panel
 * builds the dialog once, in its constructor, from the host activity and the word list. When the
 * dialog creates its views it builds a one-column RecyclerView, and each row's click goes through
 * the shared OnHotWordClickListener back to the panel. The listener is told when the dialog is
 * shown and when it is dismissed.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo.HotWord;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.List;

public class HotWordPanel {
    private IntervalTimer clickGuard; // limits how often a hot word can be sent
    /**
     * Gets every event the panel posts, and gives the panel the host activity and the feature
     * check that show() depends on.
     */
    private PlayerEventListener callback;
    private HotWordDialog dialog;
    private Handler handler = new Handler();
    /**
     * Passed to the dialog and from there to each view holder, so every word tap ends up here. A
     * word is sent only when clickGuard reports expired, and the guard is restarted before
     * posting, so the next tap is measured from this one. Otherwise a toast is shown and nothing
     * is posted.
     */
    private OnHotWordClickListener clickListener = new OnHotWordClickListener() {
        @Override
        public void onClick(HotWord word) {
            if (clickGuard.isExpired()) {
                dialog.dismiss();
                clickGuard.restart();
                callback.postEvent(PlayerEvents.EVENT_HOT_WORD_SEND, word.mWord);
                if (dialog != null) {
                    dialog.dismiss();
                }
                Analytics4.report(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), word.mWord);
            } else {
                ToastUtils.show(AppContext2.getInstance().getContext(), 2131692293);
            }
        }
    };

    /**
     * The dialog is built here, so the host activity is read at construction time. The dialog
     * stores the list and first reads it when it creates its views.
     */
    public HotWordPanel(List<HotWord> list, PlayerEventListener callback) {
        this.callback = callback;
        clickGuard = new IntervalTimer(3000L);
        dialog = new HotWordDialog(getActivity(), list, clickListener);
        // These listeners forward every show and dismiss. So a dismissal after a send, after a tap
        // outside the list or after a rotation posts the dismissed event.
        dialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                HotWordPanel.this.callback.postEvent(PlayerEvents.EVENT_HOT_WORD_SHOWN);
            }
        });
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                HotWordPanel.this.callback.postEvent(PlayerEvents.EVENT_HOT_WORD_DISMISSED);
            }
        });
    }

    private void showDialog() {
        dialog.show();
    }

    private Activity getActivity() {
        Activity hostActivity = callback.getHostActivity();
        return hostActivity != null ? hostActivity : null;
    }

    /**
     * Calls the listener's onBackPressed first, then opens the dialog only if checkFeature(2339)
     * returns true. The analytics report is sent whether or not the dialog opened.
     */
    public void show() {
        callback.onBackPressed();
        if (callback.checkFeature(2339)) {
            showDialog();
        }
        Analytics4.report(StringDecoder.decode(new byte[] {}));
    }

    /**
     * Does nothing unless z is true. If dismiss throws, it is tried once more through handler 100
     * ms later. That handler belongs to the looper of the thread that built the panel, and an
     * exception in the second try is not caught.
     */
    public void dismissDialog(boolean z) {
        if (z && dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HotWordPanel.this.dialog.dismiss();
                    }
                }, 100L);
            }
        }
    }

    interface OnHotWordClickListener {
        void onClick(HotWord hotWord);
    }

    /**
     * Keeps the list it is given by reference. A null list gives zero items, so no rows are
     * created.
     */
    static class HotWordAdapter extends RecyclerView.Adapter {
        private List<HotWord> hotWords;
        private OnHotWordClickListener listener;

        public HotWordAdapter(List<HotWord> list, OnHotWordClickListener listener) {
            this.hotWords = list;
            this.listener = listener;
        }

        private HotWord getItem(int i) {
            return this.hotWords.get(i);
        }

        @Override
        public int getItemCount() {
            if (this.hotWords == null) {
                return 0;
            }
            return this.hotWords.size();
        }

        /**
         * Builds each row in code. dpToPx is taken for 6 dp and doubled for the sides, so a row
         * gets 12 dp of horizontal padding and 6 dp of vertical padding around 14-size text.
         */
        public HotWordViewHolder createView(ViewGroup viewGroup, int pos) {
            Context context = viewGroup.getContext();
            int dpToPx = (int) ResourceUtils.dpToPx(context, 6.0f);
            TintTextView tintTextView = new TintTextView(context);
            tintTextView.setPadding(dpToPx * 2, dpToPx, dpToPx * 2, dpToPx);
            tintTextView.setTextSize(2, 14.0f);
            tintTextView.setTextColor(-1);
            tintTextView.setBackgroundResource(2131234720);
            return new HotWordViewHolder(tintTextView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder hotWordViewHolder, int pos) {
            bindItem((HotWordViewHolder) hotWordViewHolder, pos);
        }

        /**
         * Each bind sets a new click listener, so a recycled row always sends the word it
         * currently shows.
         */
        public void bindItem(HotWordViewHolder starryGiftViewHolder, int position) {
            starryGiftViewHolder.bind(getItem(position), listener);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            return createView(viewGroup, pos);
        }
    }

    /**
     * The item view must itself be a TextView, or the cast in the constructor throws.
     */
    static class HotWordViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public HotWordViewHolder(View view) {
            super(view);
            textView = (TextView) view;
        }

        /**
         * With a null listener, a tap is only recorded by the click trackers and sends nothing.
         */
        public void bind(HotWord hotWord, OnHotWordClickListener onHotWordClickListener) {
            textView.setText(hotWord.mWord);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, HotWordPanel.class);
                    if (onHotWordClickListener != null) {
                        onHotWordClickListener.onClick(hotWord);
                    }
                }
            });
        }
    }

    /**
     * Its content is a full-size FrameLayout that wraps the inflated list. A tap on the empty area
     * around the list reaches onClick and closes the dialog.
     */
    @Instrumented
    static class HotWordDialog extends BaseDialog implements OnClickListener {
        private HotWordAdapter adapter;
        private FrameLayout container;
        private List<HotWord> hotWords;
        private RecyclerView list;
        private OnHotWordClickListener listener;

        protected HotWordDialog(Context context, List<HotWord> list, OnHotWordClickListener onHotWordClickListener) {
            super(context, 2131755043);
            this.hotWords = list;
            this.listener = onHotWordClickListener;
        }

        @Override
        public void onClick(View view) {
            ClickTracker.onClick(view);
            CrashTrail.getInstance().onClickEventEnter(view, HotWordPanel.class);
            if (view == container) {
                dismiss();
            }
        }

        @Override
        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            Context context = getContext();
            container = new FrameLayout(context);
            View inflate = LayoutInflater.from(context).inflate(2131428647, null, false);
            android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = 83;
            container.addView(inflate, layoutParams);
            setContentView(container);
            ButterKnife.bind(this);
            setCanceledOnTouchOutside(true);
            container.setOnClickListener(this);
            list = (RecyclerView) inflate.findViewById(R.id.list);
            list.setBackgroundColor(context.getResources().getColor(2131100856));
            adapter = new HotWordAdapter(hotWords, listener);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
            list.setLayoutManager(gridLayoutManager);
            list.setAdapter(adapter);
        }

        @Override
        protected void onStart() {
            super.onStart();
            Window window = getWindow();
            window.clearFlags(131080);
            window.addFlags(1024);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
            window.setBackgroundDrawable(new ColorDrawable(0));
            if (adapter.getItemCount() > 0) {
                list.scrollToPosition(0);
            }
        }
    }
}
