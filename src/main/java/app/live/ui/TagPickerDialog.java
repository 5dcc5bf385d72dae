/*
 * Builds a bottom-sheet picker with three tag groups: selected tags (type 4) and custom tags (type
 * 3), each counted against a limit of three, plus a single-choice list of recommended tags (type
 * 2). The constructor inflates the layout, binds views and listeners, then sizes the sheet. show()
 * builds the dialog once, loads or renders recommendations, restores earlier picks and opens the
 * sheet. The selected and custom groups each switch between a collapsed add row and an input row,
 * and opening one input collapses the other. Clicks route through onClick, and confirm hands all
 * three groups to TagConfirmListener.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.bililive.painting.api.entity.PaintingPublishTag;
import com.bilibili.bililive.painting.edit.widget.DeletableTagFlowLayout;
import com.bilibili.bililive.painting.edit.widget.SelectableTagFlowLayout;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class TagPickerDialog implements View.OnClickListener {
    /**
     * Holds a single style attribute, so applySheetSizing reads its dimension at index 0 of the
     * obtained TypedArray.
     */
    private static final int[] styleAttrs = {2130969053};
    private DeletableTagFlowLayout customTagLayout;
    private RelativeLayout customTagContainer;
    private ImageView customTagIcon;
    private TextView customTagLabel;
    private ImageView customTagInputIcon;
    private EditText customTagInput;
    private TextView customTagInputCounter;
    private TextView customTagSubmit;
    private TextView confirmButton;
    private LinearLayout bottomContainer;
    private Context context;
    private View contentView;
    private BottomSheetDialog dialog;
    /**
     * Receives the three groups when confirm passes validation; it may be null, in which case
     * confirm only dismisses the sheet.
     */
    private TagConfirmListener listener;
    /**
     * sceneType, sceneId and sceneSubId feed isSpecialScene; show() may replace sceneId and
     * sceneSubId, but sceneType is only set in the constructor.
     */
    private int sceneType;
    private int sceneId;
    private int sceneSubId;
    /**
     * Computed once by applySheetSizing and used both as the content view height and as the bottom
     * sheet peek height in show().
     */
    private int peekHeight;
    /**
     * Recommended tag names; when this is null or empty, show() fetches them, and a successful
     * fetch replaces the list, even with null.
     */
    private List<String> tagNames;
    /**
     * Set to true only when confirm reaches the listener and never reset, so it stays true for
     * later shows of the same instance.
     */
    private boolean confirmed = false;
    private View closeButton;
    private View recommendLayout;
    private SelectableTagFlowLayout recommendTagLayout;
    private TextView recommendCount;
    private View historyContainer;
    private TextView selectedCountText;
    private DeletableTagFlowLayout selectedTagLayout;
    private RelativeLayout addTagContainer;
    private ImageView addTagIcon;
    private TextView addTagLabel;
    private ImageView tagInputIcon;
    private EditText tagInput;
    private TextView tagInputCounter;
    private TextView tagInputSubmit;
    private TextView customCountText;

    /**
     * Receives, in order, the selected-tag list, the custom-tag list and the recommended layout's
     * current tag.
     */
    public interface TagConfirmListener {
        void onTagsConfirmed(List<PaintingPublishTag> list, List<PaintingPublishTag> list2, PaintingPublishTag paintingPublishTag);
    }

    /**
     * bindViews has to run before applySheetSizing, which sizes closeButton and contentView found
     * during binding; inflating with a null parent leaves the layout params to applySheetSizing.
     */
    public TagPickerDialog(Context context2, TagConfirmListener listener2, int sceneType2, int sceneId2, int sceneSubId2, List<String> tagNames2) {
        this.context = context2;
        this.listener = listener2;
        this.sceneType = sceneType2;
        this.sceneId = sceneId2;
        this.sceneSubId = sceneSubId2;
        this.tagNames = tagNames2;
        this.contentView = LayoutInflater.from(this.context).inflate(2131428972, (ViewGroup) null);
        bindViews();
        applySheetSizing();
    }

    /**
     * Fetches recommended names for sceneType. Both success and error end in showRecommendTags, so
     * on error the section renders from whatever tagNames already holds, or hides when that is
     * empty.
     */
    private void loadRecommendTags() {
        PaintingApi.getActivityTagList2(this.sceneType, new ApiCallback4<List<String>>() {

            @Override
            public void onError(Throwable t) {
                TagPickerDialog.this.showRecommendTags();
            }

            public void onDataSuccess(@Nullable List<String> data) {
                TagPickerDialog.this.tagNames = data;
                TagPickerDialog.this.showRecommendTags();
            }

            // Reports the request as cancelled when there is no context or when the hosting
            // activity is finishing.
            @Override
            public boolean isCancel() {
                if (TagPickerDialog.this.context == null) {
                    return true;
                }
                if (TagPickerDialog.this.context instanceof BaseActivity3) {
                    return ((BaseActivity3) TagPickerDialog.this.context).isFinishing();
                }
                return false;
            }

            // Delegates to onDataSuccess, which overwrites tagNames even with null.
            @Override
            public void onSuccess(@Nullable List<String> data) {
                onDataSuccess((List) data);
            }
        });
    }

    /**
     * Runs after the layout reports a deletion. It recomputes the count label from the layout and
     * shows the add row again once the count drops below three.
     */
    private void removeSelectedTag(PaintingPublishTag tag) {
        this.selectedTagLayout.removeTag(tag);
        this.selectedCountText.setText(this.selectedTagLayout.getCount() + "/3");
        if (this.selectedTagLayout.getCount() >= 3) {
            this.addTagContainer.setVisibility(View.GONE);
            return;
        }
        this.addTagContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Blank text is ignored. Example: with two tags shown, adding a third sets the label to 3/3
     * and hides the add row, so no fourth tag can be entered through it.
     */
    private void addSelectedTag(String text) {
        if (!TextUtils.isEmpty(text)) {
            PaintingPublishTag newTag = new PaintingPublishTag();
            newTag.setTagName(text);
            newTag.setTagType(4);
            this.selectedTagLayout.addTag(newTag);
            this.selectedCountText.setText(this.selectedTagLayout.getCount() + "/3");
            // Clears the input so the row starts empty the next time it opens.
            this.tagInput.setText((CharSequence) null);
            if (this.selectedTagLayout.getCount() >= 3) {
                this.addTagContainer.setVisibility(View.GONE);
            } else {
                this.addTagContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refills the dialog from an earlier pick. With no selected tags, the selected group is reset
     * to 0/3 only in a special scene, and other scenes leave it as is. The custom group is
     * replaced only when a non-empty list arrives, and the recommendation is re-selected by name.
     */
    private void restoreTags(List<PaintingPublishTag> tags, List<PaintingPublishTag> customTags, PaintingPublishTag paintingPublishTag) {
        if (tags == null || tags.isEmpty()) {
            if (isSpecialScene()) {
                updateHistoryVisibility();
                this.addTagContainer.setVisibility(View.VISIBLE);
                this.selectedCountText.setText("0/3");
                this.selectedTagLayout.removeAllViews();
                setTagInputMode(false);
            }
        } else {
            this.selectedTagLayout.removeAllViews();
            this.selectedTagLayout.addTags(tags);
            // The label counts the passed list, and the add row's visibility is left unchanged on
            // this path.
            this.selectedCountText.setText(tags.size() + "/3");
            setTagInputMode(false);
        }
        if (customTags != null && !customTags.isEmpty()) {
            this.customTagLayout.removeAllViews();
            this.customTagLayout.addTags(customTags);
            this.customCountText.setText(customTags.size() + "/3");
            setCustomTagInputMode(false);
        }
        if (paintingPublishTag != null) {
            this.recommendTagLayout.setSelected(paintingPublishTag.getTagName());
        }
    }

    /**
     * At most one inline input is open at a time, so opening this one first collapses the custom
     * input. Collapsing resets the text and sets the counter back to 0/10.
     */
    private void setTagInputMode(boolean inputMode) {
        if (inputMode) {
            setCustomTagInputMode(false);
            this.addTagIcon.setVisibility(View.GONE);
            this.addTagLabel.setVisibility(View.GONE);
            this.tagInputIcon.setVisibility(View.VISIBLE);
            this.tagInput.setVisibility(View.VISIBLE);
            this.tagInputCounter.setVisibility(View.VISIBLE);
            this.tagInputSubmit.setVisibility(View.VISIBLE);
            return;
        }
        this.addTagIcon.setVisibility(View.VISIBLE);
        this.addTagLabel.setVisibility(View.VISIBLE);
        this.tagInputIcon.setVisibility(View.GONE);
        this.tagInput.setVisibility(View.GONE);
        this.tagInput.setText("");
        this.tagInputCounter.setVisibility(View.GONE);
        this.tagInputCounter.setText("0/10");
        this.tagInputSubmit.setVisibility(View.GONE);
    }

    /**
     * Builds the recommended tags only while the layout has no children, so repeated show() calls
     * add no duplicates. Once the layout is filled, later changes to tagNames are not rendered.
     */
    private void showRecommendTags() {
        List<PaintingPublishTag> selectedTags;
        if (this.tagNames == null || this.tagNames.isEmpty()) {
            this.recommendLayout.setVisibility(View.GONE);
        } else if (this.recommendTagLayout.getChildCount() == 0) {
            this.recommendLayout.setVisibility(View.VISIBLE);
            selectedTags = new ArrayList<>();
            for (String name : this.tagNames) {
                PaintingPublishTag tag = new PaintingPublishTag();
                tag.setTagName(name);
                tag.setTagType(2);
                selectedTags.add(tag);
            }
            this.recommendTagLayout.addTags(selectedTags);
        }
    }

    /**
     * Mirrors removeSelectedTag for the custom group, using its own count label and add row.
     */
    private void removeCustomTag(PaintingPublishTag tag) {
        this.customTagLayout.removeTag(tag);
        this.customCountText.setText(this.customTagLayout.getCount() + "/3");
        if (this.customTagLayout.getCount() >= 3) {
            this.customTagContainer.setVisibility(View.GONE);
            return;
        }
        this.customTagContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors addSelectedTag for the custom group, marking entries with type 3 instead of 4.
     */
    private void addCustomTag(String text) {
        if (!TextUtils.isEmpty(text)) {
            PaintingPublishTag newTag = new PaintingPublishTag();
            newTag.setTagName(text);
            newTag.setTagType(3);
            this.customTagLayout.addTag(newTag);
            this.customCountText.setText(this.customTagLayout.getCount() + "/3");
            this.customTagInput.setText((CharSequence) null);
            if (this.customTagLayout.getCount() >= 3) {
                this.customTagContainer.setVisibility(View.GONE);
            } else {
                this.customTagContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opening the custom input first collapses the selected-tag input, so at most one input row
     * stays visible.
     */
    private void setCustomTagInputMode(boolean inputMode) {
        if (inputMode) {
            setTagInputMode(false);
            this.customTagIcon.setVisibility(View.GONE);
            this.customTagLabel.setVisibility(View.GONE);
            this.customTagInputIcon.setVisibility(View.VISIBLE);
            this.customTagInput.setVisibility(View.VISIBLE);
            this.customTagInputCounter.setVisibility(View.VISIBLE);
            this.customTagSubmit.setVisibility(View.VISIBLE);
            return;
        }
        this.customTagIcon.setVisibility(View.VISIBLE);
        this.customTagLabel.setVisibility(View.VISIBLE);
        this.customTagInputIcon.setVisibility(View.GONE);
        this.customTagInput.setVisibility(View.GONE);
        this.customTagInput.setText("");
        this.customTagInputCounter.setVisibility(View.GONE);
        this.customTagInputCounter.setText("0/10");
        this.customTagSubmit.setVisibility(View.GONE);
    }

    /**
     * Sheet height is the screen height minus a reserved height and, when present, the navigation
     * bar. Example: a 1920px screen, a 75px reserved height and a 144px bar give a peek height of
     * 1701px.
     */
    private void applySheetSizing() {
        int resourceId = this.context.getResources().getIdentifier(StringDecoder.decode(new byte[0]), StringDecoder.decode(new byte[0]), StringDecoder.decode(new byte[0]));
        // Falls back to 25dp when the dimension resource is not found
        int reservedHeight = resourceId > 0 ? this.context.getResources().getDimensionPixelSize(resourceId) : (int) ResourceUtils.dpToPx(this.context, 25.0f);
        TypedArray typedArray = this.context.obtainStyledAttributes(styleAttrs);
        // Defaults to 0 when the attribute is not set, which gives the close button row zero
        // height.
        int actionBarHeight = (int) typedArray.getDimension(0, 0.0f);
        typedArray.recycle();
        this.closeButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight));
        int screenHeight = DisplayUtils.getScreenHeight(this.context);
        this.peekHeight = (screenHeight - reservedHeight) - (DisplayUtils.hasNavigationBar(this.context) ? DisplayUtils.getNavigationBarHeight(this.context) : 0);
        this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.peekHeight));
    }

    /**
     * Looks up the views on contentView and wires their listeners. In a special scene the input
     * icon and field start hidden; otherwise the history section is hidden.
     */
    private void bindViews() {
        this.closeButton = this.contentView.findViewById(2131297391);
        this.closeButton.setOnClickListener(this);
        this.historyContainer = this.contentView.findViewById(R.id.history_container);
        this.selectedCountText = (TextView) this.contentView.findViewById(R.id.selected_count_text);
        this.selectedTagLayout = (DeletableTagFlowLayout) this.contentView.findViewById(R.id.selected_tag_layout);
        this.addTagContainer = (RelativeLayout) this.contentView.findViewById(R.id.add_tag_container);
        this.addTagIcon = (ImageView) this.contentView.findViewById(R.id.add_tag_icon);
        this.addTagLabel = (TextView) this.contentView.findViewById(R.id.add_tag_label);
        this.tagInputIcon = (ImageView) this.contentView.findViewById(R.id.tag_input_icon);
        this.tagInput = (EditText) this.contentView.findViewById(R.id.tag_input);
        this.tagInputSubmit = (TextView) this.contentView.findViewById(R.id.tag_input_submit);
        this.tagInputCounter = (TextView) this.contentView.findViewById(R.id.tag_input_counter);
        if (isSpecialScene()) {
            this.tagInputIcon.setVisibility(View.GONE);
            this.tagInput.setVisibility(View.GONE);
        } else {
            this.historyContainer.setVisibility(View.GONE);
        }
        this.addTagLabel.setOnClickListener(this);
        this.addTagIcon.setOnClickListener(this);
        this.addTagContainer.setOnClickListener(this);
        this.tagInputIcon.setOnClickListener(this);
        this.tagInputSubmit.setOnClickListener(this);
        // The second filter caps input at 10 characters, which with Math.min keeps the counter at
        // 10/10 or below.
        this.tagInput.setFilters(new InputFilter[]{new TagInputFilter(), new InputFilter.LengthFilter(10)});
        this.tagInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Swallow the Enter key
                if (event != null && event.getKeyCode() == 66) {
                    return true;
                }
                return false;
            }
        });
        this.tagInput.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Updates the counter and switches the submit background between two drawables,
            // depending on whether any text is present.
            public void afterTextChanged(Editable input) {
                String inputString = TagPickerDialog.this.tagInput.getText().toString();
                TagPickerDialog.this.tagInputCounter.setText(Math.min(inputString.length(), 10) + "/10");
                if (inputString.length() > 0) {
                    TagPickerDialog.this.tagInputSubmit.setBackgroundResource(2131234866);
                } else {
                    TagPickerDialog.this.tagInputSubmit.setBackgroundResource(2131234865);
                }
            }
        });
        // A chip deleted in the layout calls back here, so the count label and add row stay in
        // step with it.
        this.selectedTagLayout.setTagDeletedListener(new DeletableTagFlowLayout.OnTagDeletedListener() {

            @Override
            public void onTagDeleted(PaintingPublishTag tag) {
                TagPickerDialog.this.removeSelectedTag(tag);
            }
        });
        this.customCountText = (TextView) this.contentView.findViewById(R.id.custom_count_text);
        this.customTagLayout = (DeletableTagFlowLayout) this.contentView.findViewById(R.id.custom_tag_layout);
        this.customTagContainer = (RelativeLayout) this.contentView.findViewById(R.id.custom_tag_container);
        this.customTagIcon = (ImageView) this.contentView.findViewById(R.id.custom_tag_icon);
        this.customTagLabel = (TextView) this.contentView.findViewById(R.id.custom_tag_label);
        this.customTagInputIcon = (ImageView) this.contentView.findViewById(R.id.custom_tag_input_icon);
        this.customTagInput = (EditText) this.contentView.findViewById(R.id.custom_tag_input);
        this.customTagInputCounter = (TextView) this.contentView.findViewById(R.id.custom_tag_input_counter);
        this.customTagSubmit = (TextView) this.contentView.findViewById(R.id.custom_tag_submit);
        this.customTagLabel.setOnClickListener(this);
        this.customTagIcon.setOnClickListener(this);
        this.customTagContainer.setOnClickListener(this);
        this.customTagInputIcon.setOnClickListener(this);
        this.customTagSubmit.setOnClickListener(this);
        // Uses the same filters and listeners as the selected-tag input, bound to the custom
        // views.
        this.customTagInput.setFilters(new InputFilter[]{new TagInputFilter(), new InputFilter.LengthFilter(10)});
        this.customTagInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Swallow the Enter key
                if (event != null && event.getKeyCode() == 66) {
                    return true;
                }
                return false;
            }
        });
        this.customTagInput.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable input) {
                String inputString = TagPickerDialog.this.customTagInput.getText().toString();
                TagPickerDialog.this.customTagInputCounter.setText(Math.min(inputString.length(), 10) + "/10");
                if (inputString.length() > 0) {
                    TagPickerDialog.this.customTagSubmit.setBackgroundResource(2131234866);
                } else {
                    TagPickerDialog.this.customTagSubmit.setBackgroundResource(2131234865);
                }
            }
        });
        this.customTagLayout.setTagDeletedListener(new DeletableTagFlowLayout.OnTagDeletedListener() {

            @Override
            public void onTagDeleted(PaintingPublishTag tag) {
                TagPickerDialog.this.removeCustomTag(tag);
            }
        });
        this.recommendLayout = this.contentView.findViewById(R.id.recommend_layout);
        this.recommendTagLayout = (SelectableTagFlowLayout) this.contentView.findViewById(R.id.recommend_tag_layout);
        this.recommendCount = (TextView) this.contentView.findViewById(R.id.recommend_count);
        // Single selection allows at most one recommended tag to be picked, so the counter
        // switches between 1/1 and 0/1.
        this.recommendTagLayout.setSingleSelect(true);
        this.recommendTagLayout.setTagSelectedListener(new SelectableTagFlowLayout.OnTagSelectedListener() {

            @Override
            public void onTagSelected(PaintingPublishTag tag) {
                TagPickerDialog.this.recommendCount.setText("1/1");
            }

            @Override
            public void onTagUnselected(PaintingPublishTag tag) {
                TagPickerDialog.this.recommendCount.setText("0/1");
            }
        });
        this.confirmButton = (TextView) this.contentView.findViewById(R.id.confirm_button);
        this.confirmButton.setOnClickListener(this);
    }

    /**
     * Shows the history section in a special scene; otherwise it hides the section and also drops
     * every selected-tag view.
     */
    private void updateHistoryVisibility() {
        if (isSpecialScene()) {
            this.historyContainer.setVisibility(View.VISIBLE);
            return;
        }
        this.selectedTagLayout.removeAllViews();
        this.historyContainer.setVisibility(View.GONE);
    }

    /**
     * True for sceneType 1 with sceneId 1, or sceneType 2 with sceneSubId 2. Example: type 2, id
     * 5, subId 2 is special; type 1, id 2 is not.
     */
    private boolean isSpecialScene() {
        if ((1 == this.sceneType && 1 == this.sceneId) || (2 == this.sceneType && 2 == this.sceneSubId)) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing without a context or content view, or while the hosting activity is finishing.
     * The dialog is built on the first call and reused afterwards.
     */
    public void show(int sceneId2, int sceneSubId2, List<PaintingPublishTag> selectedTags, List<PaintingPublishTag> customTags, PaintingPublishTag recommendTag) {
        if (this.context != null && this.contentView != null) {
            if (!(this.context instanceof BaseActivity3) || !((BaseActivity3) this.context).isFinishing()) {
                if (this.dialog == null) {
                    this.dialog = new BottomSheetDialog(this.context);
                    this.dialog.setContentView(this.contentView);
                    this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!TagPickerDialog.this.confirmed) {
                            }
                        }
                    });
                    this.bottomContainer = (LinearLayout) this.contentView.findViewById(2131298053);
                    // The parent exists only after setContentView. It is the bottom sheet
                    // container, so BottomSheetBehavior.from works on it, and the peek height
                    // makes the sheet open at the full computed height.
                    View parent = (View) this.contentView.getParent();
                    BottomSheetBehavior.from(parent).setPeekHeight(this.peekHeight);
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
                    layoutParams.gravity = 49;
                    parent.setBackgroundColor(this.context.getResources().getColor(17170445));
                    parent.setLayoutParams(layoutParams);
                }
                // Fetches names only when none are held; otherwise it renders the cached list.
                if (this.tagNames == null || this.tagNames.isEmpty()) {
                    loadRecommendTags();
                } else {
                    showRecommendTags();
                }
                // Tags are restored under the previous scene values, and only then is the scene
                // compared. Switching to a non-special scene therefore clears the selected tags
                // that were just restored.
                restoreTags(selectedTags, customTags, recommendTag);
                if (this.sceneId != sceneId2 || this.sceneSubId != sceneSubId2) {
                    this.sceneId = sceneId2;
                    this.sceneSubId = sceneSubId2;
                    updateHistoryVisibility();
                }
                this.dialog.show();
            }
        }
    }

    /**
     * Dispatches by view id. The add icon, label and container skip the whole chain and fall
     * through to the end, which opens the selected-tag input and raises the keyboard.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, TagPickerDialog.class);
        int id = v.getId();
        if (!(id == R.id.add_tag_icon || id == R.id.add_tag_label || id == R.id.add_tag_container)) {
            if (id == R.id.tag_input_submit) {
                String newTag = this.tagInput.getText().toString();
                // Blank or whitespace-only text is ignored. A name already in either group shows a
                // toast and leaves the input open with its text.
                if (!TextUtils.isEmpty(newTag) && !newTag.trim().equals("")) {
                    if (this.selectedTagLayout.containsTag(newTag) || this.customTagLayout.containsTag(newTag)) {
                        ToastUtils.showToast(this.context, 2131693430);
                        return;
                    }
                    // The string was read before this point because collapsing clears the field.
                    setTagInputMode(false);
                    addSelectedTag(newTag);
                    FocusTracker.hideSoftInput((View) this.tagInput);
                    return;
                }
                return;
            } else if (id == R.id.tag_input_icon) {
                setTagInputMode(false);
                FocusTracker.hideSoftInput((View) this.tagInput);
                return;
            } else if (id == R.id.custom_tag_icon || id == R.id.custom_tag_label || id == R.id.custom_tag_container) {
                setCustomTagInputMode(true);
                this.customTagInput.requestFocus();
                FocusTracker.showSoftInput(this.customTagInput);
                return;
            } else if (id == R.id.custom_tag_submit) {
                String newTag2 = this.customTagInput.getText().toString();
                if (TextUtils.isEmpty(newTag2) || newTag2.trim().equals("")) {
                    return;
                }
                // Duplicates are checked against both groups, so one name cannot appear as both a
                // selected and a custom tag.
                if (this.customTagLayout.containsTag(newTag2) || this.selectedTagLayout.containsTag(newTag2)) {
                    ToastUtils.showToast(this.context, 2131693430);
                    return;
                }
                setCustomTagInputMode(false);
                addCustomTag(newTag2);
                FocusTracker.hideSoftInput((View) this.customTagInput);
                return;
            } else if (id == R.id.custom_tag_input_icon) {
                setCustomTagInputMode(false);
                FocusTracker.hideSoftInput((View) this.customTagInput);
                return;
            } else if (id != R.id.confirm_button) {
                if (id == 2131297391) {
                    this.dialog.dismiss();
                    return;
                }
                return;
            } else if (isSpecialScene() && this.selectedTagLayout.getCount() <= 0) {
                ToastUtils.showToast(this.context, 2131693429);
                return;
            } else {
                // The dialog is dismissed even when no listener is set, but confirmed is marked
                // only when the listener is called.
                if (this.listener != null) {
                    this.confirmed = true;
                    this.listener.onTagsConfirmed(this.selectedTagLayout.getTags(), this.customTagLayout.getTags(), this.recommendTagLayout.getTag());
                }
                this.dialog.dismiss();
                return;
            }
        }
        setTagInputMode(true);
        this.tagInput.requestFocus();
        FocusTracker.showSoftInput(this.tagInput);
    }
}
