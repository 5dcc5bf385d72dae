package com.bilibili.column.api.response;

import java.util.List;

/** A page of items of a list. */
public class BaseListItemData<T> {
    public List<T> list;
}
