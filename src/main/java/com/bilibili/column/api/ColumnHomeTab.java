package com.bilibili.column.api;

import java.util.List;

/** What the column home shows: its banners, a row of categories and the articles under them. */
public class ColumnHomeTab {
    public List<ColumnBanner> banners;
    public List<Column.Category> categories;
    public List<Column> articles;
}
