/*
 * Shows a full-screen, transparent dialog for typing and sending live-room danmaku, with a grid of
 * color buttons and a list of mode buttons under the input field. The constructor creates the two
 * panels, and onCreate inflates the layout, wires the panels' RecyclerViews and input handlers,
 * then asks LiveRoomApi for the danmaku config. The config callback merges the server lists with
 * locally built defaults and fills both adapters. Checking a button saves the choice on the server
 * and, on success, in LivePrefs; on failure the panel reselects the stored value. Sent text, tips
 * and the draft left on dismiss go out through InputCallback.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveDanmakuColor;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveDanmakuConfig;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveDanmakuMode;
import com.bilibili.bililive.videoliveplayer.ui.live.room.widgets.DanmuColorButton;
import com.bilibili.bililive.videoliveplayer.ui.live.room.widgets.DanmuModeButton;
import com.bilibili.bililive.videoliveplayer.ui.live.room.widgets.InputMethodPanelLayout;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class DanmakuInputDialog extends BaseDialog2 implements View.OnClickListener {
    private LinearLayout rootLayout;
    /**
     * Holds the text being typed; onClick, the editor action handler and the dismiss listener all
     * read it.
     */
    private EditText inputText;
    private ImageView sendButton;
    private ImageView emojiButton;
    /**
     * Container found in onCreate; it is told about the transparent outside view and is asked to
     * show the soft keyboard after the dialog appears.
     */
    private InputMethodPanelLayout panelLayout;

    /**
     * Draft passed to the constructor and put back into the input in onCreate, with the caret at
     * its end.
     */
    private CharSequence initialText;
    /**
     * Created in the constructor but only gets its adapter in onCreate, and is nulled in
     * onDetachedFromWindow, so every use below checks it for null.
     */
    private ColorPanel colorPanel;
    private ModePanel modePanel;

    private ColorAdapter.ColorListener colorListener = new ColorAdapter.ColorListener() {
        @Override
        public void onColorChecked(final int selectedColor, boolean isChecked) {
            // The ColorPanel passes an opaque ARGB value here; the mask keeps only the RGB part
            // for the server. LivePrefs still stores the full value. For example, 0xFF66CCFF is
            // sent as 0x66CCFF.
            if (danmakuApi != null) {
                danmakuApi.setDefaultDanmakuConfig(StringDecoder.decode(new byte[]{}), selectedColor & 0xFFFFFF,
                        new ApiCallback4<List<Void>>() {
                            @Override
                            public void onSuccess(List<Void> voids) {
                                LivePrefs.setMsgColor(getContext().getApplicationContext(), selectedColor);
                            }

                            @Override
                            public boolean isCancelled() {
                                return DanmakuInputDialog.this.isActivityGone();
                            }

                            // If the server rejects the change, the check mark goes back to the
                            // color LivePrefs still holds, because it was not updated.
                            @Override
                            public void onError(Throwable t) {
                                if (colorPanel != null) {
                                    colorPanel.selectColor(DanmakuInputDialog.this.getTextColor());
                                }
                            }
                        });
            }
        }

        @Override
        public void onColorClicked(DanmuColorButton button) {
            if (colorPanel == null || callback == null) {
                return;
            }
            BiliLiveDanmakuColor color = button.getDanmakuColor();
            // Resets the check mark to the stored color first, so a click on a locked button does
            // not leave that button looking selected. The branches below then pick which callback
            // to fire.
            colorPanel.selectColor(DanmakuInputDialog.this.getTextColor());
            // 红色
            if (color.mColorValue == 0xFFFF6868) {
                callback.onColorPicked(0);
            // 蓝色
            } else if (color.mColorValue == 0xFF66CCFF) {
                callback.onColorPicked(1);
            } else if (color.mType == 1) {
                String notice = color.mMessage;
                if (!TextUtils.isEmpty(notice)) {
                    callback.onCustomColorSelected(notice);
                }
            } else if (color.mType == 2) {
                callback.onColorTip(getContext().getString(R.string.bili_live_danmaku_panel_alert_color));
            }
        }
    };
    private ModeAdapter.ModeListener modeListener = new ModeAdapter.ModeListener() {
        @Override
        public void onModeChecked(final int selectedMode) {
            if (danmakuApi != null) {
                danmakuApi.setDefaultDanmakuConfig("mode", selectedMode, new ApiCallback4<List<Void>>() {
                    @Override
                    public void onSuccess(List<Void> voids) {
                        LivePrefs.setMsgMode(getContext(), selectedMode);
                    }

                    @Override
                    public boolean isCancelled() {
                        return DanmakuInputDialog.this.isActivityGone();
                    }

                    // Same rollback as the color panel: the mode list goes back to the value read
                    // by getDanmakuSize.
                    @Override
                    public void onError(Throwable t) {
                        if (modePanel != null) {
                            modePanel.selectMode(getDanmakuSize());
                        }
                    }
                });
            }
        }

        @Override
        public void onModeClicked(BiliLiveDanmakuMode mode) {
            if (modePanel == null || callback == null) {
                return;
            }
            // 5: 顶部弹幕
            if (mode.mMode == 5) {
                modePanel.selectMode(getDanmakuSize());
                callback.onModeTip(getContext().getString(R.string.bili_live_danmaku_panel_alert_mode));
            }
        }
    };

    private InputCallback callback;
    /**
     * Weak so that pending API callbacks do not keep the activity alive; isActivityGone treats a
     * cleared reference as gone.
     */
    private WeakReference<BaseActivity3> activityRef;

    private LiveRoomApi danmakuApi;
    /**
     * Receives the config requested at the end of onCreate and fills both panels, whether the
     * request succeeds or fails.
     */
    private ApiCallback4<BiliLiveDanmakuConfig> configCallback
            = new ApiCallback4<BiliLiveDanmakuConfig>() {
        @Override
        public void onSuccess(BiliLiveDanmakuConfig config) {
            if (config != null) {
                // The local white, red and blue entries are put in front of the server's colors,
                // or used alone when the server sends none. Local modes are used only when the
                // server list is null or empty.
                if (config.mColor == null) {
                    config.mColor = buildColors(getContext());
                } else {
                    config.mColor.addAll(0, buildColors(getContext()));
                }
                if (config.mMode == null || config.mMode.isEmpty()) {
                    config.mMode = buildModes(getContext());
                }
            } else {
                config = new BiliLiveDanmakuConfig();
                config.mColor = buildColors(getContext());
                config.mMode = buildModes(getContext());
            }
            // Server colors may arrive without alpha, so the whole list is made opaque before it
            // is compared with getTextColor or the red and blue constants.
            applyOpaqueColors(config.mColor);
            // The response can arrive after onDetachedFromWindow has nulled the panels; in that
            // case the merged config is dropped.
            if (colorPanel == null || modePanel == null) {
                return;
            }
            colorPanel.setColors(config.mColor);
            modePanel.setModes(config.mMode);
            // Selection runs after setColors and setModes because the adapters compare entries by
            // identity, and the new lists hold new objects.
            colorPanel.selectColor(getTextColor());
            modePanel.selectMode(getDanmakuSize());
        }

        @Override
        public boolean isCancelled() {
            return isActivityGone();
        }

        @Override
        public void onError(Throwable t) {
            // Only API errors show their message as a toast. Any failure still falls back to the
            // local default colors and modes below.
            if (t instanceof BiliApiException) {
                ToastUtils.showToast(getContext(), t.getMessage());
            }
            BiliLiveDanmakuConfig config = new BiliLiveDanmakuConfig();
            config.mColor = buildColors(getContext());
            config.mMode = buildModes(getContext());
            applyOpaqueColors(config.mColor);
            if (colorPanel == null || modePanel == null) {
                return;
            }
            colorPanel.setColors(config.mColor);
            modePanel.setModes(config.mMode);
            colorPanel.selectColor(getTextColor());
            modePanel.selectMode(getDanmakuSize());
        }
    };

    /**
     * Adds full alpha to the stored color so it matches the opaque list values. For example, a
     * stored 0x66CCFF becomes 0xFF66CCFF.
     */
    private int getTextColor() {
        return 0xFF000000 | LivePrefs.getMsgColor(getContext());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls dismiss after the base handling, so back closes the dialog and the dismiss
        // listener hands the draft to the callback.
        dismiss();
    }

    public DanmakuInputDialog(BaseActivity3 activity, CharSequence initText) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        // The panels exist before onCreate so that callbacks can reach them. Their views and
        // adapters are set up in onCreate.
        colorPanel = new ColorPanel(colorListener);
        modePanel = new ModePanel(modeListener);
        this.initialText = initText;
        danmakuApi = LiveRoomApi.getInstance();
    }

    /**
     * Returns the value LivePrefs keeps under guard level. The mode panel uses it as the mode
     * number to select.
     */
    private int getDanmakuSize() {
        return LivePrefs.getGuardLevel(getContext());
    }

    /**
     * Local fallback mode list: mode 1 first, then "top" as mode 5, which carries the mode tip
     * text.
     */
    private List<BiliLiveDanmakuMode> buildModes(Context context) {
        List<BiliLiveDanmakuMode> result = new ArrayList<>();
        result.add(new BiliLiveDanmakuMode(StringDecoder.decode(new byte[]{}), 1, 1, ""));
        result.add(new BiliLiveDanmakuMode("top", 5,
                0, context.getString(R.string.bili_live_danmaku_panel_alert_mode)));
        return result;
    }

    /**
     * 红色与蓝色弹幕是否可用取决于本地设置
     */
    private List<BiliLiveDanmakuColor> buildColors(Context context) {
        //此处的颜色都为ARGB格式
        String[] colorNames = new String[]{
                StringDecoder.decode(new byte[]{}),
                "red",
                "blue"
        };
        //默认为白色
        int[] colorVals = new int[]{0xFFFFFFFF, 0xFFFF6868, 0xFF66CCFF};
        List<BiliLiveDanmakuColor> result = new ArrayList<>();
        result.add(new BiliLiveDanmakuColor(colorNames[0], colorVals[0], 1, "", 0));
        result.add(new BiliLiveDanmakuColor(colorNames[1], colorVals[1], 0, "", 0));
        result.add(new BiliLiveDanmakuColor(colorNames[2], colorVals[2], 0, "", 0));
        boolean limited = LivePrefs.isDanmakuLimited(context);
        boolean enabled = LivePrefs.isDanmakuEnabled(context);
        // `|` binds tighter than `?:`, so red is unlocked when either flag is set, while blue
        // needs the limited flag. For example, enabled=true and limited=false gives red 1 and blue
        // 0.
        result.get(1).mStatus = enabled | limited ? 1 : 0;
        result.get(2).mStatus = limited ? 1 : 0;
        return result;
    }

    /**
     * (int)(0xFFL << 24) is 0xFF000000, so each value gets full alpha and keeps its RGB bits.
     * Running this twice on the same list changes nothing.
     */
    private void applyOpaqueColors(List<BiliLiveDanmakuColor> colors) {
        if (colors != null) {
            for (int i = 0; i < colors.size(); i++) {
                BiliLiveDanmakuColor colord = colors.get(i);
                colord.mColorValue = (int) (0xFFl << 24) | colord.mColorValue;
            }
        }
    }

    /**
     * True when there is no activity reference, the activity has been collected, or it is
     * finishing. The API callbacks return this from isCancelled.
     */
    private boolean isActivityGone() {
        return activityRef == null || activityRef.get() == null || activityRef.get().isFinishing();
    }

    public void setInputCallback(InputCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, DanmakuInputDialog.class);
        // Empty input only runs an 800 ms TipStyle animation on the field. Otherwise the trimmed
        // text is sent and the dialog closes.
        if (v.getId() == R.id.send) {
            if (TextUtils.isEmpty(inputText.getText())) {
                AnimatorRunner.builder(new TipStyle()).setDuration(800L).setTarget(inputText);
            } else {
                if (callback != null) {
                    callback.onSend(inputText.getText().toString().trim());
                }
                // The field is cleared before dismiss, so the dismiss listener reports empty text
                // and a sent message is not kept as a draft.
                inputText.setText("");
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Inflated without a parent. The first child of the root is the transparent area outside
        // the panel, and a tap on it dismisses the dialog.
        rootLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.bili_live_danmaku_panel, null);
        setContentView(rootLayout);
        panelLayout = (InputMethodPanelLayout)
                rootLayout.findViewById(R.id.danmaku_container);
        FrameLayout transparentView = (FrameLayout) rootLayout.getChildAt(0);
        panelLayout.setOutsideViewView(transparentView);
        inputText = (EditText) panelLayout.findViewById(R.id.danmaku_send_input);
        sendButton = (ImageView) panelLayout.findViewById(R.id.send);
        emojiButton = (ImageView) panelLayout.findViewById(R.id.emotion);
        // The emoji button is shown only when AppPackageUtils reports the main package.
        if (AppPackageUtils.isInMainPackage()) {
            emojiButton.setVisibility(View.VISIBLE);
        } else {
            emojiButton.setVisibility(View.GONE);
        }

        DisplayMetrics basePanelMetrics = getContext().getResources().getDisplayMetrics();
        // Orientation is taken from the display size. A 1080x1920 screen counts as portrait and
        // gets 3 color columns, 20 dp padding and a vertical mode list; landscape gets 5 columns,
        // 10 dp padding and a horizontal list.
        boolean isPortrait = basePanelMetrics.heightPixels > basePanelMetrics.widthPixels;

        View colorLayout = panelLayout.findViewById(R.id.color_panel);
        colorPanel.setupColorPanel(colorLayout, isPortrait);
        View modeLayout = panelLayout.findViewById(R.id.mode_panel);
        modePanel.setupModePanel(modeLayout, isPortrait);
        sendButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(initialText)) {
            inputText.setText(initialText);
            inputText.setSelection(initialText.length());
        }
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME actions GO, SEND and DONE go through the send button, so the empty-input
                // check is applied there too. Returning true consumes the action.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_ACTION_DONE: {
                        sendButton.performClick();
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // The maximum message length comes from LivePrefs and is enforced on every edit by a
        // LengthFilter.
        int limit = LivePrefs.getMsgLength(getContext());
        inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
        transparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, DanmakuInputDialog.class);
                DanmakuInputDialog.this.dismiss();
            }
        });

        panelLayout.setOnSwitcherStateChangeListener(new InputMethodPanelLayout.OnSwitcherStateChangeListener() {
            @Override
            public void onSwitcherStateChanged(boolean showExpressPanel) {
                // Reports an analytics event only when the emoji panel opens. The icon shows the
                // on or off state either way.
                if (showExpressPanel) {
                    Analytics4.report(StringDecoder.decode(new byte[]{}));
                }
                emojiButton.setImageResource(showExpressPanel ? R.drawable.bili_player_danmaku_input_icon_emotion_on
                        : R.drawable.bili_player_danmaku_input_icon_emotion_off);
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The keyboard request waits 70 ms after the dialog is shown. The runnable checks
                // for null because panelLayout can be gone by the time it runs.
                panelLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (panelLayout != null) {
                            panelLayout.showSoftInput();
                        }
                    }
                }, 70);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Gives the current text, sent or not, back to the host as a draft.
                if (callback != null && inputText != null) {
                    callback.onDismissText(inputText.getText());
                }
            }
        });
        // The config is requested only after both panels have adapters, so the callback can fill
        // them directly.
        if (danmakuApi != null) {
            danmakuApi.getDanmakuConfig(configCallback);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the panels makes later API callbacks stop at their null checks instead of
        // touching views that are gone.
        colorListener = null;
        modeListener = null;
        colorPanel = null;
        modePanel = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Clearing these flags lets the window take focus and talk to the soft keyboard.
            // ADJUST_NOTHING keeps the window from being resized when the keyboard opens.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The window covers the whole screen with no dim and a transparent background, so only
            // the layout's own content is visible and the outside area can catch taps.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
            window.setDimAmount(0f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The root fades in from alpha 0 over 70 ms. setListener(null) clears any listener left on
        // this view's animator.
        rootLayout.setAlpha(0f);
        rootLayout.animate()
                .alpha(1f)
                .setDuration(70)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(null)
                .start();
    }


    /**
     * Grid of color buttons. Until setupColorPanel has created the adapter, selectColor and
     * setColors are ignored.
     */
    static class ColorPanel {
        RecyclerView colorList;
        ColorAdapter colorAdapter;
        ColorAdapter.ColorListener listener;
        int columns;

        ColorPanel(ColorAdapter.ColorListener listener) {
            this.listener = listener;
        }

        public void selectColor(int color) {
            if (colorAdapter == null) {
                return;
            }
            colorAdapter.selectColor(color);
        }

        public void setupColorPanel(View colorPanel, boolean isPortrait) {
            Context context = colorPanel.getContext();
            int defaultPadding = (int) ResourceUtils.dpToPx(context, isPortrait ? 20f : 10f);
            colorPanel.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);

            colorList = (RecyclerView) colorPanel.findViewById(R.id.color_list);
            colorAdapter = new ColorAdapter(listener);
            // The column count is also passed to the spacing decoration, so the gaps follow the
            // same 3 or 5 column layout.
            columns = isPortrait ? 3 : 5;
            colorList.setLayoutManager(new GridLayoutManager(context, columns));
            colorList.addItemDecoration(new GridSpacingDecoration3((int) ResourceUtils.dpToPx(context, 9.5f), columns));
            colorList.setAdapter(colorAdapter);
        }

        public void setColors(List<BiliLiveDanmakuColor> colors) {
            if (colorAdapter == null) {
                return;
            }
            colorAdapter.setColors(colors);
        }
    }

    /**
     * Single-choice adapter. The checked entry is tracked by object identity in selectedColor, and
     * each rebind updates every button's check state.
     */
    static class ColorAdapter extends RecyclerView.Adapter<ColorHolder> {
        List<BiliLiveDanmakuColor> colors;
        BiliLiveDanmakuColor selectedColor;

        public interface ColorListener {
            void onColorChecked(int color, boolean isChecked);

            void onColorClicked(DanmuColorButton button);
        }

        ColorListener listener;

        public ColorAdapter(ColorListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so the RecyclerView can be attached before any
            // colors arrive.
            if (colors == null) {
                return 0;
            }
            return colors.size();
        }

        @Override
        public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createColorHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ColorHolder holder, int position) {
            bindHolder(holder, position);
        }

        public ColorHolder createColorHolder(ViewGroup parent, int viewType) {
            View colorButton = LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_live_danmaku_button_layout, parent, false);
            ColorHolder holder = new ColorHolder(colorButton);
            return holder;
        }

        public void bindHolder(ColorHolder holder, int position) {
            BiliLiveDanmakuColor color = colors.get(position);
            holder.button.setDanmakuColor(color);
            holder.button.setOnClickCallback(new DanmuColorButton.OnClickCallback() {
                @Override
                public void onClick(DanmuColorButton danmuButton) {
                    // A click only reports analytics and forwards the button. Saving happens in
                    // onCheckStateChanged, and only when a button becomes checked.
                    Analytics4.report(StringDecoder.decode(new byte[]{})
                            + danmuButton.getDanmakuColor().mName + StringDecoder.decode(new byte[]{}));
                    if (listener != null) {
                        listener.onColorClicked(danmuButton);
                    }
                }

                @Override
                public void onCheckStateChanged(DanmuColorButton danmuButton, boolean isChecked) {
                    if (isChecked) {
                        selectedColor = danmuButton.getDanmakuColor();
                        // Rebinding all rows unchecks the button that was checked before, because
                        // bindHolder compares each entry with selectedColor.
                        notifyDataSetChanged();
                        Analytics4.report(StringDecoder.decode(new byte[]{})
                                + selectedColor.mName + StringDecoder.decode(new byte[]{}));
                        if (listener != null) {
                            listener.onColorChecked(selectedColor.mColorValue, isChecked);
                        }
                    }
                }
            });
            // Identity comparison: after setColors is given a new list, nothing shows as checked
            // until selectColor picks an entry from that list.
            holder.button.setCheckState(color == selectedColor);
        }

        public void setColors(List<BiliLiveDanmakuColor> colors) {
            this.colors = colors;
            notifyDataSetChanged();
        }

        /**
         * Picks the first entry whose value equals the color and whose status is 1. If none
         * matches, for example blue while blue is locked, the previous selection stays.
         */
        void selectColor(int color) {
            for (int index = 0; index < colors.size(); index++) {
                if (color == colors.get(index).mColorValue
                        && colors.get(index).mStatus == 1) {
                    selectedColor = colors.get(index);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        DanmuColorButton button;

        ColorHolder(View view) {
            super(view);
            // The inflated layout's root is itself the DanmuColorButton, so the view is cast
            // directly.
            button = (DanmuColorButton) view;
        }
    }

    /**
     * List of mode buttons. Like ColorPanel, it ignores calls until setupModePanel has created the
     * adapter.
     */
    static class ModePanel {
        ModeAdapter.ModeListener listener;
        ModeAdapter modeAdapter;

        public ModePanel(ModeAdapter.ModeListener listener) {
            this.listener = listener;
        }

        public void selectMode(int mode) {
            if (modeAdapter == null) {
                return;
            }
            modeAdapter.selectMode(mode);
        }

        public void setupModePanel(View modePanel, boolean isPortrait) {
            // Portrait and landscape use the same 10 dp padding and item spacing; only the list
            // orientation changes.
            int spacing = (int) ResourceUtils.dpToPx(modePanel.getContext(), 10f);
            modePanel.setPadding(spacing, spacing, spacing, spacing);

            RecyclerView modeList = (RecyclerView) modePanel.findViewById(R.id.mode_list);
            modeAdapter = new ModeAdapter(listener);
            modeList.addItemDecoration(new GridSpacingDecoration3((int) ResourceUtils.dpToPx(modePanel.getContext(), 10f)));
            modeList.setLayoutManager(new LinearLayoutManager(modePanel.getContext(),
                    isPortrait ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
            modeList.setAdapter(modeAdapter);
        }

        public void setModes(List<BiliLiveDanmakuMode> modes) {
            if (modeAdapter == null) {
                return;
            }
            modeAdapter.setModes(modes);
        }
    }

    /**
     * Single-choice adapter for modes. It works like ColorAdapter and compares the entry with
     * selectedMode by identity.
     */
    static class ModeAdapter extends RecyclerView.Adapter<ModeHolder> {
        private List<BiliLiveDanmakuMode> modes;
        BiliLiveDanmakuMode selectedMode = null;

        public interface ModeListener {
            void onModeChecked(int mode);

            void onModeClicked(BiliLiveDanmakuMode buttonMode);
        }

        ModeListener listener;

        public ModeAdapter(ModeListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            if (modes == null) {
                return 0;
            }
            return modes.size();
        }

        public ModeHolder createModeHolder(ViewGroup parent, int viewType) {
            View modeButton = LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_live_danmaku_mode_layout, parent, false);
            ModeHolder holder = new ModeHolder(modeButton);
            return holder;
        }

        @Override
        public ModeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createModeHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ModeHolder holder, int position) {
            bindHolder(holder, position);
        }

        public void bindHolder(ModeHolder holder, int position) {
            BiliLiveDanmakuMode mode = modes.get(position);
            holder.button.setDanmukuMode(mode);
            holder.button.setOnClickCallback(new DanmuModeButton.OnClickCallback() {
                @Override
                public void onClick(DanmuModeButton danmuModeButton) {
                    BiliLiveDanmakuMode buttonMode = danmuModeButton.getMode();
                    // Mode 5 reports an analytics event on click and again when it becomes
                    // checked. The listener decides whether to show the tip.
                    if (buttonMode.mMode == 5) {
                        Analytics4.report(StringDecoder.decode(new byte[]{}));
                    }
                    if (listener != null) {
                        listener.onModeClicked(buttonMode);
                    }
                }

                @Override
                public void onCheckStateChanged(DanmuModeButton danmuModeButton, boolean isChecked) {
                    if (isChecked) {
                        selectedMode = danmuModeButton.getMode();
                        notifyDataSetChanged();
                        if (selectedMode.mMode == 5) {
                            Analytics4.report(StringDecoder.decode(new byte[]{}));
                        }
                        if (listener != null) {
                            listener.onModeChecked(selectedMode.mMode);
                        }
                    }
                }
            });
            holder.button.setCheckState(selectedMode == mode);
        }

        public void setModes(List<BiliLiveDanmakuMode> modes) {
            this.modes = modes;
            notifyDataSetChanged();
        }

        /**
         * Selects the first entry with the given mode number and status 1. If none matches, the
         * old selection is kept.
         */
        void selectMode(int mode) {
            for (int index = 0; index < modes.size(); index++) {
                if (mode == modes.get(index).mMode
                        && modes.get(index).mStatus == 1) {
                    selectedMode = modes.get(index);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    static class ModeHolder extends RecyclerView.ViewHolder {
        DanmuModeButton button;

        ModeHolder(View view) {
            super(view);
            button = (DanmuModeButton) view;
        }
    }

    /**
     * Connects the dialog to its host. onColorPicked receives 0 for the red button and 1 for the
     * blue one.
     */
    public interface InputCallback {
        void onSend(String text);

        void onCustomColorSelected(String color);

        void onColorPicked(int colorType);

        void onColorTip(String tip);

        void onModeTip(String tip);

        void onDismissText(CharSequence charSequence);
    }
}
