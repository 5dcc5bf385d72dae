package app.live.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An {@link AdapterHost} whose items are laid out in sections that the subclass declares in
 * {@link #buildSections}; the layout is rebuilt on {@link #notifyDataChanged()}. The last row is
 * always the footer, hidden while it has nothing to tell, so an empty list counts one item.
 */
public abstract class BaseListAdapter extends AdapterHost {
    /** The view type of a list's loading footer. */
    public static final int TYPE_FOOTER = -1000;
    public static final int footerType = TYPE_FOOTER;
    public static final int VIEW_TYPE_FOOTER = TYPE_FOOTER;
    /** The view type of a list's header row. */
    public static final int TYPE_HEADER = -1001;
    private static final int FOOTER_NONE = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_NO_MORE = 2;
    private static final int FOOTER_ERROR = 3;

    private List<Section> sections = new ArrayList<>();
    private int itemCount;
    private int footerState = FOOTER_NONE;

    protected abstract void buildSections(SectionBuilder builder);

    /** Run first in buildSections by lists that lay out anew each time: the sections built last time are dropped. */
    protected void prepareItems() {
        sections = new ArrayList<>();
        itemCount = 0;
    }

    private void rebuild() {
        SectionBuilder builder = new SectionBuilder();
        buildSections(builder);
        sections = builder.sections;
        itemCount = builder.getCount();
    }

    /** A list that is set on its view shows the data it holds then. */
    @Override
    public void onAttachedToRecyclerView(android.support.v7.widget.RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        rebuild();
    }

    @Override
    public void notifyDataChanged() {
        rebuild();
        notifyDataSetChanged();
    }

    public void rebuildItems() {
        notifyDataChanged();
    }

    public void notifySectionData() {
        notifyDataChanged();
    }

    public void finishLoad() {
        notifyDataChanged();
    }

    public void refreshItems() {
        notifyDataChanged();
    }

    public void notifyChanged() {
        notifyDataChanged();
    }

    public void notifySectionChanged() {
        notifyDataChanged();
    }

    public void notifySectionsChanged() {
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == itemCount) {
            return TYPE_FOOTER;
        }
        Section section = sectionAt(position);
        return section == null ? 0 : section.typeAt(position);
    }

    public int getItemType(int position) {
        return getItemViewType(position);
    }

    private Section sectionAt(int position) {
        for (Section section : sections) {
            if (position >= section.start && position < section.start + section.size()) {
                return section;
            }
        }
        return null;
    }

    /** The number of the section that holds this adapter position, -1 if none. */
    public int getSectionIndex(int position) {
        Section section = sectionAt(position);
        return section == null ? -1 : sections.indexOf(section);
    }

    public int sectionPosition(int position) {
        return getSectionIndex(position);
    }

    public int toSectionIndex(int position) {
        return getSectionIndex(position);
    }

    /** The index of this adapter position among its section's items (the header not counted). */
    public int getIndexInSection(int position) {
        Section section = sectionAt(position);
        return section == null ? -1 : position - section.start - (section.headerType >= 0 ? 1 : 0);
    }

    public int getDataIndex(int position) {
        return getIndexInSection(position);
    }

    public int dataPosition(int position) {
        return getIndexInSection(position);
    }

    public int getSectionPosition(int position) {
        return getIndexInSection(position);
    }

    public int toIndex(int position) {
        return getIndexInSection(position);
    }

    /** The adapter position where the section that holds this position starts. */
    public int getSectionStart(int position) {
        Section section = sectionAt(position);
        return section == null ? -1 : section.start;
    }

    /** The first section of this item view type, null if none. */
    public Section getSection(int viewType) {
        for (Section section : sections) {
            if (section.viewType == viewType) {
                return section;
            }
        }
        return null;
    }

    /**
     * The list's last row tells that more is loading, that there is no more, or that loading failed.
     * Its callers show the data they just set by changing it, so the sections are built again too.
     */
    private void setFooterState(int state) {
        footerState = state;
        notifyDataChanged();
    }

    public void showFooterLoading() {
        setFooterState(FOOTER_LOADING);
    }

    public void showLoadingFooter() {
        showFooterLoading();
    }

    public void showLoadMore() {
        showFooterLoading();
    }

    public void showLoadingMore() {
        showFooterLoading();
    }

    public void showFooterNoData() {
        setFooterState(FOOTER_NO_MORE);
    }

    public void showFooterNoMore() {
        showFooterNoData();
    }

    public void showNoMore() {
        showFooterNoData();
    }

    public void showEndFooter() {
        showFooterNoData();
    }

    public void showNoMoreFooter() {
        showFooterNoData();
    }

    public void showFooterError() {
        setFooterState(FOOTER_ERROR);
    }

    public void showErrorFooter() {
        showFooterError();
    }

    public void showLoadError() {
        showFooterError();
    }

    public void showLoadFailed() {
        showFooterError();
    }

    public void showLoadFailedFooter() {
        showFooterError();
    }

    public void showLoadMoreError() {
        showFooterError();
    }

    public void hideFooter() {
        setFooterState(FOOTER_NONE);
    }

    @Override
    BaseViewHolder createFooterHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return null;
        }
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setMinHeight((int) (40 * parent.getResources().getDisplayMetrics().density));
        return new PlaceholderViewHolder(view, this);
    }

    @Override
    boolean bindFooterHolder(BaseViewHolder holder, int position) {
        if (position != itemCount) {
            return false;
        }
        if (footerState == FOOTER_NONE) {
            holder.itemView.setVisibility(View.GONE);
            return true;
        }
        int text = footerState == FOOTER_LOADING ? R.string.bangumi_footer_loading
                : footerState == FOOTER_NO_MORE ? R.string.bangumi_footer_no_more : R.string.bangumi_footer_error;
        ((TextView) holder.itemView).setText(text);
        holder.itemView.setVisibility(View.VISIBLE);
        return true;
    }

    public Section findSection(int viewType) {
        return getSection(viewType);
    }

    public static class Section {
        public final int start;
        public final int count;
        public final int viewType;
        public final int headerType;
        public final int footerType;

        Section(int start, int count, int viewType, int headerType, int footerType) {
            this.start = start;
            this.count = count;
            this.viewType = viewType;
            this.headerType = headerType;
            this.footerType = footerType;
        }

        int size() {
            return count + (headerType >= 0 ? 1 : 0) + (footerType >= 0 ? 1 : 0);
        }

        int typeAt(int position) {
            int offset = position - start;
            if (headerType >= 0) {
                if (offset == 0) {
                    return headerType;
                }
                offset--;
            }
            return offset < count ? viewType : footerType;
        }
    }
}
