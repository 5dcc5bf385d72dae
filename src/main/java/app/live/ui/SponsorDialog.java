/*
 * Bottom sheet where the user picks a sponsor amount, either from four preset buttons or from a
 * custom button that swaps the preset panel for a numeric input. It also shows a summary line,
 * pendant threshold text, supporter avatars and agreement links. Callers set the rank list,
 * pendant activity and unit price; createView wires up the views and preselects the second preset,
 * and updatePendant must run after createView to fill the pendant and rank views. The chosen
 * amount and rank taps are reported through SponsorListener, and onKeyboardHidden closes the
 * custom input.
 */
package app.live.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiSponsorRank;
import com.bilibili.bangumi.api.BangumiSponsorRankList;
import com.bilibili.bangumi.api.uniform.BangumiPendantActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class SponsorDialog extends BottomDialog<SponsorDialog> implements View.OnClickListener, KeyboardVisibilityWatcher.KeyboardListener {
    private int unitPrice;
    private BangumiSponsorRankList rankList;
    private BangumiPendantActivity pendantActivity;
    private ImageView pendantFrame;
    private View pendantLayout;
    private ImageView pendantLevelIcon;
    private ImageView pendantImage;
    private TextView supporterCountText;
    private View rankContainer;
    private View emptyRankView;
    private List<ImageView> avatarViews;
    private TextView summaryText;
    private View submitButton;
    private View amountPanel;
    private View inputPanel;
    private EditText customAmountInput;
    private List<TextView> amountButtons;
    private TextView thresholdText;
    private TextView agreementText;
    /**
     * Starts at 10, matching the preset that createView clicks; after that it only ever holds a
     * positive value.
     */
    private int selectedAmount = 10;
    private final InputMethodManager inputMethodManager;
    private SponsorListener listener;

    /**
     * Preset ids map to their amounts; any other id, here the custom button, leaves amount at -1
     * and opens the input panel without changing selectedAmount.
     */
    private View.OnClickListener amountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, SponsorDialog.class);
            int amount = -1;
            switch (v.getId()) {
                case R.id.sponsor_flower_5:
                    amount = 5;
                    break;
                case R.id.sponsor_flower_10:
                    amount = 10;
                    break;
                case R.id.sponsor_flower_50:
                    amount = 50;
                    break;
                case R.id.sponsor_flower_450:
                    amount = 450;
                    break;
            }
            if (amount > 0) {
                selectAmount(v, amount);
            } else {
                setInputVisible(true);
            }
        }
    };


    /**
     * Clears every button's selected state before marking v, so only one button stays highlighted,
     * then refreshes the texts that depend on the amount.
     */
    private void selectAmount(View v, int amount) {
        selectedAmount = amount;
        for (int i = 0; i < amountButtons.size(); i++) {
            TextView button = amountButtons.get(i);
            button.setSelected(false);
        }
        v.setSelected(true);
        updateSummary();
        updateThreshold();
    }

    /**
     * Showing the panel focuses the field and raises the keyboard; hiding it also wipes the typed
     * text, so an unconfirmed custom amount is lost.
     */
    private void setInputVisible(boolean isVisible) {
        if (isVisible) {
            inputPanel.setVisibility(View.VISIBLE);
            amountPanel.setVisibility(View.GONE);
            customAmountInput.requestFocus();
            showKeyboard();
        } else {
            inputPanel.setVisibility(View.GONE);
            amountPanel.setVisibility(View.VISIBLE);
            customAmountInput.setText(null);
            customAmountInput.clearFocus();
            hideKeyboard();
        }
    }

    public SponsorDialog(Context context) {
        super(context);
        // Kept final and used by showKeyboard and hideKeyboard.
        inputMethodManager = (InputMethodManager)getContext()
            .getSystemService(StringDecoder.decode(new byte[]{}));
    }

    /**
     * The text is hidden when the pendant activity has no pendant; otherwise it shows either the
     * no-threshold text or the reached threshold's value and days text.
     */
    private void updateThreshold() {
        BangumiPendantActivity.Pendant pendant = BangumiSeasonUtils.getFirstPendant(pendantActivity);
        if (pendant == null) {
            thresholdText.setVisibility(View.GONE);
            return;
        }
        thresholdText.setVisibility(View.VISIBLE);
        BangumiPendantActivity.Threshold threshold = findThreshold();
        if (threshold == null) {
            thresholdText.setText(context.getResources().getString(R.string.bangumi_sponsor_without_threshold));
        } else {
            thresholdText.setText(context.getResources().getString(R.string.bangumi_sponsor_with_threshold, threshold.bp, threshold.daysText));
            customAmountInput.setHint(context.getResources().getString(R.string.bangumi_sponsor_without_threshold));
        }
    }

    // Highest threshold that the selected amount reaches.
    private BangumiPendantActivity.Threshold findThreshold() {
        // A non-null activity must carry a non-null threshold list, because the list is read
        // without a check.
        if (pendantActivity == null || pendantActivity.threshold.isEmpty()) {
            return null;
        }
        BangumiPendantActivity.Threshold result = null;
        // Example: with thresholds of 10, 50 and 450 and 60 selected, 450 is skipped and 50 is
        // kept; with 5 selected none qualify and the result is null.
        for (BangumiPendantActivity.Threshold t : pendantActivity.threshold) {
            if (selectedAmount < t.bp) {
                continue;
            }
            if (result == null || result.bp < t.bp) {
                result = t;
            }
        }
        return result;
    }

    private void updateSummary() {
        if (selectedAmount > 0) {
            summaryText.setVisibility(View.VISIBLE);
            // Without a positive unit price only the amount is shown; otherwise the total is
            // amount times price, e.g. 50 at price 2 gives 100, computed in int so a huge custom
            // amount wraps around.
            if (unitPrice <= 0) {
                summaryText.setText(ViewUtils.formatText(getContext().getString(R.string.sponsor_summary_no_price, String.valueOf(selectedAmount))));
            } else {
                summaryText.setText(ViewUtils.formatText(getContext().getString(R.string.sponsor_summary, selectedAmount, selectedAmount * unitPrice)));
            }
        } else {
            summaryText.setVisibility(View.GONE);
        }
    }

    private void updateRankView() {
        // There are three cases: supporters overall but none this week shows the empty view;
        // supporters in both shows the avatar row; no overall supporters hides both, whatever the
        // weekly figures.
        boolean hasUserCount = rankList.mTotalPayUsers > 0;
        boolean hasUpCount = rankList.mWeekPayUsers > 0 && rankList.mLists != null && !rankList.mLists.isEmpty();
        if (hasUserCount && !hasUpCount) {
            emptyRankView.setVisibility(View.VISIBLE);
            rankContainer.setVisibility(View.GONE);
        } else if (hasUserCount) {
            emptyRankView.setVisibility(View.GONE);
            rankContainer.setVisibility(View.VISIBLE);

            // At most four avatars are shown, matching the four avatar views.
            int upShowCount = rankList.mLists.size() > 4 ? 4 : rankList.mLists.size();
            List<BangumiSponsorRank> showRankList = rankList.mLists.subList(0, upShowCount);

            // When the user's own rank is past fourth, the last shown slot is swapped for an entry
            // holding the avatar from AccountManager's user info, with no avatar set if there is
            // no user info. For example, with six entries and rank 7, slots one to three come from
            // the list and slot four is the user.
            if (rankList.myRank != null && rankList.myRank.rank > 4) {
                BangumiSponsorRank fillUp = new BangumiSponsorRank();
                UserInfo userInfo = AccountManager.get(getContext()).getUserInfo();
                if (userInfo != null) {
                    fillUp.mAvatar = userInfo.avatar;
                }
                showRankList.set(showRankList.size() - 1, fillUp);
            }

            int i = 0;
            for (; i < showRankList.size(); i++) {
                BangumiSponsorRank sponsor = showRankList.get(i);
                ImageView avatar = avatarViews.get(i);
                avatar.setVisibility(View.VISIBLE);
                ImageLoader2.getInstance().displayUri(sponsor.mAvatar, avatar);
            }
            // Avatar views beyond the entries shown are hidden, so images from an earlier call
            // don't linger.
            while (i < avatarViews.size()) {
                ImageView avatar = avatarViews.get(i);
                avatar.setVisibility(View.GONE);
                i++;
            }

            SpannableStringBuilder spannableStringBuilder = SpannableStringBuilder.valueOf("");
            // The weekly count is added only when it exceeds four.
            if (rankList.mWeekPayUsers > 4) {
                spannableStringBuilder.append("" + rankList.mWeekPayUsers + "");
            }
            spannableStringBuilder.append(StringDecoder.decode(new byte[]{}));
            supporterCountText.setText(spannableStringBuilder);
        } else {
            emptyRankView.setVisibility(View.GONE);
            rankContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds two clickable spans separated by a slash, each opening a URI read from string
     * resources.
     */
    private void setupAgreement() {
        SpannableStringBuilder spannableStringBuilder = SpannableStringBuilder.valueOf("");
        SpanHelper.appendSpan("", new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Router.openUri(getContext(), context.getResources().getString(R.string.bangumi_uri_pay_sponsor));
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, spannableStringBuilder);
        spannableStringBuilder.append("/");
        SpanHelper.appendSpan(StringDecoder.decode(new byte[]{}), new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Router.openUri(getContext(), context.getResources().getString(R.string.bangumi_uri_pay_vip_upgrade));
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, spannableStringBuilder);
        agreementText.setText(spannableStringBuilder);
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public View createView() {
        View rootView = View.inflate(context, R.layout.bangumi_dialog_pay_sponsor, null);
        inputPanel = ViewHelper.findChildView(rootView, R.id.pay_sponsor_custom_input_panel);
        customAmountInput = (EditText) ViewHelper.findChildView(rootView, R.id.pay_sponsor_custom_amount);
        ViewHelper.findChildView(rootView, R.id.pay_sponsor_cancel_input).setOnClickListener(this);
        ViewHelper.findChildView(rootView, R.id.pay_sponsor_confirm_input).setOnClickListener(this);
        // The close icon goes through dismiss, which in BottomDialog plays the exit slide first.
        ViewHelper.findChildView(rootView, R.id.iv_close).setOnClickListener(this);
        amountPanel = ViewHelper.findChildView(rootView, R.id.pay_sponsor_amount_panel);
        summaryText = (TextView) ViewHelper.findChildView(rootView, R.id.pay_sponsor_summary);
        pendantFrame = (ImageView) ViewHelper.findChildView(rootView, R.id.sponsor_cover_2);
        pendantLayout = ViewHelper.findChildView(rootView, R.id.sponsor_cover_container);
        pendantLevelIcon = (ImageView) ViewHelper.findChildView(rootView, R.id.pendant_level);
        pendantImage = (ImageView) ViewHelper.findChildView(rootView, R.id.sponsor_cover_iv);
        amountButtons = new ArrayList<>();
        amountButtons.add((TextView)ViewHelper.findChildView(rootView, R.id.sponsor_flower_5));
        amountButtons.add((TextView)ViewHelper.findChildView(rootView, R.id.sponsor_flower_10));
        amountButtons.add((TextView)ViewHelper.findChildView(rootView, R.id.sponsor_flower_50));
        amountButtons.add((TextView)ViewHelper.findChildView(rootView, R.id.sponsor_flower_450));
        // The custom button must stay last, because confirming a custom amount marks the last
        // entry of amountButtons as selected.
        amountButtons.add((TextView)ViewHelper.findChildView(rootView, R.id.sponsor_custom));
        thresholdText = (TextView) ViewHelper.findChildView(rootView, R.id.pay_sponsor_threshold);
        supporterCountText = (TextView) ViewHelper.findChildView(rootView, R.id.pay_sponsor_supporter_count);
        rankContainer = ViewHelper.findChildView(rootView, R.id.pay_list_container);
        emptyRankView = ViewHelper.findChildView(rootView, R.id.pay_empty_view);
        // Both rank views report a rank tap.
        rankContainer.setOnClickListener(this);
        emptyRankView.setOnClickListener(this);
        avatarViews = new ArrayList<>();
        avatarViews.add((ImageView)ViewHelper.findChildView(rootView, R.id.sponsor_avatar_1));
        avatarViews.add((ImageView)ViewHelper.findChildView(rootView, R.id.sponsor_avatar_2));
        avatarViews.add((ImageView)ViewHelper.findChildView(rootView, R.id.sponsor_avatar_3));
        avatarViews.add((ImageView)ViewHelper.findChildView(rootView, R.id.sponsor_avatar_4));
        submitButton = ViewHelper.findChildView(rootView, R.id.pay_sponsor_submit);
        submitButton.setOnClickListener(this);

        // Every view that selectAmount touches has already been found, so this loop must stay
        // after those lookups. Clicking index 1, the 10 preset, runs the initial selection with
        // whatever unit price and pendant activity are set at this point.
        for (int i = 0; i < amountButtons.size(); i++) {
            TextView button = amountButtons.get(i);
            button.setOnClickListener(amountClickListener);
            if (i == 1) {
                button.performClick();
            }
        }
        agreementText = (TextView) ViewHelper.findChildView(rootView, R.id.pay_sponsor_pay_agreement);
        setupAgreement();
        return rootView;
    }

    public SponsorDialog setRankList(BangumiSponsorRankList rankList) {
        this.rankList = rankList;
        return this;
    }

    public SponsorDialog setPendantActivity(BangumiPendantActivity pendantActivity) {
        this.pendantActivity = pendantActivity;
        return this;
    }

    /**
     * Null, empty or non-numeric text leaves the previous price, which starts at 0 and so gives
     * the no-price summary.
     */
    public SponsorDialog setUnitPrice(String priceStr) {
        if (!TextUtils.isEmpty(priceStr)){
            try {
                this.unitPrice = Integer.parseInt(priceStr);
            } catch (NumberFormatException ignored) {
            }
        }
        return this;
    }

    @Override
    public void onKeyboardShown(int heightDiff) {
    }

    @Override
    public void onKeyboardHidden(int heightDiff) {
        // Hiding the keyboard closes the custom panel and discards its text.
        if (inputPanel.getVisibility() == View.VISIBLE) {
            setInputVisible(false);
        }
    }

    public void setListener(SponsorListener listener) {
        this.listener = listener;
    }

    public void updatePendant() {
        BangumiPendantActivity.Pendant pendant = BangumiSeasonUtils.getFirstPendant(pendantActivity);
        // The frame shows only when there is no pendant, and the pendant layout shows only when
        // there is one.
        pendantFrame.setVisibility(pendant == null ? View.VISIBLE : View.GONE);
        pendantLayout.setVisibility(pendant == null ? View.GONE : View.VISIBLE);
        if (pendant != null) {
            // The level icon is rank_1 when RandomUtils3.nextInt(0, 2) returns 0, and rank_2
            // otherwise.
            ImageLoader2.getInstance().displayResource(RandomUtils3.nextInt(0, 2) == 0 ? R.drawable.bangumi_sponsor_rank_1 : R.drawable.bangumi_sponsor_rank_2, pendantLevelIcon);
            ImageLoader2.getInstance().displayUri(pendant.image, pendantImage);
        }
        // The rank list is optional; without it the rank views keep whatever state they had.
        if (rankList != null) {
            updateRankView();
        }
    }

    @Override
    public void onDismissComplete() {
        super.onDismissComplete();
        // Resets to the preset panel so the next showing doesn't start in custom input.
        if (inputPanel.getVisibility() == View.VISIBLE) {
            setInputVisible(false);
        }
    }

    protected final void hideKeyboard() {
        // Flag 0 and a null result receiver: the keyboard is hidden without waiting for a result.
        inputMethodManager.hideSoftInputFromWindow(customAmountInput.getWindowToken(), 0, null);
    }

    protected final void showKeyboard() {
        inputMethodManager.showSoftInput(customAmountInput, 0, null);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, SponsorDialog.class);
        // The ids are distinct, so at most one branch below acts on each click.
        int id = v.getId();
        if (id == R.id.pay_sponsor_submit) {
            // Submitting reports the current amount but does not dismiss; with no listener nothing
            // happens.
            if (listener != null) {
                listener.onAmountSelected(selectedAmount);
            }
        }
        if (id == R.id.pay_list_container || id == R.id.pay_empty_view) {
            if (listener != null) {
                listener.onRankClicked();
            }
        }
        if (id == R.id.iv_close) {
            dismiss();
        }
        if (id == R.id.pay_sponsor_cancel_input) {
            setInputVisible(false);
        }
        if (id == R.id.pay_sponsor_confirm_input) {
            ColorUtils3.refresh(getContext());
            int amount = 0;
            try {
                // Empty or non-numeric input throws, is reported, and leaves amount at 0, so it
                // falls through to the toast like zero or negative input and the panel stays open.
                amount = Integer.parseInt(customAmountInput.getText().toString());
            } catch (NumberFormatException e) {
                ErrorReporter.report(e);
            }
            if (amount <= 0) {
                ToastUtils.showShort(context, StringDecoder.decode(new byte[]{}));
                return;
            }
            // A valid amount is selected with the custom button highlighted, then the panel
            // closes.
            selectAmount(amountButtons.get(amountButtons.size() - 1), amount);
            setInputVisible(false);
        }
    }

    /**
     * Implemented by the caller; onAmountSelected receives the amount that is current at submit
     * time.
     */
    public interface SponsorListener {
        void onAmountSelected(int amount);

        void onRankClicked();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Clearing these flags lets the window take focus and work with the soft keyboard, so
            // the custom amount field can be typed into.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // The window resizes for the keyboard, and the keyboard stays hidden when the dialog
            // first appears.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // A new watcher is made on each start, with this dialog registered as its listener.
            KeyboardVisibilityWatcher watcher = new KeyboardVisibilityWatcher(window);
            watcher.setListener(this);
        }
    }


}
