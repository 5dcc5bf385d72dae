/*
 * Sectioned list adapter that shows six filter groups as rows of selectable chips, most groups led
 * by a summary row with the current choice and an arrow. buildSections turns the shared
 * FilterLists into sections, createHolder maps the section view types to chip or row holders, and
 * bindHolder fills them from FilterLists and FilterSelection. A chip click marks one item selected
 * in its list, stores it in FilterSelection and refreshes. A row click flips an expanded flag that
 * buildSections reads to show either a whole list or its first five items.
 */
package app.live.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

public class CinemaFilterAdapter extends BaseSectionAdapter {

    // Filter lists
    private FilterLists filters;
    // Current selection state
    private FilterSelection selection;
    // Expanded state per filter row - keyed by view type integer
    private IndexedList<Boolean> expandedState;

    /**
     * Keeps the given filters and selection by reference, so clicks and selectDefaults change the
     * caller's objects. Every group starts collapsed because expandedState begins empty and
     * isExpanded reads a missing entry as false.
     */
    public CinemaFilterAdapter(FilterLists filters, FilterSelection selection) {
        this.filters = filters;
        this.selection = selection;
        this.expandedState = new IndexedList<Boolean>();
    }

    /**
     * Marks the first item of the list selected and clears every other one. An empty list is left
     * as it is.
     */
    private void selectFirstOnly(List<FilterItem> filterList) {
        int i = 0;
        for (FilterItem item : filterList) {
            item.selected = (i == 0);
            ++i;
        }
    }

    /**
     * Reads the flag stored by a summary row click for this view type. A missing entry or a null
     * value counts as collapsed.
     */
    private boolean isExpanded(int viewType) {
        Boolean expanded = expandedState.get(viewType);
        return expanded != null && expanded.booleanValue();
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Chip view types 101, 103, 105, 107, 109 and 110 get their chip holders. Every other
        // type, including the row types 100, 102, 104, 106 and 108 used in buildSections, gets a
        // MoreRowHolder.
        switch (viewType) {
            case 101:
                return new CinemaFilterAdapter.StatusChipHolder(parent, this);
            case 103:
                return new CinemaFilterAdapter.SortChipHolder(parent, this);
            case 105:
                return new CinemaFilterAdapter.YearChipHolder(parent, this);
            case 107:
                return new CinemaFilterAdapter.TypeChipHolder(parent, this);
            case 109:
                return new CinemaFilterAdapter.RegionChipHolder(parent, this);
            case 110:
                return new CinemaFilterAdapter.LengthChipHolder(parent, this);
            default:
                return new CinemaFilterAdapter.MoreRowHolder(parent, this);
        }
    }

    /**
     * Binds each chip holder from the list it is paired with in the code: StatusChipHolder reads
     * types, SortChipHolder areas, YearChipHolder years, TypeChipHolder sorts, RegionChipHolder
     * statuses and LengthChipHolder lengths. The checks are separate ifs, but a holder matches at
     * most one class.
     */
    @Override
    public void bindHolder(BaseViewHolder holder, int position, View view) {
        int index;
        if (holder instanceof StatusChipHolder) {
            // toIndex is applied to the holder's current adapter position, not the position
            // argument, and the result is used to index into the group's list.
            index = this.toIndex(holder.getAdapterPosition());
            ((StatusChipHolder) holder).bindWithSize(this.filters.types.get(index), false);
        }

        if (holder instanceof SortChipHolder) {
            index = this.toIndex(holder.getAdapterPosition());
            ((SortChipHolder) holder).bind(this.filters.areas.get(index));
        }

        if (holder instanceof YearChipHolder) {
            index = this.toIndex(holder.getAdapterPosition());
            ((YearChipHolder) holder).bind(this.filters.years.get(index));
        }

        if (holder instanceof TypeChipHolder) {
            index = this.toIndex(holder.getAdapterPosition());
            ((TypeChipHolder) holder).bind(this.filters.sorts.get(index));
        }

        if (holder instanceof RegionChipHolder) {
            index = this.toIndex(holder.getAdapterPosition());
            ((RegionChipHolder) holder).bind(this.filters.statuses.get(index));
        }

        if (holder instanceof LengthChipHolder) {
            index = this.toIndex(holder.getAdapterPosition());
            ((LengthChipHolder) holder).bind(this.filters.lengths.get(index));
        }

        if (holder instanceof MoreRowHolder) {
            // Summary rows are told apart only by view type. Each row gets its group's selected
            // label, the full list size (not the count shown) and the group's expanded flag.
            int type = holder.getItemViewType();
            if (type == 100) {
                ((MoreRowHolder) holder).bindCounts("", this.selection.types.label, this.filters.types.size(), this.isExpanded(type));
            }

            if (type == 102) {
                ((MoreRowHolder) holder).bindCounts("", this.selection.areas.label, this.filters.areas.size(), this.isExpanded(type));
            }

            if (type == 104) {
                ((MoreRowHolder) holder).bindCounts("", this.selection.years.label, this.filters.years.size(), this.isExpanded(type));
            }

            if (type == 106) {
                ((MoreRowHolder) holder).bindCounts("", this.selection.sorts.label, this.filters.sorts.size(), this.isExpanded(type));
            }

            // Row 108, which buildSections pairs with the statuses chips, shows the lengths and
            // statuses labels joined together. It passes the lengths size for the arrow check.
            if (type == 108) {
                ((MoreRowHolder) holder).bindCountsWithSuffix("", this.selection.lengths.label, this.selection.statuses.label, this.filters.lengths.size(), this.isExpanded(type));
            }
        }

    }

