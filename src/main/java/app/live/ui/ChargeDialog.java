/*
 * Shows a dialog for choosing an amount to charge. It offers up to five preset amounts from the
 * rank result's theme, an optional custom amount typed into an input panel, and a strip of rank
 * avatars with a count. The constructor reads ids, source, flags and a ChargeRankResult from the
 * Bundle. onCreate may overwrite some of these from saved state, then inflates the layout, looks
 * up views in initViews, binds amounts and rank data in fixPanelHeight, and selects the first
 * amount. selectedNums is the shared state: item clicks, submitted custom amounts and animatePanel
 * set it through updatePrice, and the charge button hands it to a ChargeFragment once the user is
 * logged in.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.comm.charge.api.ChargeElec;
import com.bilibili.comm.charge.api.ChargeRankItem;
import com.bilibili.comm.charge.api.ChargeRankResult;
import com.bilibili.comm.charge.api.ChargeTheme;
import com.bilibili.lib.image.ScalableImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *充电弹窗，用户可以给up主充电，也可以查看排行榜
 */
@Instrumented
public class ChargeDialog extends SoftInputDialog implements View.OnClickListener {

    /**
     * Orders amounts so that customized entries go after the others and the rest rise by mNums;
     * for example nums 10, 5 and a custom entry end up as 5, 10, custom, which puts the custom
     * entry in the last slot bindAmountItems fills.
     */
    static final Comparator<ChargeElec>  ELEC_COMPARATOR      = new Comparator<ChargeElec>() {
        @Override
        public int compare(ChargeElec lhs, ChargeElec rhs) {
            if (lhs.mIsCustomize) {
                return 1;
            }
            if (rhs.mIsCustomize) {
                return -1;
            }
            return lhs.mNums - rhs.mNums;
        }
    };

    /**
     * Rank and theme data from the Bundle or saved state; when null, fixPanelHeight returns before
     * binding anything.
     */
    private ChargeRankResult     rankResult;
    /**
     * Read from the "from" key; 1 makes chargeMode 1 and keys step reports by avid, any other
     * value gives chargeMode 2 and keys them by ownerId.
     */
    private int                  fromType;



    private LinearLayout         elecContainer;
    /**
     * The five amount slots item0 to item4 in layout order; highlightItem selects by index into
     * this list.
     */
    private List<LinearLayout> amountItemViews   = new ArrayList<>();

    private View                 submitButton;
    private TextView             priceHintText;

    private View rankContainer;
    private ViewGroup            rankAvatarsContainer;
    /**
     * Four avatar slots; updateRankAvatars fills the first ranks.length of them, so ranks must
     * have at most four entries.
     */
    private List<ImageView>      rankAvatarViews = new ArrayList<>();

    private TextView             rankCountText;
    private View                 emptyRankView;

    private ScalableImageView themeBackground;
    private TextView          rankLinkText;

    private View              rankEntry;
    private View              chargeButton;
    private View              rankDivider;

    private View              inputContainer;
    private View              customPanel;
    private EditText          amountEdit;
    private View              customToggle;
    private View footerView2;
    private View              closeButton;

    private int               avid;

    private int               ownerId;

    /**
     * Derived in onCreate from fromType and sent with every step report.
     */
    private int               chargeMode;

    /**
     * Amount the charge button submits; a value of zero or less makes the button do nothing for a
     * logged-in user.
     */
    private int               selectedNums;

    /**
     * Amounts from the theme, sorted in place by bindAmountItems; fixPanelHeight loads them only
     * while this is still null.
     */
    private List<ChargeElec>  elecList;

    private FragmentActivity  activity;

    private View closeIcon;

    private String              source;

    private View headerView;

    private boolean enabledFlag;

    private String              extraText;

    private static final String KEY_OWNER_ID = flr.a(new byte[]{});

    private static final String KEY_SOURCE = flr.a(new byte[]{});

    private static final String KEY_ENABLED_FLAG = flr.a(new byte[]{});

    private static final String KEY_EXTRA_TEXT = flr.a(new byte[]{});

