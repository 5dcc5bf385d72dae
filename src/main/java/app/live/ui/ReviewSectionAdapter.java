/*
 * Shows a single-choice list of options grouped under section titles, plus an optional "other"
 * option that adds a text input row at the end once picked. Rows come from three lists filled by
 * addSection: each section gives a title row followed by its option rows, so the position
 * arithmetic in getItemViewType, getSelectedId and onBindViewHolder skips one title row per
 * section. Clicking a radio row stores its adapter position in selectedIndex, and getSelectedId
 * maps that position back to an option id. hasSelection, reported through SelectionListener, also
 * needs non-empty text when the other option is chosen. Layout params and text sizes are optional
 * and applied at bind time.
 */
package app.live.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bilibili.magicasakura.widgets.TintEditText;
import com.bilibili.magicasakura.widgets.TintRadioButton;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

class ReviewSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holder for the free-text row shown after the other option; the whole item view is the
     * editor.
     */
    static class EditHolder extends RecyclerView.ViewHolder {

        TintEditText editor;

        EditHolder(View itemView) {
            super(itemView);

            editor = (TintEditText) itemView;
            editor.setLines(5);
            editor.setGravity(Gravity.LEFT | Gravity.TOP);
            editor.setBackgroundResource(R.drawable.review_edit_bg);
            editor.setPadding(itemView.getResources().getDimensionPixelSize(R.dimen.space_m),
                    itemView.getResources().getDimensionPixelSize(R.dimen.space_s),
                    itemView.getResources().getDimensionPixelSize(R.dimen.space_m),
                    itemView.getResources().getDimensionPixelSize(R.dimen.space_s));
            editor.setTextColor(itemView.getResources().getColor(R.color.review_content));
            editor.setTextSize(14f);
            editor.setHint(R.string.hint_review_other);
            // Single-line mode keeps the Done action on the keyboard, while turning horizontal
            // scrolling off afterwards lets the text wrap onto up to 10 lines.
            editor.setSingleLine();
            editor.setMaxLines(10);
            editor.setHorizontallyScrolling(false);
            editor.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Input is capped at 100 characters, with keepSpans true so the length is measured on
            // the text as entered; no length listener is attached.
            editor.setFilters(new InputFilter[] {
                    new PatternLengthFilter(false, true, 100, null)
            });
        }

        public static EditHolder create(ViewGroup parent) {
            TintEditText editText = new TintEditText(parent.getContext());
            return new EditHolder(editText);
        }
    }

    static class LabelHolder extends RecyclerView.ViewHolder {

        TextView label;

        LabelHolder(View itemView) {
            super(itemView);

            label = (TextView) itemView;
            label.setTextColor(label.getResources().getColor(R.color.review_descr));
        }

        public static LabelHolder create(ViewGroup parent) {
            TextView label = new TintTextView(parent.getContext());
            return new LabelHolder(label);
        }
    }

    static class RadioHolder extends RecyclerView.ViewHolder {

        TintRadioButton radio;

        RadioHolder(View itemView) {
            super(itemView);

            radio = (TintRadioButton) itemView;
            radio.setTextColor(radio.getResources().getColor(R.color.review_title));
            radio.setCompoundButtonTintList(R.color.review_radio_button_list);
            radio.setPadding(0, 0, 0, 0);
        }

        public static RadioHolder create(ViewGroup parent) {
            TintRadioButton radio = new TintRadioButton(parent.getContext());
            return new RadioHolder(radio);
        }
    }

    /**
     * An option id and label taken from a two-element array; a non-numeric first element makes
     * parseInt throw NumberFormatException.
     */
    static class Option {
        int id;
        String text;

        Option(@Size(2) String[] c) {
            id = Integer.parseInt(c[0]);
            text = c[1];
        }
    }

    interface SelectionListener {
        void onSelectionChanged(boolean isSelected);
    }

    /**
     * sectionTitles and sectionSizes are index-aligned with one entry per section, while options
     * holds every section's options back to back in the same order.
     */
    private ArrayList<String> sectionTitles = new ArrayList<>();
    private ArrayList<Option> options = new ArrayList<>();
    private ArrayList<Integer> sectionSizes = new ArrayList<>();

    private SelectionListener listener;
    private RecyclerView.LayoutParams containerParams;
    private RecyclerView.LayoutParams inputParams;
    private RecyclerView.LayoutParams radioParams;
    private RecyclerView.LayoutParams topParams;

    private boolean optionsEnabled = false;
    private Option otherOption;
    private boolean otherSelected = false;
    private String otherText;

    private float titleTextSize;
    private float radioTextSize;

    /**
     * Extra top margin for the first title row; it stays -1 until setTopMargin is called.
     */
    private int topMarginPx = -1;

    /**
     * Adapter position of the checked radio row, not an index into options.
     */
    private int selectedIndex = RecyclerView.NO_POSITION;

    void addSection(String title, @NonNull List<Option> opt) {
        // Sections with an empty title or no options are dropped, so the three lists stay in step.
        if (TextUtils.isEmpty(title) || opt.size() == 0) {
            return;
        }
        sectionTitles.add(title);
        options.addAll(opt);
        sectionSizes.add(opt.size());
    }

    /**
     * Disabling clears otherOption as well, and the other row is then neither counted nor bound.
     */
    void setOtherOption(boolean enable, Option other) {
        optionsEnabled = enable;
        if (enable) {
            otherOption = other;
        } else {
            otherOption = null;
        }
    }

    void setTitleTextSize(float size) {
        titleTextSize = size;
    }

    void setOptionTextSize(float size) {
        radioTextSize = size;
    }

    void setSelectionListener(@Nullable SelectionListener listener) {
        this.listener = listener;
    }

    void setTitleLayoutParams(RecyclerView.LayoutParams params) {
        containerParams = params;

        // topParams is a copy of the title params used only for the title at position 0; a margin
        // set earlier through setTopMargin is added here, and one set later is added in
        // setTopMargin.
        topParams = new RecyclerView.LayoutParams(containerParams);
        if (topMarginPx > 0) {
            topParams.topMargin += topMarginPx;
        }
    }

    void setOptionLayoutParams(RecyclerView.LayoutParams params) {
        radioParams = params;
    }

    void setInputLayoutParams(RecyclerView.LayoutParams params) {
        inputParams = params;
    }

    void setTopMargin(int pixel) {
        topMarginPx = pixel;
        if (topParams != null) {
            topParams.topMargin += topMarginPx;
        }
    }

    /**
     * True when a row is checked and, if that row is the other option, its trimmed text is not
     * empty.
     */
    private boolean hasSelection() {
        return selectedIndex != RecyclerView.NO_POSITION &&
                ((!otherSelected) ||
                        !TextUtils.isEmpty(otherText));
    }

    /**
     * Returns -1 without a valid selection, and otherOption's id when the other option is checked.
     */
    int getSelectedId() {
        if (!hasSelection()) {
            return -1;
        }
        if (otherSelected) {
            return otherOption.id;
        } else {
            // each section takes one title row before its options
            int sectionPos = selectedIndex;
            int i;
            // Subtracts each section's options plus its title row until the offset falls inside
            // one section; with sizes [3, 2], position 5 leaves offset 1 in section 1, and 5 - (1
            // + 1) gives options index 3, the first option of the second section.
            for (i = 0; i < sectionSizes.size(); i++) {
                if (sectionPos <= sectionSizes.get(i)) {
                    break;
                } else {
                    sectionPos -= sectionSizes.get(i) + 1;
                }
            }
            // i earlier titles plus the current section's own title come before the row, hence i +
            // 1; if no section matched, only i is subtracted.
            int pos = selectedIndex - (i == sectionSizes.size() ? i : i + 1);
            return options.get(pos).id;
        }
    }

    public String getOtherText() {
        if (!hasSelection() || !otherSelected) {
            return "";
        }
        return otherText;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the other option when enabled, and a second for its input once that
        // option is selected.
        return options.size() + sectionTitles.size() +
                (optionsEnabled ? (otherSelected ? 2 : 1) : 0);
    }

    // 1: section title, 2: option, 3: input for the other option, 4: other option
    @Override
    public int getItemViewType(int position) {
        // The other option and its input sit after all sections, so the last one or two positions
        // are tested first.
        if (optionsEnabled) {
            if (otherSelected) {
                if (position == getItemCount() - 1) {
                    return 3;
                } else if (position == getItemCount() - 2) {
                    return 4;
                }
            } else if (position == getItemCount() - 1) {
                return 4;
            }
        }

        // With sizes [3, 2], position 4 uses up title 0 and three options, reaching step 0 at
        // section 1 and returning 1 for its title; positions past all sections return -1.
        int step = position;
        for (int i = 0; step >= 0 && i < sectionSizes.size(); ++i) {
            if (step == 0) {
                return 1;
            }
            --step;
            if (step < sectionSizes.get(i)) {
                return 2;
            } else {
                step -= sectionSizes.get(i);
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return LabelHolder.create(parent);
            case 2:
            case 4:
                final RadioHolder holder = RadioHolder.create(parent);
                holder.radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, ReviewSectionAdapter.class);
                        Object tag = v.getTag();
                        if (tag instanceof Integer) {
                            // The previous state is kept to refresh the old row and to decide
                            // whether the input row must be added or removed.
                            int oldSelection = selectedIndex;
                            boolean originOther = otherSelected;
                            selectedIndex = (int) tag;
                            // Only a type-4 row marks the other option, so clicking an ordinary
                            // option clears it.
                            otherSelected = viewType == 4;
                            if (listener != null) {
                                listener.onSelectionChanged(hasSelection());
                            }
                            notifyItemChanged(oldSelection);
                            notifyItemChanged(selectedIndex);
                            if (optionsEnabled) {
                                if (!originOther && otherSelected) {
                                    // The input row is inserted after the other option once it
                                    // becomes selected.
                                    notifyItemInserted(getItemCount() - 1);
                                } else if (originOther && !otherSelected) {
                                    // otherSelected is already false here, so the count has shrunk
                                    // by one and getItemCount() equals the removed input row's old
                                    // position.
                                    notifyItemRemoved(getItemCount());
                                    KeyboardUtils.hideKeyboard(holder.itemView.getContext(), holder.radio, 0);
                                }
                            }
                        }
                    }
                });
                return holder;
            case 3:
                EditHolder edit = EditHolder.create(parent);
                edit.editor.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Stored trimmed, so whitespace-only text leaves hasSelection false.
                        otherText = s.toString().trim();
                        if (listener != null) {
                            listener.onSelectionChanged(hasSelection());
                        }
                    }
                });
                return edit;
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the input row is an EditHolder, and it is always the last row.
        if (position == getItemCount() - 1 && holder instanceof EditHolder) {
            if (inputParams != null) {
                ((EditHolder) holder).editor.setLayoutParams(inputParams);
            }
            ((EditHolder) holder).editor.setEnabled(otherSelected);
            ((EditHolder) holder).editor.requestFocus();
            ((EditHolder) holder).editor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(holder.itemView.getContext(),
                            ((EditHolder) holder).editor, 0);
                }
            }, 500);
        } else if (getItemViewType(position) == 4 && holder instanceof RadioHolder) {
            ((RadioHolder) holder).radio.setText(otherOption.text);
            ((RadioHolder) holder).radio.setTag(position);
            ((RadioHolder) holder).radio.setChecked(position == selectedIndex);
            // Params and text size are applied only when they were set, otherwise the radio keeps
            // its defaults.
            if (radioParams != null) {
                ((RadioHolder) holder).radio.setLayoutParams(radioParams);
            }
            if (radioTextSize > 0) {
                ((RadioHolder) holder).radio.setTextSize(radioTextSize);
            }
        } else {
            // each section takes one title row before its options
            int sectionPos = position;
            int i;
            // Same walk as getSelectedId but with a strict comparison, so offset 0 is the title
            // and 1 to size are its options; sizes [3, 2] and position 4 give i = 1, offset 0.
            for (i = 0; sectionPos > sectionSizes.get(i) && i < sectionSizes.size(); i++) {
                sectionPos -= sectionSizes.get(i) + 1;
            }
            if (sectionPos == 0 && holder instanceof LabelHolder) {
                ((LabelHolder) holder).label.setText(sectionTitles.get(i));
                if (titleTextSize > 0) {
                    ((LabelHolder) holder).label.setTextSize(titleTextSize);
                }
                // Only the very first title gets topParams with its extra top margin.
                if (topParams != null && position == 0) {
                    ((LabelHolder) holder).label.setLayoutParams(topParams);
                } else if (containerParams != null) {
                    ((LabelHolder) holder).label.setLayoutParams(containerParams);
                }
            }
            // i + 1 title rows come before this option, so position 6 with sizes [3, 2] binds
            // options index 4.
            if (sectionPos > 0 && holder instanceof RadioHolder) {
                ((RadioHolder) holder).radio.setText(options.get(position - i - 1).text);
                ((RadioHolder) holder).radio.setTag(position);
                ((RadioHolder) holder).radio.setChecked(position == selectedIndex);
                if (radioParams != null) {
                    ((RadioHolder) holder).radio.setLayoutParams(radioParams);
                }
                if (radioTextSize > 0) {
                    ((RadioHolder) holder).radio.setTextSize(radioTextSize);
                }
            }
        }
    }
}