    /**
     * Attaches one click listener per holder. Each chip listener reads back the FilterItem that
     * bindWithSize stored as the view tag, so a chip view without a FilterItem tag ignores clicks.
     */
    @Override
    public void bindItemListeners(BaseViewHolder holder) {
        if (holder instanceof StatusChipHolder) {
            ((StatusChipHolder) holder).itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is reported to ClickTracker and CrashTrail before any selection
                    // state changes.
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, CinemaFilterAdapter.class);
                    if (view.getTag() instanceof FilterItem) {
                        FilterItem tag = (FilterItem) view.getTag();

                        // Mark only this item as selected
                        for (FilterItem item : CinemaFilterAdapter.this.filters.types) {
                            // Items are matched by key, so every item sharing the tapped key is
                            // marked selected. A null key on the tag throws here.
                            item.selected = tag.key.equals(item.key);
                        }

                        // The tapped item itself becomes the group's selection, and the summary
                        // row label is read from it.
                        CinemaFilterAdapter.this.selection.types = tag;

                        // Refreshes the list so every chip in the group rebinds with its new
                        // selected flag and the old choice is shown as cleared.
                        CinemaFilterAdapter.this.notifyDataChanged();
                    }

                }
            });
        }

        if (holder instanceof SortChipHolder) {
            ((SortChipHolder) holder).itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, CinemaFilterAdapter.class);
                    if (view.getTag() instanceof FilterItem) {
                        FilterItem tag = (FilterItem) view.getTag();

                        // Same single-choice update as the types chips, applied to areas and
                        // selection.areas.
                        for (FilterItem item : CinemaFilterAdapter.this.filters.areas) {
                            item.selected = tag.key.equals(item.key);
                        }

                        CinemaFilterAdapter.this.selection.areas = tag;

                        CinemaFilterAdapter.this.notifyDataChanged();
                    }

                }
            });
        }

        if (holder instanceof YearChipHolder) {
            ((YearChipHolder) holder).itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, CinemaFilterAdapter.class);
                    if (view.getTag() instanceof FilterItem) {
                        FilterItem tag = (FilterItem) view.getTag();

                        // Same single-choice update, applied to years and selection.years.
                        for (FilterItem item : CinemaFilterAdapter.this.filters.years) {
                            item.selected = tag.key.equals(item.key);
                        }

                        CinemaFilterAdapter.this.selection.years = tag;

                        CinemaFilterAdapter.this.notifyDataChanged();
                    }

                }
            });
        }

        if (holder instanceof TypeChipHolder) {
            ((TypeChipHolder) holder).itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, CinemaFilterAdapter.class);
                    if (view.getTag() instanceof FilterItem) {
                        FilterItem tag = (FilterItem) view.getTag();

                        // Same single-choice update, applied to sorts and selection.sorts.
                        for (FilterItem item : CinemaFilterAdapter.this.filters.sorts) {
                            item.selected = tag.key.equals(item.key);
                        }

                        CinemaFilterAdapter.this.selection.sorts = tag;

                        CinemaFilterAdapter.this.notifyDataChanged();
                    }

                }
            });
        }

        if (holder instanceof RegionChipHolder) {
            ((RegionChipHolder) holder).itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, CinemaFilterAdapter.class);
                    if (view.getTag() instanceof FilterItem) {
                        FilterItem tag = (FilterItem) view.getTag();

                        // Same single-choice update, applied to statuses and selection.statuses.
                        for (FilterItem item : CinemaFilterAdapter.this.filters.statuses) {
                            item.selected = tag.key.equals(item.key);
                        }

                        CinemaFilterAdapter.this.selection.statuses = tag;

                        CinemaFilterAdapter.this.notifyDataChanged();
                    }

                }
            });
        }

        if (holder instanceof LengthChipHolder) {
            ((LengthChipHolder) holder).itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, CinemaFilterAdapter.class);
                    if (view.getTag() instanceof FilterItem) {
                        FilterItem tag = (FilterItem) view.getTag();

                        // Same single-choice update, applied to lengths and selection.lengths.
                        for (FilterItem item : CinemaFilterAdapter.this.filters.lengths) {
                            item.selected = tag.key.equals(item.key);
                        }

                        CinemaFilterAdapter.this.selection.lengths = tag;

                        CinemaFilterAdapter.this.notifyDataChanged();
                    }

                }
            });
        }

        if (holder instanceof MoreRowHolder) {
            ((MoreRowHolder) holder).itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, CinemaFilterAdapter.class);
                    // The view type is read at click time from the captured holder, so a rebound
                    // row toggles the group it currently shows.
                    int type = holder.getItemViewType();
                    // Flips the stored flag. buildSections only reads types 102 and 108, so
                    // toggling the other rows changes the arrow image but not how many chips are
                    // shown.
                    CinemaFilterAdapter.this.expandedState.put(type, !CinemaFilterAdapter.this.isExpanded(type));
                    CinemaFilterAdapter.this.notifyDataChanged();
                }
            });
        }

    }

    /**
     * Adds six sections in this order: types, areas, years, sorts, statuses, lengths. Each call
     * passes a chip count, the chip view type and, except for lengths, the summary row view type.
     */
    @Override
    protected void buildSections(SectionBuilder sections) {
        // With no filter lists, no sections are added.
        if (this.filters == null) return;

        sections.add(this.filters.types.size(), 101, 100);
        // Areas are capped at five chips until row 102 is expanded. For example, eight areas show
        // five chips collapsed and all eight expanded.
        sections.add(this.isExpanded(102) ? this.filters.areas.size() : Math.min(5, this.filters.areas.size()), 103, 102);
        sections.add(this.filters.years.size(), 105, 104);
        sections.add(this.filters.sorts.size(), 107, 106);
        sections.add(this.filters.statuses.size(), 109, 108);
        // Lengths use the same five-item cap, driven by the flag of row 108.
        sections.add(this.isExpanded(108) ? this.filters.lengths.size() : Math.min(5, this.filters.lengths.size()), 110);
    }

    /**
     * Each of the six lists must be non-null and hold at least one item, since get(0) throws on an
     * empty list. filters and selection must also be non-null, because unlike buildSections this
     * method has no null check.
     */
    public void selectDefaults() {
        // Reset all filter lists: first item selected by default
        this.selectFirstOnly(filters.types);
        selection.types = filters.types.get(0);

        this.selectFirstOnly(filters.areas);
        selection.areas = filters.areas.get(0);

        this.selectFirstOnly(filters.years);
        selection.years = filters.years.get(0);

        this.selectFirstOnly(filters.sorts);
        selection.sorts = filters.sorts.get(0);

        this.selectFirstOnly(filters.statuses);
        selection.statuses = filters.statuses.get(0);

        this.selectFirstOnly(filters.lengths);
        selection.lengths = filters.lengths.get(0);

        // One refresh runs after all six groups are reset.
        this.notifyDataChanged();
    }

    // =========================================================================
    // ViewHolder: ChipHolder (base chip holder)
    // =========================================================================
    static class ChipHolder extends BaseViewHolder {
        private TextView titleView;

        /**
         * Looks up the title view once, so each bind only sets text, size, selected state and tag.
         */
        public ChipHolder(View v, AdapterHost host) {
            super(v, host);
            this.titleView = (TextView) ViewUtils.findChildView(v, R.id.title);
        }

        public ChipHolder(ViewGroup parent, AdapterHost host) {
            // Inflates the chip layout without attaching it to the parent, because RecyclerView
            // attaches item views itself.
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_shape_filter_chip_item, parent, false), host);
        }

        /**
         * A plain bind always uses the larger 13 sp text.
         */
        public void bind(FilterItem item) {
            this.bindWithSize(item, false);
        }

        public void bindWithSize(FilterItem item, boolean isSmall) {
            // A null item leaves the text, state and tag from the previous bind unchanged.
            if (item != null) {
                this.titleView.setText(item.label);
                // Unit 2 is scaled pixels (sp): small chips get 11 and the rest get 13.
                this.titleView.setTextSize(2, isSmall ? 11.0F : 13.0F);
                this.titleView.setSelected(item.selected);
                // The click listeners read this tag back to find which item was tapped.
                this.itemView.setTag(item);
            }
        }
    }

    // =========================================================================
    // 1. StatusChipHolder (view type 101) - chips from types
    // =========================================================================
    public static class StatusChipHolder extends ChipHolder {
        /**
         * Adds no behaviour. The separate class only lets createHolder, bindHolder and
         * bindItemListeners tell this group apart by instanceof, which is also why the other chip
         * subclasses exist.
         */
        public StatusChipHolder(ViewGroup parent, AdapterHost adapter) {
            super(parent, adapter);
        }
    }

    // =========================================================================
    // 2. SortChipHolder (view type 103) - chips from areas
    // =========================================================================
    public static class SortChipHolder extends ChipHolder {
        public SortChipHolder(ViewGroup parent, AdapterHost adapter) {
            super(parent, adapter);
        }
    }

    // =========================================================================
    // 3. YearChipHolder (view type 105) - chips from years
    // =========================================================================
    public static class YearChipHolder extends ChipHolder {
        public YearChipHolder(ViewGroup parent, AdapterHost adapter) {
            super(parent, adapter);
        }
    }

    // =========================================================================
    // 4. TypeChipHolder (view type 107) - chips from sorts
    // =========================================================================
    public static class TypeChipHolder extends ChipHolder {
        public TypeChipHolder(ViewGroup parent, AdapterHost adapter) {
            super(parent, adapter);
        }
    }

    // =========================================================================
    // 5. RegionChipHolder (view type 109) - chips from statuses
    // =========================================================================
    public static class RegionChipHolder extends ChipHolder {
        public RegionChipHolder(ViewGroup parent, AdapterHost adapter) {
            super(parent, adapter);
        }
    }

    // =========================================================================
    // 6. LengthChipHolder (view type 110) - chips from lengths
    // =========================================================================
    public static class LengthChipHolder extends ChipHolder {
        public LengthChipHolder(ViewGroup parent, AdapterHost adapter) {
            super(parent, adapter);
        }
    }

    // =========================================================================
    // 7. MoreRowHolder (view types 100, 102, 104, 106, 108)
    //   + expandable "more" row with bindCounts and bindCountsWithSuffix
    // =========================================================================
    static class MoreRowHolder extends BaseViewHolder {
        private View dividerView;
        private TextView primaryText;
        private TextView secondaryText;
        private ImageView iconView;

        /**
         * Finds the divider, primary text, secondary text and arrow icon once so every bind can
         * reuse them.
         */
        public MoreRowHolder(View v, AdapterHost host) {
            super(v, host);
            this.dividerView = ViewUtils.findChildView(v, R.id.divider);
            this.primaryText = (TextView) ViewUtils.findChildView(v, R.id.primary);
            this.secondaryText = (TextView) ViewUtils.findChildView(v, R.id.secondary);
            this.iconView = (ImageView) ViewUtils.findChildView(v, R.id.icon);
        }

        public MoreRowHolder(ViewGroup parent, AdapterHost host) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_shape_filter_more_item, parent, false), host);
        }

        /**
         * Puts the label in the primary text and the value in the secondary text. The arrow is
         * shown only when the group has more than five items, which matches the five-chip cap in
         * buildSections: a group of six shows the arrow, a group of five does not.
         */
        public void bindCounts(String label, String value, int totalCount, boolean expanded) {
            this.primaryText.setText(label + "");
            this.secondaryText.setText(!value.equals("") ? value : "");
            this.dividerView.setVisibility(label.contains("") ? View.INVISIBLE : View.VISIBLE);
            this.iconView.setVisibility(totalCount > 5 ? View.VISIBLE : View.INVISIBLE);
            // The arrow points up while the group is expanded and down while it is collapsed.
            this.iconView.setImageResource(expanded ? R.drawable.ic_point_data_up : R.drawable.ic_point_data_down);
        }

        /**
         * Joins the non-empty value and suffix, in that order, and binds them as one value. For
         * value "A" and suffix "B" the secondary text reads "AB".
         */
        public void bindCountsWithSuffix(String label, String value, String suffix, int totalCount, boolean expanded) {
            String combined = "";
            if (!value.equals("")) {
                combined = value + "";
            }
            if (!suffix.equals("")) {
                combined += suffix;
            }
            this.bindCounts(label, combined, totalCount, expanded);
        }
    }
}
