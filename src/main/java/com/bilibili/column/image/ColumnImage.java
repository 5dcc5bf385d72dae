package com.bilibili.column.image;

/** A picture of a column page, as the page hands it to the image preview: its address and sizes. */
public class ColumnImage {
    public String mUrl;
    public int mWidth;
    public int mHeight;
    public int mOriginWidth;
    public int mOriginHeight;
}
