/*
 * Shows a chest lottery activity as a dialog fragment that pages through its awards, one award per
 * page, with dot indicators, previous and next arrows, a title and a scrolling rule text.
 * onCreateDialog inflates the layout and binds the views, and it runs before onActivityCreated.
 * onActivityCreated reads the arguments, builds the dots, installs AwardPagerAdapter and finally
 * sizes the window. The adapter creates an AwardPageHolder for each page at the start. Each
 * holder's action button either claims an award through the draw request or asks LiveRoomActivity
 * to show it. pageCount, awardOffset and chestService are fragment fields that the inner adapter
 * reads directly.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveChestLotteryActivityData;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveChestLotteryAward;
import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity;
import com.bilibili.magicasakura.widgets.TintImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class LiveChestLotteryFragment extends ChestLotteryDialog implements View.OnClickListener, NamedPage {
    /**
     * Constant page name returned by _getName.
     */
    private final static String className = "com.bilibili.bililive.videoliveplayer.ui.live.room.lottery.LiveChestLotteryVerticalFragment";
    AwardPagerAdapter pagerAdapter;
    RadioGroup radioGroup;
    TintImageView previousButton;
    TintImageView nextButton;
    TextView titleView;
    TextView ruleView;
    ViewPager viewPager;

    BiliLiveChestLotteryActivityData chestData;

    /**
     * Read from the arguments in onActivityCreated. It is passed to each holder and sent as the
     * first argument of every draw request.
     */
    int awardOffset;
    /**
     * Equals the number of awards, because each page shows exactly one award. getCount and the
     * arrow visibility checks use it.
     */
    int pageCount = 0;
    int totalAwardCount = 0;

    /**
     * Assigned in onActivityCreated. Until then onAwardClaim ignores claim taps.
     */
    LiveRoomApi chestService;

    public static LiveChestLotteryFragment newInstance(BiliLiveChestLotteryActivityData data,
                                                       int currentRound) {
        LiveChestLotteryFragment fragment = new LiveChestLotteryFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(StringDecoder.decode(new byte[]{}), data);
        arguments.putInt(StringDecoder.decode(new byte[]{}), currentRound);

        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Width is 330dp, capped at 90% of the screen width. For example, at density 3 on a 1080px
     * screen, 990px is reduced to 972px. Height is a fixed 367dp plus the rule text's measured
     * height, which is capped at 112dp. A 50dp rule gives 417dp, which is then capped at 90% of
     * the screen height. The rule text must already be set, which is why this runs last in
     * onActivityCreated.
     */
    private void adjustDialogSize(Dialog dialog) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DensityUtil2.dpToPx(getContext(), 330);
        layoutParams.width = (int) Math.min(0.9f * displayMetrics.widthPixels, layoutParams.width);

        int widthSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY);
        // The upper bound is 32768px, large enough that the measured height is the text's full
        // height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(128 * 256, View.MeasureSpec.AT_MOST);

        ruleView.measure(widthSpec, heightSpec);

        int ruleHeight = Math.min(DensityUtil2.pxToDp(getContext(), ruleView.getMeasuredHeight()), 112);
        int height = 264 + 40 + 33 + ruleHeight;
        height += 30;
        layoutParams.height = DensityUtil2.dpToPx(getContext(), height);
        layoutParams.height = (int) Math.min(0.9f * displayMetrics.heightPixels, layoutParams.height);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(layoutParams);
        window.getDecorView().requestLayout();
        // Unlike the standalone chest dialogs, this one closes on back or on a touch outside.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * mutate() gives each arrow its own drawable state, so tinting it does not recolor other users
     * of the same resource. The tint color depends on whether the night theme is active.
     */
    private void tintArrowButtons() {
        boolean isNight = ThemeHelper.isNightTheme();

        Drawable drawable = DrawableTint.wrap(AndroidCompat.getDrawableCompat(getContext(), 2131233260)
                .mutate());
        DrawableTint.setTint(drawable, ColorUtils3.getThemeColor(getContext(),
                isNight ? 2131100692 : 2131100688));

        previousButton.setImageDrawable(drawable);

        drawable = DrawableTint.wrap(AndroidCompat.getDrawableCompat(getContext(), 2131233261).mutate());
        DrawableTint.setTint(drawable, ColorUtils3.getThemeColor(getContext(),
                isNight ? 2131100692 : 2131100688));

        nextButton.setImageDrawable(drawable);
    }

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }

    public void showPreviousPage() {
        // Clamped at 0, so pressing previous on the first page keeps it in place.
        int nextPage = Math.max(0, viewPager.getCurrentItem() - 1);
        viewPager.setCurrentItem(nextPage, true);
    }

    public void showNextPage() {
        // ViewPager clamps an index past the end to the last page, so this stays on the last page
        // when there is no next one.
        int nextPage = Math.min(viewPager.getAdapter().getCount(), viewPager.getCurrentItem() + 1);
        viewPager.setCurrentItem(nextPage, true);
    }

    public void closeDialog() {
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        chestService = LiveRoomApi.getInstance();

        Bundle args = getArguments();
        // Without activity data the method returns early. The views stay empty and the window
        // keeps its default size.
        if (args != null) {
            chestData = args.getParcelable(StringDecoder.decode(new byte[]{}));
            awardOffset = args.getInt(StringDecoder.decode(new byte[]{}), 0);
        }
        if (chestData == null) {
            return;
        }

        // Null rule and title are replaced with empty strings so Html.fromHtml and setText always
        // get text. This changes the parcelled data object itself.
        if (chestData.mRule == null) {
            chestData.mRule = "";
        }
        if (chestData.mTitle == null) {
            chestData.mTitle = "";
        }

        if (chestData.mAwards == null) {
            totalAwardCount = 0;
        } else {
            totalAwardCount = chestData.mAwards.size();
        }
        pageCount = totalAwardCount;

        titleView.setText(chestData.mTitle);
        int color = ColorUtils3.getThemeColor(getContext(), 2131100692);
        // String concatenation keeps only the characters of the parsed HTML, so the rule appears
        // as plain text after the localized label.
        SpannableString ruleText = new SpannableString(getString(2131692320) + ": " + Html.fromHtml(chestData.mRule));
        // The first four characters get the theme color and a 12dp size.
        ruleText.setSpan(new ForegroundColorSpan(color), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ruleText.setSpan(new AbsoluteSizeSpan(12, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ruleView.setText(ruleText);

        // Lets the rule text scroll when it is taller than the 112dp allowance in
        // adjustDialogSize.
        ruleView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // One dot per page. Each dot's id is set to its page index so that radioGroup.check(i) in
        // the page listener selects the matching dot. The outer margins of the first and last dots
        // are cleared so the row has no extra space at its ends.
        for (int i = 0; i < pageCount; i++) {
            RadioButton button = (RadioButton) LayoutInflater.from(getContext())
                    .inflate(2131428515, radioGroup, false);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
            if (i == 0) {
                params.leftMargin = 0;
            }

            if (i == pageCount - 1) {
                params.rightMargin = 0;
            }
            button.setId(i);
            radioGroup.addView(button);

            if (i == 0) {
                radioGroup.check(0);
            }
        }

        previousButton.setVisibility(android.view.View.INVISIBLE);
        // The pager starts on page 0, so previous is hidden. Next is hidden only when there is
        // exactly one page.
        nextButton.setVisibility(pageCount - 1 == 0 ? android.view.View.INVISIBLE : View.VISIBLE);

        pagerAdapter = new AwardPagerAdapter(getContext());
        viewPager.setAdapter(pagerAdapter);
        // Holders are created after setAdapter but before the pager's first layout, because
        // instantiateItem reads a holder by position.
        pagerAdapter.updatePages(chestData);

        // Keeps the dots and the arrows in step with both swipes and arrow clicks.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                radioGroup.check(i);
                previousButton.setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);
                nextButton.setVisibility(i == pageCount - 1 ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // mCurrentRound counts from 1, so round 3 opens page index 2. The listener is already
        // registered, so this jump also updates the dots and arrows. A value of 0 or less leaves
        // page 0 showing.
        if (chestData.mCurrentRound > 0) {
            viewPager.setCurrentItem(chestData.mCurrentRound - 1);
        }

        adjustDialogSize(getDialog());
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, LiveChestLotteryFragment.class);
        // The arrows are matched by identity and the close view by id. Any other view is ignored.
        if (view == previousButton) {
            showPreviousPage();
        } else if (view == nextButton) {
            showNextPage();
        } else if (view.getId() == R.id.close) {
            closeDialog();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The views are stored in fields here because onActivityCreated, which runs later, fills
        // them with data.
        Dialog dialog = new Dialog(getContext(), 2131755025);
        View contentView = LayoutInflater.from(getContext()).inflate(
                2131427764, null);

        radioGroup = (RadioGroup) contentView.findViewById(R.id.dots);

        previousButton = (TintImageView) contentView.findViewById(R.id.prev);
        nextButton = (TintImageView) contentView.findViewById(R.id.next);
        titleView = (TextView) contentView.findViewById(R.id.title);

        ruleView = (TextView) contentView.findViewById(R.id.rule_desc);

        viewPager = (ViewPager) contentView.findViewById(R.id.pager);

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        contentView.findViewById(R.id.close).setOnClickListener(this);

        dialog.setContentView(contentView);

        tintArrowButtons();

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds an AwardPageHolder for each page, in page order, and uses each holder's root view as
     * that page's key object. Because it is an inner class it reads pageCount, awardOffset and
     * chestService from the fragment. It also receives the holders' claim and view actions.
     */
    public class AwardPagerAdapter extends BasePagerAdapter implements AwardPageHolder.AwardActionListener {
        Context context;
        private List<AwardPageHolder> holders = new ArrayList<>();

        AwardPagerAdapter(Context context) {
            this.context = context;
        }

        private AwardPageHolder getHolder(int i) {
            return holders.get(i);
        }

        @Override
        public void onAwardClaim(int awardId) {
            if (chestService == null) {
                return;
            }

            final int index = awardId;
            chestService.doAppRoomActivityDraw(awardOffset, awardId + 1,
                    new ApiCallback4<List<Void>>() {
                        @Override
                        public void onError(Throwable throwable) {
                            if (throwable instanceof BiliApiException) {
                                ToastUtils.showToast(AppContext2.getInstance().getContext(), throwable.getMessage());
                            } else {
                                ToastUtils.showToast(AppContext2.getInstance().getContext(), 2131693353);
                            }
                        }

                        @Override
                        public void onSuccess(List<Void> result) {
                            // Looking up the holder by award index works because page i holds
                            // award i.
                            AwardPageHolder holder = holders.get(index);
                            holder.markAwardClaimed(index);
                        }

                        @Override
                        public boolean isCancel() {
                            return getActivity() == null || getActivity().isFinishing() ||
                                    isDetached();
                        }
                    });
        }

        public void updatePages(BiliLiveChestLotteryActivityData chestData) {
            // Grows or shrinks holders to match pageCount while keeping the existing ones
            // unchanged. For example, 3 holders and a pageCount of 5 adds holders 3 and 4, and a
            // pageCount of 2 removes holder 2. Removal goes from the end backwards, so the
            // remaining indices never shift during the loop.
            int page = pageCount;
            int oldPage = holders.size();

            if (oldPage < page) {
                for (int i = oldPage; i < page; i++) {
                    AwardPageHolder holder = new AwardPageHolder(context, i, chestData,
                            pageCount, awardOffset);
                    holders.add(holder);
                }
            } else if (oldPage > page) {
                for (int i = oldPage - 1; i > page - 1; i--) {
                    holders.remove(i);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onAwardView(int awardId) {
            // Only a LiveRoomActivity host can show the award, and it receives the 1-based award
            // number. Any other host ignores the tap.
            if (getActivity() instanceof LiveRoomActivity) {
                ((LiveRoomActivity) getActivity()).showChestLotteryAward(awardId + 1);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The holder keeps its view after removal, so instantiateItem can add the same view
            // again later.
            container.removeView(getHolder(position).getView());
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AwardPageHolder holder = holders.get(position);
            // The listener is set each time a page is attached. Until the first attach, taps on
            // that page's button are ignored.
            holder.setActionListener(this);
            View view = holder.getView();
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works by identity because instantiateItem returns the view itself as the key object.
            return view == object;
        }
    }

    /**
     * Builds a single page. The constructor inflates a row, adds an item view for each award index
     * from startIndex up to but not including endIndex, stopping at pageCount, and binds each item
     * to its award. Tap actions go through the listener the adapter sets after construction.
     */
    static class AwardPageHolder {
        private Context context;

        public interface AwardActionListener{
            void onAwardClaim(int awardId);

            void onAwardView(int awardId);
        }
        private ArrayList<View> itemViews = new ArrayList<>();
        @ColorInt
        int normalColor;
        @ColorInt
        int highlightColor;
        BiliLiveChestLotteryActivityData chestData;
        View rootView;
        private AwardActionListener actionListener;
        /**
         * startIndex and currentIndex are the page's first award index, and endIndex is one past
         * its last.
         */
        int startIndex;
        int currentIndex;
        int endIndex;
        int pageCount;
        int roomOffset;

        /**
         * Builds one centered 10sp line for a prize entry inside an award card.
         */
        private TextView createItemText(String text) {
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(2131100711));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            textView.setGravity(Gravity.CENTER);
            textView.setText(text);
            return textView;
        }

        private void loadColors(Context context) {
            normalColor = context.getResources().getColor(2131100021);
            highlightColor = ColorUtils3.getThemeColor(context, 2131100692);
        }

        AwardPageHolder(Context context, int i, BiliLiveChestLotteryActivityData chestData, int pageCount, int roomOffset) {
            startIndex = i;
            this.chestData = chestData;
            this.pageCount = pageCount;
            this.roomOffset = roomOffset;
            this.context = context;

            loadColors(context);

            rootView = LayoutInflater.from(context).inflate(2131427932, null);
            currentIndex = startIndex;
            endIndex = currentIndex + 1;

            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.row);
            linearLayout.setWeightSum(1f);

            // endIndex is startIndex + 1, so this loop adds at most one item view. The item fills
            // the row through weight 1 with zero width, and the item in the last slot gets a -3dp
            // right margin.
            for (int j = currentIndex; (j < endIndex) && (j < pageCount); j++) {
                View view = LayoutInflater.from(context).inflate(2131427776, linearLayout, false);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (j == currentIndex) {
                    params.leftMargin = 0;
                }
                if (j == endIndex - 1) {
                    params.rightMargin = DensityUtil2.dpToPx(this.context, -3);
                }
                params.weight = 1f;
                params.width = 0;
                linearLayout.addView(view, params);
                itemViews.add(view);
            }

            // Item j shows award j + currentIndex. This stays in range because pageCount equals
            // the size of mAwards.
            for (int j = 0; j < itemViews.size(); j++) {
                bindAward(itemViews.get(j),
                        chestData.mAwards.get(j + currentIndex), j + currentIndex);
            }
        }

        /**
         * Status 0 and 1 highlight the title and time, while 2 and every negative status use the
         * normal color. The action label depends on the status: 0, 1, 2, -1 and -2 each have their
         * own string, and any other value keeps the layout's text. Status 0 makes the button claim
         * the award, status 2 or -2 makes it show the award, and every other status leaves it with
         * no background and no click action.
         */
        private void bindAward(View view, BiliLiveChestLotteryAward award, int index) {
            TextView titleTextView = (TextView) view.findViewById(R.id.title);
            TextView timeTextView = (TextView) view.findViewById(R.id.time);
            TextView actionButton = (TextView) view.findViewById(R.id.action_button);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.item_content);

            titleTextView.setText(context.getString(2131692324, index + 1));
            titleTextView.setTextColor(award.mStatus >= 0 && award.mStatus != 2 ?
                    highlightColor : normalColor);

            // The time is shown only when the value splits on spaces into exactly two parts. A
            // value like "x y" shows "y", and any other shape leaves the layout's text.
            if (!TextUtils.isEmpty(award.mStartTime)) {
                String[] temp = award.mStartTime.split(" ");
                if (temp.length == 2) {
                    timeTextView.setText(temp[1]);
                }
            }
            timeTextView.setTextColor(award.mStatus >= 0 && award.mStatus != 2 ?
                    context.getResources().getColor(2131099783) : normalColor);

            switch (award.mStatus) {
                case 0:
                    actionButton.setText(2131692312);
                    break;
                case 1:
                    actionButton.setText(2131692323);
                    break;
                case 2:
                    actionButton.setText(2131692325);
                    break;
                case -1:
                    actionButton.setText(2131692317);
                    break;
                case -2:
                    actionButton.setText(2131692313);
                    break;
            }

            actionButton.setTextColor(award.mStatus == 0 ? Color.WHITE :
                    (award.mStatus < 0 ? normalColor : highlightColor));

            if (award.mStatus == 0) {
                actionButton.setBackgroundResource(2131235051);
                // The tag carries the award index so the click handler can pass it on without
                // capturing the loop state.
                actionButton.setTag(index);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, LiveChestLotteryFragment.class);
                        int index = (int) v.getTag();
                        if (actionListener != null) {
                            actionListener.onAwardClaim(index);
                        }
                    }
                });
            } else if (award.mStatus == -2 || award.mStatus == 2) {
                // Overrides the normal color set above for status -2, so both status 2 and -2 show
                // the highlight color.
                actionButton.setTextColor(highlightColor);
                actionButton.setBackgroundResource(2131235079);
                actionButton.setTag(index);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, LiveChestLotteryFragment.class);
                        int index = (int) v.getTag();
                        if (actionListener != null) {
                            actionListener.onAwardView(index);
                        }
                    }
                });
            } else {
                actionButton.setBackgroundDrawable(null);
            }

            // Adds one line per prize item, with name and count joined together. The first line
            // has a 19dp top margin and the others 7.3dp. This runs once per holder, from the
            // constructor, so no line is added twice.
            if (award.mItemList != null) {
                int size = award.mItemList.size();
                for (int i = 0; i < size; i++) {
                    TextView textView = createItemText(
                            award.mItemList.get(i).mJpName +
                                    "" +
                                    award.mItemList.get(i).mJpNum);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = DensityUtil2.dpToPx(context, i == 0 ? 19f : 7.3f);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    contentLayout.addView(textView, layoutParams);
                }
            }

            ImageLoader2.getInstance().displayUri(award.mImgUrl, imageView);
        }

        public View getView() {
            return rootView;
        }

        public void markAwardClaimed(int index) {
            // A list size is never negative, so this block does not run.
            if (itemViews.size() < 0) {
                View awardItem = itemViews.get(0);
                TextView actionButton = (TextView) awardItem.findViewById(R.id.action_button);

                actionButton.setText(2131692323);
                actionButton.setTextColor(highlightColor);
                actionButton.setBackgroundDrawable(null);
                actionButton.setTag(null);
                actionButton.setOnClickListener(null);
                chestData.mAwards.get(index).mStatus = 1;
            }
        }

        public void setActionListener(AwardActionListener actionListener) {
            this.actionListener = actionListener;
        }
    }
}
