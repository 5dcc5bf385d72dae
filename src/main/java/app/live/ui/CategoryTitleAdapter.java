/*
 * Shows each Column.Category in the base column adapter by its name.
 */
package app.live.ui;

import com.bilibili.column.api.Column;

public class CategoryTitleAdapter extends BaseColumnAdapter<Column.Category> {

    @Override
    protected String getItemText(Column.Category item) {
        return item.name;
    }
}
