package app.live.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the sections of a {@link BaseListAdapter}: each section has a count of items of one view type,
 * and optionally a header and a footer of their own view types (-1: none).
 */
public class SectionBuilder {
    final List<BaseListAdapter.Section> sections = new ArrayList<>();
    private int total;

    public void addSection(int count, int viewType, int headerType, int footerType) {
        BaseListAdapter.Section section = new BaseListAdapter.Section(total, Math.max(count, 0), viewType, headerType, footerType);
        sections.add(section);
        total += section.size();
    }

    public void addSection(int count, int viewType, int headerType) {
        addSection(count, viewType, headerType, -1);
    }

    public void addSection(int count, int viewType) {
        addSection(count, viewType, -1, -1);
    }

    public void add(int count, int viewType, int... headerAndFooter) {
        addSection(count, viewType, headerAndFooter.length > 0 ? headerAndFooter[0] : -1,
                headerAndFooter.length > 1 ? headerAndFooter[1] : -1);
    }

    public void addItem(int count, int viewType, int... headerAndFooter) {
        addSection(count, viewType, headerAndFooter.length > 0 ? headerAndFooter[0] : -1,
                headerAndFooter.length > 1 ? headerAndFooter[1] : -1);
    }

    public void addItems(int count, int viewType, int... headerAndFooter) {
        addSection(count, viewType, headerAndFooter.length > 0 ? headerAndFooter[0] : -1,
                headerAndFooter.length > 1 ? headerAndFooter[1] : -1);
    }

    public void setup(int count, int viewType, int... headerAndFooter) {
        addSection(count, viewType, headerAndFooter.length > 0 ? headerAndFooter[0] : -1,
                headerAndFooter.length > 1 ? headerAndFooter[1] : -1);
    }

    public void setSection(int count, int viewType, int... headerAndFooter) {
        addSection(count, viewType, headerAndFooter.length > 0 ? headerAndFooter[0] : -1,
                headerAndFooter.length > 1 ? headerAndFooter[1] : -1);
    }

    public void addWithHeader(int count, int viewType, int... headerAndFooter) {
        addSection(count, viewType, headerAndFooter.length > 0 ? headerAndFooter[0] : -1,
                headerAndFooter.length > 1 ? headerAndFooter[1] : -1);
    }

    /** The rows laid out so far: the position where the next section starts. */
    public int getCount() {
        return total;
    }

    /** The sections laid out so far: the number that the next section gets. */
    public int getItemTotal() {
        return sections.size();
    }
}