    private static final String KEY_RANK_RESULT = flr.a(new byte[]{});

    /**
     * Handles taps on an amount slot. It highlights the slot, then opens the custom input panel
     * when the tagged entry is missing or customized; otherwise it makes that entry current and
     * reports step 5.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            ClickTracker.onClick(view);
            CrashTrail.getInstance().onClickEventEnter(view, ChargeDialog.class);
            // the item's position is stored under tag key 33554433
            highlightItem((Integer) view.getTag(33554433));
            ChargeElec elec = (ChargeElec) view.getTag();
            if (elec == null || elec.mIsCustomize) {
                setInputMode(true);
            } else {
                updatePrice(elec);
                trackChargeEvent(5);
            }
        }
    };

    /**
     * Keeps the submit button enabled only while the custom amount field holds non-blank text; for
     * example "  " disables it and "30" enables it.
     */
    private TextWatcher     amountWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            submitButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (start == 0 && s.length() >= 1 && s.charAt(0) == '0') {
                SpannableStringBuilder.valueOf(s).delete(0, 1);
            }
        }
    };

    /**
     * Makes elec the current amount and shows its price hint. The hint is hidden when either
     * getRmb() or getExP() is "0". Otherwise profile_chargehint is filled with both values, and a
     * placeholder in it is swapped for the formatted theme color before the text is parsed as
     * HTML.
     */
    private void updatePrice(ChargeElec elec) {
        if (elec != null) {
            selectedNums = elec.mNums;
            if (priceHintText != null) {
                String rmb = elec.getRmb();
                String pbl = elec.getExP();
                if ("0".equals(rmb) || "0".equals(pbl)) {
                    priceHintText.setVisibility(View.GONE);
                } else {
                    priceHintText.setVisibility(View.VISIBLE);
                    String htmlText = activity.getString(R.string.profile_chargehint, new Object[] {
                            elec.getRmb(), elec.getExP()
                    });
                    String placeholder = flr.a(new byte[]{});
                    // Masking with 0xFFFFFF drops the alpha byte, so a theme color 0xFF23ADE5
                    // becomes 0x23ADE5 before formatting.
                    String color = String.format(flr.a(new byte[]{}), 0xFFFFFF & ThemeUtils.getThemeColor(getContext(), R.color.theme_color_blue_2));
                    priceHintText.setText(Html.fromHtml(htmlText.replace(placeholder,
                            color)));
                }
            }
        }
    }

    /**
     * Shows one avatar per entry of ranks. A non-negative value indexes rankResult.rankList and -1
     * means the user's own entry rankResult.mine. A null or empty array returns early and leaves
     * all slots as they were. A slot whose item or avatar is null stays visible without a new
     * image being loaded.
     */
    private void updateRankAvatars(int[] ranks) {
        if (ranks == null || ranks.length <= 0) {
            return;
        }
        int count = ranks.length;
        for (int i = 0; i < count; i++) {
            ImageView view = rankAvatarViews.get(i);
            view.setVisibility(View.VISIBLE);
            ChargeRankItem item;
            if (ranks[i] == -1) {
                item = rankResult.mine;
            } else {
                item = rankResult.rankList.get(ranks[i]);
            }
            if (item != null) {
                if (item.avatar != null) {
                    ImageLoader.getInstance().displayImage(ImageRequestFactory.getInstance()
                            .buildUrl(ImageResizer.ImageResizeBuilder.create(item.avatar, 60, 60, true)), view);
                }
            }
        }
        // Hides the slots past the ones just filled, up to the four that exist.
        for (int i = count; i < 4; i++) {
            ImageView view = rankAvatarViews.get(i);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Selects the slot at index and, when amounts are loaded, makes that amount current. With no
     * amounts, selectedNums is cleared to 0 so the charge button stays inert. Negative indexes are
     * ignored, and index must be within elecList.
     */
    private void animatePanel(int index) {
        if (index < 0) {
            return;
        }
        highlightItem(index);
        if (elecList == null || elecList.isEmpty()) {
            selectedNums = 0;
        } else {
            ChargeElec elec = elecList.get(index);
            updatePrice(elec);
        }
    }

    /**
     * Marks only the slot at index as selected and clears the rest; an index outside 0 to 4 clears
     * them all.
     */
    private void highlightItem(int index) {
        for (int i = 0; i < amountItemViews.size(); i++) {
            LinearLayout view = amountItemViews.get(i);
            view.setSelected(i == index);
        }
    }

    /**
     * Reports a step with the current chargeMode, identifying the target by avid when fromType is
     * 1 and by ownerId otherwise.
     */
    private void trackChargeEvent(int action) {
        if (fromType == 1) {
            ChargeReporter.reportStep(action, chargeMode, avid);
        } else {
            ChargeReporter.reportStep(action, chargeMode, ownerId);
        }
    }

    /**
     * Looks up the views of new_charge_dialog and wires click listeners, so it must run after
     * setContentView and before any method that reads these fields.
     */
    private void initViews() {
        headerView = findViewById(R.id.header);
        closeIcon = findViewById(R.id.close);
        closeIcon.setOnClickListener(this);
        elecContainer = (LinearLayout) findViewById(R.id.elec_container);
        amountItemViews.add((LinearLayout) findViewById(R.id.item0));
        amountItemViews.add((LinearLayout) findViewById(R.id.item1));
        amountItemViews.add((LinearLayout) findViewById(R.id.item2));
        amountItemViews.add((LinearLayout) findViewById(R.id.item3));
        amountItemViews.add((LinearLayout) findViewById(R.id.item4));
        priceHintText = (TextView) findViewById(R.id.elec_hint);
        rankContainer = findViewById(R.id.rank_container);
        rankAvatarsContainer = (ViewGroup) findViewById(R.id.rank_avatar_container);
        rankAvatarViews.add((ImageView) findViewById(R.id.rank_avatar1));
        rankAvatarViews.add((ImageView) findViewById(R.id.rank_avatar2));
        rankAvatarViews.add((ImageView) findViewById(R.id.rank_avatar3));
        rankAvatarViews.add((ImageView) findViewById(R.id.rank_avatar4));
        rankCountText = (TextView) findViewById(R.id.rank_count_text);
        emptyRankView = findViewById(R.id.rank_empty_view);
        themeBackground = (ScalableImageView) findViewById(R.id.theme_image);
        rankLinkText = (TextView) findViewById(R.id.rank_link_text);
        rankLinkText.setOnClickListener(this);
        rankEntry = findViewById(R.id.rank_entry);
        rankEntry.setOnClickListener(this);
        chargeButton = findViewById(R.id.charge_button);
        chargeButton.setOnClickListener(this);
        rankDivider = findViewById(R.id.vertical_divider);
        inputContainer = findViewById(R.id.elec_input_container);
        customPanel = findViewById(R.id.custom_panel);
        amountEdit = (EditText) findViewById(R.id.amount_edit);
        customToggle = findViewById(R.id.custom_toggle);
        customToggle.setOnClickListener(this);
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        // Removing the watcher before adding it keeps a repeated call from leaving two listeners
        // on amountEdit.
        amountEdit.removeTextChangedListener(amountWatcher);
        amountEdit.addTextChangedListener(amountWatcher);
        closeButton = findViewById(R.id.elec_close);
        closeButton.setOnClickListener(this);
        footerView2 = findViewById(R.id.custom_panel_footer);
        // Rewraps the rank link text with an UnderlineSpan over its whole length and enables
        // LinkMovementMethod on it.
        SpannableString string = new SpannableString(rankLinkText.getText().toString());
        string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
        rankLinkText.setText(string);
        rankLinkText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Binds data from rankResult. It sets the theme background, loads and binds the amounts on the
     * first call, and chooses between the rank summary and the empty-rank view.
     */
    private void fixPanelHeight() {
        if (rankResult == null) {
            return;
        }

        ChargeTheme theme = rankResult.chargeTheme;

        themeBackground.setBackgroundResource(R.drawable.ic_charge_dialog_theme_bg);

        if (elecList == null) {
            elecList = theme.list;
            if (elecList != null && !elecList.isEmpty()) {
                bindAmountItems();
            }
        }

        // The rank summary needs both a positive rankCount and a non-empty rankList; otherwise the
        // empty view replaces the entry, divider, avatars and count.
        if (rankResult.rankCount > 0 && rankResult.rankList != null && rankResult.rankList.size() > 0) {
            emptyRankView.setVisibility(View.GONE);
            rankEntry.setVisibility(View.VISIBLE);
            rankDivider.setVisibility(View.VISIBLE);
            rankAvatarsContainer.setVisibility(View.VISIBLE);
            rankCountText.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (rankResult.rankCount > 4) {
                builder.append("");
            }
            ForegroundColorSpan span = new ForegroundColorSpan(ThemeUtils.getThemeColor(getContext(), R.color
                    .theme_color_blue_2));
            // The count is formatted by CountFormatter4 with "0" as the zero fallback and colored
            // with the blue theme color; rankCount 3 gives "3".
            SpanHelper.appendSpan(CountFormatter4.formatCount(rankResult.rankCount, "0") + "", span,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, builder);
            builder.append(flr.a(new byte[]{}));
            rankCountText.setText(builder);
            refreshRankAvatars();
        } else {
            emptyRankView.setVisibility(View.VISIBLE);
            rankEntry.setVisibility(View.GONE);
            rankDivider.setVisibility(View.GONE);
            rankAvatarsContainer.setVisibility(View.GONE);
            rankCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts elecList and binds entry i to child i of elecContainer. The entry goes in the view's
     * plain tag and its position under key 33554433, both read back by itemClickListener. It reads
     * one entry per child, so elecList needs at least as many entries as the container has
     * children.
     */
    private void bindAmountItems() {
        Collections.sort(elecList, ELEC_COMPARATOR);
        int itemCount = elecContainer.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View itemView = elecContainer.getChildAt(i);
            if (itemView == null) {
                continue;
            }
            ChargeElec elec = elecList.get(i);
            itemView.setTag(elec);
            itemView.setTag(33554433, i);
            itemView.setOnClickListener(itemClickListener);
            if (itemView instanceof LinearLayout) {
                int childCount = ((LinearLayout) itemView).getChildCount();
                for (int j = 0; j < childCount; j++) {
                    View childView = ((LinearLayout) itemView).getChildAt(j);
                    if (childView instanceof TextView) {
                        ((TextView) childView).setText(elec.mTitle);
                    } else if (childView instanceof FrameLayout) {
                        // The image inside each FrameLayout child gets a per-slot drawable,
                        // item1_fg to item5_fg, and any slot past the fifth reuses item5_fg.
                        ScalableImageView imageView = (ScalableImageView) ((FrameLayout) childView).getChildAt(0);
                        if (imageView != null) {
                            int resId = 0;
                            switch (i) {
                            case 0:
                                resId = R.drawable.ic_charge_dialog_item1_fg;
                                break;
                            case 1:
                                resId = R.drawable.ic_charge_dialog_item2_fg;
                                break;
                            case 2:
                                resId = R.drawable.ic_charge_dialog_item3_fg;
                                break;
                            case 3:
                                resId = R.drawable.ic_charge_dialog_item4_fg;
                                break;
                            case 4:
                                resId = R.drawable.ic_charge_dialog_item5_fg;
                                break;
                            default:
                                resId = R.drawable.ic_charge_dialog_item5_fg;
                            }
                            imageView.setBackgroundResource(resId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first customized entry in elecList, or a new ChargeElec(20) when none exists.
     * The fallback is not added to the list, so each call without a customized entry builds a
     * fresh one.
     */
    private ChargeElec findCustomElec() {
        ChargeElec result = null;
        for (ChargeElec elec : elecList) {
            if (elec.mIsCustomize) {
                result = elec;
                break;
            }
        }
        if (result == null) {
            result = new ChargeElec(20);
        }
        return result;
    }

    /**
     * Accepts the typed amount when it is at least the custom entry's mMinNums. It then stores the
     * amount on that entry, makes it current, leaves input mode and reports step 5. Empty text or
     * a smaller amount shows profile_charge_tips with the minimum instead; with mMinNums 20, an
     * input of 15 shows the tip and 30 is accepted.
     */
    private void submitCustomAmount() {
        String amountText = amountEdit.getText().toString();
        ChargeElec customElec = findCustomElec();
        boolean validate = false;
        if (!TextUtils.isEmpty(amountText)) {
            int amount = Integer.parseInt(amountEdit.getText().toString());
            if (amount >= customElec.mMinNums) {
                validate = true;
                customElec.mNums = amount;
                updatePrice(customElec);
                setInputMode(false);
                trackChargeEvent(5);
            }
        }
        if (!validate) {
            ToastUtils2.showToast(getContext(), getContext().getString(R.string.profile_charge_tips,
                    customElec.mMinNums));
        }
    }

    /**
     * Chooses which rank entries to show. With more than four ranks and the user's rankOrder above
     * 4, it shows the top three plus the user's entry (-1). Otherwise it shows the first
     * min(rankCount, 4) entries. For example, rankCount 10 with rankOrder 7 gives {0, 1, 2, -1},
     * while rankCount 3 gives {0, 1, 2}. A null mine counts as rank 0, so it never takes the first
     * branch.
     */
    private void refreshRankAvatars() {
        int playerRank = rankResult.mine == null ? 0 : rankResult.mine.rankOrder;
        boolean isMoreRank = rankResult.rankCount > 4;
        boolean showPlayerRank = isMoreRank && playerRank > 4;
        int[] ranks = null;
        if (showPlayerRank) {
            ranks = new int[] {0, 1, 2, -1};
        } else {
            int count = (isMoreRank ? 4 : rankResult.rankCount);
            ranks = new int[count];
            for (int i = 0; i < count; i++) {
                ranks[i] = i;
            }
        }
        updateRankAvatars(ranks);
    }


    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, ChargeDialog.class);
        // Taps are dispatched by comparing the view's identity with the fields set in initViews.
        if (view == rankLinkText) {
            EventTracker.trackEvent(view.getContext(), flr.a(new byte[]{}));
            trackChargeEvent(12);
            ChargeRouter.openLink(activity, activity.getString(R.string.charge_rank_deck));
        } else if (view == rankEntry) {
            EventTracker.trackEvent(view.getContext(), flr.a(new byte[]{}));
            trackChargeEvent(4);
            activity.startActivity(ChargeRankFragment.newIntent(activity, ownerId));
        } else if (view == chargeButton) {
            // A logged-out user is sent to login with step 14, and no charge starts.
            if (!AccountManager.get(activity).isLogin()) {
                trackChargeEvent(14);
                ChargeRouter.goLogin(activity);
                return;
            }
            // Nothing happens until an amount is selected. The rate passed on is the theme's
            // mRmbRate only when the theme reports showNetworkTheme, and 0 otherwise.
            if (selectedNums > 0) {
                trackChargeEvent(6);
                float bubbleSrc = 0;
                if (rankResult != null && rankResult.chargeTheme != null && rankResult
                        .chargeTheme.showNetworkTheme()) {
                    bubbleSrc = rankResult.chargeTheme.mRmbRate;
                }
                // Reuses a ChargeFragment already found on the activity, or adds a new one through
                // showFragmentNow, before starting it with the collected parameters.
                ChargeFragment fg = ChargeFragment.findFragment(activity);
                if (fg == null) {
                    fg = new ChargeFragment();
                    ChargeFragment.showFragmentNow(activity.getSupportFragmentManager(), fg);
                }
                fg.start(new ChargeRouter.ChargeParamsBuilder().ownerId(ownerId).source
                        (source).avid(avid).elecNum(selectedNums).rmbRate(bubbleSrc).from
                        (fromType).enabled(enabledFlag).extra(extraText).build());
            }
        } else if (view == closeIcon || view == closeButton) {
            dismiss();
        } else if (view == customToggle) {
            // Leaves input mode; with false the override sets no hint before delegating.
            setInputMode(false);
        } else if (view == submitButton) {
            submitCustomAmount();
        }
    }


    public static ChargeDialog showDialog(FragmentActivity activity, Bundle bundle) {
        ChargeDialog dialog = new ChargeDialog(activity, bundle);
        dialog.show();
        return dialog;
    }

    /**
     * Reads arguments from bundle, which must be non-null. ownerId defaults to 0 and the enabled
     * flag to true when absent. avid and from are read under plain keys, with 0 when absent.
     */
    public ChargeDialog(FragmentActivity activity, Bundle bundle) {
        super(activity);
        this.activity = activity;
        ownerId = bundle.getInt(flr.a(new byte[]{}), 0);
        source = bundle.getString(flr.a(new byte[]{}));
        avid = bundle.getInt("avid");
        fromType = bundle.getInt("from");
        enabledFlag = bundle.getBoolean(flr.a(new byte[]{}), true);
        extraText = bundle.getString(flr.a(new byte[]{}));
        rankResult = (ChargeRankResult) bundle.getParcelable(flr.a(new byte[]{}));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, the saved ids and rank result replace the constructor's values, with -1
        // for any missing int. Only a first creation reports step 2.
        if (savedInstanceState != null) {
            fromType = savedInstanceState.getInt(flr.a(new byte[]{}), -1);
            avid = savedInstanceState.getInt(flr.a(new byte[]{}), -1);
            ownerId = savedInstanceState.getInt(flr.a(new byte[]{}), -1);
            rankResult =
                    (ChargeRankResult) savedInstanceState.getParcelable(flr.a(new byte[]{}));
        } else {
            // Runs before chargeMode is derived below, so this report carries chargeMode's initial
            // value 0.
            trackChargeEvent(2);
        }

        if (fromType == 1) {
            chargeMode = 1;
        } else {
            chargeMode = 2;
        }

        // setContentView must precede initViews, and initViews must precede fixPanelHeight and
        // animatePanel, which use the looked-up views.
        setContentView(R.layout.new_charge_dialog);
        initViews();
        fixPanelHeight();
        animatePanel(0);
    }


    /**
     * Saves fromType, avid, ownerId and rankResult for onCreate to restore; source, enabledFlag
     * and extraText are not saved here.
     */
    @NonNull
    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();

        bundle.putInt(flr.a(new byte[]{}), fromType);
        bundle.putInt(flr.a(new byte[]{}), avid);
        bundle.putInt(flr.a(new byte[]{}), ownerId);
        bundle.putParcelable(flr.a(new byte[]{}), rankResult);
        return bundle;
    }

    /**
     * Before showing the input, sets the hint to profile_charge_custom_hint with the custom
     * entry's minimum. findCustomElec iterates elecList, so amounts must be loaded before input
     * mode is shown.
     */
    @Override
    protected void setInputMode(boolean show) {
        if (show) {
            amountEdit.setHint(getContext().getString(R.string.profile_charge_custom_hint,
                    findCustomElec().mMinNums));
        }
        super.setInputMode(show);
    }

    /**
     * These hooks hand SoftInputDialog the views found in initViews, and return null if called
     * before initViews has run.
     */
    @Override
    protected View createFooterView() {
        return footerView2;
    }

    @Override
    protected View createPanelView() {
        return closeButton;
    }

    /**
     * When the panel hides, asks the charge button to lay out again after the superclass has
     * handled the change.
     */
    @Override
    protected void onPanelVisibilityChanged(boolean visible) {
        super.onPanelVisibilityChanged(visible);
        if (!visible) {
            chargeButton.requestLayout();
        }
    }

    @Override
    protected View createPlaceholderView() {
        return inputContainer;
    }

    @Override
    protected EditText createInputView() {
        return amountEdit;
    }

    @Override
    protected View createContentView() {
        return customPanel;
    }
}
